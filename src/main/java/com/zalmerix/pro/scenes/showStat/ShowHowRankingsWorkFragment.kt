/*
 * Two-page rankings explanation in a pager. Its adapter calls back into this fragment through
 * HowRankingsWorkDelegate to change page, open the boosters or complaints screens, or close. The
 * caller sets tieredRateFees and delegate before the view is created. On view creation the fees go
 * to the adapter and the tabs are hidden. Closing pops the back stack and asks the delegate to
 * show the tabs again.
 */
package com.zalmerix.pro.scenes.showStat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.scenes.showJobImages.controls.CustomViewPager
import com.zalmerix.pro.scenes.showStat.controls.HowRankingsWorkAdapter

import java.lang.ref.WeakReference

class ShowHowRankingsWorkFragment : BaseFragment(), HowRankingsWorkDelegate {
    /**
     * Held weakly, so if the owner is gone, closing just skips showPageTabs.
     */
    var delegate: WeakReference<ShowHowRankingsWorkDelegate>? = null
    /**
     * Handed to the adapter once in onViewCreated; assigning a new list afterwards does not reach
     * the adapter.
     */
    var tieredRateFees: ArrayList<TieredRateFeesItem>? = null

    private lateinit var adapter: HowRankingsWorkAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.how_rankings_work_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter holds this fragment only through a weak reference for its button callbacks.
        adapter = HowRankingsWorkAdapter(requireContext(), WeakReference(this))
        adapter.tieredRateFees = tieredRateFees

        requireView().findViewById<CustomViewPager>(R.id.how_rankings_work_pager).setAdapter(adapter)
        requireView().findViewById<CustomViewPager>(R.id.how_rankings_work_pager).offscreenPageLimit = 0

        requireView().findViewById<ImageView>(R.id.how_rankings_work_close).setOnClickListener {
            fragmentManager?.popBackStack()
            delegate?.get()?.showPageTabs()
        }

        // The tabs stay hidden until one of the close paths calls showPageTabs.
        hideTabs()
    }

    override fun nextButtonClicked() {

        // Page 1 is the second page; previousButtonClicked goes back to page 0.
        requireView().findViewById<CustomViewPager>(R.id.how_rankings_work_pager).currentItem = 1
    }

    override fun howToEarnBoostersClicked() {

        // Replaces what is in base_fragment and adds the step to the back stack, so back returns
        // here with the paired exit animations.
        fragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
            ?.replace(R.id.base_fragment, ShowHowToEarnBoostersFragment() , "ShowHowToEarnBoostersFragment")
            ?.addToBackStack("ShowHowToEarnBoostersFragment")
            ?.commit()
    }

    override fun howToAvoidComplaintsClicked() {


        // Same transaction as the boosters screen, with its own tag.
        fragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
            ?.replace(R.id.base_fragment, ShowHowToAvoidComplaintsFragment() , "ShowHowToAvoidComplaintsFragment")
            ?.addToBackStack("ShowHowToAvoidComplaintsFragment")
            ?.commit()
    }

    override fun previousButtonClicked() {

        requireView().findViewById<CustomViewPager>(R.id.how_rankings_work_pager).currentItem = 0
    }

    override fun closeButtonClicked() {
        // Does the same as the close icon's listener.
        fragmentManager?.popBackStack()
        delegate?.get()?.showPageTabs()
    }
}
