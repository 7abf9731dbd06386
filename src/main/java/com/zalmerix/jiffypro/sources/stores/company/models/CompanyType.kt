/*
 * Describes the shape of a company as the app uses it, with service ids as a list; Company and
 * CompanyRealmObject both copy from it.
 */
package com.zalmerix.jiffypro.sources.stores.company.models

import java.util.Date

interface CompanyType {
    var id                 : Int
    var regionID           : Int
    var name               : String
    var slug               : String
    var approved           : Boolean
    var serviceIDs         : List<Int>
    var regularFeeRate     : Int
    var quotedFeeRate      : Int
    var updatedAt          : Date
    var createdAt          : Date
}
