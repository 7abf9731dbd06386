package com.zalmerix.pro.scenes.billJob.uploadMedia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zalmerix.jiffycore.sources.network.APISessionType

/**
 * Creates ProImageViewModel with the API session its uploads go through.
 */
class ProImageViewModelFactory(private val apiSession: APISessionType) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ProImageViewModel(apiSession) as T
}
