/*
 * Turns each DataError case into a user-facing message, mostly from string resources resolved
 * through Core.instance by getString below. Some cases instead build their text inline from fields
 * of the error. localizedDescriptionOf exposes the same mapping as a plain function for Java
 * callers.
 */
package com.zalmerix.pro.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.R
import com.zalmerix.pro.common.app.Core

fun DataError.localizedDescription(): String {
    // The when has no else branch, so every DataError subtype must be listed, and adding one stops
    // compilation until it gets a message here. BadGateway and GatewayTimeout reuse the internal
    // server error text.
    return when (this) {
        is DataError.BadRequest -> getString(R.string.network_failure_error_message)
        is DataError.Forbidden -> getString(R.string.forbidden_error_message)
        is DataError.JobForbiddenError -> getString(R.string.job_forbidden_error_message)
        is DataError.Unauthorized -> getString(R.string.unauthorized_error_message)
        is DataError.InComplete -> "InComplete data due to: " + this.error
        is DataError.NoInternet -> getString(R.string.no_internet_error_message)
        is DataError.UnprocessableEntity -> getString(R.string.unprocessable_entity_error_message)
        is DataError.NotFound -> getString(R.string.not_found_error_message)
        is DataError.RequestEntityTooLarge -> getString(R.string.request_entity_too_large_error_message)
        is DataError.InternalServerError -> getString(R.string.internal_server_error_message)
        is DataError.BadGateway -> getString(R.string.internal_server_error_message)
        is DataError.GatewayTimeout -> getString(R.string.internal_server_error_message)
        is DataError.DuplicateFailure -> getString(R.string.duplicate_failure_error_message)
        is DataError.DatabaseFailure -> getString(R.string.database_failure_error_message) + " ${this.error?.localizedMessage}"
        is DataError.CacheFailure -> this.errorPrefix + ": ${this.error?.localizedMessage}"
        is DataError.NonExistent -> getString(R.string.non_exist_error_message)
        is DataError.ProcessingFailure -> getString(R.string.processing_failure_error_message)
        is DataError.ParseFailure -> "An error occurred while parsing ${this.errorName}: ${this.error?.localizedMessage}"
        is DataError.UnknownReason -> getString(R.string.unknown_reason_error_message)
    }
}

/**
 * Without this name the JVM would see two static localizedDescription(DataError) methods, the
 * extension above and this one, and reject the clash.
 */
@JvmName("localizedDescriptionOf")
fun localizedDescription(error: DataError): String = error.localizedDescription()

fun getString(id: Int, vararg formatArgs: Any): String {
    // An empty vararg takes the plain overload, so the text is returned unformatted; getString(id,
    // 3) instead passes 3 as a format argument.
    return if (formatArgs.isEmpty()) {
        Core.instance.getString(id)
    } else {
        Core.instance.getString(id, *formatArgs)
    }
}
