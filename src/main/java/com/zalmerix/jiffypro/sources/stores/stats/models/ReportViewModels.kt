/*
 * Defines the view models for a weekly stats report, plus fixed sample report data.
 * ProStatViewModel combines the parts of a report: advices, ratings, job-performance cards, a tier
 * summary, tier, fees and a list of week-picker entries. Its equals compares selected nested
 * values, such as counts, lists and tier figures, rather than object identity, and its hashCode
 * folds a smaller subset of those values. The companion object builds two sample WeeklyReportModel
 * instances: one filled with sample advice and data objects, and one with every argument null.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import java.util.Date

/**
 * This is the sealed base, but only Ratings, AdvicesModel, PerformanceCard (with its subclass
 * ComplaintRate), TierSummary and WeeklyStatRequest extend it, so a `when` over ReportViewModels
 * covers only those types.
 */
sealed class ReportViewModels {

    /**
     * The tier list includes a None value, while WeekPickerViewModel.tier is also nullable, so "no
     * tier" can be either None or null.
     */
    enum class WeeklyReportTierType { Platinum, Gold, Silver, Bronze, None }

    /**
     * The two dates default to Date(0), the epoch. The other three fields are var, so an entry can
     * change its rating total, selection and tier after it is built, for example when the user
     * picks a week.
     */
    class WeekPickerViewModel(
        val reportStartDate: Date = Date(0),
        val reportEndDate: Date = Date(0),
        var totalRatings: Int = 0,
        var reportSelected: Boolean = false,
        var tier: WeeklyReportTierType? = null
    )

    /**
     * Every part has a non-null default, so equals can read nested fields directly. tier and
     * professionalFees are nullable but default to objects whose fields are null, so their `?.`
     * chains normally reach those null fields instead of stopping at a null object.
     */
    class ProStatViewModel(
        val startDate: Date? = null,
        val endDate: Date? = null,
        val advices: AdvicesModel = AdvicesModel(),
        val ratings: Ratings = Ratings(),
        val jobPerformance: JobPerformance = JobPerformance(),
        val tierSummary: TierSummary = TierSummary(),
        val tier: TierObject? = TierObject(null, null),
        val professionalFees: ProfessionalFees? = ProfessionalFees(null, null),
        var weekPickerViewModel: ArrayList<WeekPickerViewModel> = arrayListOf()
    ) {
        /**
         * Two models count as equal when the listed values match. ratingTagsObjectList and
         * weekPickerViewModel are compared only by size, so models with the same number of rating
         * tags but different tags are still equal.
         */
        override fun equals(other: Any?): Boolean {
            // The `is` check also returns false when other is null.
            if (other !is ProStatViewModel) return false
            // In the tierSummary and tier chains, a null details or tier on both sides gives null
            // == null, which is true. A model with no details therefore equals another with no
            // details, but not one whose details hold values.
            return (startDate == other.startDate &&
                    endDate == other.endDate &&
                    advices.adviceList == other.advices.adviceList &&
                    ratings.ratingTagsObjectList.size == other.ratings.ratingTagsObjectList.size &&
                    ratings.weeklyRatings.total_count == other.ratings.weeklyRatings.total_count &&
                    ratings.weeklyRatings.ones_count == other.ratings.weeklyRatings.ones_count &&
                    ratings.weeklyRatings.zeros_count == other.ratings.weeklyRatings.zeros_count &&
                    jobPerformance.complaintsSentimentList.count == other.jobPerformance.complaintsSentimentList.count &&
                    jobPerformance.complaintsSentimentList.sentimentList == other.jobPerformance.complaintsSentimentList.sentimentList &&
                    jobPerformance.complaintRate.count == other.jobPerformance.complaintRate.count &&
                    jobPerformance.complaintRate.demeritList == other.jobPerformance.complaintRate.demeritList &&
                    jobPerformance.complaintRate.sentimentList == other.jobPerformance.complaintRate.sentimentList &&
                    jobPerformance.avgResponseTime.sentimentList == other.jobPerformance.avgResponseTime.sentimentList &&
                    jobPerformance.avgResponseTime.count == other.jobPerformance.avgResponseTime.count &&
                    jobPerformance.boosterSentimentList.count == other.jobPerformance.boosterSentimentList.count &&
                    jobPerformance.boosterSentimentList.sentimentList == other.jobPerformance.boosterSentimentList.sentimentList &&
                    jobPerformance.followUpJobs.count == other.jobPerformance.followUpJobs.count &&
                    jobPerformance.followUpJobs.sentimentList == other.jobPerformance.followUpJobs.sentimentList &&
                    weekPickerViewModel.size == other.weekPickerViewModel.size &&
                    tierSummary.details?.tierRatingObject?.ones_count == other.tierSummary.details?.tierRatingObject?.ones_count &&
                    tierSummary.details?.tierRatingObject?.zeros_count == other.tierSummary.details?.tierRatingObject?.zeros_count &&
                    tierSummary.details?.tierRatingObject?.denominator == other.tierSummary.details?.tierRatingObject?.denominator &&
                    tierSummary.details?.boosters?.count == other.tierSummary.details?.boosters?.count &&
                    tierSummary.details?.boosters?.denominator == other.tierSummary.details?.boosters?.denominator &&
                    tierSummary.details?.boosters?.delta_rank == other.tierSummary.details?.boosters?.delta_rank &&
                    tierSummary.details?.demerits?.demerit_points == other.tierSummary.details?.demerits?.demerit_points &&
                    tierSummary.details?.demerits?.jobs_completed == other.tierSummary.details?.demerits?.jobs_completed &&
                    tierSummary.details?.demerits?.delta_rank == other.tierSummary.details?.demerits?.delta_rank &&
                    tier?.tier == other.tier?.tier &&
                    tier?.rank == other.tier?.rank &&
                    professionalFees?.quotedServiceFeeRate == other.professionalFees?.quotedServiceFeeRate &&
                    professionalFees?.regularServiceFeeRate == other.professionalFees?.regularServiceFeeRate)
        }

        /**
         * Folds each field as 31 * result + hash, with null fields adding 0. For example, a null
         * startDate with an endDate hash of 5 gives 31 * 0 + 5 = 5 before advices is added. Only
         * values that equals also compares are hashed here, not whole nested objects.
         */
        override fun hashCode(): Int {
            var result = startDate?.hashCode() ?: 0
            result = 31 * result + (endDate?.hashCode() ?: 0)
            // Here advices is hashed by the size of its list, while equals compares the lists
            // element by element. Lists that are equal have the same size, so equal models still
            // produce equal hashes.
            result = 31 * result + advices.adviceList.size
            result = 31 * result + ratings.ratingTagsObjectList.size
            result = 31 * result + jobPerformance.followUpJobs.count.hashCode()
            result = 31 * result + tierSummary.details?.boosters?.count.hashCode()
            result = 31 * result + tier?.tier.hashCode()
            result = 31 * result + professionalFees?.quotedServiceFeeRate.hashCode()
            result = 31 * result + weekPickerViewModel.size
            return result
        }
    }

    /**
     * The default weekly ratings object is built with three zeros, so equals can read total_count,
     * ones_count and zeros_count without null checks.
     */
    class Ratings(
        val weeklyRatings: WeeklyRatingsObject = WeeklyRatingsObject(0, 0, 0),
        val ratingTagsObjectList: List<RatingTagsObject> = emptyList()
    ) : ReportViewModels()

    class AdvicesModel(
        val adviceList: List<SentimentObject> = emptyList()
    ) : ReportViewModels()

    /**
     * JobPerformance does not extend ReportViewModels. By default it holds four PerformanceCard
     * instances whose count and sentimentList are both null, plus an empty ComplaintRate.
     */
    class JobPerformance(
        val boosterSentimentList: PerformanceCard = PerformanceCard(),
        val complaintsSentimentList: PerformanceCard = PerformanceCard(),
        val followUpJobs: PerformanceCard = PerformanceCard(),
        val avgResponseTime: PerformanceCard = PerformanceCard(),
        val complaintRate: ComplaintRate = ComplaintRate(),
    )

    /**
     * PerformanceCard is open so that ComplaintRate can reuse count and sentimentList. Both are
     * nullable, and equals compares them with ==, which treats two nulls as equal.
     */
    open class PerformanceCard(
        val count: Int? = null,
        val sentimentList: List<SentimentObject>? = null
    ) : ReportViewModels()

    /**
     * count and sentimentList are plain constructor parameters passed on to PerformanceCard, so
     * they are read through the base properties. Only demeritList is declared here.
     */
    class ComplaintRate(
        val demeritList: List<DemeritObject> = emptyList(),
        count: Int? = null,
        sentimentList: List<SentimentObject>? = null
    ) : PerformanceCard(count, sentimentList)

    /**
     * details is nullable, which is why equals reaches every tier figure through `?.` chains.
     */
    class TierSummary(
        val details: TierSummaryObject? = null
    ) : ReportViewModels()


    /**
     * The start date is a var that defaults to the epoch, so it can be set after the request is
     * created.
     */
    class WeeklyStatRequest(
        var reportStartDateCalibrated: Date = Date(0),
    ) : ReportViewModels()

    /**
     * These sample objects are created once, when the companion object is initialized, and are
     * then shared by every caller.
     */
    companion object {
        /**
         * Each of the three lists holds a single SentimentObject, whose first argument is a
         * "positive" or "negative" label followed by a message.
         */
        val mockEmptyAdvice = AdviceObject(
            complaintsList = listOf(
                SentimentObject(
                    "positive",
                    "Great job! Remember to keep it under 15%"
                )
            ),
            adviceList = listOf(
                SentimentObject(
                    "positive",
                    "Great job! Remember to keep it under 15%"
                )
            ),
            boostersList = listOf(
                SentimentObject(
                    "negative",
                    "Oh no"
                )
            )
        )

        /**
         * The DataObject is built from positional arguments: a ratings pair, a weekly ratings
         * triple, and three rating-tag groups that each hold one positive and one negative
         * TagObject. It continues with four job events all at 0, three demerits, a response-time
         * pair of zeros, a tier summary, a tier and a fee pair.
         */
        val mockEmptyData = DataObject(
            AllTimeRatingsObject(
                400,
                100
            ),
            WeeklyRatingsObject(
                24,
                6,
                30
            ),
            listOf(
                RatingTagsObject(
                    MetaObject("Efficiency"),
                    listOf(
                        TagObject("Efficient & Quick", "positive", 1), TagObject(
                            "Slow work",
                            "negative",
                            1
                        )
                    )
                ),
                RatingTagsObject(
                    MetaObject("Communication"),
                    listOf(
                        TagObject("Good Communication", "positive", 1), TagObject(
                            "Poor Communication",
                            "negative",
                            2
                        )
                    )
                ),
                RatingTagsObject(
                    MetaObject("Knowledge"),
                    listOf(TagObject("Knowledgeable", "positive", 3), TagObject("Unprepared", "negative", 5))
                )
            ),
            listOf(
                JobEventObject("claimed", 0),
                JobEventObject(
                    "completed",
                    0
                ),
                JobEventObject("cancelled", 0),
                JobEventObject("follow_up", 0)
            ),
            listOf(
                DemeritObject("No Show", 1),
                DemeritObject("Cancelled by Pro", 2),
                DemeritObject("Slow to respond to client/no response", 3)
            ),
            ResponseTimeObject(
                0f,
                0f
            ),
            TierSummaryObject(
                TierRatingObject(
                    29,
                    1,
                    30,
                    "Gold",
                    2
                ),
                BoosterObject(7, 30, 1),
                TierDemeritObject(
                    5,
                    33,
                    2
                )
            ),
            TierObject("platinum", 1),
            ProfessionalFees(
                0.13,
                0.19
            )
        )

        /**
         * All four dates are Date(), the current time at companion initialization, so every reader
         * sees the same fixed moments rather than the time of reading.
         */
        val mockEmptyReport = WeeklyReportModel(
            "7ThoKAxPw3Vd-23d5Gew",
            Date(),
            Date(),
            Date(),
            Date(),
            mockEmptyAdvice,
            mockEmptyData,
        )

        /**
         * All seven constructor arguments are null, which gives a report with no id, dates, advice
         * or data.
         */
        val mockNullReport = WeeklyReportModel(null, null, null, null, null, null, null)

    }
}
