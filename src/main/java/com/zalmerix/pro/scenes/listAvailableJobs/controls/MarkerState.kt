package com.zalmerix.pro.scenes.listAvailableJobs.controls

/**
 * createIcon sets the tint, alpha and text color for each value.
 */
enum class MarkerState{
    default_,    //normal
    active,         //active job
    selected,       //clusterSelected
    inactive        //not peer and not active job
}
