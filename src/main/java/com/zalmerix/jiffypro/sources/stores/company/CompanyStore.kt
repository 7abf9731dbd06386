/*
 * Declares the read contract, which fetches a company by id and reports the result through a
 * completion callback.
 */
package com.zalmerix.jiffypro.sources.stores.company

import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType

interface CompanyStore {
    fun fetch(id: Int, completion: AtomicCompletionResult<CompanyType>)
}
