/*
 * Keeps an observable list of image entries that starts with an upload-button placeholder, and
 * uploads each added image's Base64 data through the API session. The list is changed in place,
 * with notifyObserver called after each change. Upload results are written back onto the matching
 * entry, and the other methods count or collect fields across the list.
 */
package com.zalmerix.pro.scenes.billJob.uploadMedia

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.jobs.models.ImageObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.UploadImageRequest
import com.zalmerix.jiffypro.sources.stores.jobs.models.UploadImageResponse
import com.zalmerix.pro.common.extensions.notifyObserver

class ProImageViewModel(val apiSession: APISessionType) : ViewModel() {

    /**
     * Entries are looked up and removed by data-class equality, not by identity.
     */
    private val _allProImages: MutableLiveData<ArrayList<ProImage>> = MutableLiveData()
    val allProImages: LiveData<ArrayList<ProImage>>
        get() = _allProImages

    init {
        // The placeholder has no attachment id or image object, so the collectors skip it, but
        // size counts it and setEditMode changes it.
        _allProImages.value = arrayListOf(
            ProImage(
                "upload_button_",
                uploadState = UploadState.ADD_PHOTO_ENABLED
            )
        )
    }

    fun uploadProImage(proImage: ProImage) {

        // The entry is added before any request; with a null imageBase64String no upload runs and
        // its state stays as given.
        _allProImages.value?.add(proImage)
        _allProImages.notifyObserver()

        proImage.imageBase64String?.let {

            apiSession.request(APIRouter.UploadImage(UploadImageRequest(it))) { success, responseValue, dataError ->

                if (!success || responseValue == null || dataError != null) {
                    // Reached when success is false, the response is null or an error is set.
                    _allProImages.value?.find { it == proImage }?.apply {
                        uploadState = UploadState.UPLOAD_FAIL
                    }
                    _allProImages.notifyObserver()
                    LogHelper.e(
                        messages = *arrayOf(
                            "An error occurred while uploading image: ${initDataError(dataError).localizedMessage}."
                        )
                    )
                    return@request
                }

                try {

                    // A parse failure is logged and marks the entry as failed.
                    val uploadImageResponse = Gson().fromJson(
                        responseValue.data,
                        UploadImageResponse::class.java
                    )

                    // The first entry equal to proImage gets the server id and image.
                    _allProImages.value?.find { it == proImage }?.apply {
                        attachmentId = uploadImageResponse.id
                        uploadState = UploadState.UPLOAD_SUCCESS
                        imageObject = uploadImageResponse.image
                    }

                    _allProImages.notifyObserver()

                } catch (e: Exception) {
                    _allProImages.value?.find { it == proImage }?.apply {
                        uploadState = UploadState.UPLOAD_FAIL
                    }
                    _allProImages.notifyObserver()
                    LogHelper.e(
                        messages = *arrayOf(
                            "An error occurred while parsing UploadImageResponse: ${e.localizedMessage}."
                        )
                    )
                }
            }
        }
    }

    fun deleteProImage(proImage: ProImage) {
        // Drops only the first equal entry; notifyObserver is called even when nothing matched.
        _allProImages.value?.remove(proImage)
        _allProImages.notifyObserver()
    }

    /**
     * This class never sets UPLOAD_IN_PROGRESS itself, so the count reflects the states that
     * entries were added with.
     */
    fun countImageUploadInProgress(): Int {
        return _allProImages.value?.count {
            it.uploadState == UploadState.UPLOAD_IN_PROGRESS
        } ?: 0
    }

    fun countImageUploadFailed(): Int {
        return _allProImages.value?.count {
            it.uploadState == UploadState.UPLOAD_FAIL
        } ?: 0
    }

    /**
     * Gives the first non-null errorMsg in list order, or an empty string.
     */
    fun getErrorMsg() = _allProImages.value?.mapNotNull { it.errorMsg }?.firstOrNull() ?: ""

    /**
     * Gives null rather than an empty list when no entry has an id, as with only the placeholder
     * present.
     */
    fun getAttachmentIds(): List<Int>? =
        _allProImages
            .value
            ?.mapNotNull {
                it.attachmentId
            }?.takeIf {
                it.isNotEmpty()
            }

    fun getImageObjectList(): List<ImageObject>? =
        _allProImages
            .value
            ?.mapNotNull {
                it.imageObject
            }?.takeIf { it.isNotEmpty() }

    fun setEditMode(isEditing: Boolean) {
        _allProImages.value?.forEach {
            it.editMode = isEditing
        }
        _allProImages.notifyObserver()
    }

    /**
     * Placeholder plus three images gives size 4, so 3; placeholder alone gives 0 and an empty
     * list -1, both of which fail takeIf and fall back to 0.
     */
    fun getNumberOfPhotosAdded(): Int {
        // 1 less because upload button should not be included in the calculation
        return _allProImages.value?.size?.minus(1)?.takeIf { it >= 1 } ?: 0
    }
}
