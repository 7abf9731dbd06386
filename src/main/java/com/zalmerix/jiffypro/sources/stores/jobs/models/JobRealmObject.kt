package com.zalmerix.jiffypro.sources.stores.jobs.models

/**
 * Builds one JobRealmObject per job in the same order. An empty list gives an empty list.
 */
fun ArrayList<Job>.toRealmList() : List<JobRealmObject> {
    return this.map {
        JobRealmObject(it)
    }
}
