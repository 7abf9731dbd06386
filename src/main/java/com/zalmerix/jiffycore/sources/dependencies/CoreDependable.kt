/*
 * Declares how features obtain the core objects: the application, its context, the constants, and
 * the preferences, security, session, HTTP, data and places services. Each resolve method returns
 * an interface type, so callers depend only on those types. The application property is writable,
 * so the host can hand itself in.
 */
package com.zalmerix.jiffycore.sources.dependencies

import android.app.Application
import android.content.Context
import com.zalmerix.jiffycore.sources.data.DataWorkerType
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.network.HTTPServiceType
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffycore.sources.security.SecurityWorkerType
import com.zalmerix.jiffycore.sources.ui.GooglePlacesSearchService

/**
 * Service locator for the core objects shared by every feature.
 */
interface CoreDependable {
    /**
     * CoreDependency derives the context from this property, so it has to be assigned before
     * anything that needs a context is resolved.
     */
    var application: Application?

    fun resolveContext(): Context?
    fun resolveConstants(): ConstantsType
    fun resolvePreferencesWorker(): PreferencesWorkerType
    fun resolveSecurityWorker(): SecurityWorkerType
    fun resolveAPISessionService(): APISessionType
    fun resolveHTTPService(): HTTPServiceType
    fun resolveDataWorker(): DataWorkerType
    fun resolvePlacesSearchService(): GooglePlacesSearchService
}
