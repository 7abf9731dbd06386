/*
 * Sealed model whose ViewModel nests an inner Error, so each Error needs a ViewModel instance.
 */
package com.zalmerix.pro.scenes.showLogin.common

sealed class ShowLoginModels {

    class ViewModel : ShowLoginModels() {
        inner class Error(val title: String, val message: String?)
    }
}
