/*
 * The decline job screen's one action: loading the reasons to pick from.
 */
package com.zalmerix.pro.scenes.showDeclineJob.common

interface ShowDeclineJobBusinessLogic {
    fun fetchDeclineReasons()
}
