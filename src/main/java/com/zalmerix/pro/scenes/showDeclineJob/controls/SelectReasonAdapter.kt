/*
 * Radio-button list of decline reasons. The adapter alone keeps the id of the selected reason.
 * Each tap redraws every row, so only the matching row is checked, and tells the weakly held
 * delegate which id was picked. reloadData replaces the list and clears the selection.
 */
package com.zalmerix.pro.scenes.showDeclineJob.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobModels
import java.lang.ref.WeakReference

/**
 * Lists the decline reasons; one can be selected at a time.
 */
class SelectReasonAdapter(
    val values: ArrayList<ShowDeclineJobModels.ReasonViewModel> = ArrayList(),
    val delegate: WeakReference<SelectReasonAdapterDelegate>? = null
) : RecyclerView.Adapter<SelectReasonAdapter.SelectReasonViewHolder>() {

    /**
     * The selection is kept by reason id, not by position, so it stays on the same reason when
     * rows are bound again.
     */
    private var selectedItemID: Int? = null

    /**
     * Null until a reason is tapped.
     */
    fun getSelectedItemID(): Int? = selectedItemID

    override fun getItemCount(): Int = values.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectReasonViewHolder {
        val holder = SelectReasonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_select_reason, parent, false))
        holder.view.findViewById<RadioButton>(R.id.reasonRadioButton).setOnClickListener {
            // A tap is ignored while the position is NO_POSITION, as during a layout change,
            // rather than indexing values with it.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            selectedItemID = values[position].id
            // Every row is redrawn so that onBindViewHolder unchecks the button checked before.
            notifyDataSetChanged()
            delegate?.get()?.selectReason(values[position].id)
        }
        return holder
    }

    override fun onBindViewHolder(holder: SelectReasonViewHolder, position: Int) {
        val item = values[position]
        val radioButton = holder.view.findViewById<RadioButton>(R.id.reasonRadioButton)
        radioButton.text = item.reason
        // The checked state is set on each bind because recycled views keep the previous row's
        // state.
        radioButton.isChecked = item.id == selectedItemID
    }

    /**
     * Replaces the reasons and clears the selection.
     */
    fun reloadData(viewModel: ShowDeclineJobModels.ViewModel) {
        values.clear()
        values.addAll(viewModel.reasons)
        selectedItemID = null
        notifyDataSetChanged()
    }

    class SelectReasonViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
