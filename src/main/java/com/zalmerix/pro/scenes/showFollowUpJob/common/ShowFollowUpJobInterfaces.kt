/*
 * Groups the callback interfaces through which follow-up job dialogs report button clicks and
 * dismissal to a host.
 */
package com.zalmerix.pro.scenes.showFollowUpJob.common

class ShowFollowUpJobInterfaces {
    interface CreditErrorSendMessageDelegate {
        fun sendCreditErrorMessage()
    }

    interface JobCreatedDelegate {
        fun jobCreatedContinueClicked()
    }

    interface FollowUpJobActionsDelegate {
        fun fragmentDismissed()
    }
}
