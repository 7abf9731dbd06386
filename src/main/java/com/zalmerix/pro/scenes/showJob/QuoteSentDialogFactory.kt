/*
 * Builds a new quote-sent dialog fragment on each call, with no arguments.
 */
package com.zalmerix.pro.scenes.showJob

import com.zalmerix.pro.scenes.showJob.controls.QuoteSentDialogFragment

internal object QuoteSentDialogFactory : () -> QuoteSentDialogFragment {
  override operator fun invoke() = QuoteSentDialogFragment.newInstance()
}
