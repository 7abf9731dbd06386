package com.zalmerix.jiffycore.sources.enums

import java.io.Serializable

/**
 * This enum is for the sections of jobs.
 */
enum class JobGroup : Serializable {
    /**
     * Serializable, so it can travel inside Java-serialized objects.
     */
    Pending,
    Active,
    Completed
}
