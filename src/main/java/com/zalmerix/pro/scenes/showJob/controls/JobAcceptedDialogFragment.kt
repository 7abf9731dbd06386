/*
 * Shows a job-accepted confirmation that switches to reschedule texts when type is 1 and otherwise
 * offers to open the chat through a DialogDelegate. type is written to the saved state and read
 * back in onCreate, so a recreated dialog keeps its mode. The weak delegate is not saved and is
 * rebuilt in onAttach from the parent fragment or the context. onResume sizes the container and
 * then applies the texts for type.
 */
package com.zalmerix.pro.scenes.showJob.controls

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.showJob.common.DialogDelegate
import java.lang.ref.WeakReference

class JobAcceptedDialogFragment  : DialogFragment() {

    var delegate: WeakReference<DialogDelegate>? = null
    /**
     * Any value other than 1, including the default 0, keeps the layout's own texts and makes
     * continue open the chat.
     */
    var type: Int = 0 //1 shows the reschedule success texts

    companion object {
        private const val KEY_TYPE = "type"

        /**
         * delegate defaults to null, so a caller can pass only type by name.
         */
        fun newInstance(delegate: WeakReference<DialogDelegate>? = null, type: Int)  =
            JobAcceptedDialogFragment().apply {
                this.delegate = delegate
                isCancelable = true
                this.type = type
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (delegate?.get() == null) {
            (parentFragment as? DialogDelegate ?: context as? DialogDelegate)?.let {
                delegate = WeakReference(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, 0)
        // Restored here, before onResume reads it through configure.
        savedInstanceState?.let { type = it.getInt(KEY_TYPE) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TYPE, type)
    }

    override fun onResume() {
        super.onResume()
        val displayMetrics = DisplayMetrics()
        val windowManager = (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        // dialog takes 95% of the screen width
        requireView().findViewById<FrameLayout>(R.id.containerView).layoutParams.width = width * 95 / 100
        configure(type)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // A touch outside dismisses the dialog as well, without calling showChat.
        dialog?.setCanceledOnTouchOutside(true)

        val view = inflater.inflate(R.layout.fragment_dialog_job_accepted, container, false)

        view.findViewById<Button>(R.id.continueButton).setOnClickListener {
            // With type 1, continue only dismisses. Otherwise showChat runs first on the delegate,
            // if one is still referenced.
            if( this.type != 1 ){
                delegate?.get()?.showChat()
            }
            dismissAllowingStateLoss()
        }

        return view
    }

    /**
     * Runs on every resume. Only type 1 changes anything, so other values leave the texts as
     * inflated.
     */
    private fun configure(type: Int){
        if(type == 1){
            requireView().findViewById<TextView>(R.id.jobAcceptedDialogTitle).text = getString(R.string.reschedule_success_popup_title)
            requireView().findViewById<TextView>(R.id.jobAcceptedDialogText).text = getString( R.string.reschedule_success_popup_subtext)
        }
    }
}
