/*
 * Declares no members of its own; its routing methods come from AppJobRoutable.
 */
package com.zalmerix.pro.scenes.listAvailableJobs.common

import com.zalmerix.pro.common.routers.AppJobRoutable

interface ListAvailableJobsRoutable : AppJobRoutable
