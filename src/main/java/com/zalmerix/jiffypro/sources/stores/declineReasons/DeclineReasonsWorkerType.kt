/*
 * Lets callers fetch through the worker with the store's signature.
 */
package com.zalmerix.jiffypro.sources.stores.declineReasons

interface DeclineReasonsWorkerType : DeclineReasonsStore
