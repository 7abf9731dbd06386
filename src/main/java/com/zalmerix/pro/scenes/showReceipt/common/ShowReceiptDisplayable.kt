/*
 * Declares what a view must show: the fetched tiered rate fee items or their DataError, and a job
 * ViewModel. Error handling keeps AppDisplayable's default.
 */
package com.zalmerix.pro.scenes.showReceipt.common

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ShowReceiptDisplayable: AppDisplayable {

    fun displayFetchedTieredRateFees(tieredRateFeesItems: List<TieredRateFeesItem>)
    fun displayFetchedTieredRateFees(error: DataError)

    fun displayFetchedJob(viewModel: ShowReceiptModels.ViewModel)

    override fun handleError(e: Exception) {
        super.handleError(e)
    }
}
