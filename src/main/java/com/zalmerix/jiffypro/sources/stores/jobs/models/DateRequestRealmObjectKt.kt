/*
 * Converts each DateRequest to an unmanaged DateRequestRealmObject, keeping list order.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import java.util.ArrayList

fun ArrayList<DateRequest>.toRealmList(): List<DateRequestRealmObject> = this.map { DateRequestRealmObject(it) }
