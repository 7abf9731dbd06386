/*
 * Builds the quoted-jobs list view models and hands them, or errors, to a weakly held display.
 * Jobs are kept only when pending and quoted by the given professional, grouped into day sections
 * by confirmation date, and sorted newest first. Each job becomes a row model. The selected row
 * index points at the newest section when it falls today or later, otherwise at the oldest
 * section.
 */
package com.zalmerix.pro.scenes.listQuotedJobs

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.startOfDay
import com.zalmerix.jiffypro.sources.common.CurrencyFormatter
import com.zalmerix.jiffypro.sources.extensions.group
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A null or cleared fragment reference turns every present call into a no-op. The formatters are
 * shared across calls and fixed to the US locale.
 */
class ListQuotedJobsPresenter(private val fragment: WeakReference<ListQuotedJobsDisplayable>?) : ListQuotedJobsPresentable {
    private val timeFormatter = SimpleDateFormat("h:mm a", Locale.US)
    private val dayFormatter = SimpleDateFormat("dd", Locale.US)
    private val monthFormatter = SimpleDateFormat("MMMM", Locale.US)
    private val monthYearFormatter = SimpleDateFormat("MMMM, yyyy", Locale.US)
    private val dayOfWeekFormatter = SimpleDateFormat("EEEE", Locale.US)

    override fun presentFetchedQuotedJobs(response: ListQuotedJobsModels.Response) {
        this.fragment?.get()?.displayFetchedQuotedJobs(make(response))
    }

    override fun presentFetchedQuotedJobs(error: DataError) {
        this.fragment?.get()?.handleError(error)
    }

    override fun presentFetchedSearchedJobs(error: DataError) {
        this.fragment?.get()?.handleError(error)
    }

    override fun presentFetchedSearchedJobs(response: ListQuotedJobsModels.Response) {
        this.fragment?.get()?.displayFetchedSearchedJobs(make(response))
    }

    fun make(response: ListQuotedJobsModels.Response): ListQuotedJobsModels.ViewModel {
        // Jobs without confirmedAt land in today's section. groupBy keeps first-seen key order, so
        // the sections are re-sorted by date below.
        val sections = response.jobs.asSequence()
                .filter { it.job.group == JobGroup.Pending && it.quotes.any { it.quote.professionalID == response.professionalID } }
                .groupBy { it.job.confirmedAt?.startOfDay() ?: Date().startOfDay() }
                .map {
                    val dateString = this.monthFormatter.format(it.key)
                    val dayString = this.dayFormatter.format(it.key)
                    val dayOfWeekString = this.dayOfWeekFormatter.format(it.key)
                    val monthString = this.monthFormatter.format(it.key)
                    // Keeps only the last space-separated token, so a "month, year" string yields
                    // just the year.
                    val yearString = this.monthYearFormatter.format(it.key).split(" ").last()
                    val is_today = Date().startOfDay() == it.key.startOfDay()
                    // Within a day, a missing confirmedAt sorts as now, which places those jobs
                    // ahead of older ones.
                    val jobs = it.value.asSequence()
                            .sortedByDescending { it.job.confirmedAt ?: Date() }
                            .map { this.make(it, response.professionalID) }
                            .toList()
                    ListQuotedJobsModels.SectionViewModel(it.key, dateString, dayString, dayOfWeekString, monthString, yearString, is_today, jobs)
                }.sortedByDescending { it.date }.toList()

        val selectedDate = when {
            sections.isNotEmpty() -> {
                // Sections are descending, so this matches sections[0] or nothing. For example,
                // sections for tomorrow and yesterday select index 0, while sections for yesterday
                // and last week select index 1.
                val today = sections.firstOrNull { it.date >= Date().startOfDay() } ?: sections.lastOrNull()
                sections.indexOf(today)
            }
            else -> 0
        }

        // Row position of the selected section: each earlier section adds its jobs plus one header row
        var selectedIndex = 0
        // For example, selectedDate 2 with sections of 3 and 1 jobs gives (3+1)+(1+1) = 6.
        for (i in 0 until selectedDate) {
            selectedIndex += sections[i].jobs.size + 1
        }

        return ListQuotedJobsModels.ViewModel(sections, selectedIndex)
    }

    fun make(from: ExpandedJobType, professionalID: Int): ListQuotedJobsModels.QuotedJobViewModel {
        // This is the quote from this professional, or null when there is none; its eta then falls
        // back to the current time.
        val quote = from.quotes.firstOrNull { it.quote.professionalID == professionalID }

        val formatter = CurrencyFormatter(from.region, true)
        // An amount exists only for a completed job with at least one receipt, taken from the
        // first receipt; zero becomes an empty string below.
        val amountCents = if (from.job.state == JobState.Completed && from.receipts.size > 0) from.receipts[0].receipt.professionalTotalCents else 0
        val amountString = formatter.string(amountCents)

        val jobID = from.job.id
        val timeString = this.timeFormatter.format(quote?.quote?.eta ?: Date())
        val amount = if (amountCents == 0) ("") else (amountString)
        val address = from.address?.fullLine
        val userName = from.user?.fullName ?: getString(R.string.generic_jiffy_user)
        val serviceName = from.regionalService.name
        val plus = from.job.plus
        val archived = from.job.archived
        val archivedAt = from.job.archivedAt
        val confirmedAt = this.timeFormatter.format(from.job.confirmedAt ?: Date())
        val booster = from.job.booster ?: false
        val jobState = when {
            // While the job is still requested, this professional's quote state, mapped through
            // JobState.value, replaces the job state.
            quote != null && from.job.state == JobState.Requested -> JobState.Companion.value(quote.quote.state)
            else -> from.job.state
        }
        val isPastDue = when {
            // Only active-group jobs can be past due. A missing eta falls back to the epoch, so it
            // always counts as past due.
            from.job.state.group == JobGroup.Active -> (from.job.eta ?: Date(0L)).startOfDay().before(Date().startOfDay())
            else -> false
        }

        return ListQuotedJobsModels.QuotedJobViewModel(jobID, timeString, address, userName, booster, plus, archived, archivedAt, confirmedAt, amount, serviceName, jobState, isPastDue)
    }
}
