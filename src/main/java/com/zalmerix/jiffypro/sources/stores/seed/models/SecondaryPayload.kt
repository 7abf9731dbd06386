/*
 * Gson model for the secondary seed response, carrying the professional, company, users,
 * addresses, quotes and jobs plus the available addresses and jobs; every field defaults to null
 * or an empty list.
 */
package com.zalmerix.jiffypro.sources.stores.seed.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddress
import com.zalmerix.jiffypro.sources.stores.company.models.Company
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJob
import com.zalmerix.jiffypro.sources.stores.jobs.models.Job
import com.zalmerix.jiffypro.sources.stores.jobs.models.Quote
import com.zalmerix.jiffypro.sources.stores.professionals.models.Professional
import com.zalmerix.jiffypro.sources.stores.users.models.User
import java.util.ArrayList

/**
 * professional, users and addresses have no SerializedName, so Gson reads them from keys named
 * exactly as the properties; company is the only var.
 */
data class SecondaryPayload( val professional: Professional? = null,
                             @SerializedName("company") var company: Company? = null,
                             val users: ArrayList<User> = ArrayList(),
                             val addresses: ArrayList<Address> = ArrayList(),
                             @SerializedName("quotes") val quotes: ArrayList<Quote> = ArrayList(),
                             @SerializedName("jobs") val jobs: ArrayList<Job> = ArrayList(),
                             @SerializedName("available_addresses") val availableAddresses: ArrayList<AvailableAddress> = ArrayList(),
                             @SerializedName("available_jobs") val availableJobs: ArrayList<AvailableJob> = ArrayList()) {
    /**
     * True only when all eight fields are null or empty; for example, a single quote with nothing
     * else gives false.
     */
    val isEmpty: Boolean
        get() = professional == null && company == null && users.isEmpty() && addresses.isEmpty() && quotes.isEmpty() && jobs.isEmpty() && availableAddresses.isEmpty() && availableJobs.isEmpty()
}
