/*
 * Holds the fragment through a WeakReference so the router does not keep it alive; navigation
 * comes from the inherited contract.
 */
package com.zalmerix.pro.scenes.listAvailableJobs

import androidx.fragment.app.Fragment
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsRoutable
import java.lang.ref.WeakReference

class ListAvailableJobsRouter(
    override var fragment: WeakReference<Fragment>
) : ListAvailableJobsRoutable
