package com.zalmerix.pro.common.controls

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import com.zalmerix.pro.R

/**
 * A search bar that opens from a search icon: a back button and the query field. While it is open
 * every change of the query and every query sent from the keyboard is reported; going back clears
 * the query (reported as a change to "") and closes it.
 */
class SearchAnimationToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnSearchQueryChangedListener {
        fun onSearchExpanded()
        fun onSearchSubmitted(query: String)
        fun onSearchQueryChanged(query: String)
        fun onSearchCollapsed()
    }

    private var listener: OnSearchQueryChangedListener? = null
    private var expanded = false

    private val backButton = ImageButton(context).apply {
        setImageResource(R.drawable.ic_back)
        background = null
    }

    private val searchEditText = EditText(context).apply {
        setHint(R.string.search_jobs_hint)
        inputType = InputType.TYPE_CLASS_TEXT
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        isSingleLine = true
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(backButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(searchEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // Closed until the search icon is tapped.
        visibility = GONE

        backButton.setOnClickListener { onBackPressed() }
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (expanded) listener?.onSearchQueryChanged(s.toString())
            }
        })
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                listener?.onSearchSubmitted(searchEditText.text.toString())
                true
            } else false
        }
    }

    fun setOnSearchQueryChangedListener(listener: OnSearchQueryChangedListener) {
        this.listener = listener
    }

    /**
     * Opens the search with the keyboard up. Does nothing while it is open.
     */
    fun onSearchIconClick() {
        if (expanded) return
        expanded = true
        visibility = VISIBLE
        alpha = 0f
        animate().alpha(1f).duration = 200
        searchEditText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
        listener?.onSearchExpanded()
    }

    /**
     * Clears the query and closes the search. Returns false, doing nothing, when it is not open.
     */
    fun onBackPressed(): Boolean {
        if (!expanded) return false
        searchEditText.setText("")
        expanded = false
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(searchEditText.windowToken, 0)
        visibility = GONE
        listener?.onSearchCollapsed()
        return true
    }
}
