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
     *  @param success Flag indicating whether the operation was successful.
     *  @param payload New initial payload models; null if not available.
     *  @param error Error if prior operations were unsuccessful.
     */
    override fun invoke(success: Boolean, payload: InitialPayload?, error: DataError?) { taskGroup.leave() }
}
