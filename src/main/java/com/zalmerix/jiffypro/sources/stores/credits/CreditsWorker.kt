package com.zalmerix.jiffypro.sources.stores.credits

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.coupons.CouponsCacheStore
import com.zalmerix.jiffypro.sources.stores.credits.models.CreditType
import com.zalmerix.jiffypro.sources.stores.regions.RegionsWorkerType

/**
 * Worker that handles merging the remote and local data sources
 * @param store contains the remote data source
 * @param cacheStore contains the local data source
 */
class CreditsWorker(
  val store: CreditsStore,
  val cacheStore: CreditsCacheStore?,
  val couponCacheStore: CouponsCacheStore?,
  val regionsWorker: RegionsWorkerType
) : CreditsWorkerType {
  /**
   * @param completion invoked on completion that reports:
   * isSuccess, instance of CreditType or null, optional error
   */
  override fun fetchCurrent(
    completion: (Boolean, CreditType?, DataError?) -> Unit
  ) {
    // The region's currency drives the lookup. A failed region fetch that gives no error is
    // reported as UnknownReason.
    regionsWorker.fetchCurrent { s, rt, err ->
      if (rt != null && s) {
        fetch(
          rt.currency,
          completion
        )
      } else {
        completion(
          false,
          null,
          err ?: DataError.UnknownReason(null)
        )
      }
    }
  }

  /**
   * @param regionID identifier for the region
   * @param completion invoked on completion that reports:
   * isSuccess, instance of CreditType or null, optional error
   */
  override fun fetch(
    regionID: Int,
    completion: (Boolean, CreditType?, DataError?) -> Unit
  ) {
    // Same flow as fetchCurrent, but for a given region ID.
    regionsWorker.fetch(
      regionID
    ) { s, rt, err ->
      if (rt != null && s) {
        fetch(
          rt.currency,
          completion
        )
      } else {
        completion(
          false,
          null,
          err ?: DataError.UnknownReason(null)
        )
      }
    }
  }

  /**
   * @param currency for the desired Credit for a specific region
   * @param completion invoked on completion that reports:
   * isSuccess, instance of CreditType or null, optional error
   */
  override fun fetch(
    currency: String,
    completion: (Boolean, CreditType?, DataError?) -> Unit
  ) {
    // Without a cache, the remote result goes straight to the caller with nothing saved.
    if (cacheStore == null) {
      store.fetch(
        currency,
        completion
      )
      return
    }
    cacheStore.fetch(
      currency
    ) { s, ct, err ->
      if (err is DataError.NonExistent) {
        store.fetch(
          currency
        ) { rs, rct, rerr ->
          if (rct != null && rs) {
            // The caller is answered from the save result, so a failed save reports failure even
            // though remote succeeded.
            cacheStore.createOrUpdate(
              rct,
              completion
            )
          } else {
            completion(
              rs,
              rct,
              rerr
            )
          }
        }
      } else {
        // The cached value is reported first, then refreshed from remote. completion can run a
        // second time with the newer value.
        completion(
          s,
          ct,
          err
        )
        if (ct != null && s) {
          store.fetch(
            currency
          ) { rs, rct, rerr ->
            if (rct != null && ct.amountCents != rct.amountCents && rs) {
              cacheStore.createOrUpdate(
                rct
              ) { s, ct, err ->
                if (s) {
                  completion(
                    s,
                    ct,
                    err
                  )
                } else {
                  // The caller already has the cached value, so a failed save is only logged.
                  LogHelper.e(
                    "Could not save updated credit locally from remote storage: ${err?.localizedMessage ?: ""}"
                  )
                }
              }
            }
          }
        }
      }
    }
  }
}
