package com.zalmerix.pro.scenes.showFollowUpJob.common

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * An amount field: the digits typed are read as cents and shown after a "$ " prefix with
 * thousands separators, so typing 123450 shows "$ 1,234.50". With no digits left the text is the
 * prefix alone.
 */
class CurrencyEditText : AppCompatEditText {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val prefix = "$ "
    private val formatter = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US))
    private var formatting = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (formatting || s == null) return
                val digits = s.filter { it.isDigit() }.toString()
                val formatted = if (digits.isEmpty()) prefix else prefix + formatter.format(BigDecimal(digits).movePointLeft(2))
                if (formatted == s.toString()) return
                formatting = true
                s.replace(0, s.length, formatted)
                setSelection(s.length)
                formatting = false
            }
        })
    }
}
