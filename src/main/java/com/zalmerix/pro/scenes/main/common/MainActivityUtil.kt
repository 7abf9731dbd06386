/*
 * Reports whether the installed app's major.minor version appears in the given list, returning
 * false if the package lookup fails.
 */
package com.zalmerix.pro.scenes.main.common

import android.content.Context
import android.content.pm.PackageManager

object MainActivityUtil {
    fun checkVersions(context: Context, versions: List<String>): Boolean {
        try {
            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            val currentVersion = versionName.split(".")
            // For versionName "2.5.1" this looks up "2.5", so patch and later parts are ignored.
            return versions.contains("${currentVersion[0]}.${currentVersion[1]}")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

}
