/*
 * Restricts text typed into an amount field to a signed decimal with at most `digits` characters
 * after the point, rejecting an edit by returning an empty string.
 */
package com.zalmerix.pro.scenes.billJob.common

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.DigitsKeyListener

class BillInputFilter : DigitsKeyListener(true, true) {
    /**
     * Maximum count of characters allowed after the decimal point.
     */
    var digits = 2

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        var src = source
        var s = start
        var e = end
        // The base signed-decimal check runs first; a non-null result replaces the inserted range,
        // so the indices are reset to span it.
        val filtered = super.filter(src, s, e, dest, dstart, dend)
        if (filtered != null) {
            src = filtered
            s = 0
            e = src.length
        }
        val len = e - s
        if (len == 0) {
            return src
        }

        val dlen = dest.length

        // Inserting after an existing decimal point: limit the fractional digits
        var i = 0
        // For example, dest "12.34" with the cursor at 5 and one character typed gives 5 − 3 + 1 =
        // 3, which exceeds 2, so the input is rejected.
        while (i < dstart) {
            if (dest[i] == '.') {
                i++
                return if (dlen - i + len > digits) {
                    ""
                } else {
                    SpannableStringBuilder(src, s, e)
                }
            }
            i++
        }

        // Inserted text contains a decimal point: limit the digits that would follow it
        i = s
        while (i < e) {
            if (src[i] == '.') {
                i++
                if (dlen - dend + (e - i) > digits) {
                    return ""
                } else {
                    break
                }
            }
            i++
        }

        return SpannableStringBuilder(src, s, e)
    }
}
