package com.zalmerix.pro.scenes.selectJobEta

import android.graphics.PorterDuff
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalmerix.pro.R

fun TextView.select() {
    isSelected = true
    setTextColor(ContextCompat.getColor(context, R.color.white))

    val myColor = ContextCompat.getColor(context, R.color.dodger_blue)

    // SRC paints the whole background in the fill color, hiding the border.
    background.setColorFilter(myColor, PorterDuff.Mode.SRC)

}


fun TextView.unselect() {
    isSelected = false
    // A fresh drawable is loaded rather than removing the filter that select() applied.
    background = ContextCompat.getDrawable(context, R.drawable.blue_border_button)
    setTextColor(ContextCompat.getColor(context, R.color.dodger_blue))
}
