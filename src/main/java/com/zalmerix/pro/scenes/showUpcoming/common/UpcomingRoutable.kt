/*
 * Declares no members of its own; all routing comes from AppJobRoutable.
 */
package com.zalmerix.pro.scenes.showUpcoming.common

import com.zalmerix.pro.common.routers.AppJobRoutable

interface UpcomingRoutable: AppJobRoutable
