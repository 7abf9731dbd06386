/*
 * Pairs one quote with its user, which may be null.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffypro.sources.stores.users.models.UserType

data class ExpandedQuoteType(
    val quote: QuoteType, val user: UserType?
)
