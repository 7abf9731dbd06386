package com.zalmerix.pro.scenes.showJob

import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType

/** Compare two instances of RegionalServiceType instances using their names. */
class RegionalServiceNameComparator<T> : Comparator<T> {
  /**
   * Both arguments are cast, so a non-RegionalServiceType element throws. Null names sort first.
   */
  override fun compare(
    o1: T,
    o2: T,
  ) = compareValues((o1 as RegionalServiceType).name, (o2 as RegionalServiceType).name)
}
