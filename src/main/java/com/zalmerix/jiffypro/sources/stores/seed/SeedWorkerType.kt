/*
 * Abstract base that adds nothing to SeedStore; SeedWorker extends it.
 */
package com.zalmerix.jiffypro.sources.stores.seed

abstract class SeedWorkerType : SeedStore
