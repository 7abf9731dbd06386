/*
 * Derives an icon name from the lowercased constant name, so EnRoute gives "job_enroute".
 */
@file:JvmName("JobStateKt")

package com.zalmerix.jiffycore.sources.enums

val JobState.icon: String get() = "job_${this.name.toLowerCase()}"
