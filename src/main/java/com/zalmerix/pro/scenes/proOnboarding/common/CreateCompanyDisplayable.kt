package com.zalmerix.pro.scenes.proOnboarding.common

import com.zalmerix.jiffycore.sources.errors.DataError

/**
 * The company screen, told how its create request ended.
 */
interface CreateCompanyDisplayable {
    fun displayCompanyCreatedSuccess()
    fun displayCompanyCreatedError(error: DataError)
}
