/*
 * Holds the account reply, in which the professional and the token may each be null.
 */
package com.zalmerix.jiffypro.sources.account.models

import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType

sealed class AccountModels {
    class Response(val professional: ProfessionalType?, val token: String?) : AccountModels()
}
