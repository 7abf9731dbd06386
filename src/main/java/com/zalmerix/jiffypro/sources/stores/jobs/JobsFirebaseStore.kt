/*
 * Links the app to Firebase for live job approvals. login gets a token from the JobsStore service
 * and signs in through DataFirebaseStore, subscribeAvailableJobs opens a Firestore listener on the
 * professional's approvals, and logout signs out. The subscription needs a non-anonymous Firebase
 * user and a userUID saved in preferences. Each snapshot's changes become FireStoreJobInfo
 * records, one per job ID, delivered through the caller's completion.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.google.firebase.FirebaseException
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.zalmerix.jiffycore.sources.data.DataFirebaseStore
import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType

class JobsFirebaseStore(
    val service: JobsStore,
    val store: DataFirebaseStore,
    val preferencesWorker: PreferencesWorkerType
) : JobsRealTimeStore {

    /**
     * True for Firestore permission-denied errors or an invalid Firebase user; the listener
     * reports these as NonExistent rather than DatabaseFailure.
     */
    private fun isUnauthorized(error: FirebaseException?) =
        (error is FirebaseFirestoreException && error.code == FirebaseFirestoreException.Code.PERMISSION_DENIED) ||
                error is FirebaseAuthInvalidUserException

    override val isAnonymous: Boolean
        get() {
            val firebaseUser = store.currentUser()
            // Having no current user counts as anonymous, so subscribing is refused before any
            // sign-in.
            return firebaseUser?.isAnonymous ?: true
        }

    override fun login(
        completion: (status: Boolean, response: Void?, error: DataError?) -> Unit
    ) {
        LogHelper.d("Signing-in to Firebase...")
        service.fetchToken { status, response, error ->
            if (response != null && status)
                // Passes the caller's completion straight to signIn, so the caller receives the
                // sign-in result.
                store.signIn(token = response, completion = completion)
            else {
                LogHelper.e("Firebase token from server failed.")
                // Falls back to UnknownReason, so a failed token fetch never reports a null error.
                completion(false, null, error ?: DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Describes one changed approval. id is null when jobId is missing or not a Long, and type,
     * cache origin and updatedAt come from the same change.
     */
    class FireStoreJobInfo(
        val id: Int?,
        val type: DocumentChange.Type?,
        val fromFireStoreCache: Boolean = false,
        val timestamp: Timestamp? = null
    )

    /**
     *  Subscribe to job approvals in Firestore. This method provides a quick way of listening for any incoming jobs while online.
     *
     *  - parameter completion: A closure to be executed on every snapshot with the changed jobs, one entry per job ID.
     */

    override fun subscribeAvailableJobs(completion: (Boolean, List<FireStoreJobInfo>?, DataError?) -> Unit): SubscriptionToken? {
        /**
         * Anonymous users get null without the completion being called, unlike the missing-UID
         * case below, which reports NonExistent.
         */
        if (isAnonymous) return null
        val userUID = preferencesWorker.get(DefaultsKeys.userUID)
        if (!userUID.isNullOrEmpty()) {
            val db = store.database()
            if (db == null) {
                completion(false, null, DataError.DatabaseFailure(null))
                return null
            }
            val token = db
                .collection("approvals")
                .whereEqualTo("professionalUid", userUID)
                .orderBy("updatedAt", Query.Direction.DESCENDING)
                .addSnapshotListener { snapshot, error ->
                    val changes = snapshot?.documentChanges
                    // A missing snapshot or any error is reported as a failure, and no changes are
                    // read.
                    if (snapshot?.documents == null || error != null) {
                        LogHelper.e("Could not subscribe to job approvals: " + error?.localizedMessage.orEmpty())
                        completion(false, null, if (isUnauthorized(error)) DataError.NonExistent else DataError.DatabaseFailure(error))
                        return@addSnapshotListener
                    }
                    // Reads documentChanges rather than documents, so the first snapshot lists
                    // every matching approval as added and later ones list only what changed.
                    val jobIDs = changes
                        ?.asSequence()
                        ?.mapNotNull { s ->
                            FireStoreJobInfo(
                                (s.document.data["jobId"] as? Long)?.toInt(),
                                s.type,
                                s.document.metadata.isFromCache,
                                s.document.data["updatedAt"] as? Timestamp
                            )
                        }
                        ?.toList()
                    // distinctBy keeps the first change per id. Changes for jobs 5, 5, 7 give two
                    // entries, 5 then 7, and all null-id entries collapse into one.
                    completion(true, jobIDs?.distinctBy { it.id }, null)
                }
            return SubscriptionToken(token)
        } else {
            completion(false, null, DataError.NonExistent)
            return null
        }
    }

    override fun logout(proID: Int) {
        LogHelper.d("Signing out of Firebase for pro #$proID...")
        store.signOut(userID = proID)
    }
}
