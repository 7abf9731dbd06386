package com.zalmerix.jiffypro.sources.stores.regions.models

/**
 *  Centroid:          The region's centroid object
 *      - latitude:         The latitude of the centroid point
 *      - longitude:        The longitude of the centroid point
 */
data class Centroid (val latitude: Double? = null, val longitude: Double? = null)
