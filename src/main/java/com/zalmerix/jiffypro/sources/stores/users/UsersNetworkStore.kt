/*
 * Fetches a single user or searches users through the API session and decodes the response JSON
 * with Gson. Each method sends one router request and then takes one of three branches. A usable
 * response is parsed. A network error is converted with initDataError and logged. A failure with
 * no error becomes UnknownReason. A parse failure reports ParseFailure and returns early, so
 * completion runs only once per request.
 */
package com.zalmerix.jiffypro.sources.stores.users

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.users.models.User
import com.zalmerix.jiffypro.sources.stores.users.models.UserModels
import com.zalmerix.jiffypro.sources.stores.users.models.UserType
import com.zalmerix.jiffypro.sources.stores.users.models.UsersWrapper

/**
 * Every request goes through the injected session, and the store keeps no other state between
 * calls.
 */
class UsersNetworkStore(val apiSession: APISessionType) : UsersStore {

    override fun fetch(id:Int,completion:(succeeded:Boolean,result:UserType?,dataError:DataError?)->Unit) {

        apiSession.request(APIRouter.ReadUser(id),completion = { succeeded, response, networkError ->

            if (succeeded && response != null) {

                // The try is an expression whose value becomes user, while the catch reports the
                // failure and leaves the lambda through return@request, so the success completion
                // below is skipped.
                val user:User = try {

                    Gson().fromJson(response.data,User::class.java)

                } catch (e: Exception) {

                    completion(false,null,DataError.ParseFailure(e, "a user"))

                    LogHelper.e(messages = *arrayOf("An error occurred while parsing a user: ${e.localizedMessage ?: ""}."))

                    return@request
                }

                completion(true,user,null)

            } else if (networkError != null) {

                val dataError = initDataError(error = networkError)

                completion(false,null,dataError)

                LogHelper.e(messages = *arrayOf("An error occurred while fetching a user: ${networkError.description}."))

            } else {

                // Reached when the request failed without supplying an error, or when it succeeded
                // but returned a null response.
                completion(false,null,DataError.UnknownReason(null))
            }

        })
    }

    override fun search(request: UserModels.SearchRequest, completion: (succeeded: Boolean, result: List<UserType>?, error: DataError?) -> Unit) {
        apiSession.request(APIRouter.SearchUsers(request),completion = { succeeded, response, networkError ->

            if (succeeded && response != null) {

                val wrapper:UsersWrapper = try {

                    Gson().fromJson(response.data,UsersWrapper::class.java)

                } catch (e: Exception) {

                    // Unlike fetch, a parse failure here is reported to the caller without being
                    // logged.
                    completion(false,null,DataError.ParseFailure(e, "users elastic search"))

                    return@request
                }

                completion(true,wrapper.users,null)

            } else if (networkError != null) {

                val dataError = initDataError(error = networkError)

                completion(false,null,dataError)

                LogHelper.e(messages = *arrayOf("An error occurred while while elastic searching users: ${networkError.description}."))

            } else {

                completion(false,null,DataError.UnknownReason(null))
            }

        })
    }


}
