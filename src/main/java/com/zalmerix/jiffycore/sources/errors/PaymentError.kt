package com.zalmerix.jiffycore.sources.errors

/**
 * Errors of the payment stores.
 */
sealed class PaymentError(cause: Exception? = null) : Exception(cause?.localizedMessage, cause) {
    class DatabaseFailure(val error: Exception?) : PaymentError(error)
}
