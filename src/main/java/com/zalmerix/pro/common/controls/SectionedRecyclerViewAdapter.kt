package com.zalmerix.pro.common.controls

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of groups, each shown as a section header followed by its children. Subclasses give the
 * counts and the two kinds of rows; positions passed to them are the group index and the child's
 * index within its group.
 */
abstract class SectionedRecyclerViewAdapter<S : RecyclerView.ViewHolder, C : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun getGroupCount(): Int
    abstract fun getChildCount(group: Int): Int
    abstract fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): S
    abstract fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): C
    abstract fun onBindSectionViewHolder(holder: S, position: Int, payloads: List<Any>?)
    abstract fun onBindChildViewHolder(holder: C, belongingGroup: Int, position: Int, payloads: List<Any>?)

    override fun getItemCount(): Int = (0 until getGroupCount()).sumOf { 1 + getChildCount(it) }

    override fun getItemViewType(position: Int): Int = if (locate(position).second < 0) SECTION else CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == SECTION) onCreateSectionViewHolder(parent, viewType) else onCreateChildViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val (group, child) = locate(position)
        if (child < 0) onBindSectionViewHolder(holder as S, group, payloads) else onBindChildViewHolder(holder as C, group, child, payloads)
    }

    /**
     * The group at this adapter position, and the child's index in it (-1 for the section header).
     */
    private fun locate(position: Int): Pair<Int, Int> {
        var start = 0
        for (group in 0 until getGroupCount()) {
            val end = start + getChildCount(group)
            if (position <= end) return Pair(group, position - start - 1)
            start = end + 1
        }
        throw IndexOutOfBoundsException("No item at $position")
    }

    companion object {
        const val SECTION = 0
        const val CHILD = 1
    }
}
