package com.zalmerix.pro.scenes.showStat

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.showStat.common.ProStatDisplayable
import com.zalmerix.pro.scenes.showStat.common.ShowStatDelegate
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class ShowStatFragment : BaseFragment(), ShowStatDelegate, ShowWeeklyPickerDelegate, ProStatDisplayable, RankingIntroDelegate, ShowHowToAvoidComplaintsDelegate, ShowHowToEarnBoostersDelegate, ShowHowRankingsWorkDelegate, Trackable, HasDependencies {

    companion object

    private var tieredRateFees: ArrayList<TieredRateFeesItem>? = null

    override fun trackDateSelected(dateString: String) {
    }

    // Used to set Progress value in charts.
    private fun getBoosterBarProgress(boosterRate: Double): Int {
        // Values depends on condition gathered based on booster rate.
        val conditionValuesMap = mapOf(
            0.00..0.23 to 17,
            0.231..0.300 to 33,
            0.301..0.400 to 33,
            0.401..1.0 to 17,
        )
        // Condition values sums up to get condition bar progress
        val perConditionBarProgressMap = mapOf(
            0.00..0.23 to 0,
            0.231..0.300 to 17,
            0.301..0.400 to 50,
            0.401..1.0 to 100,
        )

        // Find Condition ranges
        val bestRange = conditionValuesMap.filterKeys { boosterRate in it }.values.firstOrNull()
        // Rates that fall in no range get 0. That includes gaps between ranges (0.2305 lies
        // between 0.23 and 0.231), negatives and values above 1.0.
        val requiredRange = conditionValuesMap.filterKeys { boosterRate in it }.keys.firstOrNull()
        val resultRange = perConditionBarProgressMap.filterKeys { boosterRate in it }.values.firstOrNull()

        // Continue processing only if all ranges were found
        return if (bestRange != null && requiredRange != null && resultRange != null) {
            // Calculate the progress based on the result range start.
            resultRange + (((boosterRate - requiredRange.start) / (requiredRange.endInclusive - requiredRange.start)) * bestRange).roundToInt()
        } else {
            0
        }
    }

    // Used to set Progress value in charts.
    private fun getComplaintBarProgress(complaintRate: Double): Int {
        // Values depends on condition gathered based on complaint rate.
        val conditionValuesMap = mapOf(
            0.00..0.1 to 17,
            0.101..0.15 to 33,
            0.151..0.24 to 33,
            0.241..1.0 to 17,
        )
        // Condition values sums up to get condition bar progress
        val perConditionBarProgressMap = mapOf(
            0.00..0.1 to 0,
            0.101..0.15 to 17,
            0.151..0.24 to 50,
            0.241..1.0 to 100,
        )

        // Find Condition ranges
        val bestRange = conditionValuesMap.filterKeys { complaintRate in it }.values.firstOrNull()
        // Rates that fall in no range get 0. That includes gaps such as 0.1005, negatives and
        // values above 1.0.
        val requiredRange = conditionValuesMap.filterKeys { complaintRate in it }.keys.firstOrNull()
        val resultRange = perConditionBarProgressMap.filterKeys { complaintRate in it }.values.firstOrNull()

        // Continue processing only if all ranges were found
        return if (bestRange != null && requiredRange != null && resultRange != null) {
            // Calculate the progress based on the result range start.
            resultRange + (((complaintRate - requiredRange.start) / (requiredRange.endInclusive - requiredRange.start)) * bestRange).roundToInt()
        } else {
            0
        }
    }

    // Used to set progress for Booster.
    private fun getMyRankingBoosterProgress(boosterRate: Double): Int {
        val conditionBarValuesMap = mapOf(
            0.00..0.23 to 22,
            0.231..0.300 to 35,
            0.301..0.400 to 20,
            0.401..1.0 to 10
        )

        val finalBarProgressValuesMap = mapOf(
            0.00..0.23 to 10,
            0.231..0.300 to 32,
            0.301..0.400 to 70,
            0.401..1.0 to 89
        )
        val conditionBarValues = conditionBarValuesMap.filterKeys { boosterRate in it }.values.firstOrNull()
        val conditionBarContainer = conditionBarValuesMap.filterKeys { boosterRate in it }.keys.firstOrNull()
        val finalBarValueProgress = finalBarProgressValuesMap.filterKeys { boosterRate in it }.values.firstOrNull()

        return if (conditionBarValues != null && conditionBarContainer != null && finalBarValueProgress != null) {
            // Position inside the matched range is a fraction from 0 to 1. At 0.35 it is 0.049 /
            // 0.099 ≈ 0.49, so the result is 70 + round(0.49 * 20) = 80. The top value 1.0 gives
            // 89 + 10 = 99.
            val percentageWithinRange = (boosterRate - conditionBarContainer.start) / (conditionBarContainer.endInclusive - conditionBarContainer.start)
            val barProgressWithinRange = conditionBarValues * percentageWithinRange
            finalBarValueProgress + barProgressWithinRange.roundToInt()
        } else {
            0
        }
    }

    // Used to set progress for Complaint.
    private fun geMyRankingComplaintBarProgress(complaintRate: Double): Int {
        val conditionBarValuesMap = mapOf(
            0.00..0.1 to 22,
            0.101..0.15 to 35,
            0.151..0.24 to 20,
            0.241..1.0 to 10
        )

        val finalBarProgressValuesMap = mapOf(
            0.00..0.1 to 10,
            0.101..0.15 to 32,
            0.151..0.24 to 70,
            0.241..1.0 to 89
        )
        val conditionBarValues = conditionBarValuesMap.filterKeys { complaintRate in it }.values.firstOrNull()
        // Unmatched rates fall back to 0, the same as in getMyRankingBoosterProgress.
        val conditionBarContainer = conditionBarValuesMap.filterKeys { complaintRate in it }.keys.firstOrNull()
        val finalBarValueProgress = finalBarProgressValuesMap.filterKeys { complaintRate in it }.values.firstOrNull()

        return if (conditionBarValues != null && conditionBarContainer != null && finalBarValueProgress != null) {
            val percentageWithinRange = (complaintRate - conditionBarContainer.start) / (conditionBarContainer.endInclusive - conditionBarContainer.start)
            val barProgressWithinRange = conditionBarValues * percentageWithinRange
            finalBarValueProgress + barProgressWithinRange.roundToInt()
        } else {
            0
        }
    }

    // Used to get My Rating bar progress offset value.
    private fun getMyRankingRatingProgress(ratingRate: Double): Int {
        return when {
            // Out-of-range rates are clamped to the ends. Inside the range the result runs from 12
            // to 87, so 0.5 gives round(37.5) + 12 = 38 + 12 = 50.
            ratingRate <= 0.0 -> 0
            ratingRate >= 1.0 -> 100
            else -> (ratingRate * 75).roundToInt() + 12
        }
    }

    override fun learnMoreClicked() {
        // A local copy is needed because the parentFragment property cannot be smart-cast to
        // non-null.
        val parentFragment = parentFragment
        if (parentFragment != null) {
            ShowHowRankingsWorkFragment().apply {
                // The weak reference keeps the child from holding this fragment strongly.
                delegate = WeakReference(this@ShowStatFragment)
                // The label is required here, since inside apply a plain tieredRateFees would mean
                // the new fragment's own property.
                tieredRateFees = this@ShowStatFragment.tieredRateFees
                // When the parent has no fragment manager, the safe calls skip the transaction and
                // nothing is shown. The back stack entry lets Back remove the fragment with the
                // exit animation.
                parentFragment.fragmentManager
                   ?.beginTransaction()
                   ?.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit, R.anim.bottom_enter, R.anim.bottom_exit)
                   ?.add(R.id.base_fragment, this, "ShowHowRankingsWorkFragment")
                   ?.addToBackStack("ShowHowRankingsWorkFragment")
                   ?.commit()
            }
        }
    }

    override fun displayFetchedPerformanceReports(error: DataError) {
    }

}
