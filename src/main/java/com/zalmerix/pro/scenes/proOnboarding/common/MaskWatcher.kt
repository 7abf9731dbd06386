package com.zalmerix.pro.scenes.proOnboarding.common

import android.text.Editable
import android.text.TextWatcher

/**
 * Lays the typed characters into a mask: each '#' takes the next character, and any other mask
 * character is put in between as typed text grows past it. For example "### ###" turns "K1A0B1"
 * into "K1A 0B1". Characters beyond the mask are dropped.
 */
class MaskWatcher(private val mask: String) : TextWatcher {

    private var isFormatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        if (isFormatting) return
        val separators = mask.filter { it != '#' }
        val typed = editable.filter { it !in separators }
        val formatted = StringBuilder()
        var next = 0
        for (maskChar in mask) {
            if (next >= typed.length) break
            formatted.append(if (maskChar == '#') typed[next++] else maskChar)
        }
        if (formatted.toString() != editable.toString()) {
            isFormatting = true
            editable.replace(0, editable.length, formatted)
            isFormatting = false
        }
    }
}
