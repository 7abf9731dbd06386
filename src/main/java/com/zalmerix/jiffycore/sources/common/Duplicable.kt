package com.zalmerix.jiffycore.sources.common

/**
 * Marks support for duplicate calls.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FIELD, AnnotationTarget.PROPERTY
)
/**
 * With SOURCE retention this marker is dropped at compile time and cannot be read at runtime.
 */
internal annotation class Duplicable
