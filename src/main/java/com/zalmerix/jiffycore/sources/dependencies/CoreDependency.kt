/*
 * Implements the service locator by building each core object on demand from the application
 * context. Constants sit over a resource store and preferences over a defaults store. Security
 * sits over a preference store plus constants, and the API session over context, constants and a
 * security worker. The data worker sits over a Firebase store. Nothing is cached, so two calls
 * return two separate objects, and this class shares none of their state between them. The class
 * is open, so a subclass can override a single resolve to supply another object.
 */
package com.zalmerix.jiffycore.sources.dependencies

import android.app.Application
import android.content.Context
import com.zalmerix.jiffycore.R
import com.zalmerix.jiffycore.sources.data.DataFirebaseStore
import com.zalmerix.jiffycore.sources.data.DataWorker
import com.zalmerix.jiffycore.sources.data.DataWorkerType
import com.zalmerix.jiffycore.sources.network.APISession
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.network.HTTPService
import com.zalmerix.jiffycore.sources.network.HTTPServiceType
import com.zalmerix.jiffycore.sources.preferences.Constants
import com.zalmerix.jiffycore.sources.preferences.ConstantsResourceStore
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffycore.sources.preferences.PreferencesDefaultsStore
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorker
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffycore.sources.security.SecurityPreferenceStore
import com.zalmerix.jiffycore.sources.security.SecurityWorker
import com.zalmerix.jiffycore.sources.security.SecurityWorkerType
import com.zalmerix.jiffycore.sources.ui.GooglePlacesSearchService

/**
 * Builds the core objects over the application's context; every resolve builds a new object.
 */
open class CoreDependency : CoreDependable {
    /**
     * Stays null until the host assigns it. Until then resolveContext returns null, and every
     * store below is built with a null context.
     */
    override var application: Application? = null

    override fun resolveContext(): Context? = application?.applicationContext

    override fun resolveConstants(): ConstantsType = Constants(ConstantsResourceStore(resolveContext()))

    override fun resolvePreferencesWorker(): PreferencesWorkerType =
        PreferencesWorker(PreferencesDefaultsStore(resolveContext()))

    override fun resolveSecurityWorker(): SecurityWorkerType =
        SecurityWorker(SecurityPreferenceStore(resolveContext()), resolveConstants())

    /**
     * Builds its own constants and security worker, and that worker builds a second constants
     * object, so one call constructs several new objects besides the session.
     */
    override fun resolveAPISessionService(): APISessionType =
        APISession(resolveContext(), resolveConstants(), resolveSecurityWorker())

    override fun resolveHTTPService(): HTTPServiceType = HTTPService()

    /**
     * The store gets the preferences worker, the context, the name "data" and null for its last
     * argument.
     */
    override fun resolveDataWorker(): DataWorkerType =
        DataWorker(DataFirebaseStore(resolvePreferencesWorker(), resolveContext(), "data", null))

    /**
     * Reads both the Places key and server_url from one constants object, passing an empty string
     * as the default for the URL.
     */
    override fun resolvePlacesSearchService(): GooglePlacesSearchService = resolveConstants().let {
        GooglePlacesSearchService(it.googlePlacesAPIKey, it[R.string.server_url, ""])
    }
}
