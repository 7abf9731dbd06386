package com.zalmerix.pro.scenes.showJobImages.common

import android.widget.ImageView
import com.zalmerix.jiffypro.sources.stores.jobs.models.ImageObject
import java.util.ArrayList

/**
 * Allows to delegate actions to the view controller.
 *
 */
interface ReceiptImagesGridDelegate
{
    /*
    * Action triggered when the img at the specified position is pressed.
    */
    fun imgDidSelect(imgList: ArrayList<ImageObject>, position: Int = 0, imgView: ImageView)
}
