/*
 * Pairs each notification kind with its string key; REPORT's key is weekly_report.
 */
package com.zalmerix.pro.common.app

public enum class NotificationType(val type: String) {
    JOB("job"),
    CHAT("chat"),
    QUOTE("quote"),
    SERVICE("service"),
    JIFFY_META_APPROVAL("jiffy_meta_approval"),
    FLASH("flash"),
    REPORT("weekly_report"),
    DEFAULT("default")
}
