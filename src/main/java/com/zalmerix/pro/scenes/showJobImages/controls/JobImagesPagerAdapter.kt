/*
 * Supplies one full-screen page per image link to a ViewPager, inflating a fresh layout per page
 * and loading the link into it with Glide. Each page's ImageView is named by its position for a
 * shared-element transition, and a finished or failed load starts the hosting activity's postponed
 * enter transition. Long presses are felt as haptic feedback and passed on to the optional, weakly
 * held delegate. Pages are added to the container when created and removed when destroyed, with
 * the page view itself serving as the page key.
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

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.showJobImages.common.JobImageFullScreenDelegate

import java.lang.ref.WeakReference

class JobImagesPagerAdapter(
        val context: Context,
        private val imageLinks: ArrayList<String>,
        val delegate: WeakReference<JobImageFullScreenDelegate>? = null
) : PagerAdapter() {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * instantiateItem returns the page view as its key, so comparing the view with that key
     * identifies the page.
     */
    override fun isViewFromObject(view: View, `object`: Any) =  view == `object` as View


    override fun getCount(): Int {
        return imageLinks.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val contentView = layoutInflater.inflate(R.layout.content_job_image, container, false) as ViewGroup
        val imageView = contentView.findViewById<ImageView>(R.id.job_img_fullsize)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Page 3 gets the name "3", the same scheme the grid adapter uses, so a thumbnail and
            // its full-size page can pair up.
            imageView.transitionName = position.toString()
        }

        // The hosting activity postpones its enter transition until the image has loaded or failed
        Glide
                .with(context)
                .load(imageLinks[position])
                .dontAnimate()
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        // On API 21 and above this cast throws if the context is not an
                        // AppCompatActivity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            (context as AppCompatActivity).startPostponedEnterTransition()
                        }
                        // Returning false leaves Glide to finish handling the failure on the
                        // target itself.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            (context as AppCompatActivity).startPostponedEnterTransition()
                        }
                        // Returning false lets Glide set the loaded drawable into the ImageView as
                        // usual.
                        return false
                    }
                })
                .into(imageView)

        imageView.setOnLongClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            // If no delegate was given or it has been collected, the press only gives haptic
            // feedback.
            delegate?.get()?.imageLongPressed(imageView)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }

        container.addView(contentView)
        return contentView
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
