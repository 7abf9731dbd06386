/*
 * Callbacks the upload adapter and the photo-source dialog use to send user actions back to their
 * owner.
 */
package com.zalmerix.pro.scenes.billJob.uploadMedia

interface UploadImageDelegate {
    fun uploadImage()

    fun chooseImage()

    fun useCamera()

    fun deleteImage(item: ProImage)
}
