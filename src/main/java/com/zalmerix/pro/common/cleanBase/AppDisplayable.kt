package com.zalmerix.pro.common.cleanBase

import com.zalmerix.pro.common.protocols.BaseInterface

/**
 * What every scene's display has: errors are routed by the screen's ErrorRouter.
 */
interface AppDisplayable {
    fun handleError(error: Exception) {
        (this as? BaseInterface)?.routeError(error)
    }
}
