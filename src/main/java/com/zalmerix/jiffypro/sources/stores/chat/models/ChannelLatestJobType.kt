/*
 * Plain holder of job details with every field nullable: user and professional names, address,
 * description, state, service name, active flag and Date timestamps.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import java.util.Date

data class ChannelLatestJobType(
    val slug: String?,
    val professionalFirstName: String?,
    val address: String?,
    val active: Boolean?,
    val description: String?,
    val userFirstName: String?,
    val createdAt: Date?,
    val eta: Date?,
    val userLastName: String?,
    val regionalServiceName: String?,
    val professionalLastName: String?,
    val state: String?,
    val updatedAt: Date?,
    val userProfilePictureUrl: String?
)
