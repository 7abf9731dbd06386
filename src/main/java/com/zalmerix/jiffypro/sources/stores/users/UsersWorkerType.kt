/*
 * Names the user store contract that the caching worker implements.
 */
package com.zalmerix.jiffypro.sources.stores.users

interface UsersWorkerType: UsersStore
