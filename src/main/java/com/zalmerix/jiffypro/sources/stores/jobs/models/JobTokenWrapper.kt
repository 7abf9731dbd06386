package com.zalmerix.jiffypro.sources.stores.jobs.models

/**
 * Body of the jobs token response: `{"token": "..."}`.
 */
data class JobTokenWrapper(val token: String)
