/*
 * Flips the given checkbox each time the observed view gains focus; losing focus leaves it
 * unchanged.
 */
package com.zalmerix.pro.common.extensions

import android.view.View
import android.widget.CheckBox

class CheckboxOnFocusChangedListener(private val checkBox: CheckBox) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            checkBox.toggle()
        }
    }
}
