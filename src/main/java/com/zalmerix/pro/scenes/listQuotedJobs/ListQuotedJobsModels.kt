/*
 * Holds the data passed through this scene: requests going in, the Response pairing the pro's ID
 * with raw jobs, and a ViewModel of dated sections that each list job rows.
 */
package com.zalmerix.pro.scenes.listQuotedJobs

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import java.util.Date

sealed class ListQuotedJobsModels {
    class Request(val jobGroup: JobGroup) : ListQuotedJobsModels()

    class SearchRequest(
        val query: String,
        val jobGroup: JobGroup
    ) : ListQuotedJobsModels()

    /**
     * jobs is a var, so it can be replaced after the Response is built.
     */
    class Response(
        val professionalID: Int,
        var jobs: List<ExpandedJobType>
    ) : ListQuotedJobsModels()

    /**
     * With both defaults, ViewModel() is an empty list whose default row is 0.
     */
    class ViewModel(
        var sections: List<SectionViewModel> = emptyList(),
        val defaultRow: Int = 0
    ) : ListQuotedJobsModels()

    /**
     * SectionViewModel and QuotedJobViewModel are nested but do not extend ListQuotedJobsModels.
     */
    class SectionViewModel(
        val date: Date,
        val month: String,
        val day: String,
        val dayOfWeek: String,
        val datetext:String,
        val yeartext:String,
        val isToday: Boolean,
        val jobs: List<QuotedJobViewModel>
    )

    /**
     * isArchived defaults to null, but archivedAt and confirmedAt have no default and must always
     * be passed, even as null.
     */
    class QuotedJobViewModel(
        val id: Int,
        val eta: String,
        val address: String?,
        val user: String,
        val isBooster: Boolean = false,
        val isPlus: Boolean = false,
        val isArchived:Boolean? = null,
        val archivedAt:Date?,
        val confirmedAt:String?,
        val totalPrice: String = "",
        val service: String,
        val state: JobState,
        val isPast: Boolean
    )
}
