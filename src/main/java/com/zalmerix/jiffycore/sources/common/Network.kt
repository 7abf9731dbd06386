package com.zalmerix.jiffycore.sources.common

import android.content.Context
import android.net.ConnectivityManager

/**
 * True when the device has a connected network. Without a context there is nothing to ask, so the
 * request is let through.
 */
@Suppress("DEPRECATION")
fun isNetworkAvailable(context: Context?): Boolean {
    val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return true
    return manager.activeNetworkInfo?.isConnected == true
}
