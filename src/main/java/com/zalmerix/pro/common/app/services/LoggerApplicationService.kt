/*
 * On creation, passes a fixed string and a fixed integer to Logger.setupLogger.
 */
package com.zalmerix.pro.common.app.services

import com.zalmerix.jiffycore.sources.logging.Logger
import com.zalmerix.jiffycore.sources.ui.ApplicationService

class LoggerApplicationService : ApplicationService {
    override fun onCreate() {
        Logger.setupLogger(
            "6.4.4",
            106
        )
    }
}
