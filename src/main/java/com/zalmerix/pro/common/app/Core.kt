/*
 * Core is the application class: it publishes itself through a static instance and supplies the
 * services list that CoreApplication overrides. The init block is declared before the services
 * property, so Kotlin runs it first. That means instance is already set while the eight services
 * are being constructed.
 */
package com.zalmerix.pro.common.app

import com.zalmerix.jiffycore.sources.ui.ApplicationService
import com.zalmerix.jiffycore.sources.ui.CoreApplication
import com.zalmerix.pro.common.app.services.AnalyticsApplicationService
import com.zalmerix.pro.common.app.services.BootApplicationService
import com.zalmerix.pro.common.app.services.ChatApplicationService
import com.zalmerix.pro.common.app.services.CoreApplicationService
import com.zalmerix.pro.common.app.services.DataApplicationService
import com.zalmerix.pro.common.app.services.ErrorApplicationService
import com.zalmerix.pro.common.app.services.JobApplicationService
import com.zalmerix.pro.common.app.services.NotificationApplicationService

public class Core : CoreApplication() {
    init {
        // Reading instance before any Core has been constructed throws, because it is lateinit.
        instance = this
    }

    /**
     * Only CoreApplicationService is handed this Core. The other seven are built with no
     * arguments, in the order listed here.
     */
    override var services: ArrayList<ApplicationService> =
        arrayListOf(
            CoreApplicationService(this),
            ErrorApplicationService(),
            BootApplicationService(),
            DataApplicationService(),
            AnalyticsApplicationService(),
            NotificationApplicationService(),
            ChatApplicationService(),
            JobApplicationService()
        )

    companion object {
        lateinit var instance: Core
    }
}
