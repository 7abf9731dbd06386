/*
 * Builds display strings from an address's street, city, region, postal and country parts, which
 * implementers supply as mutable properties. shortLine and onboardShortLine fall back to
 * cityRegion when the street part is blank, and fullLine is built on shortLine.
 */
package com.zalmerix.jiffypro.sources.stores.addresses.models

interface AddressFormattable {

    var streetNumber: String
    var streetRoute: String
    var line2: String?

    var city: String
    var subregion: String
    var country: String
    var postalCode: String?

    val cityRegion: String? get() {
         // Null only when both are empty. With only city empty, e.g. subregion "CA", it yields ",
         // CA".
         if (city.isEmpty() && subregion.isEmpty()) return null
         return "$city, $subregion"
    }

    val shortLine: String get() {
        var result = "$streetNumber $streetRoute"
        line2?.let { line2 ->
            if (line2.isNotBlank()) result += ", $line2"
        }
        // Two empty street parts give " ", which counts as blank and triggers the fallback.
        if (result.isBlank()) return cityRegion.toString()
        return result
    }

    val onboardShortLine: String get() {
        var result = "$streetNumber $streetRoute"
        line2?.let { line2 ->
            if (line2.isNotBlank()) result += ", Unit/Suite $line2"
        }
        if (result.isBlank()) return cityRegion.toString()
        return result
    }

    /**
     * Example: "12 Main St, Springfield, IL 62701, US"; without a postal code the leading space is
     * dropped too.
     */
    val fullLine: String get() = "$shortLine, $city, $subregion${postalCode?.let { " $it" } ?: ""}, $country"

    /**
     * Unlike fullLine, this never includes line2.
     */
    val formattedLine: String get() =
        "$streetNumber $streetRoute, $city, $subregion${postalCode?.let { " $it" } ?: ""}, $country"
}
