package com.zalmerix.jiffycore.sources.ui

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Bundle

import androidx.annotation.CallSuper

import java.util.Date

/**
 * Implementation of app wide broadcasts to controllers and activities
 *
 * @property services Active list of services to receive callbacks from the OS
 * @constructor Create empty Pluggable application
 */
open class PluggableApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Records when the application was started and when an activity was last resumed, as the current time in milliseconds
     */
    companion object {
        /**
         * Epoch milliseconds. Both start at class-load time. onCreate resets startTime, and
         * resumeTime keeps its initial value until the first activity resumes.
         */
        var startTime = Date().time
        var resumeTime = Date().time
    }

    /**
     * Active list for all services
     */
    open lateinit var services : ArrayList<ApplicationService>

    /**
     * Programmatically sets the app to receive hooks. The hooks are called every time an application or activity lifecycle event occurs
     *
     */
    @CallSuper
    override fun onCreate() {
        // services is lateinit, so a subclass must assign it before this runs, or the forEach
        // below throws UninitializedPropertyAccessException. Services are called in list order.
        // Adding or removing one from inside a callback throws ConcurrentModificationException.
        super.onCreate()
        startTime = Date().time
        // Registered before services start, so every later activity event reaches the same list.
        registerActivityLifecycleCallbacks(this)
        services.forEach {
            it.onCreate()
        }
    }

    /**
     * Posts a termination hook to all sevices
     *
     */
    @CallSuper
    override fun onTerminate() {
        // Android does not call onTerminate on production devices, so services should not rely on
        // it for cleanup.
        super.onTerminate()
        services.forEach {
            it.onTerminate()
        }
    }


    /**
     * Posts a configuration hook to all services
     *
     * @param newConfig A Configuration object representing that new state
     */
    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        services.forEach {
            it.onConfigurationChanged(newConfig)
        }
    }

    /**
     * Posts an activity pause hook to all services
     *
     * @param activity The activity that is being paused
     */
    @CallSuper
    override fun onActivityPaused(activity: Activity) {
        services.forEach {
            it.onActivityPaused(activity)
        }
    }

    /**
     * Posts an activity resumed hook to all services
     *
     * @param activity The activity that is being resumed
     */
    @CallSuper
    override fun onActivityResumed(activity: Activity) {
        // Updated before services run, so they read the current resume time from resumeTime.
        resumeTime = Date().time
        services.forEach {
            it.onActivityResumed(activity)
        }
    }

    /**
     * Posts an activity started hook to all services
     *
     * @param activity the activity that is being started
     */
    @CallSuper
    override fun onActivityStarted(activity: Activity) {
        services.forEach {
            it.onActivityStarted(activity)
        }
    }

    /**
     * Posts an activity destroyed hook to all services
     *
     * @param activity The activity that is being destroyed
     */
    @CallSuper
    override fun onActivityDestroyed(activity: Activity) {
        services.forEach {
            it.onActivityDestroyed(activity)
        }
    }

    /**
     * Posts an activity save instance state hook to all services
     *
     * @param activity The activity that state is being saved
     * @param outState The bundle to persis the sate when needed
     */
    @CallSuper
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // All services write into the same bundle, so their keys must not collide.
        services.forEach {
            it.onActivitySaveInstanceState(activity, outState)
        }
    }

    /**
     * Posts and activity stopped hook to all services
     *
     * @param activity The activity that is being stopped
     */
    @CallSuper
    override fun onActivityStopped(activity: Activity) {
        services.forEach {
            it.onActivityStopped(activity)
        }
    }

    /**
     * Posts an activity created hook to all services
     *
     * @param activity The activity that is being created
     * @param savedInstanceState A bundle representing the state that was restored from previously saved state
     */
    @CallSuper
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        services.forEach {
            it.onActivityCreated(activity, savedInstanceState)
        }
    }
}
