package com.zalmerix.pro.common.activities

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zalmerix.pro.common.controls.SpinnerDialogFragment
import com.zalmerix.pro.common.protocols.BaseInterface

/**
 * Base of the app's screens: BaseInterface's shared behaviour plus the host's action bar.
 */
open class BaseFragment : Fragment(), BaseInterface {
    override var spinner: SpinnerDialogFragment? = null

    private var firstRun = true

    fun setTitle(title: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    fun setSubTitle(subTitle: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.subtitle = subTitle
    }

    fun setHomeAsUp(enabled: Boolean) {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    /**
     * True on the first call for this screen, false on every later one.
     */
    fun isFirstRun(): Boolean = firstRun.also { firstRun = false }
}
