/*
 * Carries the receipt fragment as a weak reference for navigation; it adds no routing code itself.
 */
package com.zalmerix.pro.scenes.showReceipt

import androidx.fragment.app.Fragment
import com.zalmerix.pro.scenes.showReceipt.common.ShowReceiptRoutable
import java.lang.ref.WeakReference

class ShowReceiptRouter(
    override var fragment: WeakReference<Fragment>
) : ShowReceiptRoutable
