package com.zalmerix.pro.scenes.confirmBillJob

import androidx.fragment.app.Fragment
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobRoutable
import java.lang.ref.WeakReference

// MARK: Class

class ConfirmBillJobRouter(
        override var fragment: WeakReference<Fragment>): ConfirmBillJobRoutable {
}
