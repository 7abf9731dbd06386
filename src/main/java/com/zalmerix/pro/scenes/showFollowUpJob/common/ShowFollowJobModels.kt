/*
 * Defines the one view model for the follow-up job screen: a user, a picked regional service, the
 * services and addresses on offer, and an optional ETA.
 */
package com.zalmerix.pro.scenes.showFollowUpJob.common

import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import java.util.Date

sealed class ShowFollowJobModels {

    class FollowUpJobViewModel(
        var userID: Int,
        var pickedRegionalService: RegionalServiceType?,
        var listOfRegionalServices: List<RegionalServiceType>?,
        var listOfAddresses: List<Address>?,
        var eta: Date?,
    ) : ShowFollowJobModels()
}
