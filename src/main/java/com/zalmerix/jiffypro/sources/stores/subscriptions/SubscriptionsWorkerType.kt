/*
 * Declares the worker contract as exactly the SubscriptionsStore interface, adding no members.
 */
package com.zalmerix.jiffypro.sources.stores.subscriptions

interface SubscriptionsWorkerType: SubscriptionsStore
