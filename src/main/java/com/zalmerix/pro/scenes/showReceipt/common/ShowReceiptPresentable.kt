/*
 * Declares the presenter side. Each fetch result arrives either as data or as a DataError, through
 * same-named overloads chosen by argument type.
 */
package com.zalmerix.pro.scenes.showReceipt.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem

interface ShowReceiptPresentable {
    /**
     * Failures use the DataError overload instead.
     */
    fun presentFetchedJob(response: ShowReceiptModels.Response)
    fun presentFetchedJob(error: DataError)
    fun presentFetchedTieredRateFees(tieredRateFeesItems: List<TieredRateFeesItem>)
    fun presentFetchedTieredRateFees(error: DataError)
}
