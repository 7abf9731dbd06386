/*
 * Declares compile-time string constants for three app feature names.
 */
package com.zalmerix.jiffypro.sources.stores.appfeatures.models

object AppFeatureNames {
    const val discussionAnswer = "discussion_answer"
    const val followUpJob = "follow_up_job"
    const val feeRatesV1 = "rate structure v1"
}
