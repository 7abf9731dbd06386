/*
 * Holds a professional with its optional company, and carries no region.
 */
package com.zalmerix.jiffypro.sources.stores.professionals.models

import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType

data class ExpandedProfessionalWithoutRegionType(var professional: ProfessionalType, var company: CompanyType?)
