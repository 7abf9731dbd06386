/*
 * Contract for fetching user actions and for marking the ranking and boosters introductions as
 * seen.
 */
package com.zalmerix.jiffypro.sources.stores.proactions.models

import com.zalmerix.jiffycore.sources.errors.DataError

interface ProActionWorkerType {
    fun fetchProActions(completion: (Boolean, ProActionsWrapper?, DataError?) -> Unit)
    fun setRankingIntroductionSeen()
    fun setBoostersIntroductionSeen()
}
