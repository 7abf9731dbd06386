/*
 * Turns fetched job responses into date-grouped section view models and hands them, or any fetch
 * error, to a weakly held display. Each present call runs make(response), which drops unwanted
 * pending jobs and groups the rest into day sections. It then sorts the sections and their jobs
 * and works out a default scroll row. It calls make(job, professionalID) for each row. Past-job
 * responses build up in one shared list across calls, so each later page is merged with the
 * earlier ones before display.
 */
package com.zalmerix.pro.scenes.listAcceptedJobs

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.startOfDay
import com.zalmerix.jiffypro.sources.common.CurrencyFormatter
import com.zalmerix.jiffypro.sources.extensions.group
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsDisplayable
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels.AcceptedJobViewModel
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels.Response
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels.SectionViewModel
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsModels.ViewModel
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsPresentable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The reference is nullable and weak, so every present call does nothing when it is null or the
 * display has been collected.
 */
class ListAcceptedJobsPresenter(
    private val fragment: WeakReference<ListAcceptedJobsDisplayable>?
) : ListAcceptedJobsPresentable {
    /**
     * Locale.US keeps month, weekday and AM/PM text in English whatever the device locale is.
     */
    private val timeFormatter = SimpleDateFormat("h:mm a", Locale.US)
    private val dayFormatter = SimpleDateFormat("dd", Locale.US)
    private val monthFormatter = SimpleDateFormat("MMMM", Locale.US)
    private val monthYearFormatter = SimpleDateFormat("MMMM, yyyy", Locale.US)
    private val dayOfWeekFormatter = SimpleDateFormat("EEEE", Locale.US)

    /**
     * Holds past jobs across presentFetchedPastJobs calls, and nothing in this class clears it.
     */
    private val mutableResponse = mutableListOf<ExpandedJobType>()

    override fun presentFetchedAcceptedJobs(response: Response) {
        fragment?.get()?.displayFetchedAcceptedJobs(make(response))
    }

    override fun presentFetchedPastJobs(response: Response) {
        // Duplicates are found with equals, so pages [A, B] then [B, C] leave the list as [A, B,
        // C].
        mutableResponse.addAll(response.jobs.filter { it !in mutableResponse })
        // Points the response at the shared list itself, so the display gets every past job
        // received so far.
        response.jobs = mutableResponse
        fragment?.get()?.displayFetchedAcceptedJobs(make(response))
    }

    override fun presentFetchedArchivedJobs(response: Response) {
        fragment?.get()?.displayFetchedAcceptedJobs(make(response))
    }

    override fun presentFetchedAcceptedJobs(error: DataError) {
        fragment?.get()?.handleError(error)
    }

    override fun presentFetchedSearchedJobs(error: DataError) {
        fragment?.get()?.handleError(error)
    }

    override fun presentFetchedSearchedJobs(response: Response) {
        fragment?.get()?.displayFetchedSearchedJobs(make(response))
    }

    fun make(response: Response): ViewModel {

        // A Pending job is kept only if this professional has a quote on it.
        val jobsSectionVM = response.jobs.asSequence()
            .filterNot { it.job.group == JobGroup.Pending && it.quotes.none { it.quote.professionalID == response.professionalID } }
            .groupBy({
                // Cancelled is checked before group. A missing finish or eta date puts the job in
                // a Date(0) section, and a missing claim puts it under today.
                when {
                    it.job.state == JobState.Cancelled -> {
                        it.job.updatedAt.startOfDay() ?: Date(0)
                    }
                    it.job.group == JobGroup.Completed -> {
                        it.job.finishedAt?.startOfDay() ?: Date(0)
                    }
                    it.job.group == JobGroup.Active -> {
                        it.job.eta?.startOfDay() ?: Date(0)
                    }
                    else -> {
                        val quote = it.quotes.firstOrNull { it.quote.professionalID == response.professionalID }?.quote
                        quote?.claimedAt?.startOfDay() ?: Date().startOfDay()
                    }
                }
            }, {
                it
            }).entries.map { (key, value) ->
                SectionViewModel(
                    date = key,
                    month = (if (value.firstOrNull()?.job?.group == JobGroup.Completed) monthYearFormatter.format(key)
                    else monthFormatter.format(key)),
                    day = dayFormatter.format(key),
                    dayOfWeek = dayOfWeekFormatter.format(key),
                    datetext = monthFormatter.format(key),
                    yeartext = monthYearFormatter.format(key).split(" ").last(),
                    isToday = Date().startOfDay() == key.startOfDay(),
                    jobs = value.sortedBy {
                        // Completed is checked before Cancelled here, the reverse of the grouping
                        // order. sortedBy puts null dates first.
                        when {
                            it.job.group == JobGroup.Completed -> {
                                it.job.finishedAt
                            }
                            it.job.state == JobState.Cancelled -> {
                                it.job.updatedAt
                            }
                            it.job.state.group == JobGroup.Active -> {
                                it.job.eta
                            }
                            else -> {
                                val quote =
                                    it.quotes.firstOrNull { it.quote.professionalID == response.professionalID }?.quote
                                quote?.claimedAt ?: Date()
                            }
                        }
                    }.map { make(it, response.professionalID) }
                )
            }

        // Counts the rows above the target section. Each earlier section adds its jobs plus one
        // header row, so sections of 2 and 3 jobs give 3 + 4 = 7.
        var elementsToScroll = 0

        val jobsList = jobsSectionVM.sortedBy { it.date }

        var scrollTo = if(jobsList.isNotEmpty()){
            // The target is the first section dated today or later, or the last section if all are
            // past, and 0 when there are no sections.
            jobsList.indexOf(jobsList.firstOrNull{ it.date >= Date().startOfDay() } ?: jobsList.last())
        } else 0

        for (i in 0 until scrollTo){
            elementsToScroll += jobsList.get(i).jobs.size + 1
        }

        return ViewModel(sections = jobsList, defaultRow = (elementsToScroll))
    }

    /**
     * Builds one row as seen by the given professional, using that professional's first matching
     * quote.
     */
    fun make(from: ExpandedJobType, professionalID: Int): AcceptedJobViewModel {
        val quote = from.quotes.firstOrNull {it.quote.professionalID == professionalID}
        val currencyFormatter = CurrencyFormatter(from.region, true)
        // A price comes only from the first receipt of a Completed job. Otherwise it is 0, which
        // gives an empty totalPrice.
        val price = if(from.job.state == JobState.Completed && from.receipts.size > 0) from.receipts.get(0).receipt.professionalTotalCents else 0

        return AcceptedJobViewModel(
            id = from.job.id,
            eta = timeFormatter.format(
                when {
                    // Cancelled rows show the creation time, while their section uses updatedAt.
                    // Missing finish or eta dates show the Date(0) time, and a missing quote eta
                    // shows the current time.
                    from.job.state == JobState.Cancelled -> {
                        from.job.createdAt
                    }
                    from.job.group == JobGroup.Completed -> {
                        from.job.finishedAt ?: Date(0)
                    }
                    from.job.state.group == JobGroup.Active -> {
                        from.job.eta ?: Date(0)
                    }
                    else -> {
                        quote?.quote?.eta ?: Date()
                    }
                }),
            address = from.address?.fullLine,
            user = from.user?.fullName ?: getString(
                R.string.generic_jiffy_user
            ),
            service = from.regionalService.name,
            isPlus = from.job.plus,
            isArchived = from.job.archived,
            archivedAt = from.job.archivedAt,
            totalPrice = if(price == 0) "" else currencyFormatter.string(price),
            isBooster = from.job.booster ?: false,
            state = if(quote != null && from.job.state == JobState.Requested){
                // While the job is still Requested, the row shows the state of this professional's
                // quote.
                JobState.value(quote.quote.state)
            }else{
                from.job.state
            },
            isPast = if(from.job.state.group == JobGroup.Active) (from.job.eta ?: Date(0)).startOfDay().before(Date().startOfDay()) else false
        )
    }
}
