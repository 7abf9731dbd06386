/*
 * Maps each RegionalService through the copying constructor into a Realm object.
 */
package com.zalmerix.jiffypro.sources.stores.services.models

fun ArrayList<RegionalService>.toRealmList(): List<RegionalServiceRealmObject> {
    return this.map { RegionalServiceRealmObject(it) }
}
