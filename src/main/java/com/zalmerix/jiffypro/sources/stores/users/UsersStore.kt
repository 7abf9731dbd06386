/*
 * Declares the asynchronous user lookups: fetch one user by id or search many, each reporting
 * success, result and error to a callback.
 */
package com.zalmerix.jiffypro.sources.stores.users

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.users.models.UserModels
import com.zalmerix.jiffypro.sources.stores.users.models.UserType

interface UsersStore {

    fun fetch(id: Int, completion: (Boolean, UserType?, DataError?) -> Unit)
    fun search(request: UserModels.SearchRequest,
               completion: (Boolean, List<UserType>?, DataError?) -> Unit)
}
