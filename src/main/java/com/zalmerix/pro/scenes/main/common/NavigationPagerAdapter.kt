/*
 * Contract for adapters that build tab views per position and restyle them by selection state.
 */
package com.zalmerix.pro.scenes.main.common

import android.view.View
import com.google.android.material.tabs.TabLayout

interface NavigationPagerAdapter {

    fun getTabView(position: Int, isSelected: Boolean = false): View

    /**
     * Accepts a null tab, so implementations must tolerate it.
     */
    fun updateTabView(tab: TabLayout.Tab?, isSelected: Boolean = false)

}
