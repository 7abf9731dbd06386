/*
 * Maps a network failure to a DataError. A missing connection is checked first, then the HTTP
 * status code picks the case. Any other status, including that of a null error, ends in
 * UnknownReason.
 */
package com.zalmerix.jiffypro.sources.common

import com.zalmerix.jiffycore.sources.common.NoInternetException
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.NetworkError
import java.net.HttpURLConnection

fun initDataError(error: NetworkError?): DataError {
    // Network connection exception
    if (error?.internalError is NoInternetException)
        return DataError.NoInternet

    // HTTP request-response exception.
    return when (error?.statusCode) {
        // A null error has a null status, so it falls to the else branch, and this cast only ever
        // sees a non-null error.
        HttpURLConnection.HTTP_BAD_REQUEST -> (DataError.BadRequest(
            error as Exception
        ))
        HttpURLConnection.HTTP_UNAUTHORIZED -> DataError.Unauthorized
        HttpURLConnection.HTTP_FORBIDDEN -> DataError.Forbidden
        HttpURLConnection.HTTP_NOT_FOUND -> DataError.NotFound
        413 -> DataError.RequestEntityTooLarge
        422 -> DataError.UnprocessableEntity(error)
        HttpURLConnection.HTTP_INTERNAL_ERROR -> DataError.InternalServerError
        HttpURLConnection.HTTP_BAD_GATEWAY -> DataError.BadGateway
        HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> DataError.GatewayTimeout
        else -> {
            // unknown reason.
            DataError.UnknownReason(error ?: Exception())
        }
    }
}
