package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

/**
 * Implies Jobs model by slug callback
 * @property completion Completion block captor
 */
internal class JobModelBySlugCallback(private val completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) : (Boolean, ExpandedJobType?, DataError?) -> Unit {
    
    /**
     * Invoke
     *
     * @param flag Success / failure
     * @param type Expanded job type
     * @param error Data error
     */
    override fun invoke(flag: Boolean, type: ExpandedJobType?, error: DataError?) {
        // A missing type and a failed lookup both report false with a null error. The incoming
        // error is dropped.
        if (type != null && flag) completion.invoke(true, type, null)
        else completion.invoke(false, null, null)
    }
    
    
}
