/*
 * Marker view contract for the quote job scene; it adds nothing to AppDisplayable.
 */
package com.zalmerix.pro.scenes.quoteJob.common

import com.zalmerix.pro.common.cleanBase.AppDisplayable

interface QuoteJobDisplayable : AppDisplayable {

}
