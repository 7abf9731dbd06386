package com.zalmerix.jiffypro.sources.stores.professionals.models

import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType

// ExpandedProfessionalType is a professional together with its company and region
data class ExpandedProfessionalType(
    var professional: ProfessionalType,
    var company: CompanyType?,
    var region: RegionType
)
