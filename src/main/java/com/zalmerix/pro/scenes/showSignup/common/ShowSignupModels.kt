/*
 * Sealed models for the signup scene; Error is an inner class, so creating one needs a ViewModel
 * instance.
 */
package com.zalmerix.pro.scenes.showSignup.common

sealed class ShowSignupModels {


    class ViewModel: ShowSignupModels(){
        inner class Error(val title: String, val message: String?)
    }

}
