/*
 * Wraps one onboarding form field: a titled EditText with an error label and highlight, set up in
 * init from XML attributes and a type string. The type string picks the keyboard input type and
 * any extra behavior, such as a digits key listener, a taller multi-line box, or a date picker
 * that opens on focus. Every text change hides the error and reports the field's tag and new text
 * to the optional FormOperationsDelegate. This includes text written by a date pick or by setText.
 * Picked dates live in a shared calendar and show as MM/dd/yyyy, while getDate and setDate convert
 * between that and yyyy-MM-dd.
 */
package com.zalmerix.pro.scenes.proOnboarding.common

import android.app.DatePickerDialog
import android.content.Context
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.pro.R
import com.zalmerix.pro.common.controls.forms.FormOperationsDelegate
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.setHidden
import kotlinx.android.synthetic.main.view_onboard_edittext.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class OnboardFormEditText(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    /**
     * The key passed to the delegate is tag.toString(), so each field needs its own tag for the
     * delegate to tell fields apart. The delegate is read on every change, so it may be set after
     * init.
     */
    private val textWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            hideError()
            inputDelegate?.updateInput(tag.toString(), s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Holds the day the pickers open on. Each pick writes into it, so the next dialog starts on
     * the last chosen day, and setYearInCalendarPicker shifts it.
     */
    val calendar: Calendar = Calendar.getInstance()
    /**
     * Read only as the max picker's upper bound, and picks never write into it.
     */
    private val maxCalendar: Calendar = Calendar.getInstance()
    /**
     * The dialog's month is zero-based like Calendar.MONTH, so it is stored unchanged. Rewriting
     * the label then fires the text watcher, so a pick is reported like typed text.
     */
    val date = DatePickerDialog.OnDateSetListener { view, year, month, day ->
        calendar.apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, day)
        }
        updateDateLabel(calendar)
    }

    private val datePickerMinListener = View.OnFocusChangeListener { view, hasFocus ->
        // if the view is focused, launch the date selector
        if (hasFocus) {
            launchMinDatePicker()
        }
    }


    private val datePickerMaxListener = View.OnFocusChangeListener { view, hasFocus ->
        // if the view is focused, launch the date selector
        if (hasFocus) {
            launchMaxDatePicker()
        }
    }

    init {
        // Values are read by index from the styleable array before the TypedArray is recycled, and
        // the title shows by default when that flag is absent.
        val attributeset = context.obtainStyledAttributes(attrs, R.styleable.OnboardFormEditText, 0, 0)
        val editTextHint = attributeset.getString(2)
        val editTextInputType = attributeset.getString(3)
        val editTextLeftIcon = attributeset.getDrawable(1)
        val editTextRightIcon = attributeset.getDrawable(0)
        val editTextTitle = attributeset.getString(5)
        val editShowTitle = attributeset.getBoolean(6, true)
        attributeset.recycle()

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflation must come before the synthetic view accesses below, because edittext_title and
        // form_edittext exist only once the layout is attached to this view.
        layoutInflater.inflate(R.layout.view_onboard_edittext, this, true)

        edittext_title.text = editTextTitle
        edittext_title.setHidden(!editShowTitle)

        form_edittext.hint = editTextHint
        form_edittext.setCompoundDrawablesWithIntrinsicBounds(editTextLeftIcon, null, editTextRightIcon, null)
        form_edittext.compoundDrawablePadding = dpToPx(8)

        setInputType(editTextInputType)

        // Runs after setInputType, so the type's key listener, height and single-line settings are
        // applied last.
        setCustPropertiesBasedOnInputType(editTextInputType)
        // Registered last, so the setup above neither reports to the delegate nor hides errors.
        form_edittext.addTextChangedListener(textWatcher)
    }

    /**
     * Each call adds another formatting watcher and nothing removes them, so call it once per
     * field.
     */
    fun addPhoneTextWatcher() {
        form_edittext.addTextChangedListener(PhoneNumberFormattingTextWatcher())
    }

    private var inputDelegate: FormOperationsDelegate? = null

    fun setInputDelegate(delegate: FormOperationsDelegate?) {
        inputDelegate = delegate
    }

    /**
     * Types not listed here get only the input type from setInputType. The "number" key listener
     * also accepts spaces and hyphens, which getTextWithoutDashes later strips.
     */
    private fun setCustPropertiesBasedOnInputType(editTextInputType: String?) {
        when (editTextInputType) {
            "number" -> form_edittext.keyListener = DigitsKeyListener.getInstance("0123456789 -")
            "textMultiLine" -> {
                form_edittext.height = dpToPx(130)
                form_edittext.gravity = Gravity.START
                form_edittext.isSingleLine = false
            }
            "dateMax" -> form_edittext.onFocusChangeListener = datePickerMaxListener
            "dateMin" -> form_edittext.onFocusChangeListener = datePickerMinListener
        }
    }

    private fun launchMinDatePicker() {
        context ?: return
        DatePickerDialog(context, date, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).run {
            // The minimum is the current instant, so only today and later days can be picked.
            datePicker.minDate = System.currentTimeMillis()
            show()
        }
    }

    private fun launchMaxDatePicker() {
        context ?: return
        DatePickerDialog(context, date, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).run {
            // The latest pickable day is kept apart from the picked day. After
            // setYearInCalendarPicker(-18) that is 18 years before today, and a pick leaves it as is.
            datePicker.maxDate = maxCalendar.timeInMillis
            show()
        }
    }

    /**
     * Locale.US keeps the digits and the MM/dd/yyyy layout identical to what getDate parses back.
     */
    private fun updateDateLabel(myCalendar: Calendar) {
        val myFormat = "MM/dd/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        form_edittext.setText(sdf.format(myCalendar.time))
    }

    /**
     * Adds to both calendars, so calls accumulate: two calls with -18 move the opening day and the
     * max bound 36 years back. The bound applies the next time the max picker opens.
     */
    fun setYearInCalendarPicker(year: Int) {
        calendar.add(Calendar.YEAR, year)
        maxCalendar.add(Calendar.YEAR, year)
    }

    /**
     * Unknown or null type strings fall back to plain text. The exact TYPE_CLASS_PHONE value set
     * for "phone" is what getText compares against.
     */
    private fun setInputType(editTextInputType: String?) {
        form_edittext.inputType = when (editTextInputType) {
            "number" -> InputType.TYPE_CLASS_NUMBER
            "textUrl" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            "phone" -> InputType.TYPE_CLASS_PHONE
            "postalCode" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            "textEmailAddress" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            "textPassword" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            "textPersonName" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
            "textMultiLine" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            "dateMax" -> InputType.TYPE_CLASS_DATETIME
            "dateMin" -> InputType.TYPE_CLASS_DATETIME
            else -> InputType.TYPE_CLASS_TEXT
        }
    }

    fun setEditTextWidth(width: Int) {
        // The cast assumes form_edittext sits in a ConstraintLayout. The width is given in dp and
        // converted to pixels.
        val p = form_edittext.layoutParams as LayoutParams
        p.width = dpToPx(width)
        form_edittext.layoutParams = p
    }

    fun showError(errorMsg: String) {
        form_error_text.text = errorMsg
        form_error_text.setHidden(false)
        edittext_error_highlighter.setHidden(false)
    }

    fun showError(errorMessages: List<String>) {
        // Each message goes on its own line, and an empty list still shows the highlight with
        // empty text.
        val errorMessage = errorMessages.joinToString(separator = "\n")
        form_error_text.text = errorMessage
        form_error_text.setHidden(false)
        edittext_error_highlighter.setHidden(false)
    }

    fun hideError() {
        form_error_text.setHidden(true)
        edittext_error_highlighter.setHidden(true)
    }

    fun setText(text: String?) {
        form_edittext.setText(text)
    }

    fun setHintText(text: String?) {
        form_edittext.setHint(text)
    }

    private var maskTextWatcher: MaskWatcher? = null

    /**
     * Removes the previous mask watcher first, so repeated calls do not stack masks. The length
     * filter replaces any existing filters and caps input at the mask's length.
     */
    fun addMaskTextWatcher(mask: String) {
        maskTextWatcher?.let { form_edittext.removeTextChangedListener(it) }
        maskTextWatcher = MaskWatcher(mask)
        form_edittext.addTextChangedListener(maskTextWatcher)
        form_edittext.filters = arrayOf(InputFilter.LengthFilter(mask.length))
    }

    fun addTextWatcher(watcher: TextWatcher) {
        form_edittext.addTextChangedListener(watcher)
    }

    fun getText(): String {
        // Only the "phone" type sets exactly TYPE_CLASS_PHONE. Its text loses every non-digit, so
        // "(555) 123-4567" becomes "5551234567". Other types are only trimmed.
        return if (this.form_edittext.inputType == InputType.TYPE_CLASS_PHONE) {
            form_edittext.text.toString().replace("\\D+".toRegex(), "")
        } else {
            this.form_edittext.text.toString().trim()
        }
    }

    // Property form of getText(), named differently on the JVM to avoid clashing with it
    val text: String
        @JvmName("getTextProperty") get() = getText()

    fun getTextWithoutDashes(): String {
        // Removes runs of hyphens and whitespace anywhere, so "12-34 56" becomes "123456"; all
        // other characters stay.
        return form_edittext.text.toString().replace("-+|\\s+".toRegex(), "")
    }

    // Named differently on the JVM to avoid clashing with the getter of the date listener property
    @JvmName("getIsoDate")
    fun getDate(): String {
        // Stays empty when the field does not parse as MM/dd/yyyy, and the failure is logged
        // rather than thrown.
        var date = ""
        try {
            // convert to date first, then to ISO8601
            val sourceFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
            val dateToFormat = sourceFormat.parse(this.form_edittext.text.toString()) ?: return date
            val targetFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            date = targetFormat.format(dateToFormat)
        } catch (e: Exception) {
            LogHelper.e("An error occurred while parsing Date to ISO8601 format: ${e.localizedMessage}")
        }
        return date
    }

    fun setDate(date: String) {
        if (date.isEmpty()) return
        var splitDate: String? = null
        try {
            var dateToFormat: Date? = null
            // A 10-character string is read as yyyy-MM-dd. Anything else must be a full timestamp
            // with milliseconds and a zone offset such as +02:00 or Z.
            if (date.length == 10) {
                val sourceFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                dateToFormat = sourceFormat.parse(date)
            } else {
                val sourceFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
                dateToFormat = sourceFormat.parse(date)
            }

            if (dateToFormat != null) {
                val targetFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                splitDate = targetFormat.format(dateToFormat)
            } else {
                return
            }
        } catch (e: Exception) {
            // On a parse failure splitDate stays null and is still passed to setText below.
            LogHelper.e("An error occurred while parsing Date from ISO8601 format: ${e.localizedMessage}")
        }
        this.form_edittext.setText(splitDate)
    }
}
