/*
 * Shows a pro's weekly performance report as five cards: ranking, fees, recent ratings, boosters
 * and complaints. onViewCreated asks the interactor for pro actions, wires the card taps, seeds a
 * five-week picker and requests the stat, report and fee data, whose results enter through the
 * display overrides. displayProStat resets every card to a zero state, copies the new model into
 * the private fields through updateReportData, then runs the card loaders over those fields. The
 * weekly rating count gates the look: above zero the real values appear, and at 30 or more the
 * tier, coach messages and ranking bars switch on.
 */
package com.zalmerix.pro.scenes.showStat

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.jiffycore.sources.extensions.callOnUiThread
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionType
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.stats.models.DemeritObject
import com.zalmerix.jiffypro.sources.stores.stats.models.RatingTagsObject
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.ProStatViewModel
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.WeekPickerViewModel
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.WeeklyReportTierType
import com.zalmerix.jiffypro.sources.stores.stats.models.TierObject
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.CalendarWeek
import com.zalmerix.pro.common.extensions.animateValueTo
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.round
import com.zalmerix.pro.common.extensions.setAnimatedProgress
import com.zalmerix.pro.common.extensions.setConstraintTop
import com.zalmerix.pro.common.extensions.setHeight
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.setSvgColor
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.common.protocols.Trackable.AnalyticsAction
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.showStat.common.ProStatBusinessLogic
import com.zalmerix.pro.scenes.showStat.common.ProStatDisplayable
import com.zalmerix.pro.scenes.showStat.common.ShowStatDelegate
import com.zalmerix.pro.scenes.showStat.common.ShowStatRoutable
import com.zalmerix.pro.scenes.showStat.controls.StatPerformanceComplaintAdapter
import com.zalmerix.pro.scenes.showStat.controls.StatRatingsAdapter
import com.zalmerix.pro.scenes.showWeeklyPicker.ShowWeeklyPickerFragment
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate
import com.zalmerix.pro.scenes.statsPopupDialog.StatsPopupDialogFragment
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fragment_show_stat.*
import kotlinx.android.synthetic.main.fragment_show_stat.view.*

/**
 * The stats/performance screen of the Pro app.
 *
 * Wires the click listeners of the report cards (ratings, boosters, complaints)
 * and holds the collapse logic for the recent ratings card.
 *
 * Fills the ranking widget, the recent ratings card and the fees card from the values stored in
 * its fields. Each loader reads the current field values when it runs.
 */
class ShowStatFragment : BaseFragment(), ShowStatDelegate, ShowWeeklyPickerDelegate, ProStatDisplayable, RankingIntroDelegate, ShowHowToAvoidComplaintsDelegate, ShowHowToEarnBoostersDelegate, ShowHowRankingsWorkDelegate,
        Trackable, HasDependencies {

    //region Private Variables
    internal var proStatViewModel = ProStatViewModel()
    // Set only by updateReportData from the tier string; anything other than bronze, silver, gold
    // or platinum, or a missing tier object, becomes None, which makes the ranking card show its
    // pre-30 layout and the fees card show the platinum icon.
    private var weeklyReportTier: WeeklyReportTierType = WeeklyReportTierType.None
    // Holds the picker label as "MMM d - d" when both ends share a month, or "MMM d - MMM d" when
    // they do not, with US month abbreviations.
    var weekRangeText: String = ""
    // Whole-number percent taken from the fee rate, so 0.12 becomes 12; it stays null when the
    // model has no professional fees, and when both rates are null setupJiffyFeesWidgetUI hides
    // the whole fees widget.
    private var quotedServiceFeeRate: Int? = null
    // Same conversion as quotedServiceFeeRate, for the regular rate; the widget shows it followed
    // by a percent sign.
    private var regularServiceFeeRate: Int? = null
    // Both displayFetchedTieredRateFees overrides clear it before adding rows, so a repeated fetch
    // never stacks entries; it is handed to the rankings explainer and copied into the fees popup
    // with addAll.
    private var tieredRateFees: ArrayList<TieredRateFeesItem> = arrayListOf()

    //My Ranking
    private var myRankingOnesCount: Int = 0
    // Raw denominator, 0 when missing; unlike the one behind myRankingRate it is never replaced by
    // 1, because it is only shown as the " /N" text after the ratings counter.
    private var myRankingDenominator: Int = 0
    // ones_count over a denominator forced to 1 when missing or not positive, so 24 of 30 gives
    // 0.8, while a zero denominator yields ones_count itself, which getMyRankingRatingProgress
    // caps at 100.
    private var myRankingRate: Double = 0.0
    // Booster count over the boosters denominator with the same guard, so 9 of 12 gives 0.75; it
    // only fills a bar when the week has at least 30 ratings.
    private var myRankingBoosterRate: Double = 0.0
    // Magnitude of the booster rank change, animated into the booster pill of the ranking widget.
    private var myRankingBoosterDeltaRank: Int = 0
    // Demerit points over jobs completed, with jobs completed forced to 1 when missing or not
    // positive; 2 points over 12 jobs gives about 0.1667.
    private var myRankingComplaintRate: Double = 0.0
    // Magnitude of the complaint rank change, so -2 and 2 show the same number in the complaint
    // pill.
    private var myRankingComplaintDeltaRank: Int = 0

    //4 Ratings
    private var recentRatingsOnesCount: Int = 0
    // Thumbs-down count written into the recent ratings card.
    private var recentRatingsZerosCount: Int = 0
    // Read from the same total_count as recentWeekRatingTotalCount, so both hold one number after
    // each update; this copy drives the thumbs section, the count denominator and the "Out of the
    // last N ratings" subtitle.
    private var recentRatingsTotalCount: Int = 0
    /**
     * The default 0 makes loadMyRankingCard take the below-30 path until a real count is stored.
     * This weekly count, not recentRatingsTotalCount, drives every 30-rating check and the
     * empty-state switch.
     * Compared against 0 and 30 to decide the expand icon, the coach message and the colors.
     */
    private var recentWeekRatingTotalCount: Int = 0
    /**
     * An empty list is fine and simply leaves the tag list without an adapter.
     */
    private var recentRatingsTagsList = mutableListOf<RatingTagsObject>()

    //5 Boosters
    private var boosterCount: Int = 0
    // Raw boosters denominator, 0 when missing; setProgressBarForBoosters checks for 0 itself
    // before dividing.
    private var boosterDenominator: Int = 0
    // Magnitude of the booster rank change; loadBoostersCard lights that many of the three
    // up-stages, and any value above 3 leaves all of them grey.
    private var boosterDeltaRank: Int = 0
    // Booster sentiment texts joined one per line, empty when the list is missing.
    private var boosterCoachMessage: String = ""

    //6 Complaints
    private var complaintDemeritPoints: Int = 0
    // Raw jobs completed, 0 when missing; setProgressBarForComplaints turns 0 into a rate of 0
    // instead of dividing.
    private var complaintJobsCompleted: Int = 0
    // Magnitude of the complaint rank change, used for the card value and for how many down-stages
    // turn grapefruit.
    private var complaintDeltaRank: Int = 0
    // Complaint sentiment texts joined one per line; the text view is only made visible at 30 or
    // more weekly ratings.
    private var complaintCoachMessage: String = ""
    // Cleared and refilled in place by updateReportData; when empty the reasons section is
    // removed, otherwise a new adapter is built over this list.
    private var complaintDemeritList = mutableListOf<DemeritObject>()
    //endregion

    //region Presenter/Router
    internal val interactor: ProStatBusinessLogic by lazy {
        // The presenter gets only a weak reference, which by itself does not keep the fragment
        // reachable; the whole interactor is built on first access, which happens in onViewCreated
        // through showIntroRankingPopup.
        val presenter = ShowStatPresenter(WeakReference(this))
        // The three workers are resolved once, when this lazy block first runs.
        val proStatWorker = dependencies.resolveProStatWorker()
        val preferencesWorker = dependencies.resolvePreferencesWorker()
        val actionsWorker = dependencies.resolveProActionsWorker()

        ShowStatInteractor(presenter,
                preferencesWorker = preferencesWorker,
                proActionsWorker = actionsWorker,
                proStatWorker = proStatWorker)
    }
    val router: ShowStatRoutable by lazy {
        // Built on first access and holds the parent fragment, not this one, through a weak
        // reference.
        ShowStatRouter(WeakReference(this.parentFragment))
    }
    //endregion

    // region View Life Cycle Method
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dashboard_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs first and so creates the interactor; setProActions is the override that decides
        // from the returned actions whether the ranking intro dialog appears.
        showIntroRankingPopup()
        // Listeners are attached to the synthetic view references before any data arrives, so the
        // cards respond to taps even in their empty state.
        loadListeners()
        // Must come before loadData and before onResume's title setup, because
        // displayFetchedPerformanceReports walks this list and setupWeeklyReportButtonText calls
        // first() on it, which throws on an empty list.
        initWeeklyPickerViewModel()

        loadData()
    }

    private fun initWeeklyPickerViewModel() {
        // Fill the picker once with the five previous weeks, the most recent one selected
        if (proStatViewModel.weekPickerViewModel.isNotEmpty()) return
        (1..5).forEach { it ->
            val range = CalendarWeek.previousNumberOfWeeks(it)
            // Both ends are shifted by -2 on Calendar.DAY_OF_WEEK through the add extension, so
            // the stored picker bounds differ from the raw CalendarWeek range by that offset.
            val from = range.first().add(Calendar.DAY_OF_WEEK, -2)
            val to = range.last().add(Calendar.DAY_OF_WEEK, -2)
            // Only week 1 starts selected, and it is also the first list entry, which
            // setupWeeklyReportButtonText labels "This Week" while it stays selected.
            val isSelected = it == 1
            proStatViewModel.weekPickerViewModel.add(WeekPickerViewModel(from, to, 0, isSelected))
        }
    }

    private fun updateReportData() {
        // A null total becomes 0, which keeps every threshold check in its empty branch.
        recentWeekRatingTotalCount = proStatViewModel.ratings.weeklyRatings.total_count ?: 0
        // Same mapping as convertTierObjectToWeeklyReportTierType, here applied to the current
        // model's tier; a null tier object falls to None.
        weeklyReportTier = when (proStatViewModel.tier?.tier) {
            "bronze" -> WeeklyReportTierType.Bronze
            "silver" -> WeeklyReportTierType.Silver
            "gold" -> WeeklyReportTierType.Gold
            "platinum" -> WeeklyReportTierType.Platinum
            else -> WeeklyReportTierType.None
        }
        // Goes through BigDecimal so 0.29 becomes exactly 29, whereas 0.29 times 100 as a Double
        // is 28.999999999999996 and would truncate to 28; a missing fees object or rate leaves the
        // field null.
        quotedServiceFeeRate = proStatViewModel.professionalFees?.quotedServiceFeeRate?.toBigDecimal()?.movePointRight(2)?.toInt()
        regularServiceFeeRate = proStatViewModel.professionalFees?.regularServiceFeeRate?.toBigDecimal()?.movePointRight(2)?.toInt()

        // 3 My Rankings
        val denominator = if (proStatViewModel.tierSummary.details?.tierRatingObject?.denominator ?: 1 > 0) proStatViewModel.tierSummary.details?.tierRatingObject?.denominator else 1
        myRankingRate = (proStatViewModel.tierSummary.details?.tierRatingObject?.ones_count
                ?: 0).toDouble() / (denominator ?: 1).toDouble()
        // Same guard for boosters: a count of 9 over 12 gives 0.75, and a missing or zero
        // denominator divides by 1.
        val boostersDenominator = if (proStatViewModel.tierSummary.details?.boosters?.denominator ?: 1 > 0) proStatViewModel.tierSummary.details?.boosters?.denominator else 1
        myRankingBoosterRate = (proStatViewModel.tierSummary.details?.boosters?.count ?: 0).toDouble() / (boostersDenominator ?: 1).toDouble()
        // Jobs completed is the complaint denominator; 2 demerit points over 12 jobs gives about
        // 0.1667, and 0 jobs divides by 1.
        val demeritsDenominator = if (proStatViewModel.tierSummary.details?.demerits?.jobs_completed ?: 1 > 0) proStatViewModel.tierSummary.details?.demerits?.jobs_completed else 1
        myRankingComplaintRate = (proStatViewModel.tierSummary.details?.demerits?.demerit_points
                ?: 0).toDouble() / (demeritsDenominator ?: 1).toDouble()
        // Unlike the rates above, these raw values keep 0 as their fallback and feed the animated
        // counter and its " /N" label.
        myRankingOnesCount = proStatViewModel.tierSummary.details?.tierRatingObject?.ones_count
                ?: 0
        myRankingDenominator = proStatViewModel.tierSummary.details?.tierRatingObject?.denominator
                ?: 0
        // Only the magnitude is kept, for the booster pill counter.
        myRankingBoosterDeltaRank = Math.abs(proStatViewModel.tierSummary.details?.boosters?.delta_rank
                ?: 0)
        myRankingComplaintDeltaRank = Math.abs(proStatViewModel.tierSummary.details?.demerits?.delta_rank
                ?: 0)

        // 4 Ratings
        recentRatingsOnesCount = proStatViewModel.ratings.weeklyRatings.ones_count ?: 0
        recentRatingsZerosCount = proStatViewModel.ratings.weeklyRatings.zeros_count ?: 0
        recentRatingsTotalCount = proStatViewModel.ratings.weeklyRatings.total_count ?: 0
        // Cleared and refilled rather than reassigned, so the same list object stays in the field
        // across reports.
        recentRatingsTagsList.clear()
        recentRatingsTagsList.addAll(proStatViewModel.ratings.ratingTagsObjectList)

        // 5 Boosters
        boosterCount = proStatViewModel.tierSummary.details?.boosters?.count ?: 0
        boosterDenominator = proStatViewModel.tierSummary.details?.boosters?.denominator ?: 0
        boosterDeltaRank = Math.abs(proStatViewModel.tierSummary.details?.boosters?.delta_rank ?: 0)
        // Each sentiment text goes on its own line, so entries A and B become A, a newline, then
        // B; a null list yields an empty message.
        boosterCoachMessage = proStatViewModel.jobPerformance.boosterSentimentList.sentimentList?.map { it.text }?.joinToString("\n") ?: ""

        // 6 Complaints
        complaintDemeritPoints = proStatViewModel.tierSummary.details?.demerits?.demerit_points
                ?: 0
        complaintJobsCompleted = proStatViewModel.tierSummary.details?.demerits?.jobs_completed
                ?: 0
        // Same result as the booster line above: the absolute rank change, or 0 when missing.
        complaintDeltaRank = proStatViewModel.tierSummary.details?.demerits?.delta_rank?.let {
            Math.abs(it)
        } ?: 0
        complaintCoachMessage = proStatViewModel.jobPerformance.complaintsSentimentList.sentimentList?.map { it.text }?.joinToString("\n") ?: ""
        // Same clear-and-refill as the rating tags, keeping the list object that
        // loadComplaintRateCard gives its adapter.
        complaintDemeritList.clear()
        complaintDemeritList.addAll(proStatViewModel.jobPerformance.complaintRate.demeritList)
    }

    companion object {
        const val PRO_NUM_OF_RATING_THRESHOLD = 30
    }

    //endregion

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title and picker button reflect the current week selection
        // after returning from a pushed screen.
        configure()

        // Compared with == true so a missing activity or intent counts as no reload request.
        if (activity?.intent?.hasExtra("SELECT_DASH_TAB") == true) {
            loadData()
            // Removing the extra makes the reload happen once; later resumes only refresh the
            // title.
            activity?.intent?.removeExtra("SELECT_DASH_TAB")
        }
    }

    private fun configure() {
        setHomeAsUp(true)
        loadUI()
    }

   private fun showIntroRankingPopup() {
        interactor.fetchProActions()
    }

    //MARK: - Private
    private fun loadData() {
        // Takes the element at index 1 of the one-week range as the week for the stat request; the
        // picker list is seeded separately by initWeeklyPickerViewModel.
        val previousNumberOfWeeks = CalendarWeek.previousNumberOfWeeks(1)
        val previousWeek = previousNumberOfWeeks[1]
        interactor.fetchPerformanceReports(1, 5)
        // The fee table is read only when the fees popup or the rankings explainer opens, so it
        // does not have to arrive before the stat report.
        interactor.fetchTieredRateFees()
        val weeklyStatRequest = ReportViewModels.WeeklyStatRequest(
            previousWeek
        )
        interactor.fetchProStat(weeklyStatRequest)
    }

    private fun loadUI() {
        // Only the week title is refreshed here; the cards are redrawn only from displayProStat.
        setupWeeklyReportButtonText()
    }

    private fun setupJiffyFeesWidgetUI() {
        val dashboardJiffyFeesCardInfoBtn =
            requireView().findViewById<View>(R.id.report_jiffy_fees_widget)
                .findViewById<ImageButton>(R.id.dashboard_jiffy_fees_card_info_btn)

        // The info button opens the same fees popup as the "See all fees" link in the coach
        // message.
        dashboardJiffyFeesCardInfoBtn.setOnSingleClickListener {
            showSeeAllFeesPopup()
        }

        // A rate stored as 18 shows as "18%".
        requireView()
            .findViewById<View>(R.id.report_jiffy_fees_widget)
            .findViewById<TextView>(R.id.dashboard_jiffy_fees_card_regular_rate).text =
            "$regularServiceFeeRate%"

        requireView().findViewById<View>(R.id.report_jiffy_fees_widget)
            .findViewById<TextView>(R.id.dashboard_jiffy_fees_card_quoted_rate).text =
            "$quotedServiceFeeRate%"

        // Both flags come from the host activity; when it is not a MainActivity they stay null and
        // the rate rows keep their current visibility.
        val hasNonQuotedServices = (activity as? MainActivity)?.hasNonQuotedServices
        val hasQuotedServices = (activity as? MainActivity)?.hasQuotedServices

        // A known flag shows or hides its own rate row and makes the widget visible; the combined
        // and null-rate checks below can hide it again.
        if (hasNonQuotedServices != null) {
            val constraintLayout =
                requireView()
                    .findViewById<View>(R.id.report_jiffy_fees_widget)
                    .findViewById<ConstraintLayout>(R.id.dashboard_jiffy_fees_card_regular_rate_constraint_layout)
            constraintLayout.setHidden(!hasNonQuotedServices)
            view?.findViewById<View>(R.id.report_jiffy_fees_widget)?.setHidden(false)
        }

        if (hasQuotedServices != null) {
            val constraintLayout =
                requireView()
                    .findViewById<View>(R.id.report_jiffy_fees_widget)
                    .findViewById<ConstraintLayout>(R.id.dashboard_jiffy_fees_card_quoted_rate_constraint_layout)
            constraintLayout.setHidden(!hasQuotedServices)
            view?.findViewById<View>(R.id.report_jiffy_fees_widget)?.setHidden(false)
        }

        // With both flags false the whole widget is hidden, since neither rate row would show.
        if (hasNonQuotedServices != null || hasQuotedServices != null) {
            view?.findViewById<View>(R.id.report_jiffy_fees_widget)
                ?.setHidden(
                    !hasNonQuotedServices!! &&
                            !hasQuotedServices!!
                )
        }

        // Runs last, so missing fee data hides the widget whatever the service flags said.
        if (regularServiceFeeRate == null && quotedServiceFeeRate == null) {
            view?.findViewById<View>(R.id.report_jiffy_fees_widget)?.setHidden(true)
        }
    }

    private fun showSeeAllFeesPopup() {
        // Logged before the popup is built, so the info button and the text link record the same
        // analytics action.
        trackEvent(Trackable.AnalyticsAction.clickedInfoMyJiffyFees)

        val hasNonQuotedServices = (activity as? MainActivity)?.hasNonQuotedServices
        val hasQuotedServices = (activity as? MainActivity)?.hasQuotedServices

        // The popup gets the weekly rating count, the tier, and its own copy of the fee rows
        // through addAll.
        ShowAllFeesDialogPopup().apply {
            numberOfRatings = recentWeekRatingTotalCount
            weeklyReportTierType = weeklyReportTier
            tieredRateFees.addAll(this@ShowStatFragment.tieredRateFees)

            // When neither flag is true no branch matches and feeType keeps the popup's own
            // default.
            when {
                hasNonQuotedServices == true && hasQuotedServices == true -> {
                    feeType = ShowAllFeesDialogPopup.FeeTypeEnum.Both
                }

                hasNonQuotedServices == true -> {
                    feeType = ShowAllFeesDialogPopup.FeeTypeEnum.Regular
                }

                hasQuotedServices == true -> {
                    feeType = ShowAllFeesDialogPopup.FeeTypeEnum.Quote
                }
            }
        }.show(childFragmentManager, "ShowAllFeesDialogPopup")
    }



    // Puts every card into its zero state before displayProStat repaints; the loaders only switch
    // views back to their filled state when the counts allow, so anything a loader skips keeps
    // this empty look.
    private fun loadEmptyReportUI() {

        // Booster Progressbar
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.booster_progressbar)
            .apply {
                progress = 0
            }

        // Complaint Progressbar
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.complaints_progressbar)
            .apply {
                progress = 0
            }

        // Rating Progressbar
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.rating_progressbar)
            .apply {
                progress = 0
            }
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.rating_progressbar_secondary)
            .apply {
                progress = 0
            }
        // The empty rating bar and empty inner image stand in while the real rating bars are
        // INVISIBLE; loadMyRankingCard swaps them back when the week has ratings.
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.rating_progressbar_empty)
            .apply {
                setVisibility(View.VISIBLE)
            }

        // Rating Progressbar Hidden
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.rating_progressbar)
            .apply {
                setVisibility(View.INVISIBLE)
            }
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ProgressBar>(R.id.rating_progressbar_secondary)
            .apply {
                setVisibility(View.INVISIBLE)
            }

        // Rating Progressbar Image
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ImageView>(R.id.rating_inner_image_empty)
            .apply {
                setVisibility(View.VISIBLE)
            }
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<ImageView>(R.id.rating_inner_image)
            .apply {
                setVisibility(View.INVISIBLE)
            }

        // Rating Text SET EMPTY
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<View>(R.id.ratings_text)
            .findViewById<View>(R.id.stat_ratings_text_empty)
            .apply {
                setVisibility(View.VISIBLE)
            }
        // INVISIBLE keeps the counter's space in the layout, so the empty text can sit in the same
        // spot without the row shifting.
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<View>(R.id.ratings_text)
            .findViewById<TextView>(R.id.stat_ratings_text)
            .apply {
                setVisibility(View.INVISIBLE)
            }
        requireView().findViewById<View>(R.id.my_ranking_widget)
            .findViewById<View>(R.id.stat_progress_view)
            .findViewById<View>(R.id.ratings_text)
            .findViewById<TextView>(R.id.ratings_30)
            .apply {
                setVisibility(View.INVISIBLE)
            }

        // Rating Card
        setRecentRatingsCardCollapsed()

        // Booster Widget
        requireView().findViewById<View>(R.id.report_boosters_widget)
            .findViewById<View>(R.id.dashboard_boosters_stage1)
            .findViewById<TextView>(R.id.ranking_up_stage)
            .apply {
                // The three stage labels are reset on each report; later loaders change only their
                // colors.
                text = "1"
            }
        requireView().findViewById<View>(R.id.report_boosters_widget)
            .findViewById<View>(R.id.dashboard_boosters_stage2)
            .findViewById<TextView>(R.id.ranking_up_stage)
            .apply {
                text = "2"
            }
        requireView().findViewById<View>(R.id.report_boosters_widget)
            .findViewById<View>(R.id.dashboard_boosters_stage3)
            .findViewById<TextView>(R.id.ranking_up_stage)
            .apply {
                text = "3"
            }

        // Booster Card
        setBoosterCardCollapsed()

        // Booster Card expand button hidden
        requireView().findViewById<View>(R.id.report_boosters_widget)
            .findViewById<ImageView>(R.id.dashboard_boosters_card_expand)
            .apply {
                // Stays GONE until loadBoostersCard shows it for a week with ratings; with the
                // collapse above, the card cannot be opened for an empty week.
                setVisibility(View.GONE)
            }

        // Complaint Widget
        requireView().findViewById<View>(R.id.report_complaint_widget)
            .findViewById<View>(R.id.dashboard_complaints_stage1)
            .findViewById<TextView>(R.id.ranking_down_stage)
            .apply {
                text = "1"
            }
        requireView().findViewById<View>(R.id.report_complaint_widget)
            .findViewById<View>(R.id.dashboard_complaints_stage2)
            .findViewById<TextView>(R.id.ranking_down_stage)
            .apply {
                text = "2"
            }
        requireView().findViewById<View>(R.id.report_complaint_widget)
            .findViewById<View>(R.id.dashboard_complaints_stage3)
            .findViewById<TextView>(R.id.ranking_down_stage)
            .apply {
                text = "3"
            }

        // Complaint Card
        setComplaintsCardCollapsed()

        // Complaint Card expand button hidden
        view?.findViewById<View>(R.id.report_complaint_widget)!!
            .findViewById<ImageView>(R.id.dashboard_complaints_card_expand)
            .apply {
                setVisibility(View.GONE)
            }
    }

    private fun loadListeners() {

        // The picker receives the live list and a weak reference to this fragment; the changed
        // list comes back through showWeekSelected.
        weekly_report_week_picker.setOnSingleClickListener {
            ShowWeeklyPickerFragment.newInstance(proStatViewModel.weekPickerViewModel, WeakReference(this))
                .show(childFragmentManager, "ShowWeeklyPickerFragment")
        }

        // The explainer receives the current tieredRateFees so it can show the fee rows per tier.
        my_ranking_widget.findViewById<ConstraintLayout>(R.id.my_score_info_layout).setOnSingleClickListener {
            val showHowRankingsWorkFragment = ShowHowRankingsWorkFragment()
            // This tap records a screen view with trackScreen, while the other info buttons record
            // events with trackEvent.
            trackScreen(AnalyticsAction.viewHowRankingsWork)
            showHowRankingsWorkFragment.delegate = WeakReference(this)
            showHowRankingsWorkFragment.tieredRateFees = tieredRateFees
            // Added through the parent fragment's manager into R.id.base_fragment with a back
            // stack entry, so Back removes the explainer; a null parent or manager makes the whole
            // chain do nothing.
            parentFragment?.fragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit, R.anim.bottom_enter, R.anim.bottom_exit)
                ?.add(R.id.base_fragment, showHowRankingsWorkFragment, "ShowHowRankingsWorkFragment")
                ?.addToBackStack("ShowHowRankingsWorkFragment")
                ?.commit()
        }

        // This collapse hides the data and swaps the icons, but unlike
        // setRecentRatingsCardCollapsed it leaves the expand icon VISIBLE and does not grey the
        // thumbs-up.
        report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_collapse).setOnSingleClickListener{
            report_rating_layout.findViewById<LinearLayout>(R.id.recent_ratings_data_layout).visibility = View.GONE
            report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_collapse).visibility = View.INVISIBLE
            report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_expand).visibility = View.VISIBLE

        }
        // Reverses the collapse listener; both taps change only visibility and never reload data.
        report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_expand).setOnSingleClickListener{
            report_rating_layout.findViewById<LinearLayout>(R.id.recent_ratings_data_layout).visibility = View.VISIBLE
            report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_expand).visibility = View.INVISIBLE
            report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_collapse).visibility = View.VISIBLE
        }

        // Ratings card info
        report_rating_layout.findViewById<ImageButton>(R.id.dashboard_rating_feedback_info_btn).setOnSingleClickListener {
            // The popup title is fixed text while the body comes from a string resource.
            trackEvent(AnalyticsAction.clickedInfoRecentRatings)
            val bodyMessageText = getString(R.string.dashboard_popup_dialog_text_rating_feedback)
            val statsPopupDialogFragment = StatsPopupDialogFragment.newInstance("Recent Ratings", bodyMessageText, 430)
            statsPopupDialogFragment.show(childFragmentManager, "StatsPopupDialogFragment")
        }

        // Boosters card info
        report_boosters_widget.findViewById<ImageButton>(R.id.dashboard_boosters_card_info_btn).setOnSingleClickListener {
            // Same back-stack pattern as the rankings explainer, with sideways slide animations
            // instead of bottom ones.
            trackEvent(AnalyticsAction.clickedInfoBoosters)
            val showHowToEarnBoostersFragment = ShowHowToEarnBoostersFragment()
            showHowToEarnBoostersFragment.delegate = WeakReference(this)
            parentFragment?.fragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
                ?.add(R.id.base_fragment, showHowToEarnBoostersFragment, "ShowHowToEarnBoostersFragment")
                ?.addToBackStack("ShowHowToEarnBoostersFragment")
                ?.commit()
        }

        // Boosters card expand/collapse
        report_boosters_widget.findViewById<ImageView>(R.id.dashboard_boosters_card_collapse).setOnSingleClickListener{
            // Taps use the same helpers as loadEmptyReportUI, so a collapsed card looks the same
            // whether the user or a new report closed it.
            setBoosterCardCollapsed()
        }
        report_boosters_widget.findViewById<ImageView>(R.id.dashboard_boosters_card_expand).setOnSingleClickListener{
            setBoosterCardExpanded()
        }

        // Complaints card info
        report_complaint_widget.findViewById<ImageButton>(R.id.dashboard_complaints_card_info_btn).setOnSingleClickListener {
            // Mirrors the boosters info button for the complaints explainer.
            trackEvent(AnalyticsAction.clickedInfoComplaints)
            val showHowToAvoidComplaintsFragment = ShowHowToAvoidComplaintsFragment()
            showHowToAvoidComplaintsFragment.delegate = WeakReference(this)
            parentFragment?.fragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
                ?.add(R.id.base_fragment, showHowToAvoidComplaintsFragment, "ShowHowToAvoidComplaintsFragment")
                ?.addToBackStack("ShowHowToAvoidComplaintsFragment")
                ?.commit()
        }

        // Complaints card expand/collapse
        report_complaint_widget.findViewById<ImageView>(R.id.dashboard_complaints_card_collapse).setOnSingleClickListener{
            setComplaintsCardCollapsed()
        }
        // Each expand recomputes the complaint rate from the current fields and animates the bar
        // to it.
        report_complaint_widget.findViewById<ImageView>(R.id.dashboard_complaints_card_expand).setOnSingleClickListener{
            setComplaintsCardExpanded()
        }

    }

    // Hides both icons, unlike the collapse listener, and greys the thumbs-up;
    // loadRecentRatingsCard restores the expand icon and the blue color only when there are
    // ratings.
    private fun setRecentRatingsCardCollapsed() {
        report_rating_layout.findViewById<LinearLayout>(R.id.recent_ratings_data_layout).visibility = View.GONE
        report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_collapse).visibility = View.INVISIBLE
        report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_expand).visibility = View.GONE
        report_rating_layout.findViewById<ImageView>(R.id.recent_rating_thumbsup).setSvgColor(R.color.greyish_five)
    }

    // Resetting the bar here leaves it at 0 until setProgressBarForBoosters fills it on the next
    // expand.
    private fun setBoosterCardCollapsed() {
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<androidx.constraintlayout.widget.ConstraintLayout>(
            R.id.dashboard_boosters_card_progress_constraint_layout).visibility = View.GONE
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<ImageView>(R.id.dashboard_boosters_card_collapse).visibility = View.GONE
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<ImageView>(R.id.dashboard_boosters_card_expand).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<ProgressBar>(R.id.dashboard_boosters_progressBar).progress = 0
    }

    // Shows the progress area first, then fills the bar from the current booster fields.
    private fun setBoosterCardExpanded() {
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<androidx.constraintlayout.widget.ConstraintLayout>(
                R.id.dashboard_boosters_card_progress_constraint_layout).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<ImageView>(R.id.dashboard_boosters_card_expand).visibility = View.GONE
        view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById<ImageView>(R.id.dashboard_boosters_card_collapse).visibility = View.VISIBLE

        setProgressBarForBoosters()
    }

    // Same reset as the booster card, for the complaints progress area and bar.
    private fun setComplaintsCardCollapsed() {
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<androidx.constraintlayout.widget.ConstraintLayout>(
                R.id.dashboard_complaints_card_progress_constraint_layout).visibility = View.GONE
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<ImageView>(R.id.dashboard_complaints_card_collapse).visibility = View.GONE
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<ImageView>(R.id.dashboard_complaints_card_expand).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<ProgressBar>(R.id.dashboard_complaints_progressBar).progress = 0
    }

    // Shows the complaints progress area, then fills the bar from the current complaint fields.
    private fun setComplaintsCardExpanded() {
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<androidx.constraintlayout.widget.ConstraintLayout>(
                R.id.dashboard_complaints_card_progress_constraint_layout).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<ImageView>(R.id.dashboard_complaints_card_expand).visibility = View.GONE
        view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById<ImageView>(R.id.dashboard_complaints_card_collapse).visibility = View.VISIBLE

        setProgressBarForComplaints()
    }

    /**
     * For example, 9 / 12 = 0.75, rounded to two places before it is mapped to bar progress.
     * A zero denominator gives a rate of 0 instead of dividing by zero.
     */
    private fun setProgressBarForBoosters() {
        var boosterRate = if (boosterDenominator != 0) boosterCount.toDouble() / boosterDenominator.toDouble() else
            0.0
        // Rounding matters: an unrounded 0.2304 would fall between the ranges 0.00..0.23 and
        // 0.231..0.300 and map to 0, while rounded to 0.23 it maps to 17.
        boosterRate = boosterRate.round(2)
        // A rate of 0.75 maps to 93 through getBoosterBarProgress, and the bar animates there over
        // 500 ms.
        val progressInt = getBoosterBarProgress(boosterRate)
        val progressBar: ProgressBar = view!!.findViewById<View>(R.id.report_boosters_widget)
            .findViewById(R.id.dashboard_boosters_progressBar)
        progressBar.setAnimatedProgress(progressInt, 500L)
    }

    /**
     * For example, 2 / 12 = 0.1666…, which rounds to 0.17 before it is mapped to bar
     * progress. Zero completed jobs gives a rate of 0.
     */
    private fun setProgressBarForComplaints() {
        var complaintRate = if (complaintJobsCompleted != 0) complaintDemeritPoints.toDouble() /
                complaintJobsCompleted.toDouble() else 0.0
        // Rounding keeps the rate inside one of the ranges, whose bounds are written to three
        // places; 0.1004 would sit between 0.1 and 0.101 and map to 0, but as 0.1 it maps to 17.
        complaintRate = complaintRate.round(2)
        // The Double variable is reused to hold the bar progress; a rate of 0.17 becomes 57.0 and
        // the bar animates to 57.
        complaintRate = getComplaintBarProgress(complaintRate).toDouble()
        val progressBar: ProgressBar = view!!.findViewById<View>(R.id.report_complaint_widget)
            .findViewById(R.id.dashboard_complaints_progressBar)
        progressBar.setAnimatedProgress(complaintRate.toInt(), 500L)

    }

    // Order matters: the zero-state reset runs before the fields are updated and before the
    // loaders, so every loader paints the new model's values over a clean slate.
    override fun displayProStat(statViewModel: ReportViewModels.ProStatViewModel) {
        // This hides the spinner that showWeekSelected shows; the error override below hides it
        // too.
        hideSpinner()
        loadEmptyReportUI()
        updateProStatusViewModel(statViewModel)
        loadMyRankingCard()
        loadMyJiffyFeesCard()
        loadRecentRatingsCard()
        loadBoostersCard()
        loadComplaintRateCard()
    }

    // Updates the picker entries in place; the list object itself is not replaced.
    override fun displayFetchedPerformanceReports(statViewModelList: List<ReportViewModels.ProStatViewModel>?) {

        // Each picker week takes its tier and rating total from the first report whose dates
        // overlap it; a null list sets every week to no tier and 0 ratings.
        for (wPVM in proStatViewModel.weekPickerViewModel) {
            val wrtt = if (statViewModelList != null) {
                val statsThisWeek = statViewModelList.firstOrNull { isDateOverlapping(it.startDate, it.endDate, wPVM.reportStartDate,
                        wPVM.reportEndDate)}
                // A report without a tier object leaves the week's tier null, not None.
                if (statsThisWeek != null && statsThisWeek.tier != null)
                    statsThisWeek.tier?.let { it.convertTierObjectToWeeklyReportTierType() }
                else
                    null
            } else
                null
            wPVM.tier = wrtt
            wPVM.totalRatings = if (statViewModelList != null) {
                val statsThisWeek = statViewModelList.firstOrNull { isDateOverlapping(it.startDate, it.endDate, wPVM.reportStartDate,
                    wPVM.reportEndDate)}
                // A missing ratings block or total count gives the week 0 ratings.
                if (statsThisWeek != null && statsThisWeek.ratings?.weeklyRatings != null && statsThisWeek.ratings?.weeklyRatings?.total_count != null)
                    statsThisWeek.ratings?.weeklyRatings?.total_count!!
                else
                    0
            } else
                0
        }
    }

    private fun isDateOverlapping(startDate1: Date?, endDate1: Date?, startDate2: Date?, endDate2: Date?): Boolean {

        if ((startDate1 != null) && (endDate1 != null) && (startDate2 != null) && (endDate2 != null)) {
            // The later start and the earlier end bound the shared span; a report that ends
            // exactly when the week starts gives equal dates and does not count as overlapping.
            val maxStartDate = maxOf(startDate1, startDate2)
            val minEndDate = minOf(endDate1, endDate2)

            // If maxStartDate < minEndDate, there is an overlap
            return maxStartDate.compareTo(minEndDate) < 0
        } else {
            // Any missing date means no overlap, so a report without dates never matches a week.
            return false
        }
    }

    // Unknown or missing tiers map to None
    private fun TierObject.convertTierObjectToWeeklyReportTierType(): ReportViewModels.WeeklyReportTierType {
        // Matching is case-sensitive on the lowercase names, so "Gold" would map to None.
        return when (tier) {
            "bronze" -> ReportViewModels.WeeklyReportTierType.Bronze
            "silver" -> ReportViewModels.WeeklyReportTierType.Silver
            "gold" -> ReportViewModels.WeeklyReportTierType.Gold
            "platinum" -> ReportViewModels.WeeklyReportTierType.Platinum
            else -> ReportViewModels.WeeklyReportTierType.None
        }
    }

    /**
     * The new model replaces the old one but keeps the current week picker list, so the selected
     * week survives a refresh.
     */
    private fun updateProStatusViewModel(viewModel: ReportViewModels.ProStatViewModel) {
        val wPVM = proStatViewModel.weekPickerViewModel
        this.proStatViewModel = viewModel
        proStatViewModel.weekPickerViewModel = wPVM
        // Must run after the swap so every field is copied from the new model before
        // displayProStat's loaders read them.
        updateReportData()
    }

    // Error Callbacks
    override fun displayProStat(error: DataError) {
        // Fields and views from the last successful report stay as they were; only the spinner is
        // removed and the error passed to routeError.
        hideSpinner()
        routeError(error)
    }

    override fun setProActions(response: List<ProActionType>?) {
        // A null response counts the same as a list without the "pro_ranking_introduction_seen"
        // action, so the intro is shown.
        val introductionDisplayed = response?.any {
                it.actionType == "pro_ranking_introduction_seen"
        } == true
        if (!introductionDisplayed) {
            val showIntroProRanking = ShowIntroProRankings()
            showIntroProRanking.delegate = WeakReference(this)
            showIntroProRanking.show(childFragmentManager, "ShowIntroProRankings")

            // The seen flag is sent right after the dialog is shown, without waiting for the user
            // to close it.
            interactor.setIntroductionSeen()
        }
    }

    override fun displayFetchedTieredRateFees(tieredRateFeesItems: List<TieredRateFeesItem>) {
        // Replaces the table contents in place, so the field keeps the same list object.
        tieredRateFees.clear()
        tieredRateFees.addAll(tieredRateFeesItems)
    }

    override fun displayFetchedTieredRateFees(error: DataError) {
        tieredRateFees.clear()
        // On a failed fetch a built-in table of four tiers is used, platinum ranked 1 down to
        // bronze ranked 4, so the popup and explainer still have rows; each step down the ranks
        // raises both rates.
        val tier1 = TieredRateFeesItem(
            name = "platinum",
            rank = 1,
            regularRate = 0.18,
            quotedRate = 0.12
        )
        val tier2 = TieredRateFeesItem(
            name = "gold",
            rank = 2,
            regularRate = 0.2,
            quotedRate = 0.13
        )
        val tier3 = TieredRateFeesItem(
            name = "silver",
            rank = 3,
            regularRate = 0.22,
            quotedRate = 0.14
        )
        val tier4 = TieredRateFeesItem(
            name = "bronze",
            rank = 4,
            regularRate = 0.24,
            quotedRate = 0.15
        )
        tieredRateFees.addAll(listOf(tier1, tier2, tier3, tier4))
    }

    override fun showPageTabs() {
        this.showTabs()
    }

    // Handler or Delegate Callbacks
    override fun showWeekSelected(viewModel: ArrayList<ReportViewModels.WeekPickerViewModel>) {
        // The picker's list replaces the stored one, so its selection flags now decide the week
        // that is loaded and shown in the title.
        this.proStatViewModel.weekPickerViewModel = viewModel
        val weekSelected = this.proStatViewModel.weekPickerViewModel.firstOrNull { item -> item.reportSelected }
        // The request date is the selected week's start moved one day forward by the add
        // extension.
        val startDate = weekSelected?.reportStartDate?.add(Calendar.DAY_OF_MONTH, 1 )
        // With no selected week nothing else happens: no title update, no spinner and no fetch.
        if (startDate == null) return
        setupWeeklyReportButtonText()

        // The spinner stays until displayProStat or its error override hides it.
        this.showSpinner()
        // Fetch the selected week's report after a 100 ms delay
        Handler().postDelayed({
            // Handler() binds to the calling thread's looper; the delayed block passes a
            // WeekSelectedStatFetcher built from this fragment and the shifted start date to
            // callOnUiThread.
            callOnUiThread(WeekSelectedStatFetcher(this, startDate))
        }, 100L)
    }

    private fun setupWeeklyReportButtonText() {
        // Falls back to the first picker week when none is selected; first() throws on an empty
        // list, so the picker must already be seeded.
        val weeklyReportStartDate = this.proStatViewModel.weekPickerViewModel.firstOrNull { item -> item.reportSelected }?.reportStartDate ?: this.proStatViewModel.weekPickerViewModel.first().reportStartDate
        val weeklyReportEndDate = this.proStatViewModel.weekPickerViewModel.firstOrNull { item -> item.reportSelected }?.reportEndDate ?: this.proStatViewModel.weekPickerViewModel.first().reportEndDate
        val weekRangeStartText = SimpleDateFormat("MMM d", Locale.US).format(weeklyReportStartDate)
        // The months are compared so the end date repeats the month name only when the week
        // crosses into another month.
        val weekRangeEndText = if (weeklyReportStartDate.month != weeklyReportEndDate.month)
            SimpleDateFormat("MMM d", Locale.US).format(weeklyReportEndDate)
        else
            SimpleDateFormat("d", Locale.US).format(weeklyReportEndDate)

        // The title reads "This Week" only when the shown week matches the first list entry, while
        // the picker button always shows the date range.
        if (weeklyReportStartDate == this.proStatViewModel.weekPickerViewModel.first().reportStartDate && weeklyReportEndDate == this.proStatViewModel.weekPickerViewModel.first().reportEndDate)
            this.view!!.findViewById<TextView>(R.id.weekly_report_title).text = "This Week"
        else
            this.view!!.findViewById<TextView>(R.id.weekly_report_title).text = "$weekRangeStartText - $weekRangeEndText"
        // The button and weekRangeText below get the same range string.
        this.view!!.findViewById<Button>(R.id.weekly_report_week_picker).text = "$weekRangeStartText - $weekRangeEndText"
        // This is the only place weekRangeText is assigned.
        this.weekRangeText = "$weekRangeStartText - $weekRangeEndText"
    }

	/**
	 * Fills the "My ranking" widget for the selected week, with rating-count thresholds at 0 and
	 * 30. requireView() throws IllegalStateException if the fragment has no view.
	 */
	private fun loadMyRankingCard() {
		// Same selected-week fallback as setupWeeklyReportButtonText, with the same need for a
		// non-empty picker list.
		val reportStartDate = this.proStatViewModel.weekPickerViewModel.firstOrNull { it.reportSelected }
			?.reportStartDate
			?: this.proStatViewModel.weekPickerViewModel
				.first()
				.reportStartDate
		val reportEndDate = this.proStatViewModel.weekPickerViewModel.firstOrNull { it.reportSelected }
			?.reportEndDate
			?: this.proStatViewModel.weekPickerViewModel
				.first()
				.reportEndDate
		val displayDateStart = SimpleDateFormat("MMM d",
			Locale.US).format(reportStartDate)
		val displayDateEnd = if(reportStartDate.month != reportEndDate.month) {
			SimpleDateFormat("MMM d",
				Locale.US).format(reportEndDate)
		} else {
			SimpleDateFormat("d",
				Locale.US).format(reportEndDate)
		}
		this.requireView().findViewById<TextView>(R.id.my_score_title).text = "My ranking"
		// Any rating this week swaps the empty rating bar, image and text left by
		// loadEmptyReportUI for the real ones; with 0 ratings they stay empty.
		if(recentWeekRatingTotalCount > 0) {
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ProgressBar>(R.id.rating_progressbar_empty)
				.visibility = View.GONE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ProgressBar>(R.id.rating_progressbar)
				.visibility = View.VISIBLE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ProgressBar>(R.id.rating_progressbar_secondary)
				.visibility = View.VISIBLE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ImageView>(R.id.rating_inner_image_empty)
				.visibility = View.GONE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ImageView>(R.id.rating_inner_image)
				.visibility = View.VISIBLE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.ratings_text)
				.findViewById<View>(R.id.stat_ratings_text_empty).visibility = View.GONE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.ratings_text)
				.findViewById<TextView>(R.id.stat_ratings_text).visibility = View.VISIBLE
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.ratings_text)
				.findViewById<TextView>(R.id.ratings_30).visibility = View.VISIBLE
		}
		// The tier card is only shown once there are at least 30 recent ratings
		if(recentWeekRatingTotalCount >= 30) {
			// Each known tier sets its own card color, icon and name and hides the pre-30 layout,
			// while None shows the pre-30 layout instead.
			when(this.weeklyReportTier) {
				WeeklyReportTierType.Bronze -> {
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<LinearLayout>(R.id.my_score_pre30_layout).setHidden(true)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview).setHidden(false)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<TextView>(R.id.my_score_tier_ranking_notes)
						.setHidden(false)

					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.setCardBackgroundColor(resources.getColor(R.color.bronze_color))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<ImageView>(R.id.rank_icon)
						.setImageDrawable(resources.getDrawable(R.drawable.stat_bronze_ic))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<TextView>(R.id.rank_text)
						.text = "Bronze"
				}
				WeeklyReportTierType.Silver -> {
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<LinearLayout>(R.id.my_score_pre30_layout).setHidden(true)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview).setHidden(false)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<TextView>(R.id.my_score_tier_ranking_notes)
						.setHidden(false)

					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.setCardBackgroundColor(resources.getColor(R.color.silver_color))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<ImageView>(R.id.rank_icon)
						.setImageDrawable(resources.getDrawable(R.drawable.stat_silver_ic))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<TextView>(R.id.rank_text)
						.text = "Silver"
				}
				WeeklyReportTierType.Gold -> {
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<LinearLayout>(R.id.my_score_pre30_layout).setHidden(true)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview).setHidden(false)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<TextView>(R.id.my_score_tier_ranking_notes)
						.setHidden(false)

					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.setCardBackgroundColor(resources.getColor(R.color.gold_color))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<ImageView>(R.id.rank_icon)
						.setImageDrawable(resources.getDrawable(R.drawable.stat_gold_ic))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<TextView>(R.id.rank_text)
						.text = "Gold"
				}
				WeeklyReportTierType.Platinum -> {
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<LinearLayout>(R.id.my_score_pre30_layout).setHidden(true)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview).setHidden(false)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<TextView>(R.id.my_score_tier_ranking_notes)
						.setHidden(false)

					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.setCardBackgroundColor(resources.getColor(R.color.very_light_blue))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<ImageView>(R.id.rank_icon)
						.setImageDrawable(resources.getDrawable(R.drawable.stat_plat_ic))
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview)
						.findViewById<TextView>(R.id.rank_text)
						.text = "Platinum"
				}
				else -> {
					// Even on this None path, the booster and complaint rows below still switch to
					// active images and colors, because they depend only on the count.
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<LinearLayout>(R.id.my_score_pre30_layout).setHidden(false)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<CardView>(R.id.my_score_tier_cardview).setHidden(true)
					this.requireView().findViewById<View>(R.id.my_ranking_widget)
						.findViewById<TextView>(R.id.my_score_tier_ranking_notes)
						.setHidden(true)
				}
			}
			// Active look for the booster and complaint rows: filled inner images, dark titles,
			// green booster pill and grapefruit complaint pill.
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ImageView>(R.id.booster_progressbar_inner_imageview).setImageDrawable(
					this.resources.getDrawable(R.drawable.stat_boosters_inner)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ImageView>(R.id.complaint_progressbar_inner_imageview).setImageDrawable(
					this.resources.getDrawable(R.drawable.stat_complaints_inner)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<TextView>(R.id.booster_title)
				.setTextColor(
					this.resources.getColor(R.color.black_two)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.booster_text_pill)
				.findViewById<ImageView>(R.id.booster_icon)
				.setSvgColor(R.color.soft_green)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.booster_text_pill)
				.findViewById<TextView>(R.id.booster_text)
				.setTextColor(
					this.resources.getColor(R.color.soft_green)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<TextView>(R.id.complaints_title)
				.setTextColor(
					this.resources.getColor(R.color.black_two)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.complaints_text_pill)
				.findViewById<ImageView>(R.id.complaint_icon)
				.setSvgColor(R.color.grapefruit)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.complaints_text_pill)
				.findViewById<TextView>(R.id.complaint_text)
				.setTextColor(
					this.resources.getColor(R.color.grapefruit)
				)
		} else {
			// Below 30 ratings the tier card and notes are hidden and both rows get empty inner
			// images and grey text, whatever the tier.
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<LinearLayout>(R.id.my_score_pre30_layout).setHidden(false)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<CardView>(R.id.my_score_tier_cardview).setHidden(true)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<TextView>(R.id.my_score_tier_ranking_notes)
				.setHidden(true)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ImageView>(R.id.booster_progressbar_inner_imageview).setImageDrawable(
					this.resources.getDrawable(R.drawable.stat_boosters_inner_empty)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<ImageView>(R.id.complaint_progressbar_inner_imageview).setImageDrawable(
					this.resources.getDrawable(R.drawable.stat_complaints_inner_empty)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<TextView>(R.id.booster_title)
				.setTextColor(
					this.resources.getColor(R.color.greyish_five)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.booster_text_pill)
				.findViewById<ImageView>(R.id.booster_icon)
				.setSvgColor(R.color.time_range_grey)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.booster_text_pill)
				.findViewById<TextView>(R.id.booster_text)
				.setTextColor(
					this.resources.getColor(R.color.time_range_grey)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<TextView>(R.id.complaints_title)
				.setTextColor(
					this.resources.getColor(R.color.greyish_five)
				)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.complaints_text_pill)
				.findViewById<ImageView>(R.id.complaint_icon)
				.setSvgColor(R.color.time_range_grey)
			this.requireView().findViewById<View>(R.id.my_ranking_widget)
				.findViewById<View>(R.id.stat_progress_view)
				.findViewById<View>(R.id.complaints_text_pill)
				.findViewById<TextView>(R.id.complaint_text)
				.setTextColor(
					this.resources.getColor(R.color.time_range_grey)
				)
		}
		// Runs on both paths; it animates the counters and the rating bars and decides on its own
		// whether the booster and complaint bars fill.
		this.setMyRankingProgressBar()
	}

    private fun setMyRankingProgressBar() {
        val ratingsCountTextView: TextView = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<View>(R.id.ratings_text).findViewById<TextView>(R.id.stat_ratings_text)
        // Each counter animates from 0 to its value over 800 ms every time the card loads.
        ratingsCountTextView.animateValueTo(0, myRankingOnesCount, 800L)

        val ratingsCountTextDenom: TextView = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<View>(R.id.ratings_text).findViewById<TextView>(R.id.ratings_30)
        // Shows the raw denominator, so a report without one reads " /0".
        ratingsCountTextDenom.setText(" /${myRankingDenominator.toString()}")

        val boosterTextView: TextView = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<View>(R.id.booster_text_pill).findViewById<TextView>(R.id.booster_text)
        boosterTextView.animateValueTo(0, myRankingBoosterDeltaRank, 800L)

        val complaintTextView: TextView = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<View>(R.id.complaints_text_pill).findViewById<TextView>(R.id.complaint_text)
        complaintTextView.animateValueTo(0, myRankingComplaintDeltaRank, 800L)


        // A rating rate of 0.8 maps to 72: 0.8 times 75 is 60, plus 12.
        var ratingProgress = getMyRankingRatingProgress(myRankingRate.round(2))
        val ratingProgressBar: ProgressBar = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<ProgressBar>(R.id.rating_progressbar)

        ratingProgressBar.setAnimatedProgress( ratingProgress ,800L)

        // The secondary bar runs one step ahead of the main rating bar
        val ratingProgressBarSecondary: ProgressBar = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<ProgressBar>(R.id.rating_progressbar_secondary)
        // For a rate of 0.8 the secondary bar gets 73.
        ratingProgressBarSecondary.setAnimatedProgress((ratingProgress + 1),800L)

        // Booster and complaint bars only fill once the week has at least 30 ratings
        if(recentWeekRatingTotalCount >= 30) {

            // A booster rate of 0.35 sends its bar to 80 and a complaint rate of 0.12 sends its
            // bar to 46.
            val boosterRate = getMyRankingBoosterProgress(myRankingBoosterRate.round(2))
            val complaintRate = geMyRankingComplaintBarProgress(myRankingComplaintRate.round(2))

            val boosterProgressBar: ProgressBar = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<ProgressBar>(R.id.booster_progressbar)
            boosterProgressBar.setAnimatedProgress(boosterRate ,800L)

            val complaintsProgressBar: ProgressBar = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<ProgressBar>(R.id.complaints_progressbar)
            complaintsProgressBar.setAnimatedProgress(complaintRate ,800L)
        } else {
            // Below the threshold both bars are set to 0 without animation.
            val boosterProgressBar: ProgressBar = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<ProgressBar>(R.id.booster_progressbar)
            boosterProgressBar.setProgress(0)

            val complaintsProgressBar: ProgressBar = requireView().findViewById<View>(R.id.my_ranking_widget).findViewById<View>(R.id.stat_progress_view).findViewById<ProgressBar>(R.id.complaints_progressbar)
            complaintsProgressBar.setProgress(0)
        }


    }

    private fun loadRecentRatingsCard() {
        // With ratings this reveals the expand icon and paints the thumbs colors, counts and
        // subtitle, such as "Out of the last 12 ratings you've received"; with none, these views
        // keep the collapsed grey look from loadEmptyReportUI.
        if (recentRatingsTotalCount > 0) {

            val thumbsUp: ImageView = requireView().findViewById<View>(R.id.report_rating_layout).findViewById(R.id.recent_ratings_card_expand)
            thumbsUp.setVisibility(View.VISIBLE)

            val thumbsUpSvg: ImageView = requireView().findViewById<View>(R.id.report_rating_layout).findViewById(R.id.recent_rating_thumbsup)
            thumbsUpSvg.setSvgColor(R.color.dodger_blue)

            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<View>(R.id.thumbs_layout)
                .findViewById<LinearLayout>(R.id.thumbs_up_layout))
                .setBackgroundDrawable(resources.getDrawable(R.drawable.blue_solid_square_view))

            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<View>(R.id.thumbs_layout)
                .findViewById<LinearLayout>(R.id.thumbs_down_layout))
                .setBackgroundDrawable(resources.getDrawable(R.drawable.red_solid_square_view))

            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<View>(R.id.thumbs_layout).findViewById<View>(R.id.thumbs_layout).findViewById<TextView>(R.id.thumbsdown_count)).setText(recentRatingsZerosCount.toString())

            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<View>(R.id.thumbs_layout).findViewById<View>(R.id.thumbs_layout).findViewById<TextView>(R.id.thumbsup_count)).setText(recentRatingsOnesCount.toString())

            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<TextView>(R.id.rating_subtext))
                .setText("Out of the last " + recentRatingsTotalCount + " ratings you've received,\nhere is some feedback")

        }
        // The count row shows ones over total, such as 9 and "/12", while 0 ratings shows the
        // empty layout instead.
        if (recentWeekRatingTotalCount > 0) {
            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<ConstraintLayout>(R.id.dashboard_rating_count_layout)).setVisibility(
                View.VISIBLE)

            (requireView().findViewById<View>(R.id.report_rating_layout)
                .findViewById<View>(R.id.dashboard_rating_count_empty_layout).setVisibility(View.GONE))

            (requireView().findViewById<View>(R.id.report_rating_layout)
                .findViewById<TextView>(R.id.positiveRatingCount)).setText(recentRatingsOnesCount.toString())

            (requireView().findViewById<View>(R.id.report_rating_layout)
                .findViewById<TextView>(R.id.totalRatingCountDenom)).setText("/${recentRatingsTotalCount.toString()}")
        }
        else {
            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<ConstraintLayout>(R.id.dashboard_rating_count_layout)).setVisibility(
                View.GONE)

            (requireView().findViewById<View>(R.id.report_rating_layout)
                .findViewById<View>(R.id.dashboard_rating_count_empty_layout).setVisibility(View.VISIBLE))

        }
        // sortedWith returns a new list, so the stored tags keep their order and the adapter
        // receives them alphabetically by category. It also gets the total count.
        if (recentRatingsTagsList.isNotEmpty()  ) {
            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<RecyclerView>(R.id.ratings_tag_list))?.setHasFixedSize(false)

                (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<RecyclerView>(R.id.ratings_tag_list))?.setAdapter(
                    StatRatingsAdapter(recentRatingsTagsList.sortedWith(RatingTagsCategoryComparator<RatingTagsObject>()), recentRatingsTotalCount))
        } else {
            (requireView().findViewById<View>(R.id.report_rating_layout).findViewById<RecyclerView>(R.id.ratings_tag_list))?.setAdapter(null)
        }

    }

    // The title is built first, then the rate rows and widget visibility, then the
    // threshold-dependent details and the tier icon.
    private fun loadMyJiffyFeesCard() {
        this.setupMyJiffyFeesTitle()
        this.setupJiffyFeesWidgetUI()


        // At 30 ratings the rate details replace the coach placeholder and the bottom spacer
        // shrinks to 1 dp; below 30 the placeholder shows with a 24 dp spacer.
        if(recentWeekRatingTotalCount >= 30) {
            (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<LinearLayout>(R.id.dashboard_jiffy_fees_card_rate_details)).setVisibility(View.VISIBLE)
            (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<LinearLayout>(R.id.dashboard_jiffy_fees_card_coach_message_placeholder)).setVisibility(View.INVISIBLE)
            val dashboard_jiffy_fees_card_bottom_spacer_layoutparams: View =(requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<View>(R.id.dashboard_jiffy_fees_card_bottom_spacer))
            dashboard_jiffy_fees_card_bottom_spacer_layoutparams.setHeight(dpToPx(1))
        } else {
            (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<LinearLayout>(R.id.dashboard_jiffy_fees_card_rate_details)).setVisibility(View.INVISIBLE)
            (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<LinearLayout>(R.id.dashboard_jiffy_fees_card_coach_message_placeholder)).setVisibility(View.VISIBLE)

            val dashboard_jiffy_fees_card_bottom_spacer_layoutparams_notenough: View =(requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<View>(R.id.dashboard_jiffy_fees_card_bottom_spacer))
            dashboard_jiffy_fees_card_bottom_spacer_layoutparams_notenough.setHeight(dpToPx(24))

        }
        val card_rate_tier_icon: ImageView =   (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<ImageView>(R.id.dashboard_jiffy_fees_card_rate_tier_icon))

        // The icon follows the tier, with None using the platinum icon; the icon is made visible
        // afterwards in every case.
        when(weeklyReportTier){
            ReportViewModels.WeeklyReportTierType.Platinum -> card_rate_tier_icon.setImageDrawable(resources.getDrawable(R.drawable.stat_plat_ic))
            ReportViewModels.WeeklyReportTierType.Gold -> card_rate_tier_icon.setImageDrawable(resources.getDrawable(R.drawable.stat_gold_ic))
            ReportViewModels.WeeklyReportTierType.Silver -> card_rate_tier_icon.setImageDrawable(resources.getDrawable(R.drawable.stat_silver_ic))
            ReportViewModels.WeeklyReportTierType.Bronze -> card_rate_tier_icon.setImageDrawable(resources.getDrawable(R.drawable.stat_bronze_ic))
            else -> card_rate_tier_icon.setImageDrawable(resources.getDrawable(R.drawable.stat_plat_ic))
        }
        (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<ImageView>(R.id.dashboard_jiffy_fees_card_rate_tier_icon)).setVisibility(
            View.VISIBLE)

    }

    private fun setupMyJiffyFeesTitle() {
        // Both texts end with "See all fees", which the span below turns into a link.
        var seeAllFeesSpaninableString: SpannableString
        if(recentWeekRatingTotalCount >= 30) {
            // weeklyReportTier.name is the enum constant's name, so a week without a known tier
            // reads "None Pros have these fees".
            seeAllFeesSpaninableString = SpannableString("${weeklyReportTier.name} Pros have these fees. The higher your ranking, the lower your fee. See all fees")
        } else {
            seeAllFeesSpaninableString = SpannableString("Higher rankings earn lower Jiffy fees. See all fees")
        }

        // Tapping the span opens the same fees popup as the info button.
        val seeAllFeesClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                showSeeAllFeesPopup()
            }

            // super applies the default link style; then the underline is removed and, while a
            // context is attached, the link is drawn in dodger blue.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setUnderlineText(false)
                context?.let { ds.setColor(ContextCompat.getColor(it, R.color.dodger_blue)) }

            }

        }


        // lastIndexOf finds the trailing link text and 12 is the length of "See all fees", so the
        // span covers exactly that phrase.
        seeAllFeesSpaninableString.setSpan(
            seeAllFeesClickableSpan,
            seeAllFeesSpaninableString.lastIndexOf("See all fees"),
            seeAllFeesSpaninableString.lastIndexOf("See all fees") + 12,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<TextView>(R.id.dashboard_jiffy_fees_card_coach_message_textview)).setText(seeAllFeesSpaninableString)
        (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<TextView>(R.id.dashboard_jiffy_fees_card_coach_message_textview)).setMovementMethod(
            LinkMovementMethod.getInstance())
        (requireView().findViewById<View>(R.id.report_jiffy_fees_widget).findViewById<TextView>(R.id.dashboard_jiffy_fees_card_coach_message_textview)).setHighlightColor(Color.TRANSPARENT);

    }

    /**
     * Load the boosters card, which is a bit tricky, because the coach message and
     * the up arrow/color, stage icon and stage color vary.
     */
    private fun loadBoostersCard() {
        // Without a context the method returns before touching any view, leaving the card as
        // loadEmptyReportUI left it.
        val context = context ?: return

        // An empty boosterCoachMessage leaves the text view empty. Below 30 ratings it is hidden
        // anyway.
        requireView()
                .findViewById<View>(R.id.report_boosters_widget)
                .findViewById<TextView>(R.id.dashboard_boosters_card_coach_message_textview)
                .text = boosterCoachMessage
        // The value shows the booster rank change as plain text, for example "2".
        requireView().findViewById<View>(R.id.report_boosters_widget)
            .findViewById<TextView>(R.id.dashboard_boosters_card_value)
            .text = boosterDeltaRank.toString()

        // The expand icon, hidden by loadEmptyReportUI, returns only for a week with ratings.
        if(recentWeekRatingTotalCount>0) {
            requireView().findViewById<View>(R.id.report_boosters_widget)
                .findViewById<ImageView>(R.id.dashboard_boosters_card_expand).visibility = View.VISIBLE
        }
        // At 30 ratings the coach message replaces its placeholder and the value and up arrow turn
        // green; below 30 the placeholder shows and both turn grey.
        if (recentWeekRatingTotalCount >= 30) {
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<TextView>(R.id.dashboard_boosters_card_coach_message_textview)
                    .visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<LinearLayout>(R.id.dashboard_boosters_card_coach_message_placeholder)
                    .visibility = View.INVISIBLE

            val layout = requireView().findViewById<View>(R.id.report_boosters_widget)
                .findViewById<ConstraintLayout>(R.id.dashboard_boosters_card_container)
            // The two branches pass the same first argument and differ only in the second, so the
            // booster progress sits below whichever message shows (ids pinned in values/public.xml).
            layout.setConstraintTop(2131231067, 2131231061)

            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<TextView>(R.id.dashboard_boosters_card_value)
                    .setTextColor(ContextCompat.getColor(context, R.color.aoda_green))
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<ImageView>(R.id.dashboard_boosters_card_upArrow)
                .setSvgColor(R.color.soft_green)
        } else {
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<TextView>(R.id.dashboard_boosters_card_coach_message_textview)
                    .visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<LinearLayout>(R.id.dashboard_boosters_card_coach_message_placeholder)
                    .visibility = View.VISIBLE

            val layout = requireView().findViewById<View>(R.id.report_boosters_widget)
                .findViewById<ConstraintLayout>(R.id.dashboard_boosters_card_container)
            layout.setConstraintTop(2131231067, 2131231059)

            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<TextView>(R.id.dashboard_boosters_card_value)
                    .setTextColor(ContextCompat.getColor(context, R.color.pinkish_grey))
            requireView().findViewById<View>(R.id.report_boosters_widget)
                    .findViewById<ImageView>(R.id.dashboard_boosters_card_upArrow)
                .setSvgColor(R.color.time_range_grey)
        }

        // Lights as many up-stages as the rank change: 2 makes stages 1 and 2 green with stage 3
        // grey, while 0 leaves all three grey; this does not depend on the rating count.
        when(boosterDeltaRank){
            0 -> {
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)

                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
            }
            1 -> {
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.soft_green)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)

                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.soft_green))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
            }

            2 -> {
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.soft_green)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.soft_green)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)

                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.soft_green))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.soft_green))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
            }

            3 -> {
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.soft_green)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.soft_green)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.soft_green)

                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.soft_green))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.soft_green))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.soft_green))
            }

            else -> {
                // Values above 3 fall here and light no stage.
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<ImageView>(R.id.ranking_up_icon).setSvgColor(R.color.time_range_grey)

                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage1)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage2)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
                requireView().findViewById<View>(R.id.report_boosters_widget)
                        .findViewById<View>(R.id.dashboard_boosters_stage3)
                        .findViewById<TextView>(R.id.ranking_up_stage)
                        .setTextColor(ContextCompat.getColor(context,R.color.time_range_grey))
            }

        }
    }

    private fun loadComplaintRateCard() {
        // Same context guard as the boosters card: without one, nothing on this card changes.
        val context = context ?: return
        // The value shows the magnitude of the complaint rank change.
        report_complaint_widget.dashboard_complaints_card_coach_message_textview.text = complaintCoachMessage
        report_complaint_widget.dashboard_complaints_card_value.text = complaintDeltaRank.toString()
        // The expand icon returns only for a week with ratings.
        if (recentWeekRatingTotalCount > 0)
            report_complaint_widget.dashboard_complaints_card_expand.visibility = View.VISIBLE
        // setting red or grey color based on the recent week's rating count
        if (recentWeekRatingTotalCount >= 30) {
            // setting coach message
            report_complaint_widget.dashboard_complaints_card_coach_message_textview.visibility = View.VISIBLE
            report_complaint_widget.dashboard_complaints_card_coach_message_placeholder.visibility = View.INVISIBLE
            // setting constraint top
            report_complaint_widget.dashboard_complaints_card_container.setConstraintTop(R.id.dashboard_complaints_card_title, R.id.dashboard_complaints_card_coach_message_textview)
            // setting text color
            report_complaint_widget.dashboard_complaints_card_value.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
            // setting down arrow color
            report_complaint_widget.dashboard_complaints_card_downArrow.setSvgColor(R.color.grapefruit)
        } else {
            // removing coach message
            report_complaint_widget.dashboard_complaints_card_coach_message_textview.visibility = View.INVISIBLE
            report_complaint_widget.dashboard_complaints_card_coach_message_placeholder.visibility = View.VISIBLE
            // setting constraint top
            report_complaint_widget.dashboard_complaints_card_container.setConstraintTop(R.id.dashboard_complaints_card_title, R.id.dashboard_card_rp_star)
            // setting text color
            report_complaint_widget.dashboard_complaints_card_value.setTextColor(ContextCompat.getColor(context, R.color.pinkish_grey))
            // setting down arrow color
            report_complaint_widget.dashboard_complaints_card_downArrow.setSvgColor(R.color.time_range_grey)
        }

        // Same stage rule as the boosters card but in grapefruit: a rank change of 3 fills all
        // three down-stages, and anything above 3 fills none.
        when (complaintDeltaRank) {
            0 -> {
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
            }
            1 -> {
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_icon.setSvgColor(R.color.grapefruit)
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
            }
            2 -> {
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_icon.setSvgColor(R.color.grapefruit)
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_icon.setSvgColor(R.color.grapefruit)
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
            }
            3 -> {
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_icon.setSvgColor(R.color.grapefruit)
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_icon.setSvgColor(R.color.grapefruit)
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_icon.setSvgColor(R.color.grapefruit)
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.grapefruit))
            }
            else -> {
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_icon.setSvgColor(R.color.time_range_grey)
                report_complaint_widget.dashboard_complaints_stage1.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
                report_complaint_widget.dashboard_complaints_stage2.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
                report_complaint_widget.dashboard_complaints_stage3.ranking_down_stage.setTextColor(ContextCompat.getColor(context, R.color.time_range_grey))
            }
        }

        // setting complaint reasons list
        if (complaintDemeritList.isEmpty()) {
            // An empty demerit list removes the reasons section from the layout.
            report_complaint_widget.dashboard_complaints_card_reason_list_linear_layout.visibility = View.GONE
        } else {
            report_complaint_widget.dashboard_complaints_card_reason_list_linear_layout.visibility = View.VISIBLE
            report_complaint_widget.dashboard_complaints_card_reason_list.setHidden(false)
            report_complaint_widget.dashboard_complaints_card_reason_list.setHasFixedSize(true)
            // recycler view binding
            val proPerformanceComplaintsDeductionAdapter = StatPerformanceComplaintAdapter(complaintDemeritList)
            // A new adapter is attached on every load, built over the field's list.
            report_complaint_widget.dashboard_complaints_card_reason_list.adapter = proPerformanceComplaintsDeductionAdapter
        }
    }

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
            0.401..1.0 to 83,
        )

        // Find Condition ranges
        val bestRange = conditionValuesMap.filterKeys { boosterRate in it }.values.firstOrNull()
        // For 0.75 the match is 0.401..1.0, with width 17 and start 83, so 83 plus round((0.75 -
        // 0.401) / 0.599 times 17) gives 83 + 10 = 93.
        val requiredRange = conditionValuesMap.filterKeys { boosterRate in it }.keys.firstOrNull()
        // The starts 0, 17, 50 and 83 plus the widths 17, 33, 33 and 17 join end to end, so rates
        // from 0 to 1 fill the bar from 0 to 100.
        val resultRange = perConditionBarProgressMap.filterKeys { boosterRate in it }.values.firstOrNull()

        // Continue processing only if all ranges were found
        return if (bestRange != null && requiredRange != null && resultRange != null) {
            // Calculate the progress based on the result range start.
            resultRange + (((boosterRate - requiredRange.start) / (requiredRange.endInclusive - requiredRange.start)) * bestRange).roundToInt()
        } else {
            // A rate below 0 or above 1 matches no range and gives 0.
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
            0.241..1.0 to 83,
        )

        // Find Condition ranges
        val bestRange = conditionValuesMap.filterKeys { complaintRate in it }.values.firstOrNull()
        // For 0.17 the match is 0.151..0.24, with width 33 and start 50, so 50 plus round(0.019 /
        // 0.089 times 33) gives 50 + 7 = 57.
        val requiredRange = conditionValuesMap.filterKeys { complaintRate in it }.keys.firstOrNull()
        // As for boosters, the starts and widths join up, so 0.1 gives 17 and 1.0 gives 100.
        val resultRange = perConditionBarProgressMap.filterKeys { complaintRate in it }.values.firstOrNull()

        // Continue processing only if all ranges were found
        return if (bestRange != null && requiredRange != null && resultRange != null) {
            // Calculate the progress based on the result range start.
            resultRange + (((complaintRate - requiredRange.start) / (requiredRange.endInclusive - requiredRange.start)) * bestRange).roundToInt()
        } else {
            // A rate below 0 or above 1 matches no range and gives 0.
            0
        }
    }

    // Used to set progress for Booster.
    private fun getMyRankingBoosterProgress(boosterRate: Double): Int {
        // Each width is scaled by how far the rate sits inside its range, then added to that
        // range's start from the next map.
        val conditionBarValuesMap = mapOf(
            0.00..0.23 to 22,
            0.231..0.300 to 35,
            0.301..0.400 to 20,
            0.401..1.0 to 10
        )

        // With starts 10, 32, 70 and 89, a rate of 0 already shows 10 and a rate of 1.0 shows 99.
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
            // For 0.35: (0.35 - 0.301) / 0.099 is about 0.49, times 20 rounds to 10, plus 70 gives
            // 80.
            val percentageWithinRange = (boosterRate - conditionBarContainer.start) / (conditionBarContainer.endInclusive - conditionBarContainer.start)
            val barProgressWithinRange = conditionBarValues * percentageWithinRange
            finalBarValueProgress + barProgressWithinRange.roundToInt()
        } else {
            // A rate outside 0..1 matches no range and gives 0.
            0
        }
    }

    // Used to set progress for Complaint.
    private fun geMyRankingComplaintBarProgress(complaintRate: Double): Int {
        // Same scheme as the booster version, with complaint bounds at 0.1, 0.15 and 0.24.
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
        val conditionBarContainer = conditionBarValuesMap.filterKeys { complaintRate in it }.keys.firstOrNull()
        val finalBarValueProgress = finalBarProgressValuesMap.filterKeys { complaintRate in it }.values.firstOrNull()

        return if (conditionBarValues != null && conditionBarContainer != null && finalBarValueProgress != null) {
            // For 0.12: (0.12 - 0.101) / 0.049 is about 0.39, times 35 rounds to 14, plus 32 gives
            // 46.
            val percentageWithinRange = (complaintRate - conditionBarContainer.start) / (conditionBarContainer.endInclusive - conditionBarContainer.start)
            val barProgressWithinRange = conditionBarValues * percentageWithinRange
            finalBarValueProgress + barProgressWithinRange.roundToInt()
        } else {
            0
        }
    }

    // Used to get My Rating bar progress offset value.
    private fun getMyRankingRatingProgress(ratingRate: Double): Int {
        // The ends are pinned, so 0 or less gives 0 and 1 or more gives 100, while rates in
        // between land from 12 up to 87 through 12 plus round(rate times 75).
        return when {
            ratingRate <= 0.0 -> 0
            ratingRate >= 1.0 -> 100
            else -> (ratingRate * 75).roundToInt() + 12
        }
    }

    // Opens the same rankings explainer as the score info tap in loadListeners, but without
    // recording a screen view.
    override fun learnMoreClicked() {
        val parentFragment = parentFragment
        // Without a parent fragment nothing is shown.
        if (parentFragment != null) {
            ShowHowRankingsWorkFragment().apply {
                delegate = WeakReference(this@ShowStatFragment)
                tieredRateFees = this@ShowStatFragment.tieredRateFees
                // Inside apply, this is the new explainer, so it is the fragment added to the
                // transaction.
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
