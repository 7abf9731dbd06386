/*
 * Tracks pending work with a counter; the Runnable given to notify runs once the enter and leave
 * calls balance out.
 */
package com.zalmerix.jiffycore.sources.common

class DispatchGroup {
    private var count: Int = 0
    private var runnable: Runnable? = null

    @Synchronized
    fun enter() {
        count++
    }

    @Synchronized
    fun leave() {
        count--
        notifyGroup()
    }

    @Synchronized
    fun notify(r: Runnable) {
        runnable = r
        notifyGroup()
    }

    /**
     * The runnable stays registered, so each later leave at zero or below runs it again while
     * holding the lock.
     */
    private fun notifyGroup() {
        if (count <= 0 && runnable != null) {
            runnable!!.run()
        }
    }
}
