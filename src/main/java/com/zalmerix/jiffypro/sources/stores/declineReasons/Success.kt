/*
 * Aliases Boolean as Success; it stays a plain, interchangeable Boolean.
 */
package com.zalmerix.jiffypro.sources.stores.declineReasons

typealias Success = Boolean
