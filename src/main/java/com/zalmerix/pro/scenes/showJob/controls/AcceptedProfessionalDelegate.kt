/*
 * Callback for contacting a user from the accepted-professional view.
 */
package com.zalmerix.pro.scenes.showJob.controls

import com.zalmerix.jiffypro.sources.enums.ContactType

interface AcceptedProfessionalDelegate {
  fun didContactUser(handle: String, handleType: ContactType, userID: Int, jobID: Int, quoteID: Int?)
}
