/*
 * Adds nothing to the shared job routing contract it extends.
 */
package com.zalmerix.pro.scenes.listAcceptedJobs.common

import com.zalmerix.pro.common.routers.AppJobRoutable

interface ListAcceptedJobsRoutable : AppJobRoutable {
}
