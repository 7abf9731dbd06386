/*
 * Declares the callbacks a paging scroll listener uses to request the next page and toggle a
 * loader.
 */
package com.zalmerix.pro.scenes.listCompletedJobs

interface OnLoadMoreListener {
    fun onLoadMore(page: Int, totalItemCount: Int)
    fun showLoader(on : Boolean)
}
