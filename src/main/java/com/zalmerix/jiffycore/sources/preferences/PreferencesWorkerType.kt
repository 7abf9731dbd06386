/*
 * Adds no members to PreferencesStore; PreferencesWorker implements it.
 */
package com.zalmerix.jiffycore.sources.preferences

interface PreferencesWorkerType : PreferencesStore
