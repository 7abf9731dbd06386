/*
 * Holds one tiered rate fee as a Gson-mapped data class, where each field is filled from the JSON
 * key in its annotation. It implements TieredRateFeesItemType, so a fee from another store can be
 * copied into this one.
 */
package com.zalmerix.jiffypro.sources.stores.seed.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemType
import java.util.Date

data class TieredRateFeesItem(
    // Id of the tiered rate fee
    @SerializedName("id") override var id: Int? = null,

    // Name
    @SerializedName("name") override var name: String? = null,

    // Rank
    @SerializedName("rank") override var rank: Int? = null,

    // Regular rate
    @SerializedName("regular_rate") override var regularRate: Double? = null,

    // Quoted rate
    @SerializedName("quoted_rate") override var quotedRate: Double? = null,

    // Created at
    @SerializedName("created_at") override var createdAt: Date? = null,

    // Updated at
    @SerializedName("updated_at") override var updatedAt: Date? = null,
): TieredRateFeesItemType {
    /**
     * Copies every field from any TieredRateFeesItemType. A null source leaves every field null,
     * because the primary constructor defaults them all to null.
     */
    constructor(from: TieredRateFeesItemType?): this(){
        from?.let {
            this.id = it.id
            this.name = it.name
            this.rank = it.rank
            this.quotedRate = it.quotedRate
            this.regularRate = it.regularRate
            this.createdAt = it.createdAt
            this.updatedAt = it.updatedAt
        }
    }
}
