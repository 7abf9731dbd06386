/*
 * Rounds a Double to the given decimal places through BigDecimal, with exact ties going toward
 * zero.
 */
package com.zalmerix.pro.common.extensions

import java.math.BigDecimal
import java.math.RoundingMode

fun Double.round(decimalPoints: Int): Double {
    var bigDecimal = BigDecimal(this)
    bigDecimal = bigDecimal.setScale(decimalPoints, RoundingMode.HALF_DOWN)
    return bigDecimal.toDouble()
}
