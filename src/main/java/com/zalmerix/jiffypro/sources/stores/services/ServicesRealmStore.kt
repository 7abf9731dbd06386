package com.zalmerix.jiffypro.sources.stores.services

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalService
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.jiffypro.sources.stores.services.models.ServiceModels
import io.realm.Case
import io.realm.Realm

/**
 * This store is used as a lightweight cache for services data to be stored and retrieved from
 */
class ServicesRealmStore : ServicesCacheStore {
    /**
     * This method is used to retrieve the regionalServiceID stored for the serviceID passed in
     *
     * @return the regionalServiceID of the matching object, or null if none is found or the lookup fails
     */
    override fun getID(serviceID: Int): Int? {
        //Init Realm instance and search for object to fetch
        val realm = Realm.getDefaultInstance()
        var realmID: Int? = null
        // Only the query is guarded. An exception from Realm.getDefaultInstance() above is not
        // caught and reaches the caller. A failed query leaves realmID null, which looks the same
        // as no matching row.
        try {
            //Get the object
            val obj = realm.where(RegionalServiceRealmObject::class.java)
                    .equalTo("serviceID", serviceID)
                    .findFirst()
            //Pass the object along
            realmID = obj?.regionalServiceID
        } catch (ex: Exception) {
            //Do nothing and fail silently
        } finally {
            // Closing here does not affect the return value, because regionalServiceID was already
            // read out into an Int. Rows from this realm cannot be read after close.
            realm.close()
        }
        return realmID
    }

    /**
     * This method returns a list of active RegionalServiceType based on a regionID param
     *
     * @param regionID assigned to a RegionalServiceType
     *
     * @return list of objects given an regionID param
     */
    override fun fetchRegion(regionID: Int, completion: (success: Boolean, result: List<RegionalServiceType>?, error: DataError?)->Unit) {
        val task = Task.callInBackground {
            //Init the task to be completed in the background
            val taskCompletionSource = TaskCompletionSource<List<RegionalServiceType>>()
            //Init Realm instance and search for object to fetch
            var realm: Realm? = null
            /*
            This call is made inside the background so we can catch exceptions without
            crashing the app
             */
            try {
                // A Realm instance may only be used on the thread that opened it, so this one is
                // opened, queried and closed inside the same background callable.
                realm = Realm.getDefaultInstance()
                // Inactive rows are excluded even when their regionID matches. A region with no
                // active rows yields an empty list with success, not an error.
                val result: List<RegionalServiceRealmObject> = realm.where(RegionalServiceRealmObject::class.java)
                        .equalTo("active", true).and()
                        .equalTo("regionID", regionID)
                        .findAll()
                val finalResult =  ArrayList<RegionalServiceType>()
                result.forEach {
                    // Each row is wrapped in RegionalService while the realm is still open,
                    // because managed Realm rows cannot be read once the finally block closes it.
                    finalResult.add(RegionalService(it))
                }
                taskCompletionSource.setResult(finalResult)
            } catch (ex: Exception) {
                // Every exception in the try becomes DatabaseFailure, including one from opening
                // the realm. The completion receives the error instead of the exception escaping.
                val error = DataError.DatabaseFailure(ex)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: ${ex.localizedMessage}."))
                taskCompletionSource.setError(error)
            } finally {
                // realm stays null if getDefaultInstance threw, so the ?. skips close in that
                // case.
                realm?.close()
            }
            // By this point the source has been completed exactly once, either by setResult or by
            // setError in the catch. The outcome travels as this task's result rather than as an
            // exception thrown on the background thread.
            taskCompletionSource.task
        }


        //Return fetch injecting success and failure methods into task
        task.continueOnUiWithCompletion(completion)
    }

    /**
     * This method returns a RegionalServiceType given an regionalServiceID param
     *
     * @param regionalServiceID assigned to a RegionalServiceType
     *
     * @return RegionalServiceType object given an regionalServiceID param
     */
    override fun fetch(regionalServiceID: Int, completion: (Boolean, RegionalServiceType?, DataError?) -> Unit) {
        val task = Task.callInBackground {
            //Init the task to be completed in the background
            val taskCompletionSource = TaskCompletionSource<RegionalServiceType?>()
            //Init Realm instance and search for object to fetch
            var realm: Realm? = null
            /*
            This call is made inside the background so we can catch exceptions without
            crashing the app
             */
            try {
                realm = Realm.getDefaultInstance()
                // If more than one row carries this regionalServiceID, only the first one found is
                // returned.
                val result: RegionalServiceRealmObject? = realm.where(RegionalServiceRealmObject::class.java)
                        .equalTo("regionalServiceID", regionalServiceID)
                        .findFirst()

                if (result == null) {
                    taskCompletionSource.setError(DataError.NonExistent)
                    // Returning from inside try still runs the finally block, so the realm is
                    // closed on this path too. NonExistent lets callers tell a missing row apart
                    // from a DatabaseFailure.
                    return@callInBackground taskCompletionSource.task
                }

                // The wrap happens before the finally block closes the realm, since the row is
                // unreadable afterwards.
                val finalResult = RegionalService(result)
                taskCompletionSource.setResult(finalResult)
            } catch (ex: Exception) {
                val error = DataError.DatabaseFailure(ex)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving RegionalServiceType: ${ex.localizedMessage}."))
                taskCompletionSource.setError(error)
            } finally {
                realm?.close()
            }
            taskCompletionSource.task
        }

        //Return fetch injecting success and failure methods into task
        task.continueOnUiWithCompletion(completion)
    }

    /**
     * This method returns a list of RegionalServiceType given a list of regionalServiceIDs
     *
     * @param regionalServiceIDs assigned to a RegionalServiceType
     *
     * @return list of objects given a regionalServiceIDs param
     */
    override fun fetch(regionalServiceIDs: List<Int>, completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit) {
        val task = Task.callInBackground {
            //Init the task to be completed in the background
            val taskCompletionSource = TaskCompletionSource<List<RegionalServiceType>?>()
            //Init Realm instance and search for object to fetch
            var realm: Realm? = null
            /*
            This call is made inside the background so we can catch exceptions without
            crashing the app
             */
            try {
                realm = Realm.getDefaultInstance()
                // IDs with no row are simply absent from the result. Duplicate IDs in the list do
                // not duplicate rows. Rows come back in Realm's result order, not in the order of
                // regionalServiceIDs.
                val result: List<RegionalServiceRealmObject> = realm.where(RegionalServiceRealmObject::class.java)
                        .`in`("regionalServiceID", regionalServiceIDs.toTypedArray())
                        .findAll()
                // The result list has the same length as the matched rows, so an empty ID list or
                // no matches gives an empty list.
                val finalResult =  ArrayList<RegionalServiceType>()
                result.forEach {
                    finalResult.add(RegionalService(it))
                }
                taskCompletionSource.setResult(finalResult)
            } catch (ex: Exception) {
                val error = DataError.DatabaseFailure(ex)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: ${ex.localizedMessage}."))
                taskCompletionSource.setError(error)
            } finally {
                realm?.close()
            }
            taskCompletionSource.task
        }


        //Return fetch injecting success and failure methods into task
        task.continueOnUiWithCompletion(completion)
    }

    /**
     * This method returns a RegionalServiceType given a serviceID param
     *
     * @param serviceID assigned to a RegionalServiceType
     *
     * @return RegionalServiceType object given an serviceID param
     */
    override fun fetchRegionalService(serviceID: Int, completion: (Boolean, RegionalServiceType?, DataError?)->Unit) {
        val task = Task.callInBackground {
            //Init the task to be completed in the background
            val taskCompletionSource = TaskCompletionSource<RegionalServiceType?>()
            //Init Realm instance and search for object to fetch
            var realm: Realm? = null
            /*
            This call is made inside the background so we can catch exceptions without
            crashing the app
             */
            try {
                realm = Realm.getDefaultInstance()
                val result: RegionalServiceRealmObject? = realm.where(RegionalServiceRealmObject::class.java)
                        .equalTo("serviceID", serviceID)
                        .findFirst()

                // Only a missing row is reported as NonExistent. A query that throws is reported
                // as DatabaseFailure in the catch below.
                if (result == null) {
                    taskCompletionSource.setError(DataError.NonExistent)
                    return@callInBackground taskCompletionSource.task
                }

                // The wrap happens before the finally block closes the realm, since the row is
                // unreadable afterwards.
                val finalResult = RegionalService(result)
                taskCompletionSource.setResult(finalResult)
            } catch (ex: Exception) {
                val error = DataError.DatabaseFailure(ex)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving RegionalServiceType: ${ex.localizedMessage}."))
                taskCompletionSource.setError(error)
            } finally {
                realm?.close()
            }
            taskCompletionSource.task
        }

        //Return fetch injecting success and failure methods into task
        task.continueOnUiWithCompletion(completion)
    }

    /**
     * This method returns a list of RegionalServiceType given a list of serviceIDs
     *
     * @param serviceIDs assigned to a RegionalServiceType
     *
     * @return list of objects given a serviceIDs param
     */
    override fun fetchRegionalService(serviceIDs: List<Int>, completion: (Boolean, List<RegionalServiceType>?, DataError?)->Unit) {
        val task = Task.callInBackground {
            //Init the task to be completed in the background
            val taskCompletionSource = TaskCompletionSource<List<RegionalServiceType>?>()
            //Init Realm instance and search for object to fetch
            var realm: Realm? = null
            /*
            This call is made inside the background so we can catch exceptions without
            crashing the app
             */
            try {
                realm = Realm.getDefaultInstance()
                // serviceIDs may be null, in which case the query receives a null array. Any
                // exception the query raises for it is reported as DatabaseFailure.
                val result: List<RegionalServiceRealmObject> = realm.where(RegionalServiceRealmObject::class.java)
                        .`in`("serviceID", serviceIDs?.toTypedArray())
                        .findAll()
                val finalResult =  ArrayList<RegionalServiceType>()
                result.forEach {
                    finalResult.add(RegionalService(it))
                }
                taskCompletionSource.setResult(finalResult)
            } catch (ex: Exception) {
                val error = DataError.DatabaseFailure(ex)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: ${ex.localizedMessage}."))
                taskCompletionSource.setError(error)
            } finally {
                realm?.close()
            }
            taskCompletionSource.task
        }

        //Return fetch injecting success and failure methods into task
        task.continueOnUiWithCompletion(completion)
    }

    /**
     * This method returns a list of active, seasonal RegionalServiceType in a region
     *
     * @param regionID the region to look up
     */
    override fun fetchSeasonal(regionID: Int, completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit) {
        val task = Task.callInBackground {
            //Init the task to be completed in the background
            val taskCompletionSource = TaskCompletionSource<List<RegionalServiceType>>()
            //Init Realm instance and search for object to fetch
            var realm: Realm? = null
            /*
            This call is made inside the background so we can catch exceptions without
            crashing the app
             */
            try {
                realm = Realm.getDefaultInstance()
                // All three conditions must hold. A row that is seasonal but inactive, or seasonal
                // in another region, is left out.
                val result: List<RegionalServiceRealmObject> = realm.where(RegionalServiceRealmObject::class.java)
                        .equalTo("active", true).and()
                        .equalTo("seasonal", true).and()
                        .equalTo("regionID", regionID)
                        .findAll()
                val finalResult =  ArrayList<RegionalServiceType>()
                result.forEach {
                    finalResult.add(RegionalService(it))
                }
                taskCompletionSource.setResult(finalResult)
            } catch (ex: Exception) {
                val error = DataError.DatabaseFailure(ex)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: ${ex.localizedMessage}."))
                taskCompletionSource.setError(error)
            } finally {
                realm?.close()
            }
            taskCompletionSource.task
        }


        //Return fetch injecting success and failure methods into task
        task.continueOnUiWithCompletion(completion)
    }

    /**
     * This method returns a list of active, featured RegionalServiceType in a region
     *
     * @param regionID the region to look up
     */
    override fun fetchFeatured(regionID: Int, completion: (Boolean, List<RegionalServiceType>?, DataError?) -> Unit) {
        val task = Task.callInBackground {
            //Init the task to be completed in the background
            val taskCompletionSource = TaskCompletionSource<List<RegionalServiceType>>()
            //Init Realm instance and search for object to fetch
            var realm: Realm? = null
            /*
            This call is made inside the background so we can catch exceptions without
            crashing the app
             */
            try {
                realm = Realm.getDefaultInstance()
                // All three conditions must hold. A featured row that is inactive, or that belongs
                // to another region, is left out.
                val result: List<RegionalServiceRealmObject> = realm.where(RegionalServiceRealmObject::class.java)
                        .equalTo("active", true).and()
                        .equalTo("featured", true).and()
                        .equalTo("regionID", regionID)
                        .findAll()
                val finalResult =  ArrayList<RegionalServiceType>()
                result.forEach {
                    finalResult.add(RegionalService(it))
                }
                taskCompletionSource.setResult(finalResult)
            } catch (ex: Exception) {
                val error = DataError.DatabaseFailure(ex)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: ${ex.localizedMessage}."))
                taskCompletionSource.setError(error)
            } finally {
                realm?.close()
            }
            taskCompletionSource.task
        }

        //Return fetch injecting success and failure methods into task
        task.continueOnUiWithCompletion(completion)
    }

    /**
     * This method returns a list of active RegionalServiceType objects in the request's region
     * that match the request's query
     *
     * @param request holds the query matched against name, tags and content, and the regionID
     *
     * @return Unit returned by deferred `Task` once completed
     */
    override fun search(request: ServiceModels.SearchRequest, completion: (success: Boolean, result: List<RegionalServiceType>?, error: DataError?) -> Unit) {
        val task = Task.callInBackground {
            //Init the task to be completed in the background
            val taskCompletionSource = TaskCompletionSource<List<RegionalServiceType>>()
            //Init Realm instance and search for object to fetch
            var realm: Realm? = null
            /*
            This call is made inside the background so we can catch exceptions without
            crashing the app
             */
            try {
                realm = Realm.getDefaultInstance()

                // The three text matches are grouped so the OR applies only among them, and the
                // active and regionID conditions still filter every hit. For example, with query
                // "lawn", a row whose tags contain "Lawn" is returned only if it is active and its
                // regionID equals request.regionID.
                val result = realm.where(RegionalServiceRealmObject::class.java)
                        .equalTo("active", true).and()
                        .beginGroup()
                        .contains("name", request.query, Case.INSENSITIVE)
                        .or()
                        .contains("tags", request.query, Case.INSENSITIVE)
                        .or()
                        .contains("content", request.query, Case.INSENSITIVE)
                        .endGroup().and()
                        .equalTo("regionID", request.regionID)
                        .findAll()
                val finalResult =  ArrayList<RegionalServiceType>()
                result.forEach {
                    finalResult.add(RegionalService(it))
                }
                taskCompletionSource.setResult(finalResult)
            } catch (ex: Exception) {
                val error = DataError.DatabaseFailure(ex)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: ${ex.localizedMessage}."))
                taskCompletionSource.setError(error)
            } finally {
                realm?.close()
            }
            taskCompletionSource.task
        }

        //Return fetch injecting success and failure methods into task
        task.continueOnUiWithCompletion(completion)
    }
}
