/*
 * Creates a new reschedule dialog fragment through its constructor each time it is invoked.
 */
package com.zalmerix.pro.scenes.showJob

import com.zalmerix.pro.scenes.showRescheduleDialog.RescheduleDialogFragment

internal object RescheduleDialogFactory : () -> RescheduleDialogFragment {
  override operator fun invoke(): RescheduleDialogFragment = RescheduleDialogFragment()
}
