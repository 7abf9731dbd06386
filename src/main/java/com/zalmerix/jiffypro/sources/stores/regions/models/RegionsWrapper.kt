/*
 * Wraps a mutable list of Region objects in a single data class value.
 */
package com.zalmerix.jiffypro.sources.stores.regions.models

data class RegionsWrapper(var regions: ArrayList<Region>)
