/*
 * Turns job data and a chosen day into view models for the ETA screen and sends them to the
 * fragment through a weak reference, so nothing happens once the fragment is gone. Days come from
 * the job's date requests and slots come from make. make splits each period into hourly starts and
 * drops those already begun today. formatTimeRange labels each slot with its ETA window.
 */
package com.zalmerix.pro.scenes.selectJobEta

import com.zalmerix.jiffycore.sources.enums.TimePeriod
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.jiffycore.sources.extensions.startOfDay
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDisplayable
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaModels
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaPresentable

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SelectJobEtaPresenter(private val fragment: WeakReference<SelectJobEtaDisplayable>?) :
    SelectJobEtaPresentable {

    private val dateFormatter = SimpleDateFormat("EE, MMM dd, yyyy", Locale.US)
    private val timeFormatter = SimpleDateFormat("h a", Locale.US)

    /**
     * Labels a slot by its window; a start of 14:00 with an interval of 2 gives "2 PM - 4 PM".
     */
    private fun formatTimeRange(startDate: Date, etaInterval: Int): String {
        val endDate = startDate.add(Calendar.HOUR, etaInterval)
        return timeFormatter.format(startDate).uppercase() + " - " + timeFormatter.format(endDate).uppercase()
    }

    override fun presentFetchedDatePeriods(response: SelectJobEtaModels.Response) {
        // Quoted services get no days, only constraints and interval; the empty list makes the
        // fragment show its add-date entry.
        if (response.expandedJob.regionalService.quoted) {
            fragment?.get()?.displayFetchedDatePeriods(
                SelectJobEtaModels.ViewModel(
                    response.expandedJob.job.timingConstraints,
                    response.expandedJob.regionalService.etaInterval,
                    emptyList()
                )
            )
        } else {
            val dates = response.expandedJob.job.dateRequests
            // Keeps future dates plus any earlier time today, then drops days whose periods have
            // no slots left.
            val dateViewModels = dates.filter {
                it.date.after(Date()) || it.date.startOfDay() == Date().startOfDay()
            }.map { dateRequest ->
                val date = dateFormatter.format(dateRequest.date)
                val periods = "(" + dateRequest.periods.map { it.abbreviation }.joinToString(" / ") + ")"
                val times = dateRequest.periods.map { make(it, response.expandedJob.regionalService.etaInterval, dateRequest.date) }.filterNotNull()
                SelectJobEtaModels.DateViewModel(date, periods, times)
            }.filter { dateViewModel -> dateViewModel.timePeriods.isNotEmpty() }

            val viewModel = SelectJobEtaModels.ViewModel(
                response.expandedJob.job.timingConstraints,
                response.expandedJob.regionalService.etaInterval,
                dateViewModels
            )
            fragment?.get()?.displayFetchedDatePeriods(viewModel)
        }
    }

    /**
     * Builds one day offering every TimePeriod, whatever was requested, with the interval
     * defaulting to 1 hour and no constraints. The list is empty when nothing is left today.
     */
    override fun presentFetchedTimePeriods(response: SelectJobEtaModels.TimeRequest) {
        val date = dateFormatter.format(response.date)
        val periods = "(" + TimePeriod.values().map { it.abbreviation }.joinToString(" / ") + ")"
        val times = TimePeriod.values().map { make(it, response.etaInterval ?: 1, response.date) }.filterNotNull()
        val dateViewModel = SelectJobEtaModels.DateViewModel(date, periods, times)
        val etaInterval = response.etaInterval
        val viewModel = SelectJobEtaModels.ViewModel(
            null,
            etaInterval ?: 1,
            listOf(dateViewModel).filter { it.timePeriods.isNotEmpty() }
        )
        fragment?.get()?.displayFetchedTimePeriods(viewModel)
    }

    override fun presentFetchedQuoteAmount(response: SelectJobEtaModels.QuoteRequest) {
        // Nothing to present.
    }

    /**
     * Both date fetches report failures here, and the fragment shows them through handleError.
     */
    override fun presentFetchedDatePeriods(error: DataError) {
        fragment?.get()?.handleError(error)
    }

    /**
     * Returns the hourly slot starts for one period on date: Morning 6–11, Afternoon 12–16,
     * Evening 17–23. For today the range starts one hour after the current hour and is null once
     * the period's last hour has begun. For example, at 9:40 Morning gives 10–11, and at 11:05 it
     * gives null.
     */
    fun make(from: TimePeriod, etaInterval: Int, date: Date): SelectJobEtaModels.TimePeriodViewModel? {
        val isToday = date.startOfDay() == Date().startOfDay()
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val range = when (from) {
            TimePeriod.Morning -> {
                if (isToday && hour in 6..10) {
                    hour + 1 .. 11
                } else if (isToday && hour >= 11) {
                    null
                } else {
                    6 .. 11
                }
            }
            TimePeriod.Afternoon -> {
                if (isToday && hour in 12..15) {
                    hour + 1 .. 16
                } else if (isToday && hour >= 16) {
                    null
                } else {
                    12 .. 16
                }
            }
            TimePeriod.Evening -> {
                if (isToday && hour in 17..22) {
                    hour + 1 .. 23
                } else if (isToday && hour >= 23) {
                    null
                } else {
                    17 .. 23
                }
            }
        } ?: return null
        val times = range.map {
            // Adds the hour offset to date, so the slot falls on that clock hour when date is at
            // start of day.
            val d = date.add(Calendar.HOUR, it)
            SelectJobEtaModels.TimeViewModel(d, formatTimeRange(d, etaInterval))
        }
        return SelectJobEtaModels.TimePeriodViewModel(from, times)
    }
}
