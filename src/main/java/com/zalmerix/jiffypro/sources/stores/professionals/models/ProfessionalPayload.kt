/*
 * Bundles a Professional with a Company that may be null.
 */
package com.zalmerix.jiffypro.sources.stores.professionals.models

import com.zalmerix.jiffypro.sources.stores.company.models.Company

data class ProfessionalPayload(var professional: Professional, var company: Company?)
