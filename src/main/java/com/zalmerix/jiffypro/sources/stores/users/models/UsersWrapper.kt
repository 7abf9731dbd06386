package com.zalmerix.jiffypro.sources.stores.users.models

/**
 * Users wrapper class.
 *
 * @property users Wrapped users.
 */
data class UsersWrapper(val users: ArrayList<User>)
