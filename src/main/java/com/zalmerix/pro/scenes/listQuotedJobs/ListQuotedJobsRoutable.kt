/*
 * Routing contract for the quoted-jobs scene, adding nothing to AppJobRoutable.
 */
package com.zalmerix.pro.scenes.listQuotedJobs

import com.zalmerix.pro.common.routers.AppJobRoutable

interface ListQuotedJobsRoutable : AppJobRoutable
