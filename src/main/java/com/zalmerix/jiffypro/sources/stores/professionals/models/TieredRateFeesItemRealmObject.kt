package com.zalmerix.jiffypro.sources.stores.professionals.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * Represents the realm object that will be persisted within realm's data store
 */
open class TieredRateFeesItemRealmObject(): RealmObject(), TieredRateFeesItemType {
    /**Represents a var of type [Int]. */
    @PrimaryKey
    override var id: Int = 0

    /**Represents a var of type [String].The name of the rate fee. */
    override var name: String? = null

    /** Represents a var of type [Int]. The rank of the rate fee.  */
    override var rank: Int? = null

    /** Represents a var of type [Double]. The quoted rate for the service. */
    override var quotedRate: Double? = null

    /** Represents a var of type [Double]. The regular rate for the service. */
    override var regularRate: Double? = null

    /** Represents a var of type [Date]. The date when the rate fee was created at.  */
    override var createdAt: Date = Date(0)

    /** Represents a var of type [Date]. The date when the rate fee was updated at. */
    override var updatedAt: Date = Date(0)

    /**
     * Constructor
     * @param id
     * @param name the name of the rate fee.
     * @param rank the rank of the rate fee.
     * @param quotedRate the quoted rate for the service.
     * @param regularRate the regular rate for the service.
     * @param createdAt the date when the rate fee was created at.
     * @param updatedAt the date when the rate fee was updated at.
     */
    constructor(id: Int = 0,
                name: String? = null,
                rank: Int? = null,
                quotedRate: Double? = null,
                regularRate: Double? = null,
                createdAt: Date = Date(0),
                updatedAt: Date = Date(0)
    ) : this() {
        // Realm needs the empty primary constructor; this one then copies each value over the
        // defaults.
        this.id = id
        this.name = name
        this.rank = rank
        this.quotedRate = quotedRate
        this.regularRate = regularRate
        this.createdAt = createdAt
        this.updatedAt = updatedAt
    }

    /**
     * Secondary Constructor
     * @param from the non realm object that will be converted into a realm object
     */
    constructor(from: TieredRateFeesItemType?) : this() {
        // A null source, or a null id, gives primary key 0, so every such item shares the same
        // key.
        this.id = from?.id ?: 0
        this.name = from?.name
        this.rank = from?.rank
        this.quotedRate = from?.quotedRate
        this.regularRate = from?.regularRate
        // Missing dates become Date(0), the Unix epoch, because these fields are non-null here.
        this.createdAt = from?.createdAt ?: Date(0)
        this.updatedAt = from?.updatedAt ?: Date(0)
    }
}
