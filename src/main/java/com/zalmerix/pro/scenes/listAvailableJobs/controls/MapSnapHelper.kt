/*
 * Snaps a horizontal list to the item nearest its centre, and each time a snap view is found it
 * reports that item's adapter position to a delegate held through a weak reference.
 * getCenteredView does a similar nearest-to-centre search over the laid-out children, using the
 * layout manager given at construction.
 */
package com.zalmerix.pro.scenes.listAvailableJobs.controls

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import kotlin.math.abs

class MapSnapHelper(val layoutManager: RecyclerView.LayoutManager?, val delegate: WeakReference<SnapHelperDelegate>): LinearSnapHelper() {

    private val helper: OrientationHelper by lazy { OrientationHelper.createHorizontalHelper(layoutManager) }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        val view = super.findSnapView(layoutManager)
        if(view != null && layoutManager != null)
            // The delegate may already be gone, in which case no marker is activated but the snap
            // view is still returned.
            delegate.get()?.activateMarker(layoutManager.getPosition(view))
        return view
    }

    fun getCenteredView(): View? {
        val childCount = layoutManager?.childCount
        if(childCount == 0)
            return null
        // With clipToPadding the centre is the middle of the padded area, for example
        // startAfterPadding 32 and totalSpace 1000 give 532; otherwise it is half of end.
        val center = if(layoutManager != null && layoutManager.clipToPadding){
            helper.startAfterPadding + helper.totalSpace/2
        }else{
            helper.end / 2
        }
        var minDistance = Int.MAX_VALUE
        var centerChild: View? = null
        val totalChild = childCount ?: 0
        var i = 0
        if(totalChild > 0)
            // Walks every child once, from index 0 to totalChild - 1; with no children the loop is
            // skipped and null is returned.
            do{
                val j = i + 1
                val child: View? = layoutManager?.getChildAt(i)
                val childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
                val distance = abs(childCenter - center)
                // Strict less-than keeps the first child on a tie; for example, a centre of 540
                // against a child starting at 400 and 200 wide gives a distance of 40.
                if(distance < minDistance) {
                    minDistance = distance
                    centerChild = child
                }
                if(j >= totalChild)
                    break
                i = j
            }while(true)
        return centerChild
    }
}
