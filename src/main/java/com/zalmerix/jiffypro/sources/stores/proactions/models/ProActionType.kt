/*
 * Mutable action fields implemented by ProAction; only actionType is non-null.
 */
package com.zalmerix.jiffypro.sources.stores.proactions.models

import java.util.Date

interface ProActionType {
    var actionType: String
    var resourceId: Int?
    var resourceType: String?
    var resourceSlug: String?
    var createdAt: Date?
}
