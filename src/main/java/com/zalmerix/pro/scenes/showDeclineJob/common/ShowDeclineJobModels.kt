/*
 * Decline reasons at each stage: the reasons from the store, then the id and text pairs that the
 * reason adapter lists.
 */
package com.zalmerix.pro.scenes.showDeclineJob.common

import com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonType

sealed class ShowDeclineJobModels {

    class Response(val reasons: List<DeclineReasonType>) : ShowDeclineJobModels()

    class ViewModel(val reasons: ArrayList<ReasonViewModel>) : ShowDeclineJobModels()

    class ReasonViewModel(val id: Int, val reason: String) : ShowDeclineJobModels()
}
