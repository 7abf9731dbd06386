/*
 * Extends TextView with strike-through, underline and colour styling, an ellipsis check and a
 * counting animation. The span helpers copy the current text into a SpannableString, add one span
 * and assign it back, so spans already in the text are kept.
 */
package com.zalmerix.pro.common.extensions

import android.animation.ValueAnimator
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.widget.TextView

/**
 * Reads and toggles the paint-level strike flag, which covers the whole view; the setter changes
 * paintFlags only when the flag differs from the requested value.
 */
var TextView.addStrikeThrough
    get() = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG > 0
    set(value) {
        if (!value && addStrikeThrough) {
            paintFlags = paintFlags.xor(Paint.STRIKE_THRU_TEXT_FLAG)
        } else {
            if (value && !addStrikeThrough) {
                paintFlags = paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
            }
        }
    }

fun TextView.setStrikeThrough() {
    val spannablePrice = SpannableString(this.text)
    spannablePrice.setSpan(StrikethroughSpan(), 0, this.text.length, 0)
    this.text = spannablePrice
}

/**
 * Does nothing unless endIndex is greater than startIndex, and indices past the text length make
 * setSpan throw.
 */
fun TextView.setUnderLineSpan(startIndex: Int, endIndex: Int) {
    if (endIndex > startIndex) {
        val spannable = SpannableString(this.text)
        spannable.setSpan(
            UnderlineSpan(),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        this.text = spannable
    }
}

/**
 * Exposed under a separate JVM name because the extension above compiles to a static method with
 * the same parameters.
 */
@JvmName("setUnderLineSpanOf")
fun setUnderLineSpan(view: TextView, startIndex: Int, endIndex: Int) = view.setUnderLineSpan(startIndex, endIndex)

fun TextView.setColorSpan(startIndex: Int, endIndex: Int, color: Int) {
    if (endIndex > startIndex) {
        val spannable = SpannableString(this.text)
        spannable.setSpan(
            ForegroundColorSpan(color),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        this.text = spannable
    }
}

fun TextView.isEllipsized(): Boolean {
    // Before layout has run, layout is null and the answer is false.
    val layout = layout ?: return false
    val ellipsisCount =
        if (layout.lineCount > 0) {
            // Only the last line's ellipsis count is checked, so a cut on an earlier line is not
            // seen.
            layout.getEllipsisCount(layout.lineCount - 1)
        } else {
            0
        }

    return ellipsisCount > 0
}

fun TextView.animateValueTo(initialValue: Int, finalValue: Int, duration: Long) {
    val animator = ValueAnimator.ofInt(initialValue, finalValue)
    animator.setDuration(duration)
    animator.addUpdateListener {
        text = animator.animatedValue.toString()
    }
    animator.start()
}
