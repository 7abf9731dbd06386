/*
 * Turns fetched upcoming-job data into view models and hands them to a weakly held display, or
 * passes fetch errors to its handleError. Active jobs are sorted by an effective ETA, mapped using
 * the pro's user id from preferences, then deduplicated by id. Available jobs are sorted
 * newest-created first and mapped using the display's Android context for icon density. The date
 * formatters are instance fields reused by every present call.
 */
package com.zalmerix.pro.scenes.showUpcoming

import android.content.Context
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.readableDifference
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.extensions.group
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingDisplayable
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingModels.ActiveJobViewModel
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingModels.ActiveJobsResponse
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingModels.ActiveJobsViewModel
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingModels.AvailableJobViewModel
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingModels.AvailableJobsResponse
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingModels.AvailableJobsViewModel
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingModels.Response
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingModels.UnresolvedJobsViewModel
import com.zalmerix.pro.scenes.showUpcoming.common.UpcomingPresentable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The reference may be null or cleared; every present method then builds nothing visible and
 * returns quietly.
 */
class UpcomingPresenter(
  private val fragment: WeakReference<UpcomingDisplayable>?
) : UpcomingPresentable, HasDependencies {
  /**
   * Used only for available jobs' date requests: weekday and month abbreviations, two-digit day
   * and year, always in US English.
   */
  private val dateFormatter = SimpleDateFormat("EE, MMM dd, yyyy", Locale.US)
  private val timeFormatter = SimpleDateFormat("h:mm a", Locale.US)
  private val dayFormatter = SimpleDateFormat("dd", Locale.US)
  private val monthFormatter = SimpleDateFormat("MMMM", Locale.US)
  private val dayOfWeekFormatter = SimpleDateFormat("EEEE", Locale.US)

  /**
   * Text is null when there are no jobs. Otherwise the count is the format argument: three jobs
   * pass 3 into the string resource.
   */
  override fun presentFetchedUnresolvedJobs(response: Response) {
    val viewModel = UnresolvedJobsViewModel(
      when {
        response.jobs.isEmpty() -> null
        else -> getString(R.string.unresolved_begin_string, response.jobs.size)
      }
    )

    fragment?.get()?.displayFetchedUnresolvedJobs(viewModel)
  }

  override fun presentFetchedUnresolvedJobs(error: DataError) {
    fragment?.get()?.handleError(error)
  }

  override fun presentFetchedActiveJobs(response: ActiveJobsResponse) {
    // This id picks out the pro's own quote, both in the sort below and in make.
    val userId = dependencies.resolvePreferencesWorker().get<Int>(DefaultsKeys.userID)

    // Active jobs sort by their ETA, the others (and active jobs without one) by the ETA of this
    // pro's quote
    val jobs = response.jobs.asSequence().sortedBy {
      // A job with no quote from this pro sorts at the current time. distinctBy then keeps the
      // first, earliest-sorted entry per id.
      if (it.job.state.group == JobGroup.Active && it.job.eta != null) it.job.eta
      else it.quotes.firstOrNull { q -> q.quote.professionalID == userId }?.quote?.eta ?: Date()
    }.map { make(it, userId) }.distinctBy { it.id }.toList()

    // The day, month and weekday labels come from the response's date, not from any job.
    val viewModel = ActiveJobsViewModel(
      jobs = jobs,
      day =  dayFormatter.format(response.date),
      month =  monthFormatter.format(response.date),
      dayOfWeek = dayOfWeekFormatter.format(response.date)
    )

    fragment?.get()?.displayFetchedActiveJobs(viewModel)
  }

  override fun presentFetchedActiveJobs(error: DataError) {
    fragment?.get()?.handleError(error)
  }

  override fun presentFetchedAvailableJobs(response: AvailableJobsResponse) {
    // Needs the display to be an UpcomingFragment with a context. Otherwise it returns with no
    // display and no error.
    val context = (fragment?.get() as? UpcomingFragment)?.context ?: return

    val jobs = response.jobs
    if (jobs.size > 1) {
      jobs.sortByDescending { it.job.createdAt }
    }

    val viewModel = AvailableJobsViewModel(response.jobs.map { make(it, context) })

    fragment?.get()?.displayFetchedAvailableJobs(viewModel)
  }

  override fun presentFetchedAvailableJobs(error: DataError) {
    fragment?.get()?.handleError(error)
  }

  /**
   * ownQuote is the first quote whose professionalID equals userId. The ETA renders in the "h:mm
   * a" pattern, upper-cased, so a quarter past two in the afternoon shows "2:15 PM".
   */
  private fun make(from: ExpandedJobType, userId: Int?): ActiveJobViewModel {
    val ownQuote = from.quotes.firstOrNull { it.quote.professionalID == userId }
    return ActiveJobViewModel(
      id = from.job.id,
      serviceName = from.regionalService.name,
      userName = from.user?.fullName ?: getString(R.string.generic_jiffy_user),
      address = from.address?.fullLine.orEmpty(),
      booster = from.job.booster ?: false,
      plus = from.job.plus,
      eta = timeFormatter.format(when (from.job.state.group) {
        // Non-active jobs, and active jobs without their own ETA, show the ETA of this pro's
        // quote, or the current time when there is no such quote.
        JobGroup.Active -> from.job.eta ?: ownQuote?.quote?.eta ?: Date()
        else -> ownQuote?.quote?.eta ?: Date()
      }).toUpperCase(),
      state = when {
        // A Requested job with a quote from this pro shows that quote's state instead of its own.
        ownQuote == null || from.job.state != JobState.Requested -> from.job.state
        else -> JobState.value(ownQuote.quote.state)
      }
    )
  }

  /**
   * createdAt is labelled from confirmedAt, measured from now, even though the list order uses
   * job.createdAt. The icon URL is scaled to the screen's density.
   */
  private fun make(from: ExpandedAvailableJobType, context: Context): AvailableJobViewModel {
    return AvailableJobViewModel(
      id = from.job.id,
      serviceName = from.regionalService.name,
      userName = from.user?.firstName,
      address = from.address?.city,
      createdAt = Date().readableDifference(from.job.confirmedAt),
      description = from.job.content,
      serviceIcon = from.regionalService.icon,
      serviceIconURL = from.regionalService.scaled(
        from.regionalService.iconURL,
        context.resources.displayMetrics.densityDpi
      ),
      isBooster = from.job.booster ?: false,
      plus = from.job.plus,
      isQuoted = from.regionalService.quoted,
      dateRequests = from.job.dateRequests.map {
        // Each request becomes a formatted date paired with its period abbreviations joined by " /
        // ". For example, periods abbreviated "A" and "B" give "A / B".
        dateFormatter.format(it.date) to it.periods.map { p -> p.abbreviation }.joinToString(" / ")
      }
    )
  }
}
