/*
 * Detaches all change listeners from an optional Realm, then closes that Realm.
 */
package com.zalmerix.jiffypro.sources.data.models

import io.realm.Realm

class ChangeListener(val realm: Realm?) {
    fun remove() {
        realm?.removeAllChangeListeners()
        realm?.close()
    }
}
