/*
 * Binds each job image attachment to a list row holding a Glide-loaded thumbnail and the
 * attachment's notes as caption. The row's image view is named by its position for the shared
 * element transition. A tap on the row hands the list, the position and the image view to a weakly
 * held JobImagesGridDelegate, the same delegate type the grid adapter uses.
 */
package com.zalmerix.pro.scenes.showJobImages.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showJobImages.common.JobImagesGridDelegate
import java.lang.ref.WeakReference
import java.util.ArrayList

class JobImagesListAdapter(val delegate: WeakReference<JobImagesGridDelegate>? = null, private val jobImages: ArrayList<JobImageAttachment>) : RecyclerView.Adapter<JobImagesListAdapter.JobImageCardViewHolder>() {
    class JobImageCardViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return this.jobImages.size
    }

    override fun onBindViewHolder(holder: JobImageCardViewHolder, position: Int) {
        val jobImage = this.jobImages[position]
        Glide.with(holder.view.context)
                .load(jobImage.image.thumbnail)
                .into(holder.view.findViewById<ImageView>(R.id.job_imageView))
        // This is the same position string the captioned pager uses, so tapping row 3 pairs with
        // pager page 3.
        ViewCompat.setTransitionName(holder.view.findViewById<ImageView>(R.id.job_imageView), position.toString())  //Update transition name to the position.
        holder.view.findViewById<TextView>(R.id.img_caption_text).text = jobImage.notes
        holder.view.setOnSingleClickListener {
            // The position is fixed at bind time; a null or cleared delegate turns the tap into a
            // no-op.
            this.delegate?.get()?.imgDidSelect(this.jobImages, position, holder.view.findViewById(R.id.job_imageView))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JobImageCardViewHolder {
        return JobImageCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_list_img, parent, false))
    }
}
