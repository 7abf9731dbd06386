/*
 * Receives the adapter position of a newly snapped list item.
 */
package com.zalmerix.pro.scenes.listAvailableJobs.controls

interface SnapHelperDelegate {
    fun activateMarker(position: Int, centerMarker: Boolean = true)
}
