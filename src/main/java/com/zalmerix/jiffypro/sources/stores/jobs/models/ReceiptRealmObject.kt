package com.zalmerix.jiffypro.sources.stores.jobs.models

import java.util.ArrayList

/**
 * Each receipt is wrapped by the ReceiptRealmObject constructor, and an empty list yields an empty
 * list.
 */
fun ArrayList<Receipt>.toRealmList(): List<ReceiptRealmObject> {
    return map {
        ReceiptRealmObject(
            it
        )
    }
}
