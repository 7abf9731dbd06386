/*
 * Adds to CompanyStore a write that saves a company and reports back the stored result.
 */
package com.zalmerix.jiffypro.sources.stores.company

import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType

interface CompanyCacheStore : CompanyStore {
    fun createOrUpdate(request: CompanyType, completion: AtomicCompletionResult<CompanyType>)
}
