package com.zalmerix.jiffypro.sources.stores.todos

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.todos.models.ToDo
import com.zalmerix.jiffypro.sources.stores.todos.models.ToDoModels
import com.zalmerix.jiffypro.sources.stores.todos.models.ToDoType
import org.json.JSONException

class ToDoNetworkStore(val apiSession: APISessionType) : ToDoStore {

    override fun fetch(id: Int, completion: (Boolean, ToDoType?, DataError?) -> Unit) {
        apiSession.request(APIRouter.ReadToDo(id)) { success, response, error ->
            if (response != null && success) {
                val toDo = try {
                    Gson().fromJson(response.data, ToDo::class.java)
                } catch (e: Exception) {
                    completion(false, null, DataError.ParseFailure(e, "an to-do"))
                    // Returns only from the request lambda, so the success completion below is not
                    // also invoked after a parse failure.
                    return@request
                }
                completion(true, toDo, null)
            } else {
                // initDataError turns whatever error the session reported into the DataError
                // handed to the caller.
                val err: DataError = initDataError(error)
                completion(false, null, err)

                // Logging runs after the caller has been notified, so it never delays the
                // completion.
                LogHelper.e("An error occurred while fetching to-do #$id: ${err.localizedMessage}")
            }
        }
    }
    /**
     * Declares JSONException for callers, though parse errors inside the callback are caught as
     * Exception and reported as ParseFailure.
     */
    @Throws(JSONException::class)
    override fun create(request: ToDoModels.Request, completion: (Boolean, ToDoType?, DataError?) -> Unit) {
        apiSession.request(APIRouter.CreateToDo(request)) { success, response, error ->
            if (response != null && success) {
                val toDo = try {
                    Gson().fromJson(response.data, ToDo::class.java)
                } catch (e: Exception) {
                    completion(false, null, DataError.ParseFailure(e, "an to-do"))
                    return@request
                }
                completion(true, toDo, null)
            } else {
                val err: DataError = initDataError(error)
                completion(false, null, err)

                LogHelper.e("An error occurred while creating to-do: ${err.localizedMessage}")
            }
        }
    }

    @Throws(JSONException::class)
    override fun update(id: Int, request: ToDoModels.Request, completion: (Boolean, ToDoType?, DataError?) -> Unit) {
        // The route carries both the target id and the new request model, and the reply is parsed
        // exactly as in fetch.
        apiSession.request(APIRouter.UpdateToDo(id, request)) { success, response, error ->
            if (response != null && success) {
                val toDo = try {
                    Gson().fromJson(response.data, ToDo::class.java)
                } catch (e: Exception) {
                    completion(false, null, DataError.ParseFailure(e, "an to-do"))
                    return@request
                }
                completion(true, toDo, null)
            } else {
                val err: DataError = initDataError(error)
                completion(false, null, err)

                LogHelper.e("An error occurred while updating to-do: ${err.localizedMessage}")
            }
        }
    }

    override fun complete(id: Int, completion: (Boolean, ToDoType?, DataError?) -> Unit) {
        // Sends only the id; the to-do in the response body is decoded and passed on the same way
        // as in fetch.
        apiSession.request(APIRouter.CompleteToDo(id)) { success, response, error ->
            if (response != null && success) {
                val toDo = try {
                    Gson().fromJson(response.data, ToDo::class.java)
                } catch (e: Exception) {
                    completion(false, null, DataError.ParseFailure(e, "an to-do"))
                    return@request
                }
                completion(true, toDo, null)
            } else {
                val err: DataError = initDataError(error)
                completion(false, null, err)

                LogHelper.e("An error occurred while completing to-do #$id: ${err.localizedMessage}")
            }
        }
    }

    override fun dismiss(id: Int, completion: (Boolean, ToDoType?, DataError?) -> Unit) {
        apiSession.request(APIRouter.DismissToDo(id)) { success, response, error ->
            if (response != null && success) {
                val toDo = try {
                    Gson().fromJson(response.data, ToDo::class.java)
                } catch (e: Exception) {
                    // Same early return as the other methods: one completion call per request,
                    // never two.
                    completion(false, null, DataError.ParseFailure(e, "an to-do"))
                    return@request
                }
                completion(true, toDo, null)
            } else {
                val err: DataError = initDataError(error)
                completion(false, null, err)

                LogHelper.e("An error occurred while dismissing to-do #$id: ${err.localizedMessage}")
            }
        }
    }
}
