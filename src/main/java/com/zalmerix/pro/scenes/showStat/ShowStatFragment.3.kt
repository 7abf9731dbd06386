package com.zalmerix.pro.scenes.showStat

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.setSvgColor
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.showStat.common.ProStatDisplayable
import com.zalmerix.pro.scenes.showStat.common.ShowStatDelegate
import com.zalmerix.pro.scenes.showWeeklyPicker.ShowWeeklyPickerFragment
import com.zalmerix.pro.scenes.showWeeklyPicker.common.ShowWeeklyPickerDelegate
import com.zalmerix.pro.scenes.statsPopupDialog.StatsPopupDialogFragment
import kotlinx.android.synthetic.main.fragment_show_stat.*
import java.lang.ref.WeakReference

/**
 * Wires the click listeners of the report cards (ratings, boosters, complaints)
 * and holds the collapse logic for the recent ratings card.
 */
class ShowStatFragment: BaseFragment(), ShowStatDelegate, ShowWeeklyPickerDelegate,
    ProStatDisplayable, RankingIntroDelegate, ShowHowToAvoidComplaintsDelegate,
    ShowHowToEarnBoostersDelegate,ShowHowRankingsWorkDelegate, Trackable,
    HasDependencies {

    companion object

    /**
     * Must be assigned before the week picker is tapped. Reading a lateinit property before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var proStatViewModel: ReportViewModels.ProStatViewModel

    /**
     * Starts empty. It is read when the rankings info is tapped, so the screen receives whatever
     * the list holds at that moment.
     */
    private var tieredRateFees = arrayListOf<TieredRateFeesItem>()

    private fun loadListeners() {

        weekly_report_week_picker.setOnSingleClickListener {
            // The picker gets only a weak reference to this fragment as its delegate, so holding
            // the picker does not keep this fragment reachable.
            ShowWeeklyPickerFragment.newInstance(proStatViewModel.weekPickerViewModel, WeakReference(this))
                .show(childFragmentManager, "ShowWeeklyPickerFragment")
        }

        my_ranking_widget.findViewById<ConstraintLayout>(R.id.my_score_info_layout).setOnSingleClickListener {
            val showHowRankingsWorkFragment = ShowHowRankingsWorkFragment()
            // The screen view is recorded before the fragment is built and shown.
            trackScreen(AnalyticsAction.viewHowRankingsWork)
            showHowRankingsWorkFragment.setDelegate(WeakReference(this))
            showHowRankingsWorkFragment.setTieredRateFees(tieredRateFees)
            // Every step is a safe call, so the click does nothing when there is no parent
            // fragment or it has no fragment manager. The screen is added over R.id.base_fragment
            // instead of replacing it. Being on the back stack, back removes it and plays the last
            // two (pop) animations.
            parentFragment?.fragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit, R.anim.bottom_enter, R.anim.bottom_exit)
                ?.add(R.id.base_fragment, showHowRankingsWorkFragment, "ShowHowRankingsWorkFragment")
                ?.addToBackStack("ShowHowRankingsWorkFragment")
                ?.commit()
        }

        report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_collapse).setOnSingleClickListener{
            // GONE frees the data's space. The collapse icon goes INVISIBLE so it keeps its slot
            // while the expand icon shows.
            report_rating_layout.findViewById<LinearLayout>(R.id.recent_ratings_data_layout).visibility = View.GONE
            report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_collapse).visibility = View.INVISIBLE
            report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_expand).visibility = View.VISIBLE

        }
        report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_expand).setOnSingleClickListener{
            // Mirror of the collapse handler: data back, expand icon hidden in place, collapse
            // icon shown.
            report_rating_layout.findViewById<LinearLayout>(R.id.recent_ratings_data_layout).visibility = View.VISIBLE
            report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_expand).visibility = View.INVISIBLE
            report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_collapse).visibility = View.VISIBLE
        }

        // Ratings card info
        report_rating_layout.findViewById<ImageButton>(R.id.dashboard_rating_feedback_info_btn).setOnSingleClickListener {
            trackEvent(AnalyticsAction.clickedInfoRecentRatings)
            val bodyMessageText = getString(R.string.dashboard_popup_dialog_text_rating_feedback)
            val statsPopupDialogFragment = StatsPopupDialogFragment.newInstance("Recent Ratings", bodyMessageText, 430)
            statsPopupDialogFragment.show(childFragmentManager, "StatsPopupDialogFragment")
        }

        // Boosters card info
        report_boosters_widget.findViewById<ImageButton>(R.id.dashboard_boosters_card_info_btn).setOnSingleClickListener {
            trackEvent(AnalyticsAction.clickedInfoBoosters)
            val showHowToEarnBoostersFragment = ShowHowToEarnBoostersFragment()
            showHowToEarnBoostersFragment.setDelegate(WeakReference(this))
            // Same transaction shape as the rankings screen, with slide animations. Back pops it
            // off the parent's stack.
            parentFragment?.fragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
                ?.add(R.id.base_fragment, showHowToEarnBoostersFragment, "ShowHowToEarnBoostersFragment")
                ?.addToBackStack("ShowHowToEarnBoostersFragment")
                ?.commit()
        }

        // Boosters card expand/collapse
        report_boosters_widget.findViewById<ImageView>(R.id.dashboard_boosters_card_collapse).setOnSingleClickListener{
            setBoosterCardCollapsed()
        }
        report_boosters_widget.findViewById<ImageView>(R.id.dashboard_boosters_card_expand).setOnSingleClickListener{
            setBoosterCardExpanded()
        }

        // Complaints card info
        report_complaint_widget.findViewById<ImageButton>(R.id.dashboard_complaints_card_info_btn).setOnSingleClickListener {
            trackEvent(AnalyticsAction.clickedInfoComplaints)
            val showHowToAvoidComplaintsFragment = ShowHowToAvoidComplaintsFragment()
            showHowToAvoidComplaintsFragment.setDelegate(WeakReference(this))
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
        report_complaint_widget.findViewById<ImageView>(R.id.dashboard_complaints_card_expand).setOnSingleClickListener{
            setComplaintsCardExpanded()
        }

    }

    /**
     * Unlike the collapse click, this hides the expand icon as well (GONE rather than VISIBLE), so
     * the card has no visible control to reopen it. It also tints the thumbs-up icon grey.
     */
    private fun setRecentRatingsCardCollapsed() {
        report_rating_layout.findViewById<LinearLayout>(R.id.recent_ratings_data_layout).visibility = View.GONE
        report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_collapse).visibility = View.INVISIBLE
        report_rating_layout.findViewById<ImageView>(R.id.recent_ratings_card_expand).visibility = View.GONE
        report_rating_layout.findViewById<ImageView>(R.id.recent_rating_thumbsup).setSvgColor(R.color.greyish_five)
    }

}
