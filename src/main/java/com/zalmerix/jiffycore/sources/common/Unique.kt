/*
 * Source-retained annotation, discarded at compile time, for parameters, fields and properties.
 */
package com.zalmerix.jiffycore.sources.common

/**
 * Marks a unique identifier.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FIELD, AnnotationTarget.PROPERTY
)
annotation class Unique
