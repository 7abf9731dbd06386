/*
 * Shows a page inflated from its layout, calls hideTabs once the view exists, and renders an HTML
 * subtitle. Back and close each pop the back stack and then ask the weakly held delegate to show
 * the page tabs again.
 */
package com.zalmerix.pro.scenes.showStat

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_how_to_earn_boosters.*
import java.lang.ref.WeakReference

class ShowHowToEarnBoostersFragment : BaseFragment() {
    /**
     * Weak so the host is not kept alive; if it is null or collected, closing only pops the back
     * stack and leaves the tabs hidden.
     */
    var delegate: WeakReference<ShowHowToEarnBoostersDelegate>? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_how_to_earn_boosters, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadListeners()
        hideTabs()
    }

    private fun loadListeners() {
        back_button.setOnSingleClickListener {
            fragmentManager?.popBackStack()
            delegate?.get()?.showPageTabs()
        }

        closeButton.setOnSingleClickListener {
            fragmentManager?.popBackStack()
            delegate?.get()?.showPageTabs()
        }
        // The string resource is parsed as HTML so its markup renders as styled text; it is set on
        // every view creation because loadListeners runs from onViewCreated.
        subtitle.text = Html.fromHtml(getString(R.string.how_do_i_earn_boosters_sub1))
    }

}
