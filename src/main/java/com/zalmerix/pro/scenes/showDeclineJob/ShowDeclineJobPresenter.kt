/*
 * Turns fetched decline reasons into a view model for the dialog and forwards errors to it. The
 * fragment is held weakly, so results that arrive after it is gone are dropped.
 */
package com.zalmerix.pro.scenes.showDeclineJob

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobDisplayable
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobModels
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobPresentable

import java.lang.ref.WeakReference
import java.util.ArrayList

class ShowDeclineJobPresenter(
    val fragment: WeakReference<ShowDeclineJobDisplayable>
): ShowDeclineJobPresentable {
    override fun presentFetchedDeclineReasons(response: ShowDeclineJobModels.Response) {
        // Capitalizes each reason's first letter and copies the list into an ArrayList so the
        // extra entry can be appended.
        val viewModel = ShowDeclineJobModels.ViewModel(ArrayList(response.reasons.map {
            ShowDeclineJobModels.ReasonViewModel(id = it.id, reason = it.reason.capitalize())
        }))
        // Adds the "other" entry last with ID -1, the value the fragment checks for. For example,
        // [(4, "too far")] becomes [(4, "Too far"), (-1, other text)].
        viewModel.reasons.add(ShowDeclineJobModels.ReasonViewModel(id = -1, reason = getString(R.string.other_reason)))
        fragment.get()?.displayFetchedDeclineReasons(viewModel)
    }

    override fun presentFetchedDeclineReasons(error: DataError) {
        // The error goes to the fragment's handleError, and nothing is displayed in the list.
        fragment.get()?.handleError(error)
    }
}
