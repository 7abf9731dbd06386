/*
 * Delegates every position except 0 to the wrapped adapter after subtracting one, and builds the
 * placeholder row itself from placeholderLayout.
 */
package com.zalmerix.pro.scenes.proOnboarding.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Puts a placeholder row at position 0 in front of the given adapter's items, so position n
 * shows item n - 1. The placeholder can't be picked from the list.
 */
class CustomSpinnerAdapter(
    private val adapter: SpinnerAdapter,
    private val placeholderLayout: Int,
    private val context: Context,
    private val placeholderText: String,
    private val placeholderColor: Int
) : BaseAdapter(), SpinnerAdapter {

    /**
     * An empty wrapped adapter still gives a count of 1, the placeholder alone.
     */
    override fun getCount(): Int = adapter.count + 1

    /**
     * Position 0 yields no item and id -1, so a spinner left on the placeholder gives null from
     * getSelectedItem.
     */
    override fun getItem(position: Int): Any? = if (position == 0) null else adapter.getItem(position - 1)

    override fun getItemId(position: Int): Long = if (position == 0) -1 else adapter.getItemId(position - 1)

    /**
     * The recycled view is not handed on, as it may be a placeholder row, so each row is built
     * anew.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        if (position == 0) placeholderRow(parent) else adapter.getView(position - 1, null, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        if (position == 0) placeholderRow(parent) else adapter.getDropDownView(position - 1, null, parent)

    /**
     * Greys out the placeholder in the drop-down; areAllItemsEnabled returning false makes the
     * list ask isEnabled row by row.
     */
    override fun isEnabled(position: Int): Boolean = position != 0

    override fun areAllItemsEnabled(): Boolean = false

    private fun placeholderRow(parent: ViewGroup): View {
        // placeholderLayout must contain a TextView with the id android.R.id.text1.
        val row = LayoutInflater.from(context).inflate(placeholderLayout, parent, false)
        row.findViewById<TextView>(android.R.id.text1).apply {
            text = placeholderText
            setTextColor(ContextCompat.getColor(context, placeholderColor))
        }
        return row
    }
}
