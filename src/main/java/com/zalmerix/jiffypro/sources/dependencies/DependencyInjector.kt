/*
 * Holds the process-wide ProDependable in a mutable companion property, starting as a
 * ProDependency.
 */
package com.zalmerix.jiffypro.sources.dependencies

class DependencyInjector {
    companion object {
        var dependencies: ProDependable = ProDependency()
    }
}
