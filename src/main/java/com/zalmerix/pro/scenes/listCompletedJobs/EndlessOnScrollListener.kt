/*
 * Asks for the next page when a list laid out by a LinearLayoutManager is scrolled down to within
 * visibleBuffer items of its end. isLoading and previousTotalItemCount decide between three cases:
 * the list shrank, a requested page arrived, or a new page is needed. currentPage counts the pages
 * requested through this listener, and onLoadMore receives it together with the item count at the
 * time of the request.
 */
package com.zalmerix.pro.scenes.listCompletedJobs

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class EndlessOnScrollListener(private val onLoadMoreListener: OnLoadMoreListener? = null, val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    private var visibleBuffer = 5

    var currentPage = 1

    var isLoading: Boolean = false

    private var previousTotalItemCount = 0


    private var lastVisibleItem: Int = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Only downward scrolls are checked, so upward scrolling never triggers a load.
        if (dy <= 0) return

        val totalItemCount = layoutManager.itemCount
        lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        //Decrease in the totalItemCount (clear)
        if (totalItemCount < previousTotalItemCount) {
            // A shrink restarts paging at page 1. An empty list sets isLoading, so the next growth
            // counts as a finished load and does not fire a request.
            currentPage = 1
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) isLoading = true
        }

        // Loading completed
        if (isLoading && totalItemCount > previousTotalItemCount ) {
            // Loading ends only when the item count grows past the count recorded at the request,
            // and then the loader is hidden.
            isLoading = false
            onLoadMoreListener?.showLoader(false)
            previousTotalItemCount = totalItemCount
        }

        // Next page
        if (!isLoading && (totalItemCount <= lastVisibleItem + visibleBuffer)) {
            // Example: with 20 items and position 15 last visible, 20 <= 15 + 5 holds, so page 2
            // is requested. Loading then stays on until the count exceeds 20.
            currentPage += 1
            onLoadMoreListener?.onLoadMore(currentPage, totalItemCount)
            previousTotalItemCount = totalItemCount
            isLoading = true
        }
    }

}
