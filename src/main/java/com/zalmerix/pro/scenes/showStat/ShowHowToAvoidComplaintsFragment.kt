/*
 * Shows a page inflated from its layout and calls hideTabs once the view exists. The back and
 * close buttons do the same two things in order: pop the back stack, then ask the delegate to show
 * the page tabs again.
 */
package com.zalmerix.pro.scenes.showStat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_how_to_avoid_complaints.*
import java.lang.ref.WeakReference

class ShowHowToAvoidComplaintsFragment : BaseFragment() {
    /**
     * Held weakly, so this fragment does not keep the host alive; if the delegate is null or
     * collected, closing still pops but tabs are not restored.
     */
    var delegate: WeakReference<ShowHowToAvoidComplaintsDelegate>? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_how_to_avoid_complaints, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in onViewCreated because the synthetic button references need the inflated view.
        loadListeners()
        hideTabs()
    }

    private fun loadListeners() {
        back_button.setOnSingleClickListener {
            // A null fragmentManager skips the pop, but the delegate is still called.
            fragmentManager?.popBackStack()
            delegate?.get()?.showPageTabs()
        }

        closeButton.setOnSingleClickListener {
            fragmentManager?.popBackStack()
            delegate?.get()?.showPageTabs()
        }
    }

}
