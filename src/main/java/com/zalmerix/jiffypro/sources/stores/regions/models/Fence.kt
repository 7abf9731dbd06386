package com.zalmerix.jiffypro.sources.stores.regions.models

/**
 *  Fence:                      The fence of the map region
 *      - id:                       The fence identifier
 *      - boundary:                 The fence boundary
 *      - centroid:                 The fence center point
 */
data class Fence (val id: Int = 0, val boundary: String = "", val centroid: Centroid = Centroid())
