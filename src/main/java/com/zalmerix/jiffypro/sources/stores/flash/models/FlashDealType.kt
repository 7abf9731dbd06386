/*
 * Fields every flash deal exposes, all mutable so implementations can change them.
 */
package com.zalmerix.jiffypro.sources.stores.flash.models

import java.util.Date

interface FlashDealType {
    var latitude: Double
    var longitude: Double
    var jobID: Int
    var serviceID: Int
    var professionalID: Int
    var date: Date
}
