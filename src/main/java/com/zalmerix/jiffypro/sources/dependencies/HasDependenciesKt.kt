/*
 * Sets the Application on the given ProDependable and runs the configurator's own configure with
 * it. It then publishes the result to DependencyInjector, as the last step.
 */
@file:JvmName("HasDependenciesKt")

package com.zalmerix.jiffypro.sources.dependencies

import android.app.Application
import com.zalmerix.jiffycore.sources.dependencies.DependencyConfigurator

fun DependencyConfigurator.configure(application: Application,
                                     dependencies: ProDependable) {
    dependencies.application = application
    configure(dependencies = dependencies)
    DependencyInjector.dependencies = dependencies
}
