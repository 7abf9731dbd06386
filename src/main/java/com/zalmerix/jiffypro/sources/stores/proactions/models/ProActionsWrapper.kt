/*
 * Top-level response that holds the action list under the user_actions key.
 */
package com.zalmerix.jiffypro.sources.stores.proactions.models

import com.google.gson.annotations.SerializedName

data class ProActionsWrapper(@SerializedName("user_actions") val proActions: List<ProAction>)
