package com.zalmerix.jiffypro.sources.stores.todos.models

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.MemberType
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.enums.ToDoState
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalService
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject
import io.realm.Realm
import java.util.Date

interface ToDoType {

    var id: Int
    var serviceID: Int
    var content: String
    var creatorID: Int
    var creatorType: MemberType
    var state: ToDoState
    var updatedAt: Date
    var createdAt: Date

    /**
     * Returns null when no user ID is stored, the user is not in Realm, or no active service
     * matches this serviceID in the user's region.
     */
    fun expanded(realm: Realm, preferencesWorker: PreferencesWorkerType): ExpandedToDoType? {
        val userID = preferencesWorker.get<Int>(DefaultsKeys.userID) ?: return null
        val regionID = realm.where(UserRealmObject::class.java).equalTo("id", userID)
            .findFirst()?.regionID ?: return null
        val service = realm.where(RegionalServiceRealmObject::class.java)
            .equalTo("serviceID", serviceID)
            .and().equalTo("regionID", regionID)
            .and().equalTo("active", true)
            .findFirst() ?: return null
        return ExpandedToDoType(todo = ToDo(this), regionalService = RegionalService(service))
    }
}
