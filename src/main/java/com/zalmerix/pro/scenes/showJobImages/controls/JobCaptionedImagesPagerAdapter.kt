/*
 * Builds one full-screen page for each job image attachment. Each page is inflated from a layout,
 * gets its image loaded by Glide from the attachment's URL, and shows the attachment's notes as
 * its caption. The page view also serves as the pager's key object, so it is added on creation and
 * removed on destroy. When an image loads or fails, the host activity's postponed enter transition
 * is started. Presses go to a weakly held JobImageFullScreenDelegate.
 */
package com.zalmerix.pro.scenes.showJobImages.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showJobImages.common.JobImageFullScreenDelegate
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Responsible for creating each item view in the ViewPager.
 */
class JobCaptionedImagesPagerAdapter: PagerAdapter
{
    private val layoutInflater: LayoutInflater
    val context: Context
    // Page count and each page's content are read from this list by position.
    private val imageLinks: ArrayList<JobImageAttachment>
    // Held weakly so the adapter does not keep the delegate alive; if it is null or cleared,
    // presses are ignored.
    val delegate: WeakReference<JobImageFullScreenDelegate>?

    constructor(context: Context, imageLinks: ArrayList<JobImageAttachment>, delegate: WeakReference<JobImageFullScreenDelegate>? = null) : super()
    {
        this.context = context
        this.layoutInflater = LayoutInflater.from(context)
        this.imageLinks = imageLinks
        this.delegate = delegate
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any
    {
        val viewItem: View = layoutInflater.inflate(R.layout.content_jobcaptioned_image, container, false)

        val itemView = (viewItem as ViewGroup)

        val captionText: TextView = itemView.findViewById(R.id.img_caption_text)
        val jobImageView: ImageView = itemView.findViewById(R.id.job_image_view)

        //setting transition image transition tag.
        if(Build.VERSION.SDK_INT >= 21)
        {
            // Uses the same position string the grid and list adapters give their thumbnails, so
            // the shared element transition can pair them.
            jobImageView.transitionName = position.toString()
        }
        //end of animation stuff

        Glide.with(context).load(imageLinks[position].image.url).dontAnimate().listener(object : RequestListener<Drawable>
        {
            // Resuming on failure as well as success keeps the postponed transition from waiting
            // on an image that never arrives; the context must be an AppCompatActivity or the cast
            // throws.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean
            {
                if(Build.VERSION.SDK_INT >= 21)
                {
                    (context as AppCompatActivity).startPostponedEnterTransition()
                }
                // Returning false lets Glide go on with its default handling of the result on the
                // target.
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean
            {
                if(Build.VERSION.SDK_INT >= 21)
                {
                    (context as AppCompatActivity).startPostponedEnterTransition()
                }
                return false
            }
        }).into(jobImageView)

        captionText.text = this.imageLinks[position].notes

        jobImageView.setOnLongClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)

            this.delegate?.get()?.imageLongPressed(jobImageView)
            // Returning true consumes the long press.
            true
        }

        jobImageView.setOnSingleClickListener {
            // Passes the attachment and its view so the delegate can place the image for the
            // transition.
            this.delegate?.get()?.imagePressed(this@JobCaptionedImagesPagerAdapter.imageLinks[position], jobImageView)
        }

        container.addView(itemView)

        return itemView
    }

    override fun getCount(): Int
    {
        return this.imageLinks.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean
    {
        // instantiateItem returns the page view itself, so a page matches only that same view.
        return view == obj as View
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any)
    {
        container.removeView(obj as View)
    }
}
