/*
 * Drives a two-page "how rankings work" pager: page 0 renders intro text and a table of quoted and
 * regular fee rates for the platinum, gold, silver and bronze tiers, and page 1 renders further
 * text with help buttons. Each instantiated page is added to the pager's container and returned as
 * its own key, so isViewFromObject matches by identity and destroyItem removes the same view.
 * Button taps are forwarded to the delegate held through a weak reference, so they do nothing once
 * that delegate is gone or if none was given. tieredRateFees is read only when page 0 is built, so
 * it must be set before the pager creates that page.
 */
package com.zalmerix.pro.scenes.showStat.controls

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showStat.HowRankingsWorkDelegate

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

class HowRankingsWorkAdapter(
    val context: Context,
    val delegate: WeakReference<HowRankingsWorkDelegate>? = null
) : PagerAdapter() {
    /**
     * Built once from the constructor context and reused for both page layouts.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val pageCount = 2
    /**
     * Looked up by tier name when page 0 is built; a null list or a missing tier leaves the cells
     * showing "null%".
     */
    var tieredRateFees : ArrayList<TieredRateFeesItem>? = null

    /**
     * Position 0 gets the first layout and every other position gets the second, which is enough
     * because getCount limits positions to 0 and 1.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView : ViewGroup = when (position) {
            0 -> {
                // Inflated with attachToRoot false because inflating with true would return the
                // container instead of the page, breaking the cast and the returned key; the page
                // is added to the container manually afterwards.
                val view: ViewGroup = layoutInflater.inflate(
                    R.layout.how_ranking_works_page1,
                    container,
                    false
                ) as ViewGroup
                setFirstPage(view)
                container.addView(view)
                view
            }
            else -> {
                val view: ViewGroup = layoutInflater.inflate(
                    R.layout.how_ranking_works_page2,
                    container,
                    false
                ) as ViewGroup
                setSecondPage(view)
                container.addView(view)
                view
            }
        }
        return itemView
    }

    /**
     * The key passed in is the page view itself, as returned from instantiateItem.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return pageCount
    }

    /**
     * Rates are read from tieredRateFees at this moment, so changes to the list after the page
     * exists do not refresh these cells.
     */
    private fun setFirstPage(container: ViewGroup) {
        // Clips the fee table's children to its outline, so a shaped background also trims its
        // content.
        container.findViewById<LinearLayout>(R.id.allFeesByRankingLinearLayout).clipToOutline = true
        container.findViewById<TextView>(R.id.page1_text).text = Html.fromHtml(
            container.resources.getString(R.string.how_rankings_work_page1_top)
        )
        container.findViewById<TextView>(R.id.page1_sub_text).text = Html.fromHtml(
            container.resources.getString(R.string.how_rankings_work_page1_sub)
        )

        // Rates are fractions; shown as whole percentages
        container.findViewById<TextView>(R.id.allFeesByRankingPlatinumQuotedRate).text = "${tieredRateFees?.find { it.name == "platinum" }?.quotedRate?.times(100)?.roundToInt()}%"
        // Example: a regularRate of 0.125 becomes 12.5 and roundToInt turns it into 13, shown as
        // "13%".
        container.findViewById<TextView>(R.id.allFeesByRankingPlatinumRegularRate).text = "${tieredRateFees?.find { it.name == "platinum" }?.regularRate?.times(100)?.roundToInt()}%"

        container.findViewById<TextView>(R.id.allFeesByRankingGoldQuotedRate).text = "${tieredRateFees?.find { it.name == "gold" }?.quotedRate?.times(100)?.roundToInt()}%"
        container.findViewById<TextView>(R.id.allFeesByRankingGoldRegularRate).text = "${tieredRateFees?.find { it.name == "gold" }?.regularRate?.times(100)?.roundToInt()}%"

        container.findViewById<TextView>(R.id.allFeesByRankingSilverQuotedRate).text = "${tieredRateFees?.find { it.name == "silver" }?.quotedRate?.times(100)?.roundToInt()}%"
        container.findViewById<TextView>(R.id.allFeesByRankingSilverRegularRate).text = "${tieredRateFees?.find { it.name == "silver" }?.regularRate?.times(100)?.roundToInt()}%"

        container.findViewById<TextView>(R.id.allFeesByRankingBronzeQuotedRate).text = "${tieredRateFees?.find { it.name == "bronze" }?.quotedRate?.times(100)?.roundToInt()}%"
        container.findViewById<TextView>(R.id.allFeesByRankingBronzeRegularRate).text = "${tieredRateFees?.find { it.name == "bronze" }?.regularRate?.times(100)?.roundToInt()}%"

        val nextButton: Button = container.findViewById(R.id.nextButton)
        nextButton.setOnSingleClickListener {
            delegate?.get()?.nextButtonClicked()
        }
    }

    /**
     * The sub-texts come from HTML-marked string resources, so markup in those strings is rendered
     * as formatting.
     */
    private fun setSecondPage(container: ViewGroup) {
        container.findViewById<TextView>(R.id.page2_text).text = Html.fromHtml(
            container.resources.getString(R.string.how_rankings_work_page2_top)
        )
        container.findViewById<TextView>(R.id.page2sub1).text = Html.fromHtml(
            container.resources.getString(R.string.how_rankings_work_page2_sub1)
        )

        container.findViewById<TextView>(R.id.page2sub2).text = Html.fromHtml(
            container.resources.getString(R.string.how_rankings_work_page2_sub2)
        )

        val boosterButton: Button = container.findViewById(R.id.booster_button)
        boosterButton.setOnSingleClickListener {
            delegate?.get()?.howToEarnBoostersClicked()
        }
        val complaintsButton: Button = container.findViewById(R.id.complaints_button)
        complaintsButton.setOnSingleClickListener {
            delegate?.get()?.howToAvoidComplaintsClicked()
        }
        // The previous control is looked up as a TextView, not a Button, yet still forwards to
        // previousButtonClicked.
        val prevText = container.findViewById<TextView>(R.id.prevButton)
        prevText.setOnSingleClickListener {
            delegate?.get()?.previousButtonClicked()
        }
    }
}
