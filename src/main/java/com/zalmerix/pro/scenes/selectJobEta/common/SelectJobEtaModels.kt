/*
 * Request, response and view-model types for the job ETA scene, all kept under one sealed parent.
 * The business logic receives requests, a Response wraps the expanded job, and the display gets a
 * ViewModel.
 */
package com.zalmerix.pro.scenes.selectJobEta.common

import com.zalmerix.jiffycore.sources.enums.TimePeriod
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

import java.util.Date

sealed class SelectJobEtaModels {

    class Request(val jobID: Int) : SelectJobEtaModels()

    class TimeRequest(
        val etaInterval: Int?,
        val date: Date
    ) : SelectJobEtaModels()

    class QuoteRequest(val quote: String) : SelectJobEtaModels()

    class Response(val expandedJob: ExpandedJobType) : SelectJobEtaModels()

    class QuoteViewModel(val quote: String) : SelectJobEtaModels()

    /**
     * Its fields are vars, so a built view model can still be changed in place.
     */
    class ViewModel(
        var timingConstraints: String?,
        var etaInterval: Int,
        var dates: List<DateViewModel>
    ) : SelectJobEtaModels()

    class DateViewModel(
        val date: String,
        val period: String,
        val timePeriods: List<TimePeriodViewModel>
    )

    class TimePeriodViewModel(
        val timePeriod: TimePeriod,
        val times: List<TimeViewModel>
    )

    class TimeViewModel(
        val dateTime: Date,
        val time: String
    )
}
