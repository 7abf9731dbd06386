/*
 * Every hook has an empty default body, so a service overrides only the events it needs. The
 * activity hooks mirror Application.ActivityLifecycleCallbacks. The others mirror Application's
 * own onCreate, onTerminate and onConfigurationChanged.
 */
package com.zalmerix.jiffycore.sources.ui

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle

/**
 * A part of the application that receives its lifecycle hooks from PluggableApplication.
 */
interface ApplicationService {
    fun onCreate() {}
    fun onTerminate() {}
    fun onConfigurationChanged(newConfig: Configuration) {}
    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    fun onActivityStarted(activity: Activity) {}
    fun onActivityResumed(activity: Activity) {}
    fun onActivityPaused(activity: Activity) {}
    fun onActivityStopped(activity: Activity) {}
    fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    fun onActivityDestroyed(activity: Activity) {}
}
