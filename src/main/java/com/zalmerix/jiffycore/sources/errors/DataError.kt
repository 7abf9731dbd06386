/*
 * A sealed hierarchy of data-layer failures, so a caller can match them exhaustively with when.
 * Cases without a payload are singleton objects and compare by identity. Cases that wrap a cause
 * pass it to Exception, taking the cause's localized message as their own. JobForbiddenError is a
 * class, so each instance is distinct.
 */
package com.zalmerix.jiffycore.sources.errors

/**
 * Errors handed to the completions of the data layer.
 */
sealed class DataError(cause: Exception? = null) : Exception(cause?.localizedMessage, cause) {
    class BadRequest(val error: Exception?) : DataError(error)
    object Forbidden : DataError()
    class JobForbiddenError : DataError()
    object Unauthorized : DataError()
    class InComplete(val error: Exception?) : DataError(error)
    object NoInternet : DataError()
    /**
     * Wraps a NetworkError, whose fieldErrors can give the per-field messages of the response
     * body.
     */
    class UnprocessableEntity(val error: NetworkError?) : DataError(error)
    object NotFound : DataError()
    object RequestEntityTooLarge : DataError()
    object InternalServerError : DataError()
    object BadGateway : DataError()
    object GatewayTimeout : DataError()
    object DuplicateFailure : DataError()
    class DatabaseFailure(val error: Exception?) : DataError(error)
    class CacheFailure(val error: Exception?, val errorPrefix: String) : DataError(error)
    object NonExistent : DataError()
    object ProcessingFailure : DataError()
    class ParseFailure(val error: Exception?, val errorName: String) : DataError(error)
    class UnknownReason(val error: Exception?) : DataError(error)
}
