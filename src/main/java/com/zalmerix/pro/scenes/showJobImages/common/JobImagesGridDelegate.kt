package com.zalmerix.pro.scenes.showJobImages.common

import android.widget.ImageView
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment
import java.util.ArrayList

/**
 * Allows to delegate actions to the view controller.
 *
 */
interface JobImagesGridDelegate
{
    /*
    * Action triggered when the img at the specified position is pressed.
    */
    fun imgDidSelect(imgList: ArrayList<JobImageAttachment>, position: Int = 0, imgView: ImageView)

    /*
   * Shows the popup listing all fees.
   */
    fun showSeeAllFeesPopup()
}
