/*
 * Dialog button callback that opens an email-sending activity addressed to the admin address from
 * the fragment's constants. It ignores the dialog and the button index.
 */
package com.zalmerix.pro.scenes.showJob

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent

/** Start an email intent addressed to the admin user email address. */
internal class SendAdminEmailListener(
  private val fragment: ShowJobFragment,
) : (DialogInterface, Int) -> Unit {
  override fun invoke(
    dialog: DialogInterface,
    which: Int,
  ) {
    val email = fragment.constants.emailUserAdmin

    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "message/rfc822"

    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
    try {
      // If no installed app handles the intent, the exception is caught and nothing happens.
      fragment.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
    }
  }
}
