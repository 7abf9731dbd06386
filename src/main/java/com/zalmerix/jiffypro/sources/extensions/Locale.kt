package com.zalmerix.jiffypro.sources.extensions

import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType
import java.util.Locale

/**
 * The locale that formats a region's currency: English in the region's country.
 */
fun localeFrom(region: RegionType): Locale = Locale("en", region.country)
