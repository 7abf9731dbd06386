/*
 * Routing contract for the quote job scene, adding navigation to ETA selection.
 */
package com.zalmerix.pro.scenes.quoteJob.common

import com.zalmerix.pro.common.routers.AppRoutable

interface QuoteJobRoutable : AppRoutable {
    fun selectJobEta(request: QuoteJobModels.SelectEtaRequest)
}
