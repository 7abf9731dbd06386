/*
 * Bottom-anchored dialog introducing pro rankings. On each resume it sizes its content to nearly
 * the screen width and a fixed height, dims what lies behind, and wires three controls. Two
 * controls only dismiss; the learn-more control also dismisses and then tells the weakly held
 * RankingIntroDelegate through learnMoreClicked.
 */
package com.zalmerix.pro.scenes.showStat

import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_ranking_dialog.*
import android.os.Bundle
import java.lang.ref.WeakReference

class ShowIntroProRankings : DialogFragment() {

    var delegate: WeakReference<RankingIntroDelegate>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ranking_dialog, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so window settings and listeners are reapplied each time; 530 is
        // the container height in dp.
        configureDialogWindows(530)
    }

    private fun configureDialogWindows(height: Int) {
        val displayMetrics = DisplayMetrics()
        // The cast throws when context is null, so this must run while the dialog is attached.
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels

        // Taps outside the dialog do not dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog?.window

        window?.let { it ->
            val layoutParams = it.attributes
            it.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
            layoutParams.dimAmount = 0.5f
            // OR keeps the existing flags and adds dimming, which uses the 0.5 amount set just
            // above.
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            it.attributes = layoutParams
            it.setGravity(Gravity.BOTTOM)
            // Dialog spans 98% of the screen width
            rankings_intro_container.layoutParams.width = width * 98 / 100
            // For example, a 1080 px wide screen gives 1080 * 98 / 100 = 1058 px, because integer
            // division drops the .4; dpToPx turns the 530 dp height into pixels.
            rankings_intro_container.layoutParams.height = dpToPx(height)

            val wlp = window.attributes
            // With BOTTOM gravity, y lifts the window 100 px above the bottom edge.
            wlp.y = 100
            wlp.windowAnimations = R.style.DialogAnimations
            window.attributes = wlp
        }
        pro_ranking_close.setOnSingleClickListener {
            dismiss()
        }
        learn_more_layout.setOnSingleClickListener {
            dismiss()
            // Dismisses first, then notifies; with no live delegate, learn more just closes.
            delegate?.get()?.learnMoreClicked()
        }
        close_text.setOnSingleClickListener {
            dismiss()
        }
    }
}
