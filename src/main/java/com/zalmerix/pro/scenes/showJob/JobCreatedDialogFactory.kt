/*
 * Builds a new job-created dialog fragment each time it is invoked.
 */
package com.zalmerix.pro.scenes.showJob

import com.zalmerix.pro.scenes.showFollowUpJob.controls.JobCreatedDialogFragment

internal object JobCreatedDialogFactory : () -> JobCreatedDialogFragment {
  override operator fun invoke() = JobCreatedDialogFragment.newInstance()
}
