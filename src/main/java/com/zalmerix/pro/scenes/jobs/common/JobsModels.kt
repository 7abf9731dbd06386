/*
 * Jobs scene models: five tab kinds, a response flagging quoted jobs, and a tab view model with
 * optional title.
 */
package com.zalmerix.pro.scenes.jobs.common

@Suppress("UNUSED")
sealed class JobsModels {

    enum class OptionType { Available, Quoted, Accepted, Completed, Archived }

    /**
     * Models
     */

    class Response(val hasQuoted: Boolean) : JobsModels()
    class TabViewModel(val type: OptionType, val title: String? = "") : JobsModels()
}
