/*
 * Serves seed payloads from memory instead of the network. At construction it parses two bundled
 * JSON resources with Gson. Each fetch then calls its completion at once, on the caller's thread,
 * with success true and the stored object. All filter arguments are ignored.
 */
package com.zalmerix.jiffypro.sources.stores.seed

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFees
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Date

class SeedMemoryStore: SeedStore {

    var initialData: InitialPayload

    var secondaryData: SecondaryPayload

    /**
     * Nothing here assigns this, so fetchTieredRateFees reports success with a null value unless a
     * caller sets it.
     */
    var tieredRateFees: TieredRateFees? = null

    init {
        // getResourceAsStream yields null for a missing resource, and InputStreamReader then
        // throws, so both JSON files must sit at the classpath root.
        var inputStream = SeedMemoryStore::class.java.getResourceAsStream("/initial_payload.json")
        var json = BufferedReader(InputStreamReader(inputStream))
        var gson = Gson()
        initialData = gson.fromJson(json, InitialPayload::class.java)
        inputStream?.close()
        json.close()

        inputStream = SeedMemoryStore::class.java.getResourceAsStream("/secondary_payload.json")
        json = BufferedReader(InputStreamReader(inputStream))
        gson = Gson()

        secondaryData =  gson.fromJson(json, SecondaryPayload::class.java)
        inputStream?.close()
        json.close()
    }

    override fun fetchInitial(newerThan: Date?, regionID: Int?, regionalServiceIDs: List<Int>?, completion: (Boolean, InitialPayload?, DataError?) -> Unit) {
        completion(true, initialData, null)
    }

    override fun fetchSecondary(newerThan: Date?, jobIDs: List<Int>?, completion: (Boolean, SecondaryPayload?, DataError?) -> Unit) {
        completion(true, secondaryData, null)
    }

    override fun fetchTieredRateFees(completion: (Boolean, TieredRateFees?, DataError?) -> Unit) {
        completion(true, tieredRateFees, null)
    }
}
