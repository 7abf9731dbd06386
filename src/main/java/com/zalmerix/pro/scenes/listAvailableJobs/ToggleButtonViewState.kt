/*
 * Names the two views a toggle switches between: list or map.
 */
package com.zalmerix.pro.scenes.listAvailableJobs

enum class ToggleButtonViewState {
    List, Map
}
