/*
 * Amount field that reformats itself after every edit. It keeps only the digits, groups them with
 * commas and puts "$ " in front, then puts the cursor at the end.
 */
package com.zalmerix.pro.scenes.showFollowUpJob.common

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Amount field of the ballpark estimate: whole dollars shown as "$ 1,234" while typing. A field
 * with no digits stays empty.
 */
class BallparkCurrencyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * US symbols make the grouping character a comma whatever the device locale is.
     */
    private val formatter = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US))

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val digits = s.toString().filter { it.isDigit() }
                // BigInteger keeps long runs of digits exact. For example, typing 5 after "$
                // 1,234" gives digits 12345 and the text "$ 12,345", and "007" becomes "$ 7".
                val formatted = if (digits.isEmpty()) "" else "$ " + formatter.format(digits.toBigInteger())
                if (formatted != s.toString()) {
                    // The listener is removed while setText runs, because setText would otherwise
                    // call afterTextChanged again from inside itself.
                    removeTextChangedListener(this)
                    setText(formatted)
                    setSelection(formatted.length)
                    addTextChangedListener(this)
                }
            }
        })
    }
}
