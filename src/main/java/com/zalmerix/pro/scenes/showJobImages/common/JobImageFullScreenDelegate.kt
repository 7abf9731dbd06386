package com.zalmerix.pro.scenes.showJobImages.common

import android.widget.ImageView
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment

/**
 * Protocol that the presenter of Album Image uses to communicate calls to the view controller.
 *
 */
interface JobImageFullScreenDelegate
{
    /**
     * Action triggered when the image is long pressed.
     *
     * @param image
     */
    fun imageLongPressed(image: ImageView)

    /**
     * Action triggered when the image is presed.
     *
     * @param imgObject     The jobImage that was pressed.
     * @param imageView     The imageview containing the image that was pressed, this can be used to later update the image placement and size for the cross view animation.
     */
    fun imagePressed(imgObject: JobImageAttachment, imageView: ImageView)
}
