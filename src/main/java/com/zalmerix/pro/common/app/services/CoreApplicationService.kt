/*
 * On application creation, passes the held Application and a freshly built AppDependency to the
 * configure extension, repeating this on every onCreate call.
 */
package com.zalmerix.pro.common.app.services

import android.app.Application
import com.zalmerix.jiffycore.sources.dependencies.DependencyConfigurator
import com.zalmerix.jiffycore.sources.ui.ApplicationService
import com.zalmerix.jiffypro.sources.dependencies.configure
import com.zalmerix.pro.common.app.AppDependency

class CoreApplicationService(private val application: Application) : ApplicationService,
    DependencyConfigurator {
    override fun onCreate() {
        this.configure(application, AppDependency())
    }
}
