/*
 * Groups the request, response and view-model types that the Upcoming interfaces pass around under
 * one sealed class. Responses carry the job types ExpandedJobType and ExpandedAvailableJobType,
 * while view models carry plain strings, ids and flags. Active jobs also travel with a Date, which
 * their view model holds as separate day, month and day-of-week strings.
 */
package com.zalmerix.pro.scenes.showUpcoming.common

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import java.util.Date

sealed class UpcomingModels {

    //MARK: Request
    class ActiveJobsRequest(val date: Date) : UpcomingModels()

    //MARK: Responses
    class Response(val jobs: List<ExpandedJobType>) : UpcomingModels()
    /**
     * Unlike Response, this pairs the jobs with a Date.
     */
    class ActiveJobsResponse(val jobs: List<ExpandedJobType>, val date: Date): UpcomingModels()
    /**
     * The only response with a mutable list, so a receiver can add or remove jobs in place.
     */
    class AvailableJobsResponse(val jobs: MutableList<ExpandedAvailableJobType>): UpcomingModels()

    //MARK: ViewModels
    class ViewModel(var unresolvedViewModel: UnresolvedJobsViewModel? = null,
                    var activeJobsViewModel: ActiveJobsViewModel? = null,
                    var availableJobsViewModel : AvailableJobsViewModel? = null) : UpcomingModels()

    /**
     * Unresolved jobs are held as one optional string rather than a list, null by default.
     */
    class UnresolvedJobsViewModel(val unresolvedJobs: String? = null) : UpcomingModels()

    /**
     * Every field has a default, so ActiveJobsViewModel() gives an empty list with null date
     * parts.
     */
    class ActiveJobsViewModel(val jobs: List<ActiveJobViewModel> = listOf(),
                              val day: String? = null,
                              val month: String? = null,
                              val dayOfWeek: String? = null) : UpcomingModels()

    /**
     * As a data class it compares by all eight fields; state is var, so changing it after
     * construction also changes equals and hashCode.
     */
    data class ActiveJobViewModel(val id: Int,
                                  val address: String,
                                  val plus: Boolean = false,
                                  val booster: Boolean = false,
                                  val userName: String,
                                  val serviceName: String,
                                  val eta: String,
                                  var state: JobState
    )

    /**
     * jobs is var, so the whole list can be replaced on an existing instance.
     */
    class AvailableJobsViewModel(var jobs : List<AvailableJobViewModel> = listOf()) : UpcomingModels()

    /**
     * Only plus and isBooster have defaults; userName, address, description and both icon fields
     * may be null, and each dateRequests entry is a pair of strings.
     */
    data class AvailableJobViewModel(val id: Int,
                                     val serviceName: String,
                                     val userName: String?,
                                     val address: String?,
                                     val createdAt: String,
                                     val description: String?,
                                     val serviceIcon: String?,
                                     val serviceIconURL: String?,
                                     val plus: Boolean = false,
                                     val isBooster: Boolean = false,
                                     val isQuoted: Boolean,
                                     val dateRequests: List<Pair<String, String>>)

}
