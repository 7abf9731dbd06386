/*
 * Forwards each get, set, remove and clear unchanged to the injected store, with no caching or
 * checks, so its results and failures are exactly those of that store.
 */
package com.zalmerix.jiffycore.sources.preferences

import com.zalmerix.jiffycore.sources.enums.DefaultsKey

class PreferencesWorker(val store: PreferencesStore): PreferencesWorkerType {

    override fun <T> get(key: DefaultsKey<T>): T? {
        return store.get(key)
    }

    override fun <T> set(value: T, key: DefaultsKey<T>) {
        store.set(value, key)
    }

    override fun <T> remove(key: DefaultsKey<T>)  {
         store.remove(key)
    }

    override fun clear() {
        store.clear()
    }
}
