/*
 * Shows a dialog anchored to the bottom of the screen that lists the fee percentage for each of
 * four ranking tiers (platinum, gold, silver, bronze), with quoted and hourly columns. The caller
 * sets the public fields before the dialog is shown. onViewCreated then runs configure, which
 * highlights the pro's current tier row, hides whichever column feeType leaves out, and fills the
 * rate texts from tieredRateFees. onResume runs configureDialogWindows on every resume, which
 * sizes, dims and positions the dialog window.
 */
package com.zalmerix.pro.scenes.showStat

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.WeeklyReportTierType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import kotlin.math.roundToInt

class ShowAllFeesDialogPopup : DialogFragment() {

    /**
     * Quote shows only the quoted column, Regular shows only the hourly column, and Both shows the
     * two side by side.
     */
    enum class FeeTypeEnum {
        Quote, Regular, Both
    }

    /**
     * Compared with PRO_NUM_OF_RATING_THRESHOLD, so a value of 29 shows no highlight and a value
     * of 30 does.
     */
    var numberOfRatings = 0
    var feeType: FeeTypeEnum = FeeTypeEnum.Both

    /**
     * Only Bronze, Silver, Gold and Platinum pick a row to highlight; None and any other value
     * fall to the empty else branch.
     */
    var weeklyReportTierType: WeeklyReportTierType = WeeklyReportTierType.None
    /**
     * Entries are matched by exact lowercase name. If a tier is missing or its rate is null, the
     * label shows the text null followed by a percent sign.
     */
    var tieredRateFees: ArrayList<TieredRateFeesItem> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_all_fees_dialog, container, false)
    }

    /**
     * Window sizing is done here, after the dialog window exists, so it is applied again each time
     * the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        configureDialogWindows()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configure()
    }

    /**
     * Runs from onViewCreated, so requireView has a view to return for every lookup below.
     */
    private fun configure() {
        // On older API levels the background is still set later by configureDialogWindows, which
        // sets it without a version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog?.window?.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
        }

        dialog?.setCanceledOnTouchOutside(false)

        // Clips the tier rows to the outline of the container, so a highlighted row's colour stays
        // inside the card's shape.
        requireView().findViewById<LinearLayout>(R.id.allFeesByRankingLinearLayout).clipToOutline =
            true

        requireView().findViewById<AppCompatImageButton>(R.id.allFeesCloseButton).setOnClickListener {
            this.dismiss()
        }

        // The close icon and this bottom button both just dismiss the dialog.
        requireView().findViewById<View>(R.id.all_fees_button).setOnSingleClickListener {
            this.dismiss()
        }

        // Highlight the pro's current tier only once they have enough ratings
        if (numberOfRatings >= PRO_NUM_OF_RATING_THRESHOLD) {
            // With no context this returns from the whole of configure, so the column visibility,
            // bottom text and rate labels below are all left as the layout defines them.
            val activity = this.context ?: return

            when (weeklyReportTierType) {
                WeeklyReportTierType.Bronze -> requireView().findViewById<LinearLayout>(R.id.allFeesByRankingBronzeRateLinearLayout).setBackgroundColor(
                    ContextCompat.getColor(
                        activity, R.color.very_light_blue
                    ))

                WeeklyReportTierType.Silver -> requireView().findViewById<LinearLayout>(R.id.allFeesByRankingSilverRateLinearLayout).setBackgroundColor(
                    ContextCompat.getColor(
                        activity, R.color.very_light_blue
                    ))

                WeeklyReportTierType.Gold -> requireView().findViewById<LinearLayout>(R.id.allFeesByRankingGoldRateLinearLayout).setBackgroundColor(
                    ContextCompat.getColor(
                        activity, R.color.very_light_blue
                    ))

                WeeklyReportTierType.Platinum -> requireView().findViewById<LinearLayout>(R.id.allFeesByRankingPlatinumRateLinearLayout).setBackgroundColor(
                    ContextCompat.getColor(
                        activity, R.color.very_light_blue
                    ))

                else -> {}
            }
        }

        // Quote hides the regular title and the four regular rate labels. Regular renames the
        // regular title to "Hourly*" and hides the quoted ones. Both keeps every column, and its
        // footnote explains both star markers.
        when (feeType) {
            FeeTypeEnum.Quote -> {
                requireView().findViewById<TextView>(R.id.allFeesByRankingRegularTitle).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.allFeesByRankingPlatinumRegularRate).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.allFeesByRankingGoldRegularRate).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.allFeesByRankingSilverRegularRate).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.allFeesByRankingBronzeRegularRate).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.all_fees_bottom_text).text =
                    "* Fees for quoted jobs.\n\nYour fee is updated weekly, based on your ranking."
            }

            FeeTypeEnum.Regular -> {
                requireView().findViewById<TextView>(R.id.allFeesByRankingRegularTitle).text =
                    "Hourly*"
                requireView().findViewById<TextView>(R.id.allFeesByRankingQuotedTitle).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.allFeesByRankingPlatinumQuotedRate).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.allFeesByRankingGoldQuotedRate).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.allFeesByRankingSilverQuotedRate).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.allFeesByRankingBronzeQuotedRate).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.all_fees_bottom_text).text =
                    "* Fees for hourly jobs.\n\nYour fee is updated weekly, based on your ranking."
            }

            FeeTypeEnum.Both -> {
                requireView().findViewById<TextView>(R.id.all_fees_bottom_text).text =
                    "* Fees for quoted jobs.\n** Fees for hourly jobs.\n\nYour fee is updated weekly, based on your ranking."
            }
        }

        // Rates are stored as fractions, so 0.125 becomes 12.5 and roundToInt gives 13%. Labels in
        // a hidden column are still filled.
        requireView().findViewById<TextView>(R.id.allFeesByRankingPlatinumQuotedRate).text =
            "${tieredRateFees.firstOrNull { it.name == "platinum" }?.quotedRate?.times(100)?.roundToInt()}%"
        requireView().findViewById<TextView>(R.id.allFeesByRankingPlatinumRegularRate).text =
            "${tieredRateFees.firstOrNull { it.name == "platinum" }?.regularRate?.times(100)?.roundToInt()}%"

        requireView().findViewById<TextView>(R.id.allFeesByRankingGoldQuotedRate).text =
            "${tieredRateFees.firstOrNull { it.name == "gold" }?.quotedRate?.times(100)?.roundToInt()}%"
        requireView().findViewById<TextView>(R.id.allFeesByRankingGoldRegularRate).text =
            "${tieredRateFees.firstOrNull { it.name == "gold" }?.regularRate?.times(100)?.roundToInt()}%"

        requireView().findViewById<TextView>(R.id.allFeesByRankingSilverQuotedRate).text =
            "${tieredRateFees.firstOrNull { it.name == "silver" }?.quotedRate?.times(100)?.roundToInt()}%"
        requireView().findViewById<TextView>(R.id.allFeesByRankingSilverRegularRate).text =
            "${tieredRateFees.firstOrNull { it.name == "silver" }?.regularRate?.times(100)?.roundToInt()}%"

        requireView().findViewById<TextView>(R.id.allFeesByRankingBronzeQuotedRate).text =
            "${tieredRateFees.firstOrNull { it.name == "bronze" }?.quotedRate?.times(100)?.roundToInt()}%"
        requireView().findViewById<TextView>(R.id.allFeesByRankingBronzeRegularRate).text =
            "${tieredRateFees.firstOrNull { it.name == "bronze" }?.regularRate?.times(100)?.roundToInt()}%"
    }

    /**
     * Sizes the content to 98% of the display width using integer arithmetic, so a width of 1080
     * px gives 105840 / 100 = 1058 px. The height wraps its content.
     */
    private fun configureDialogWindows() {
        val metrics = DisplayMetrics()
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels

        dialog?.setCanceledOnTouchOutside(false)

        dialog?.window?.let {
            val lp = it.attributes
            it.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
            // FLAG_DIM_BEHIND must be set for dimAmount to take effect. A value of 0.5 darkens the
            // screen behind the dialog by half.
            lp.dimAmount = 0.5f
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            it.attributes = lp
            // With bottom gravity, the y value of 100 set below lifts the window 100 px above the
            // bottom edge of the screen.
            it.setGravity(Gravity.BOTTOM)
            requireView().findViewById<ConstraintLayout>(R.id.all_fees_dialog_container).layoutParams.width =
                width * 98 / 100
            requireView().findViewById<ConstraintLayout>(R.id.all_fees_dialog_container).layoutParams.height =
                WindowManager.LayoutParams.WRAP_CONTENT
            val attributes = it.attributes
            attributes.y = 100
            // The attributes are read again after setGravity and then written back, so the offset
            // and the animation style are added on top of the dim settings applied above.
            attributes.windowAnimations = R.style.DialogAnimations
            it.attributes = attributes
        }
    }

    companion object {
        /**
         * The minimum number of ratings before the current tier row is highlighted in configure.
         */
        const val PRO_NUM_OF_RATING_THRESHOLD = 30
    }
}
