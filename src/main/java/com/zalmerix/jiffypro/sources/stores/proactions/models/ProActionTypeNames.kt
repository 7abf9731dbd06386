/*
 * String constants for action types that mark introductions the user has seen.
 */
package com.zalmerix.jiffypro.sources.stores.proactions.models

object ProActionTypeNames {
    const val PRO_RANKING_INTRODUCTION_SEEN = "pro_ranking_introduction_seen"
    const val BOOSTERS_INTRODUCTION_SEEN = "booster_tutorial_seen"
}
