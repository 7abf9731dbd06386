/*
 * Implementers read the current shared DependencyInjector value on every access.
 */
package com.zalmerix.jiffypro.sources.dependencies

interface HasDependencies {
    val dependencies: ProDependable
        get() = DependencyInjector.dependencies
}
