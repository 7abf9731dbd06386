package com.zalmerix.jiffypro.sources.common

import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType
import java.text.NumberFormat
import java.util.Locale

/**
 * Formatters that outputs price in region-specified numeric format, falling back to [Locale.CANADA].
 * There are two:
 *  [CurrencyFormatter] that has constant fraction digit. Or variable
 * fraction digit, based on whether the amount is whole (cents % 100 == 0).
 */
class CurrencyFormatter {
    private val formatter: NumberFormat
    private var autoTruncate: Boolean = false

    /**
     * Fraction digits are pinned here and never change afterwards.
     */
    constructor(region: RegionType? = null, fractionDigits: Int) {
        val locale = region?.locale ?: Locale.CANADA
        formatter = NumberFormat.getCurrencyInstance(locale)
        formatter.minimumFractionDigits = fractionDigits
        formatter.maximumFractionDigits = fractionDigits
    }

    /**
     * Constructor function.
     * @param region  region type to apply defaults
     * @param autoTruncate drop fraction digits for whole amounts, otherwise show two.
     */
    constructor(region: RegionType? = null, autoTruncate: Boolean) : this(
        region,
        0
    ) {
        // When false, the zero fraction digits set by the primary constructor stay in effect.
        this.autoTruncate = autoTruncate
    }

    /**
     * Function that outputs price in region and fraction digits based format.
     * @param cents Amount in smallest denomination
     * @return string formatted. Using [NumberFormat]
     */
    fun string(cents: Int): String {
        // The shared formatter is changed here, and the setting lasts until the next call.
        if (autoTruncate) {
            // For example, 1500 gives "$15" and 1550 gives "$15.50" in the Canadian default.
            val fractionDigits = if (cents % 100 == 0) 0 else 2
            formatter.apply {
                minimumFractionDigits = fractionDigits
                maximumFractionDigits = fractionDigits
            }
        }

        // Converts cents to major units, e.g. 1999 becomes 19.99.
        return formatter.format(cents.toFloat() / 100) ?: (cents / 100).toString()
    }
}
