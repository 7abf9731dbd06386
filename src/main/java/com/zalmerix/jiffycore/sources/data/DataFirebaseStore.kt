package com.zalmerix.jiffycore.sources.data

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.storage.FirebaseStorage
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType

/**
 * Class for setting custom Firebase tokens and configuration in a multisession environment.
 */
class DataFirebaseStore(

    override val preferencesWorker: PreferencesWorkerType,
    val context: Context?,
    val appName: String,

    /**
     * Firebase options for configuring `FirebaseApp`.
     */
    val firebaseOptions: FirebaseOptions?

): DataStore {

    /**
     * Runs at construction, so the app for the user ID stored at that moment is set up. Each
     * accessor calls configure() again to pick up a later user switch.
     */
    init {

        // Configure the store.
        configure()
    }

    /**
     * Scopes app names by appName. For example, appName "jiffy" and user 7 give "jiffy_user_7",
     * and no stored ID gives "jiffy_user_0".
     */
    override fun generateName(userID: Int): String = appName + "_user_" + userID

    override fun configure() {

        // Is the Firebase instance already initialized?
        try {
            // getInstance throws when no app has this name. Returning here keeps initializeApp
            // from being called twice for one name, which Firebase rejects.
            FirebaseApp.getInstance(name)
            return
        }
        catch (_ : Exception) {
        }

        val options = firebaseOptions
        if (options == null) {
            LogHelper.e("Could not initialize Firebase for \"$name\".")
            return
        }

        try {
            // A null context throws here and is caught, so no app is registered and later lookups
            // return null.
            FirebaseApp.initializeApp(context!!, options, name)
        } catch (e: Exception) {
            LogHelper.e("An error occurred while initializing Firebase: ${e.localizedMessage}")
        }

        LogHelper.d("Firebase database \"$name\" initialized with config: $options.")
    }

    override fun delete(userID: Int) {

        // Assemble the name of the user's FirebaseApp.
        val appName = generateName(userID)

        try {

            // Look up the instance for this user.
            FirebaseApp.getInstance(appName)
        }

        catch (_ : Exception) {
            LogHelper.e("Could not initialize Firebase for \"$appName\".")
        }
    }

    /**
     * Signs in with a Firebase custom token.
     */
    fun signIn(token: String, completion: (Boolean, Void?, DataError?) -> Unit) {

        // Instantiate the auth object.
        val auth = this.auth()
        // With no app, the completion runs synchronously; otherwise it runs later from the task
        // listener. The Void argument is always null.
        if (auth == null) {
            completion(false, null, DataError.DatabaseFailure(null))
            return
        }

        // Sign in with custom token.
        auth.signInWithCustomToken(token).addOnCompleteListener { task ->

            if (task.exception == null && task.isSuccessful) {
                LogHelper.i("Sign-in to Firebase succeeded for $name.")
                completion(true, null, null)
            }

            else {

                LogHelper.e("Could not sign into Firebase: " +
                        "${task.exception?.localizedMessage})")
                completion(false, null, DataError.DatabaseFailure(task.exception))
            }
        }
    }

    /**
     * Uses the given userID rather than the stored one, so a session other than the current one
     * can be signed out.
     */
    fun signOut(userID: Int) {

        try {

            // Instantiate the auth object.
            val app = FirebaseApp.getInstance(generateName(userID))
            val auth = FirebaseAuth.getInstance(app)

            // Sign out.
            try {
                auth.signOut()
            }
            catch (e: Exception) {
                LogHelper.e("Could not sign out of Firebase: ${e.localizedMessage}")
            }

            LogHelper.i("Sign-out of Firebase succeeded for user #$userID.")
        }

        catch (e: Exception) {
            LogHelper.e("Could not instantiate Firebase App for user #$userID.")
        }
    }

    /**
     * Returns null both when the app cannot be obtained and when nobody is signed in.
     */
    fun currentUser(): FirebaseUser? {

        // Instantiate the auth object.
        val auth = this.auth()
        if (auth == null) {
            LogHelper.e("Could not instantiate Firebase App for $name.")
            return null
        }

        return auth.currentUser
    }

    /**
     * Returns a reference to the FirebaseFirestore for this instance.
     */
    fun database(): FirebaseFirestore? {

        // Configure the store.
        this.configure()

        val fireStore: FirebaseFirestore?

        try {
            // name is re-read from preferences on every call, so this follows the currently stored
            // user.
            val app = FirebaseApp.getInstance(name)
            fireStore = FirebaseFirestore.getInstance(app)
            // Rebuilds the settings from the instance's own values. Any exception here, as from
            // the lookups, is caught and yields null.
            val builder = FirebaseFirestoreSettings.Builder()
            builder.setHost(fireStore.firestoreSettings.host)
            builder.setPersistenceEnabled(fireStore.firestoreSettings.isPersistenceEnabled)
            builder.setSslEnabled(fireStore.firestoreSettings.isSslEnabled)
            fireStore.firestoreSettings = builder.build()

            return fireStore
        }

        catch (_ : Exception) {

            // The Firebase reference is null.
            LogHelper.e("Could not instantiate Firebase App for $name.")
            return null
        }
    }

    /**
     * Returns a reference to the FirebaseStorage for this instance.
     */
    fun storage(): FirebaseStorage? {

        // Configure the store.
        this.configure()

        val storage: FirebaseStorage?

        try {
            storage = FirebaseStorage.getInstance(FirebaseApp.getInstance(name))
            return storage
        }

        catch (_ : Exception) {

            // The Firebase reference is null.
            LogHelper.e("Could not instantiate Firebase App for $name.")
            return null
        }
    }

    /**
     * Returns a reference to the FirebaseAuth for this instance.
     */
    private fun auth(): FirebaseAuth? {

        // Configure the store.
        this.configure()

        val db: FirebaseAuth?

        try {
            db = FirebaseAuth.getInstance(FirebaseApp.getInstance(name))
            return db
        }
        catch (_ : Exception) {
            // The Firebase reference is null.
            LogHelper.e("Could not instantiate Firebase App for $name.")
            return null
        }
    }
}
