/*
 * Turns a JobState into display text and into the icon key for the step that follows it. Both text
 * lookups build a string resource name from the state's icon value and fall back to the enum name
 * when the lookup gives 0.
 */
package com.zalmerix.pro.common.extensions

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.icon
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.common.app.Core

fun JobState.getLocalized(): String =
    Core.instance.getResourceID(ResourceType.string, this.icon)
        .let { id ->
            if (id != 0) getString(id) else this.name
        }

/**
 * For example, Requested with quoted true looks up icon + "_quote_continue_button", while any
 * other state or quoted false looks up icon + "_continue_button".
 */
fun JobState.continueLocalized(quoted: Boolean): String =
    Core.instance.getResourceID(
        ResourceType.string,
        this.icon + (if (this == JobState.Requested && quoted) "_quote" else "") + "_continue_button"
    )
        .let { id ->
            if (id != 0) getString(id) else this.name
        }

/**
 * Any state not listed gives null, and AwaitingPayment and Invoiced both lead back to InProgress's
 * icon.
 */
fun JobState.continueIcon(quoted: Boolean = false): String? =
    when (this) {
        JobState.Requested -> {
            if (quoted) JobState.QuoteClaimed.icon else JobState.Accepted.icon
        }
        JobState.QuoteClaimed -> "job_ic_quotepending"
        JobState.QuotePending -> "job_ic_quotepending"
        JobState.Accepted-> JobState.EnRoute.icon
        JobState.EnRoute -> JobState.InProgress.icon
        JobState.InProgress -> JobState.Completed.icon
        JobState.AwaitingPayment -> JobState.InProgress.icon
        JobState.Invoiced -> JobState.InProgress.icon
        JobState.Completed -> "job_complete"
        else -> null
    }
