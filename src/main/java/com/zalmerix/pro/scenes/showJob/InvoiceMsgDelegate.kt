/*
 * Notified by the invoice dialog when its positive button is tapped, before dismissal.
 */
package com.zalmerix.pro.scenes.showJob

interface InvoiceMsgDelegate {
    fun invoiceDismissed()
}
