package com.zalmerix.jiffypro.sources.stores.company

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType

/*
Reads from the cache store first; when the company is missing there it is
fetched from the remote store and written into the cache.
 */

class CompanyWorker(val store: CompanyStore, val cacheStore: CompanyCacheStore?) : CompanyWorkerType {

    override fun fetch(id: Int, completion: AtomicCompletionResult<CompanyType>) {

        // Without a cache, every fetch goes straight to the remote store.
        if ( cacheStore == null ) return store.fetch(id, completion)

        cacheStore.fetch(id) {
            success, result, error ->

            if (error != null) {
                // Only a cache miss falls back to the remote store; any other cache error is
                // passed through.
                if (error is DataError.NonExistent) {

                    this.store.fetch(id) {
                        successRemote, resultRemote, errorRemote ->

                        if ((resultRemote != null) && successRemote) {
                            // The caller gets the cache write's result, so a failed write reports
                            // DatabaseFailure even when the remote fetch succeeded.
                            cacheStore.createOrUpdate(resultRemote, completion)
                        } else {
                            completion(successRemote, resultRemote, errorRemote)
                        }
                    }

                    // Returns here so completion is not called a second time below.
                    return@fetch
                }
            }

            completion(success, result, error)
        }
    }
}
