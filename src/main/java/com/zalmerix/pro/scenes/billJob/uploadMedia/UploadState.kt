package com.zalmerix.pro.scenes.billJob.uploadMedia

/**
 * Defines state of the interface of Upload Media scene.
 */
 enum class UploadState {
    /**
     * Values cover both upload progress and the add-photo control.
     */
    UPLOAD_NOT_STARTED,
    UPLOAD_IN_PROGRESS,
    UPLOAD_SUCCESS,
    UPLOAD_FAIL,
    ADD_PHOTO_ENABLED,
    ADD_PHOTO_DISABLED,
}
