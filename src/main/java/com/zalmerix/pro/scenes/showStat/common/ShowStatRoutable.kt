/*
 * Adds no members of its own and only carries AppJobRoutable's contract under this name.
 */
package com.zalmerix.pro.scenes.showStat.common

import com.zalmerix.pro.common.routers.AppJobRoutable

interface ShowStatRoutable : AppJobRoutable
