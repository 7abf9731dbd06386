/*
 * Describes the stored shape of a company, where service ids are one String rather than the list
 * that CompanyType uses.
 */
package com.zalmerix.jiffypro.sources.stores.company.models

import java.util.Date

interface CompanyRealmType {
    var id                 : Int
    var regionID           : Int
    var name               : String
    var slug               : String
    var approved           : Boolean
    var serviceIDs         : String
    var regularFeeRate     : Int
    var quotedFeeRate      : Int
    var updatedAt          : Date
    var createdAt          : Date
}
