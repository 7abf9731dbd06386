/*
 * Shows a grid of job photos in a RecyclerView, where position 0 is an add-photo button and every
 * later position is an uploaded image shown by its upload state. The caller passes in the whole
 * list through setProImages. That call also sets the first item's state to turn the add button on
 * or off, then redraws everything. Clicks go back to the screen that owns the adapter through the
 * UploadImageDelegate callbacks.
 */
package com.zalmerix.pro.scenes.billJob.uploadMedia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.circularReveal
import com.zalmerix.pro.common.extensions.isHidden

import java.lang.ref.WeakReference

/**
 * The delegate is held weakly, so the adapter never keeps its owner alive; if the reference is
 * null or cleared, the click handlers do nothing.
 */
class UploadImageAdapter(val delegate: WeakReference<UploadImageDelegate>? = null)
    : RecyclerView.Adapter<UploadImageAdapter.ViewHolder>() {

    /**
     * setProImages stores the caller's list object itself, not a copy, so the caller and this
     * adapter share one list.
     */
    private var userImages: ArrayList<ProImage> = arrayListOf()

    inner class ViewHolder(val view: View): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the layout resource id that getItemViewType returns, so it can be inflated
        // directly.
        val adapterLayout = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ViewHolder(adapterLayout)
    }

    fun setProImages(proImages: ArrayList<ProImage>) {
        userImages = proImages
        // The add button is enabled only while there are fewer than 6 items and none is in edit
        // mode. For example, 4 items with no editMode gives ADD_PHOTO_ENABLED, while 6 items, or
        // any item in editMode, gives ADD_PHOTO_DISABLED. The state is written onto item 0, the
        // entry drawn as the button.
        if (proImages.size < 6 && proImages.firstOrNull { it.editMode } == null) {
            proImages.firstOrNull()?.uploadState = UploadState.ADD_PHOTO_ENABLED
            notifyDataSetChanged()
        } else {
            proImages.firstOrNull()?.uploadState = UploadState.ADD_PHOTO_DISABLED
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return userImages.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = userImages[position]

        // Holders are recycled, so each branch sets every visibility it relies on instead of
        // trusting what the inflated layout starts with.
        when (item.uploadState) {
            UploadState.UPLOAD_IN_PROGRESS -> {
                setupUploadInProgressUI(holder.view)
            }
            UploadState.UPLOAD_SUCCESS -> {
                Glide.with(holder.view.context)
                    .load(item.imagePath)
                    .into(holder.view.findViewById<ImageView>(R.id.uploadedImageThumbnail))

                // The listener captures this bound item, and it is set again on every bind, so a
                // recycled holder always deletes the image it currently shows.
                holder.view.findViewById<CardView>(R.id.uploadedImageDeleteButton).setOnClickListener {
                    delegate?.get()?.deleteImage(item)
                }

                setupUploadSuccessUI(holder.view, item)
            }
            UploadState.UPLOAD_FAIL -> {
                holder.view.findViewById<CardView>(R.id.uploadedImageDeleteButton).setOnClickListener {
                    delegate?.get()?.deleteImage(item)
                }

                setupUploadFailUI(holder.view)
            }
            UploadState.ADD_PHOTO_ENABLED -> {
                setupAddPhotoBtnEnabledUI(holder.view)

                holder.view.findViewById<CardView>(R.id.uploadButton).setOnClickListener {
                    delegate?.get()?.uploadImage()
                }
            }
            UploadState.ADD_PHOTO_DISABLED -> {
                setupAddPhotoBtnDisabledUI(holder.view)
            }
            else -> {}
        }
    }

    private fun setupUploadInProgressUI(view: View) {
        view.findViewById<ProgressBar>(R.id.uploadedImageProgressBar).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.uploadedImageThumbnail).visibility = View.INVISIBLE
        view.findViewById<CardView>(R.id.uploadedImageDeleteButton).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.uploadedImageFailedIcon).visibility = View.INVISIBLE
    }

    private fun setupUploadSuccessUI(view: View, item: ProImage) {
        view.findViewById<ProgressBar>(R.id.uploadedImageProgressBar).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.uploadedImageThumbnail).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.uploadedImageFailedIcon).visibility = View.INVISIBLE

        // The success branch never makes the delete button visible directly; it only shows it
        // through the reveal below.
        val deleteView = view.findViewById<CardView>(R.id.uploadedImageDeleteButton)
        // The reveal runs only when the item is not in edit mode and the button is still hidden,
        // so a rebind of an image that already shows its button does not animate again. The call
        // is posted to the view's queue, so it runs after the current bind has finished.
        if (!item.editMode && deleteView.isHidden()) {
            deleteView.post {circularReveal(deleteView)}
        }
    }

    private fun setupUploadFailUI(view: View) {
        view.findViewById<ProgressBar>(R.id.uploadedImageProgressBar).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.uploadedImageThumbnail).visibility = View.INVISIBLE
        view.findViewById<CardView>(R.id.uploadedImageDeleteButton).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.uploadedImageFailedIcon).visibility = View.VISIBLE
    }

    private fun setupAddPhotoBtnEnabledUI(view: View) {
        view.findViewById<CardView>(R.id.uploadButton).isEnabled = true
        view.findViewById<CardView>(R.id.uploadButton).setCardBackgroundColor(ContextCompat.getColor(view.context, R.color.white))
        view.findViewById<TextView>(R.id.uploadButtonTitle).setTextColor(ContextCompat.getColor(view.context, R.color.dark_grey_blue))
        view.findViewById<ImageView>(R.id.uploadButtonIconDisabled).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.uploadButtonIcon).visibility = View.VISIBLE
    }

    private fun setupAddPhotoBtnDisabledUI(view: View) {
        view.findViewById<CardView>(R.id.uploadButton).isEnabled = false
        view.findViewById<CardView>(R.id.uploadButton).setCardBackgroundColor(ContextCompat.getColor(view.context, R.color.white_seven))
        view.findViewById<TextView>(R.id.uploadButtonTitle).setTextColor(ContextCompat.getColor(view.context, R.color.badge_grey))
        view.findViewById<ImageView>(R.id.uploadButtonIconDisabled).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.uploadButtonIcon).visibility = View.INVISIBLE
    }

    /**
     * Position 0 is always the upload button layout, even with an empty list, and the other
     * positions use the uploaded-image layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) return R.layout.list_view_upload_button
        return R.layout.list_view_uploaded_image
    }
}
