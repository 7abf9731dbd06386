package com.zalmerix.jiffypro.sources.stores.professionals.models

import java.util.Date

/**
 * The raw definition for a [TieredRateFeesItem] or [TieredRateFeesItemRealmObject] model.
 * @property id (Int) the id of the rate fee.
 * @property name (String) The name of the rate fee.
 * @property quotedRate (Double) The quoted rate for the service.
 * @property regularRate (Double) The regular rate for the service.
 * @property createdAt (Date) the date when the rate fee was created at.
 * @property updatedAt (Date) the date when the rate fee was updated at.
 */
interface TieredRateFeesItemType {
    /**Represents a field of type [Int]. */
    val id: Int?

    /**Represents a field of type [String].The name of the rate fee. */
    val name: String?

    /** Represents a field of type [Int]. The rank of the rate fee.  */
    val rank: Int?

    /** Represents a field of type [Double]. The quoted rate for the service. */
    val quotedRate: Double?

    /** Represents a field of type [Double]. The regular rate for the service. */
    val regularRate: Double?

    /** Represents a field of type [Date]. The date when the rate fee was created at.  */
    val createdAt: Date?

    /** Represents a field of type [Date]. The date when the rate fee was updated at. */
    val updatedAt: Date?
}
