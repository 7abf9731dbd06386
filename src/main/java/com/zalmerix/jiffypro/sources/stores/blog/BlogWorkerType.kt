/*
 * Gives the blog worker a type of its own that adds nothing to BlogStore.
 */
package com.zalmerix.jiffypro.sources.stores.blog

interface BlogWorkerType : BlogStore
