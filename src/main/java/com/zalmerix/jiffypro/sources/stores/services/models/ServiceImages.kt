/*
 * Gson-mapped set of service image URLs at five widths, with the JSON key for each field given in
 * its annotation. The copy constructor fills every field from any ServiceImagesType, so it can
 * convert another implementation such as the Realm-stored one. A null source leaves all five
 * fields null.
 */
package com.zalmerix.jiffypro.sources.stores.services.models

import com.google.gson.annotations.SerializedName

data class ServiceImages(

        @SerializedName("service_image_360_url")
        override var image360URL: String? = null,

        @SerializedName("service_image_328_url")
        override var image328URL: String? = null,

        @SerializedName("service_image_208_url")
        override var image208URL: String? = null,

        @SerializedName("service_image_160_url")
        override var image160URL: String? = null,

        @SerializedName("service_image_72_url")
        override var image72URL: String? = null
)

    : ServiceImagesType {

    constructor(from : ServiceImagesType?) : this() {
        image360URL = from?.image360URL
        image328URL = from?.image328URL
        image208URL = from?.image208URL
        image160URL = from?.image160URL
        image72URL = from?.image72URL
    }

}
