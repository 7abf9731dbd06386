package com.zalmerix.jiffypro.sources.stores.todos

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.enums.ToDoState
import com.zalmerix.jiffypro.sources.stores.todos.models.ExpandedToDoType
import com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject
import com.zalmerix.jiffypro.sources.stores.todos.models.ToDoType
import io.realm.Realm
import io.realm.Sort

/**
 * Data store class is used to manage, fetch and map toDo models.
 * Mutation to toDo model will be performed with toDo cache store object like creating or updating toDo model.
 *
 * The component takes care of mapping toDo to app level model so clients of the store can perform action
 * on their data.
 */

class ToDoRealmStore(val preferencesWorker: PreferencesWorkerType) : ToDoCacheStore {

    /**
     * Fetch toDos in the given states, most recently updated first.
     *
     * @param states List of ToDoState to fetch.
     * @param completion A deferred completion of picking the toDos.
     */
    override fun fetch(states: List<ToDoState>, completion: (success: Boolean, data: List<ExpandedToDoType>?, error: DataError?) -> Unit) {

        // The block returns the inner task rather than a value, so the outer task completes with
        // the inner task once this block finishes.
        val completionTask = Task.callInBackground<Task<List<ExpandedToDoType>>> {

            val taskCompletion = TaskCompletionSource<List<ExpandedToDoType>>()

            // Declared outside the try so the finally block can close it. It stays null if
            // getDefaultInstance throws.
            var realm: Realm? = null
            try {

                //Fetch toDos matching the states
                realm = Realm.getDefaultInstance()

                val results = realm.where(ToDoRealmObject::class.java)
                        .`in`("stateRaw", states.map { it.name }.toTypedArray())
                        .sort("updatedAt", Sort.DESCENDING)
                        .findAll()

                // Expansion runs while the Realm is still open, because objects read from it
                // become invalid once it is closed in finally. Null entries and null expansions
                // are dropped.
                val expandedToDos = results.mapNotNull { it?.expanded(realm, preferencesWorker)}

                taskCompletion.setResult(expandedToDos)

            } catch (exception: Exception) {

                val readError = DataError.DatabaseFailure(exception)

                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: ${exception.localizedMessage}."))

                taskCompletion.setError(readError)

            } finally {

                // Closes this thread's Realm instance on every path: result, not found or
                // exception.
                realm?.close()
            }

            // Errors are set on this task instead of thrown, so the completion always runs.
            taskCompletion.task
        }


        //Switch back to ui thread after completing task to invoke completion
        completionTask.continueOnUiWithCompletion(completion)
    }

    /**
     * Fetch details of a toDo with ID of type [Int].
     *
     * @param id ID of toDo to pick.
     * @param completion A deferred completion of picking the toDo.
     */
    override fun fetch(id: Int, completion: (success: Boolean, data: ExpandedToDoType?, error: DataError?) -> Unit) {

        val completionTask = Task.callInBackground<Task<ExpandedToDoType>> {

            val taskCompletion = TaskCompletionSource<ExpandedToDoType>()

            var realm: Realm? = null
            try {

                //Fetch toDo for the ID
                realm = Realm.getDefaultInstance()

                // findFirst gives null when no row has this id, and the null carries through to
                // expandedToDoType.
                val expandedToDoType = realm.where(ToDoRealmObject::class.java)
                        .equalTo("id", id)
                        .findFirst()?.expanded(realm, preferencesWorker)

                //Resolve NonExistent error if match was not found
                if (expandedToDoType == null) {

                    // A missing row is reported as NonExistent, not as DatabaseFailure.
                    taskCompletion.setError(DataError.NonExistent)

                } else {

                    //Pass expanded toDo to completion
                    taskCompletion.setResult(expandedToDoType)
                }

            } catch (exception: Exception) {

                val readError = DataError.DatabaseFailure(exception)

                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving ExpandedToDoType: ${exception.localizedMessage}."))

                taskCompletion.setError(readError)

            } finally {

                realm?.close()
            }

            taskCompletion.task
        }


        //Switch back to ui thread after completing task to invoke completion
        completionTask.continueOnUiWithCompletion(completion)
    }

    /**
     * Create or update a toDo of type [ToDoType] and return its expanded form.
     *
     * @param request Details of toDo model of type [ToDoType].
     * @param completion A deferred completion of picking the toDo.
     */
    override fun createOrUpdate(request: ToDoType, completion: (success: Boolean, data: ExpandedToDoType?, error: DataError?) -> Unit) {

        val completionTask = Task.callInBackground<Task<ExpandedToDoType>> {

            val taskCompletion = TaskCompletionSource<ExpandedToDoType>()

            var realm: Realm? = null
            try {

                realm = Realm.getDefaultInstance()

                // A failure inside the transaction cancels it and is rethrown into the catch
                // below, so nothing is read back.
                realm.executeTransaction(object : Realm.Transaction {
                    override fun execute(realm: Realm) {

                        // If a row with the same primary key exists, insertOrUpdate overwrites it
                        // instead of adding another.
                        realm.insertOrUpdate(ToDoRealmObject(request))
                    }
                })

                // The row is read back after the commit, so the result reflects what was stored.
                val expandedToDoType = realm.where(ToDoRealmObject::class.java)
                        .equalTo("id", request.id)
                        .findFirst()?.expanded(realm, preferencesWorker)

                //Resolve NonExistent error if match was not found
                if (expandedToDoType == null) {

                    taskCompletion.setError(DataError.NonExistent)

                } else {

                    //Pass expanded toDo to completion
                    taskCompletion.setResult(expandedToDoType)
                }

            } catch (exception: Exception) {

                val readError = DataError.DatabaseFailure(exception)

                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving ExpandedToDoType: ${exception.localizedMessage}."))

                taskCompletion.setError(readError)

            } finally {

                realm?.close()
            }

            taskCompletion.task
        }


        //Switch back to ui thread after completing task to invoke completion
        completionTask.continueOnUiWithCompletion(completion)
    }
}
