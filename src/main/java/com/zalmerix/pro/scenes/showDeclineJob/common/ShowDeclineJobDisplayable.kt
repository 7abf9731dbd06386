/*
 * The decline screen's side of the flow, given the reasons ready to list.
 */
package com.zalmerix.pro.scenes.showDeclineJob.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface ShowDeclineJobDisplayable : AppDisplayable {
    fun displayFetchedDeclineReasons(viewModel: ShowDeclineJobModels.ViewModel)
}
