/*
 * Bottom-anchored dialog listing four rating tiers with their fee percentages for either quoted or
 * hourly work, and highlighting the tier that matches the pro's current fee. The caller sets the
 * fields before the dialog is shown. onViewCreated then runs configure to fill in the titles,
 * icons, percents and highlight. Each later onResume runs configureDialogWindows to size, dim and
 * position the window.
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
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.setVisible

class ShowFeesDialogPopup : DialogFragment(){

    var proRating: Float? = 0f
    /**
     * Hourly fee percent. It highlights a row only when feeType is Regular and the value is 18,
     * 20, 22 or 24, so the default 0 or null highlights nothing.
     */
    var proRegularFee: Int? = 0
    /**
     * Quoted fee percent. It highlights a row only when feeType is Quote and the value is 12, 13,
     * 14 or 15.
     */
    var proQuoteFee: Int? = 0
    /**
     * Picks which fee field drives the highlight and which title and percent column are shown.
     */
    var feeType: FeeTypeEnum = FeeTypeEnum.Quote

    enum class FeeTypeEnum {
        Quote,
        Regular
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_fee_dialog, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onViewCreated, so the container view exists when
        // configureDialogWindows looks it up. The 480 is a dp value.
        configureDialogWindows(height = 480)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configure()
    }

    private fun configure() {

        // Sets the background here only on API 23 and up; configureDialogWindows sets the same
        // drawable again on every resume whatever the version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog?.window?.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
        }

        // Tapping outside does not dismiss; the two buttons below do.
        dialog?.setCanceledOnTouchOutside(false)

        requireView().findViewById<AppCompatImageButton>(R.id.feesCloseButton).setOnClickListener {
            dismiss()
        }

        // The fees button dismisses the dialog just as the close button does.
        requireView().findViewById<View>(R.id.fees_button).setOnSingleClickListener {
            dismiss()
        }

        // Highlight the row matching the pro's current fee tier
        proRegularFee?.let {

            // Example: feeType Regular with proRegularFee 22 shows the third row's highlighter,
            // which the code below labels 4.7 - 4.79 and 22%. A value not in the when leaves every
            // row plain.
            if (feeType == FeeTypeEnum.Regular) {
                when (it) {
                    18 -> {
                        requireView().findViewById<View>(R.id.fee_list_item1).findViewById<View>(R.id.fee_line_highlighter).setVisible(true)
                    }
                    20 -> {
                        requireView().findViewById<View>(R.id.fee_list_item2).findViewById<View>(R.id.fee_line_highlighter).setVisible(true)
                    }
                    22 -> {
                        requireView().findViewById<View>(R.id.fee_list_item3).findViewById<View>(R.id.fee_line_highlighter).setVisible(true)
                    }
                    24 -> {
                        requireView().findViewById<View>(R.id.fee_list_item4).findViewById<View>(R.id.fee_line_highlighter).setVisible(true)
                    }
                }
            }
        }

        proQuoteFee?.let {

            // Quote fees map to rows in the same order, 12 to row 1 up to 15 to row 4, matching
            // the Quote percents set further down.
            if (feeType == FeeTypeEnum.Quote) {
                when (it) {
                    12 -> {
                        requireView().findViewById<View>(R.id.fee_list_item1).findViewById<View>(R.id.fee_line_highlighter).setVisible(true)
                    }
                    13 -> {
                        requireView().findViewById<View>(R.id.fee_list_item2).findViewById<View>(R.id.fee_line_highlighter).setVisible(true)
                    }
                    14 -> {
                        requireView().findViewById<View>(R.id.fee_list_item3).findViewById<View>(R.id.fee_line_highlighter).setVisible(true)
                    }
                    15 -> {
                        requireView().findViewById<View>(R.id.fee_list_item4).findViewById<View>(R.id.fee_line_highlighter).setVisible(true)
                    }
                }
            }
        }

        // Row titles and icons are the same for both fee types, running from the highest rating
        // band in row 1 to the lowest in row 4.
        requireView().findViewById<View>(R.id.fee_list_item1).findViewById<ImageView>(R.id.list_title_star).setImageResource(R.drawable.grinningeyes)
        requireView().findViewById<View>(R.id.fee_list_item1).findViewById<TextView>(R.id.fee_list_title).text = "4.9 and up"
        requireView().findViewById<View>(R.id.fee_list_item2).findViewById<ImageView>(R.id.list_title_star).setImageResource(R.drawable.slightly_smiling)
        requireView().findViewById<View>(R.id.fee_list_item2).findViewById<TextView>(R.id.fee_list_title).text = "4.8 - 4.89"
        requireView().findViewById<View>(R.id.fee_list_item3).findViewById<ImageView>(R.id.list_title_star).setImageResource(R.drawable.neutral)
        requireView().findViewById<View>(R.id.fee_list_item3).findViewById<TextView>(R.id.fee_list_title).text = "4.7 - 4.79"
        requireView().findViewById<View>(R.id.fee_list_item4).findViewById<ImageView>(R.id.list_title_star).setImageResource(R.drawable.frownin)
        requireView().findViewById<View>(R.id.fee_list_item4).findViewById<TextView>(R.id.fee_list_title).text = "4.69 and under"


        // Row order in both branches must stay in step with the highlight mappings above.
        when (feeType) {
            FeeTypeEnum.Quote -> {
                requireView().findViewById<TextView>(R.id.feesPopupTitle).text = "Quoted Job Fees"
                requireView().findViewById<View>(R.id.fee_list_item1).findViewById<TextView>(R.id.fee_list_percent_title).text = "12%"
                requireView().findViewById<View>(R.id.fee_list_item2).findViewById<TextView>(R.id.fee_list_percent_title).text = "13%"
                requireView().findViewById<View>(R.id.fee_list_item3).findViewById<TextView>(R.id.fee_list_percent_title).text = "14%"
                requireView().findViewById<View>(R.id.fee_list_item4).findViewById<TextView>(R.id.fee_list_percent_title).text = "15%"
            }
            FeeTypeEnum.Regular -> {
                requireView().findViewById<TextView>(R.id.feesPopupTitle).text = "Hourly Fees"
                requireView().findViewById<View>(R.id.fee_list_item1).findViewById<TextView>(R.id.fee_list_percent_title).text = "18%"
                requireView().findViewById<View>(R.id.fee_list_item2).findViewById<TextView>(R.id.fee_list_percent_title).text = "20%"
                requireView().findViewById<View>(R.id.fee_list_item3).findViewById<TextView>(R.id.fee_list_percent_title).text = "22%"
                requireView().findViewById<View>(R.id.fee_list_item4).findViewById<TextView>(R.id.fee_list_percent_title).text = "24%"
            }
        }


    }

    private fun configureDialogWindows(height: Int) {

        val displayMetrics = DisplayMetrics()
        // The cast throws if context is null, so this must run while the fragment is attached.
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Example: a 1080 px wide display gives the container 1080 * 98 / 100 = 1058 px after
        // integer division.
        val width = displayMetrics.widthPixels

        dialog?.setCanceledOnTouchOutside(false)

        val window = dialog?.window
        window?.let {
            val wlp = it.attributes

            it.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))

            // The flag is OR-ed in, so flags already on the window stay set.
            wlp.dimAmount = 0.5f
            wlp.flags = wlp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            it.attributes = wlp
            it.setGravity(Gravity.BOTTOM)

            // Dialog spans 98% of the screen width
            requireView().findViewById<ConstraintLayout>(R.id.fees_dialog_container).layoutParams.width = width * 98 / 100
            // The height is the dp value from onResume, passed through dpToPx.
            requireView().findViewById<ConstraintLayout>(R.id.fees_dialog_container).layoutParams.height =  dpToPx(height)

            // Attributes are read back after setGravity so the offset and animation are applied on
            // top of the bottom gravity.
            val windowParams = it.attributes
            // With bottom gravity, y is the pixel offset up from the bottom edge.
            windowParams.y = 100

            windowParams.windowAnimations = R.style.DialogAnimations



            // Assigning attributes again is what applies the offset and animation style to the
            // window.
            it.attributes = windowParams
        }

    }

}
