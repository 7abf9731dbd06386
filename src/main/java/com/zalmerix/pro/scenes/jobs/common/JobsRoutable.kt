/*
 * Routing contract for the jobs scene, adding nothing beyond AppJobRoutable.
 */
package com.zalmerix.pro.scenes.jobs.common

import com.zalmerix.pro.common.routers.AppJobRoutable

interface JobsRoutable : AppJobRoutable
