/*
 * Declares a single callback that receives an ArrayList of week-picker view models.
 */
package com.zalmerix.pro.scenes.showStat.common

import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels

/**
 * @purpose To manage user statistic
 * */
interface ShowStatDelegate {

    fun showWeekSelected(viewModel: ArrayList<ReportViewModels.WeekPickerViewModel>)

}
