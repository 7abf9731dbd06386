/*
 * Maps a possibly null NetworkError to a DataError category.
 */
package com.zalmerix.jiffycore.sources.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.NetworkError

fun initDataError(error: NetworkError?): DataError {
    // A NoInternetException cause takes priority over any status code.
    return if (error?.internalError is NoInternetException) {
        DataError.NoInternet
    } else when (error?.statusCode) {
        400 -> DataError.BadRequest(error)
        401 -> DataError.Unauthorized
        403 -> DataError.Forbidden
        422 -> DataError.UnprocessableEntity(error)
        404 -> DataError.NotFound
        413 -> DataError.RequestEntityTooLarge
        500 -> DataError.InternalServerError
        502 -> DataError.BadGateway
        504 -> DataError.GatewayTimeout
        else -> DataError.UnknownReason(error)
    }
}
