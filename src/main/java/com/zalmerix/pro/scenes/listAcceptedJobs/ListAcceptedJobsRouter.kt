/*
 * Holds the scene's fragment only through a WeakReference, so the router never keeps it alive.
 */
package com.zalmerix.pro.scenes.listAcceptedJobs

import androidx.fragment.app.Fragment
import com.zalmerix.pro.scenes.listAcceptedJobs.common.ListAcceptedJobsRoutable
import java.lang.ref.WeakReference

class ListAcceptedJobsRouter (
    override var fragment: WeakReference<Fragment>
): ListAcceptedJobsRoutable
