/*
 * Realm-stored counterpart of ServiceImages that holds the same five image URLs. The class is open
 * and every parameter has a default, which gives the no-argument constructor Realm needs. The copy
 * constructor copies from any ServiceImagesType and leaves the fields null when the source is
 * null.
 */
package com.zalmerix.jiffypro.sources.stores.services.models

import io.realm.RealmObject

open class ServiceImagesRealmObject(override var image360URL: String? = null,
                                    override var image328URL: String? = null,
                                    override var image208URL: String? = null,
                                    override var image160URL: String? = null,
                                    override var image72URL: String? = null)
    : RealmObject(), ServiceImagesType{

    constructor(from : ServiceImagesType?) : this() {
        image360URL = from?.image360URL
        image328URL = from?.image328URL
        image208URL = from?.image208URL
        image160URL = from?.image160URL
        image72URL = from?.image72URL
    }

}
