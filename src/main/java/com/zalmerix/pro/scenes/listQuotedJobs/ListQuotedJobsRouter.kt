/*
 * Router for the quoted-jobs scene, keeping its fragment in a mutable weak reference.
 */
package com.zalmerix.pro.scenes.listQuotedJobs

import androidx.fragment.app.Fragment

import java.lang.ref.WeakReference

class ListQuotedJobsRouter(override var fragment: WeakReference<Fragment>) : ListQuotedJobsRoutable
