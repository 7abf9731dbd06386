package com.zalmerix.pro.scenes.jobs

import androidx.fragment.app.Fragment
import com.zalmerix.pro.scenes.jobs.common.JobsRoutable

import java.lang.ref.WeakReference

/** Navigation logic for the scene */
class JobsRouter(override var fragment: WeakReference<Fragment>) : JobsRoutable {}
