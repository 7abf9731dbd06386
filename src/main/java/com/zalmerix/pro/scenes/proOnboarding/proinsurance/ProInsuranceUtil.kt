/*
 * Helpers for attaching an insurance document. One opens the system content picker, limited to
 * images and PDFs. The other reports whether read-storage permission is currently held.
 */
package com.zalmerix.pro.scenes.proOnboarding.proinsurance

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.fragment.app.Fragment

object ProInsuranceUtil {
    private const val REQUEST_PICK_DOC = 1
    fun pickFileFromStorage(fragment: Fragment) {
        val mimeTypes = arrayOf("image/*", "application/pdf")
        val startIntent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)

        val chooser = Intent.createChooser(startIntent, "Choose File")
        // The picked file comes back to this fragment's onActivityResult under request code 1.
        fragment.startActivityForResult(chooser, REQUEST_PICK_DOC)
    }

    fun checkPermissionForReadExternalStorage(context : Context?): Boolean {
        var isPermissionGranted = false
        // The result is false below API 23 and when the context is null, because a null result
        // never equals PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val result: Int? = context?.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            isPermissionGranted = result == PackageManager.PERMISSION_GRANTED
        }
        return isPermissionGranted
    }
}
