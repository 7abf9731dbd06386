/*
 * Turns the available jobs response into one ViewModel, with a row for each job and a map marker
 * for each job that has an address, and hands it to the fragment. Errors and decline results are
 * passed straight through. The fragment is held weakly and each call reads it afresh, so results
 * that arrive after the screen is gone are dropped.
 */
package com.zalmerix.pro.scenes.listAvailableJobs

import android.content.Context
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.readableDifference
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsDisplayable
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsModels.AvailableJobViewModel
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsModels.AvailableJobsResponse
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsModels.CoordinatesViewModel
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsModels.ViewModel
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsPresentable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ListAvailableJobsPresenter(
    private val fragment: WeakReference<ListAvailableJobsDisplayable>?
) : ListAvailableJobsPresentable {
    /**
     * Fixed to Locale.US, so the names stay English on any device.
     */
    private val dateFormatter = SimpleDateFormat("EE, MMM dd, yyyy", Locale.US)

    override fun presentFetchedAvailableJobs(response: AvailableJobsResponse) {
        // The context is needed for the icon density. If the view is gone or is not a
        // ListAvailableJobsFragment, nothing is displayed.
        val context = (fragment?.get() as? ListAvailableJobsFragment)?.context ?: return

        // Newest first. Jobs without an address get no marker but stay in the lists.
        val jobs = response.jobs.sortedByDescending { it.job.createdAt }
        // jobs and coordinates are built from the same sorted list, and each marker carries its
        // job's id, so a marker can be matched to its row.
        val viewModel = ViewModel(
            jobs = jobs.map { make(it, context) },
            coordinates = jobs.mapNotNull { job ->
                job.address?.let {
                    CoordinatesViewModel(
                        id = job.job.id,
                        mTitle = job.regionalService.name,
                        latitude = it.latitude,
                        longitude = it.longitude
                    )
                }
            }
        )

        // The reference is read again here; if the fragment went away while the model was built,
        // the model is discarded.
        fragment?.get()?.displayFetchedAvailableJobs(viewModel)
    }

    override fun presentFetchedAvailableJobs(error: DataError) {
        fragment?.get()?.handleError(error)
    }

    override fun presentDeclinedJob() {
        fragment?.get()?.displayDeclinedJob()
    }

    override fun presentDeclinedJob(error: DataError) {
        fragment?.get()?.handleError(error)
    }

    /**
     * serviceIconURL is scaled for the screen's density in dpi. userName and address stay null
     * when the job has no user or address, and a null booster flag counts as false. createdAt
     * holds the readable time since the job's confirmedAt, while the sort above uses createdAt.
     */
    private fun make(from: ExpandedAvailableJobType, context: Context): AvailableJobViewModel {
        return AvailableJobViewModel(
            id = from.job.id,
            serviceIcon = from.regionalService.icon,
            serviceIconURL = from.regionalService.scaled(
                from.regionalService.iconURL,
                context.resources.displayMetrics.densityDpi
            ),
            serviceName = from.regionalService.name,
            userName = from.user?.firstName,
            address = from.address?.city,
            createdAt = Date().readableDifference(from.job.confirmedAt),
            description = from.job.content,
            isFlash = from.job.flash,
            isPlus = from.job.plus,
            isBooster = from.job.booster ?: false,
            isQuoted = from.regionalService.quoted,
            dateRequests = from.job.dateRequests.map {
                // Each requested date becomes a pair: the date in the fixed format (weekday,
                // month, two-digit day and year), and its period abbreviations joined by " / ". So
                // periods A and B give "A / B", and no periods give an empty string.
                dateFormatter.format(it.date) to it.periods.map { p -> p.abbreviation }.joinToString(" / ")
            }
        )
    }
}
