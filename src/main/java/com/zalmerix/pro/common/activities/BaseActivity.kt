/*
 * Base activity holding the spinner dialog reference that BaseInterface requires, starting as
 * null.
 */
package com.zalmerix.pro.common.activities

import androidx.appcompat.app.AppCompatActivity
import com.zalmerix.pro.common.controls.SpinnerDialogFragment
import com.zalmerix.pro.common.protocols.BaseInterface

open class BaseActivity : AppCompatActivity(), BaseInterface {
    override var spinner: SpinnerDialogFragment? = null
}
