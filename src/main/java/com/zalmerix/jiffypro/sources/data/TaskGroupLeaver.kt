package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.common.DispatchGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload

/**
 *  Task group leaver class.
 *
 *  @param taskGroup Task group to leave.
 */
internal class TaskGroupLeaver constructor(private val taskGroup: DispatchGroup
) : (Boolean, InitialPayload?, DataError?) -> Unit {
    /**
     *  Leaves the task group regardless of completion outcome.
     *
     *  @param p1 Flag indicating whether the operation was successful.
     *  @param p2 New initial payload models; null if not available.
     *  @param p3 Error if prior operations were unsuccessful.
     */
    override fun invoke(p1: Boolean, p2: InitialPayload?, p3: DataError?) { taskGroup.leave() }
}
