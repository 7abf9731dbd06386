package com.zalmerix.pro.common.extensions

import androidx.lifecycle.MutableLiveData

/**
 * Force observers to be notified by assigning the current value to itself.
 */
fun <T> MutableLiveData<T>.notifyObserver() {
    this.value = this.value
}
