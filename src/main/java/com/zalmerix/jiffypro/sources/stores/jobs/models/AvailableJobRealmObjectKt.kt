/*
 * Maps available jobs to Realm objects through the copy constructor, keeping order.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

fun ArrayList<AvailableJob>.toRealmList(): List<AvailableJobRealmObject> =
    this.map { AvailableJobRealmObject(it) }
