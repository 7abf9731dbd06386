/*
 * Holds a list of RegionalService, which Gson reads from the JSON key "services" because that is
 * the field name.
 */
package com.zalmerix.jiffypro.sources.stores.services.models

data class ServicesWrapper (
        val services : List<RegionalService>
)
