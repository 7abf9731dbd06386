/*
 * Shows a bottom sheet-style dialog that offers two ways to add a photo, gallery or camera.
 * newInstance stores a weak delegate reference. The window size, position, animation and click
 * handlers are all set in onResume, once the view exists. Each choice first dismisses the dialog
 * and then calls the matching delegate method; if the delegate has been collected, it only
 * dismisses.
 */
package com.zalmerix.pro.scenes.billJob.uploadMedia

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setOnSingleClickListener

import java.lang.ref.WeakReference

class UploadImageDialogFragment: DialogFragment() {

    var uploadImageDelegate: WeakReference<UploadImageDelegate>? = null

    companion object {
        fun newInstance(uploadImageDelegate: WeakReference<UploadImageDelegate>? = null): UploadImageDialogFragment {
            val dialog = UploadImageDialogFragment()
            dialog.uploadImageDelegate = uploadImageDelegate
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A theme id of 0 lets DialogFragment use its default theme for STYLE_NORMAL.
        setStyle(STYLE_NORMAL, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dialog_photo_uploader, container, false)
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so the window settings and click listeners are applied again
        // each time and replace the ones set before.
        configureDialogWindows()
    }

    private fun configureDialogWindows() {
        val dm = DisplayMetrics()
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        // For example, a 1080px-wide screen gives 1080 * 99 / 100 = 1069px with integer division.
        val width = dm.widthPixels
        val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.uploader_layout).layoutParams
        // Dialog spans 99% of the screen width
        layoutParams.width = width * 99 / 100

        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            window.setBackgroundDrawable(resources.getDrawable(R.drawable.card_background))
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes = params
            // With bottom gravity, y = 20 offsets the window up from the bottom edge instead of
            // down from the top.
            window.setGravity(Gravity.BOTTOM)
            // The attributes are read again after setGravity so that this second write keeps the
            // gravity just set.
            val windowParams = window.attributes
            windowParams.y = 20
            windowParams.windowAnimations = R.style.DialogAnimations
            window.attributes = windowParams
        }

        // The dialog is dismissed before the delegate is called, so whatever the delegate opens is
        // not covered by this dialog.
        requireView().findViewById<View>(R.id.upload_photo_layout).setOnSingleClickListener {
            dismiss()
            uploadImageDelegate?.get()?.chooseImage()
        }

        requireView().findViewById<View>(R.id.use_camera_layout).setOnSingleClickListener {
            dismiss()
            uploadImageDelegate?.get()?.useCamera()
        }

        dialog?.setCanceledOnTouchOutside(true)
    }
}
