/*
 * Callbacks from the week list: pass the selected weeks on, and log the picked date range.
 */
package com.zalmerix.pro.scenes.showWeeklyPicker.common

import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels.WeekPickerViewModel

interface ShowWeeklyPickerDelegate {
    fun showWeekSelected(viewModel: ArrayList<WeekPickerViewModel>)
    fun trackDateSelected(dateString: String)
}
