package com.zalmerix.jiffycore.sources.dependencies

import android.content.Context

import io.realm.Realm

/**
 * This interface provides a configuration method for RealmDB.
 */
interface DependencyConfigurator {
    fun configure(dependencies: CoreDependable) {
        // The dependencies are replaced first, even when no context is available and Realm.init is
        // skipped.
        DependencyInjector.dependencies = dependencies
        dependencies.resolveContext()?.let {
            Realm.init(it)
        }
    }
}
