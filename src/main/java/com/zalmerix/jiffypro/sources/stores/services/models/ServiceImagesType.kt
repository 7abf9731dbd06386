/*
 * Shared contract that lets image URL sets move between the Gson model and the Realm object.
 */
package com.zalmerix.jiffypro.sources.stores.services.models

interface ServiceImagesType{
    var image160URL : String?
    var image208URL : String?
    var image328URL : String?
    var image360URL : String?
    var image72URL : String?
}
