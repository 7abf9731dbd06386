/*
 * Implements the user cache on a Realm database. Each method runs its query inside
 * callRealmInBackgroundWithCompletionOnUi, which supplies a Realm and a TaskCompletionSource. The
 * resulting task is passed to the caller's completion through continueOnUiWithCompletion. Matching
 * Realm objects are turned into User instances before they are set as the result.
 */
package com.zalmerix.jiffypro.sources.stores.users

import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.callRealmInBackgroundWithCompletionOnUi
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffypro.sources.stores.users.models.User
import com.zalmerix.jiffypro.sources.stores.users.models.UserModels
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.UserType
import io.realm.Realm

class UsersRealmStore : UsersCacheStore {

    override fun fetch(id: Int, completion: (succeeded: Boolean, result: UserType?, error: DataError?) -> Unit) {

        callRealmInBackgroundWithCompletionOnUi<UserType, DataError> { realm: Realm, tcs: TaskCompletionSource<UserType> ->

            val result = realm.where(UserRealmObject::class.java).equalTo("id",id).findFirst()

            // findFirst returns null when no row has this id, and that case is reported as the
            // NonExistent error rather than as a null result.
            if (result == null) {

                tcs.setError(DataError.NonExistent)

            } else {

                tcs.setResult(User(result))
            }


        }.continueOnUiWithCompletion(completion)

    }

    /**
     * insertOrUpdate replaces a row with the same primary key, so repeated calls with one id leave
     * a single stored user.
     */
    override fun createOrUpdate(request: UserType, completion: (succeeded: Boolean, result: UserType?, error: DataError?) -> Unit) {

        callRealmInBackgroundWithCompletionOnUi<UserType, DataError> { realm: Realm, tcs: TaskCompletionSource<UserType> ->

            realm.executeTransaction { realm.insertOrUpdate(UserRealmObject(request)) }

            // The row is read back after the transaction so the caller receives the stored state,
            // and a missing row still maps to NonExistent.
            val result = realm.where(UserRealmObject::class.java).equalTo("id", request.id).findFirst()

            if (result == null) {

                tcs.setError(DataError.NonExistent)

            } else {

                tcs.setResult(User(result))
            }


        }.continueOnUiWithCompletion(completion)
    }

    override fun search(request: UserModels.SearchRequest, completion: (succeeded: Boolean, result: List<UserType>?, error: DataError?) -> Unit) {
        callRealmInBackgroundWithCompletionOnUi<List<UserType>, DataError> { realm, tcs ->

            // Matches the query against the name, e-mail or phone number
            val list = realm.where(UserRealmObject::class.java)
                .contains("fullName",request.query).or()
                .contains("email",request.query).or()
                .contains("phoneNumber",request.query)
                .findAll().map { User(it) }

            // When nothing matches, the result is a successful empty list rather than an error.
            tcs.setResult(list)

        }.continueOnUiWithCompletion(completion)
    }


}
