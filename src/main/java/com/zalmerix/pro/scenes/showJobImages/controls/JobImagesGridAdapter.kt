/*
 * Binds each job image attachment to a grid cell. The cell's thumbnail is loaded by Glide, and the
 * cell's image view gets its position as transition name. A tap reports the whole list, the
 * position and that image view to a weakly held JobImagesGridDelegate.
 */
package com.zalmerix.pro.scenes.showJobImages.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showJobImages.common.JobImagesGridDelegate
import java.lang.ref.WeakReference
import java.util.ArrayList

class JobImagesGridAdapter(val delegate: WeakReference<JobImagesGridDelegate>? = null, private val jobImages: ArrayList<JobImageAttachment>) : RecyclerView.Adapter<JobImagesGridAdapter.JobImageCardViewHolder>() {
    class JobImageCardViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return this.jobImages.size
    }

    override fun onBindViewHolder(holder: JobImageCardViewHolder, position: Int) {
        val jobImage = this.jobImages[position]
        Glide
                .with(holder.view.context)
                .load(jobImage.image?.thumbnail)
                .into(holder.view.findViewById<ImageView>(R.id.job_imageView))
        // This matches the transitionName the captioned pager gives the page at the same position,
        // which links thumbnail and full-screen image in the transition.
        ViewCompat.setTransitionName(holder.view.findViewById<ImageView>(R.id.job_imageView), position.toString())  //Update transition name to the position.
        holder.view.setOnSingleClickListener {
            // The position is captured when the cell is bound; with no delegate, or a cleared one,
            // the tap does nothing.
            this.delegate?.get()?.imgDidSelect(this.jobImages, position, holder.view.findViewById(R.id.job_imageView))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JobImageCardViewHolder {
        return JobImageCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_grid_img, parent, false))
    }
}
