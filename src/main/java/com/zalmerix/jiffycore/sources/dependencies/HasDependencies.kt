package com.zalmerix.jiffycore.sources.dependencies

/**
 * This interface provides dependency access.
 */
interface HasDependencies {
    val dependencies: CoreDependable
        get() = DependencyInjector.dependencies
}
