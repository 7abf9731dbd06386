/*
 * Supplies the dashboard pager with three tab pages built from a fixed list of tab view models.
 * That list sets the page count and the title and fragment for each position, so its order is the
 * tab order. The three fragments are made once when the adapter is built, and every getItem call
 * for a tab returns that same instance.
 */
package com.zalmerix.pro.scenes.showDashboard.controls

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels.OptionType
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels.TabViewModel
import com.zalmerix.pro.scenes.showRevenue.RevenueFragment
import com.zalmerix.pro.scenes.showStat.ShowStatFragment
import com.zalmerix.pro.scenes.showUpcoming.UpcomingFragment

class DashboardPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm), Trackable {
    private val upcomingFragment: UpcomingFragment
    private val revenueFragment: RevenueFragment
    private val statsFragment: ShowStatFragment

    init {
        upcomingFragment = UpcomingFragment()
        revenueFragment = RevenueFragment()
        statsFragment = ShowStatFragment()
    }

    companion object {
        /**
         * Builds a fresh list on each call. The order here, Upcoming, Revenue, then Points, is the
         * order of the pages and their titles.
         */
        fun makeNavigationViewModel(): ArrayList<TabViewModel> {
            return arrayListOf(TabViewModel(OptionType.Upcoming, getString(R.string.tab_upcoming)),
                    TabViewModel(OptionType.Revenue, getString(R.string.tab_revenue)),
                    TabViewModel(OptionType.Points, getString(R.string.tab_stats)))
        }
    }

    val data: ArrayList<TabViewModel> = makeNavigationViewModel()

    override fun getItem(position: Int): Fragment {
        // The when has no else, so it covers every OptionType. A position outside 0..2 throws from
        // the list lookup before the when is reached.
        return when(data[position].type) {
            OptionType.Upcoming ->  upcomingFragment
            OptionType.Revenue -> revenueFragment
            OptionType.Points -> statsFragment
        }
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return data[position].title
    }
}
