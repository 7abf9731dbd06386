package com.zalmerix.jiffypro.sources.stores.professionals.models

/**
 * Converts an array list of the data type [Professional] into an list of [ProfessionalRealmObject]
 */
fun ArrayList<Professional>.toRealmList() = this.map { ProfessionalRealmObject(it) }
