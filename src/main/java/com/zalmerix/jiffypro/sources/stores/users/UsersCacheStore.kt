/*
 * Declares the contract for a local user cache: fetching by id, inserting or updating, and
 * searching by query, with every outcome reported through a completion callback carrying success,
 * result or error.
 */
package com.zalmerix.jiffypro.sources.stores.users

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.users.models.UserModels
import com.zalmerix.jiffypro.sources.stores.users.models.UserType

interface UsersCacheStore {

    fun fetch(id:Int,completion:(succeeded:Boolean,result: UserType?, error: DataError?)->Unit)

    fun createOrUpdate(request: UserType, completion:(succeeded:Boolean,result: UserType?, error: DataError?)->Unit)

    fun search(request: UserModels.SearchRequest, completion:(succeeded:Boolean,result:List<UserType>?, error: DataError?) -> Unit)

}
