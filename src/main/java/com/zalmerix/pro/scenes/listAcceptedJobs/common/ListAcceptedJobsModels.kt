/*
 * Holds the data that moves through the accepted-jobs scene. Requests carry a job group, and
 * searches also carry a query. A response carries raw jobs for a professional, and view models
 * group formatted job rows under date sections.
 */
package com.zalmerix.pro.scenes.listAcceptedJobs.common

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import java.util.Date

sealed class ListAcceptedJobsModels {

    class Request(
        val jobGroup: JobGroup
    ) : ListAcceptedJobsModels()

    class SearchRequest(
        val query: String,
        val jobGroup: JobGroup
    ) : ListAcceptedJobsModels()

    /**
     * Because jobs is a var, it can be replaced after the response is built.
     */
    class Response(
        val professionalID: Int,
        var jobs: List<ExpandedJobType>
    ) : ListAcceptedJobsModels()

    /**
     * Sections default to an empty list and defaultRow defaults to 0, so an empty view model needs
     * no arguments.
     */
    class ViewModel(
        var sections: List<SectionViewModel> = listOf(),
        val defaultRow: Int = 0
    ) : ListAcceptedJobsModels()

    /**
     * Keeps the raw Date next to its preformatted month, day and year text, with the job rows
     * listed under it.
     */
    class SectionViewModel(
        val date: Date,
        val month: String,
        val day: String,
        val dayOfWeek: String,
        val datetext: String,
        val yeartext: String,
        val isToday: Boolean,
        var jobs: List<AcceptedJobViewModel>
    )

    /**
     * isArchived defaults to null, while isPlus and isBooster default to false.
     */
    class AcceptedJobViewModel(
        val id : Int,
        val eta: String,
        val address: String?,
        val user: String,
        val isPlus : Boolean = false,
        val isBooster : Boolean = false,
        val isArchived : Boolean? = null,
        val archivedAt : Date?,
        val totalPrice : String = "",
        val service: String,
        val state: JobState,
        val isPast : Boolean
    )
}
