package com.zalmerix.jiffycore.sources.dependencies

/**
 * This class provides a static dependency repository.
 *
 * @property dependencies provides access to the current library dependencies for all submodules.
 */
class DependencyInjector {
    companion object {
        /**
         * Shared process-wide, it holds a default CoreDependency until configure replaces it.
         */
        var dependencies: CoreDependable = CoreDependency()
    }
}
