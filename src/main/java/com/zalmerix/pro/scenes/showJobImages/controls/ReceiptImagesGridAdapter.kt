/*
 * Fills a RecyclerView grid with image thumbnails loaded by Glide, naming each ImageView by its
 * position so a shared-element transition can match it. A tap passes the full list, the tapped
 * position and its ImageView to the weakly held delegate.
 */
package com.zalmerix.pro.scenes.showJobImages.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalmerix.jiffypro.sources.stores.jobs.models.ImageObject
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showJobImages.common.ReceiptImagesGridDelegate

import java.lang.ref.WeakReference

class ReceiptImagesGridAdapter(
        val delegate: WeakReference<ReceiptImagesGridDelegate>? = null,
        private val jobImages: ArrayList<ImageObject>
) : RecyclerView.Adapter<ReceiptImagesGridAdapter.JobImageCardViewHolder>() {

    override fun getItemCount(): Int {
        return jobImages.size
    }

    override fun onBindViewHolder(holder: ReceiptImagesGridAdapter.JobImageCardViewHolder, position: Int) {
        val jobImage = jobImages[position]
        // Loading into a recycled holder's ImageView replaces whatever request that view had
        // before.
        Glide.with(holder.view.context)
                .load(jobImage.thumbnail)
                .into(holder.view.findViewById<ImageView>(R.id.job_imageView))
        // Set on every bind because recycled holders would otherwise keep the name of an earlier
        // position.
        ViewCompat.setTransitionName(holder.view.findViewById<ImageView>(R.id.job_imageView), position.toString())

        holder.view.setOnSingleClickListener {
            // A tap is ignored when no delegate was given or it has been collected.
            delegate?.get()?.let { delegate ->
                val imageView = holder.view.findViewById<ImageView>(R.id.job_imageView)
                delegate.imgDidSelect(
                        jobImages,
                        position,
                        imageView
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptImagesGridAdapter.JobImageCardViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.view_grid_img, parent, false)

        return JobImageCardViewHolder(view)
    }

    /**
     * Keeps the row view so binding can look up its ImageView and attach the click listener.
     */
    class JobImageCardViewHolder (view: View) : RecyclerView.ViewHolder(view) {
        val view = view
    }
}
