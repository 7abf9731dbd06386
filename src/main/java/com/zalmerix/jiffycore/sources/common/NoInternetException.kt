package com.zalmerix.jiffycore.sources.common

/**
 * Exception definition if device has no internet connection
 */
class NoInternetException : Exception()
