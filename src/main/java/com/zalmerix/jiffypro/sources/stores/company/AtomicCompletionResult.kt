/*
 * Names the completion callback shape: success flag, optional result, optional DataError.
 */
package com.zalmerix.jiffypro.sources.stores.company

import com.zalmerix.jiffycore.sources.errors.DataError

typealias AtomicCompletionResult<T> = (Boolean, T?, DataError?) -> Unit
