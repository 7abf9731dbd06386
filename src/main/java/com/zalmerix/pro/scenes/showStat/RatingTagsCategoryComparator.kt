/*
 * Orders rating tag objects by category; both arguments must be RatingTagsObject or the casts
 * throw, and a null category sorts first.
 */
package com.zalmerix.pro.scenes.showStat

import com.zalmerix.jiffypro.sources.stores.stats.models.RatingTagsObject
import kotlin.comparisons.compareValues

class RatingTagsCategoryComparator<T : Any> : java.util.Comparator<T?> {
    override fun compare(o1: T?, o2: T?): Int {
        return compareValues((o1 as RatingTagsObject).meta?.category, (o2 as RatingTagsObject).meta?.category)
    }
}
