/*
 * Receives the fetched decline reasons, or the error that ended the fetch.
 */
package com.zalmerix.pro.scenes.showDeclineJob.common

import com.zalmerix.jiffycore.sources.errors.DataError

interface ShowDeclineJobPresentable {
    fun presentFetchedDeclineReasons(response: ShowDeclineJobModels.Response)
    fun presentFetchedDeclineReasons(error: DataError)
}
