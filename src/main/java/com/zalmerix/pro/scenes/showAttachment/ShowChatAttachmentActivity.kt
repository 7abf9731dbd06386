/*
 * Shows one image full-screen from a URL passed in the launching intent and lets the user save it
 * to the gallery. onCreate postpones the shared-element enter transition and resumes it from both
 * Glide callbacks, so success and failure alike release it. A long press asks for confirmation,
 * then saveToDisk copies the view's drawing cache into MediaStore when write permission is held.
 * Otherwise it requests permission, and onRequestPermissionsResult calls saveToDisk again once the
 * grant arrives.
 */
package com.zalmerix.pro.scenes.showAttachment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.HapticFeedbackConstants
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_show_attachment_image.*

class ShowChatAttachmentActivity : AppCompatActivity() {

    // Intent extra keys; callers must put the URL, transition name and user name under these keys
    // for onCreate to find them.
    companion object {
        var IMG_URL_EXTRA = "imgUrl"
        var IMG_TRANSITION_EXTRA = "transitionName"
        var USER_NAME_EXTRA = "userName"
    }

    // Null when the intent has no extras, empty when only the key is missing; used only in the
    // saved image's title.
    var userName: String? = null
    // Request code passed to requestPermissions and matched in onRequestPermissionsResult.
    val WRITE_PERMISSION = 8
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_show_attachment_image)
        // Holds the enter transition until Glide reports back, so the shared element animates into
        // the loaded picture.
        supportPostponeEnterTransition()

        val extras = intent.extras

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Must equal the name the caller gave the source view for the shared-element animation
            // to pair the two.
            full_size_img.transitionName = extras?.getString(IMG_TRANSITION_EXTRA)
        }
        val imgUrl = extras?.getString(IMG_URL_EXTRA)
        userName = extras?.getString(USER_NAME_EXTRA, "")

        // With no URL nothing loads and the long-press save is never attached.
        imgUrl?.let {
            Glide.with(this).load(imgUrl).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    supportStartPostponedEnterTransition()
                    // Returning false lets Glide still apply its own failure handling to the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    supportStartPostponedEnterTransition()
                    // The back button appears only after a successful load.
                    back_button.visibility = android.view.View.VISIBLE
                    // Returning false lets Glide put the drawable into full_size_img itself.
                    return false
                }
            }).into(full_size_img)

            full_size_img.setOnLongClickListener {
                it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                showSaveImagePopup()
                return@setOnLongClickListener true
            }
        }
        back_button.setOnSingleClickListener {
            // Hides the button before the default back handling closes the screen.
            back_button.visibility = android.view.View.GONE
            super.onBackPressed()
        }
    }

    private fun showSaveImagePopup() {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage("Are you sure you want to save this image?")
            .setCancelable(true)
            .setPositiveButton("OK") { _, _ -> saveToDisk() }
            .setNegativeButton("Cancel") { _, _ -> }
            .show()
    }

    private fun saveToDisk() {
        // The drawing cache holds what the view currently renders, so the saved bitmap is the
        // displayed image, not the downloaded file.
        full_size_img.isDrawingCacheEnabled = true

        val bitmap = full_size_img.drawingCache
        // Prefix, userName and transitionName are joined with no separator; a null userName is
        // written as the text null.
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            "Jiffy-${userName}${full_size_img.transitionName}"
        else "Jiffy-Image"
        val context: Context = this
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Returns the new entry's content URI as a string, or null when the insert fails.
            val imagePath = MediaStore.Images.Media.insertImage(
                contentResolver,
                bitmap,
                name,
                ""
            )
            if (imagePath != null) {
                Toast.makeText(
                    context,
                    "Image saved successfully in your gallery!",
                    Toast.LENGTH_SHORT
                )
                    .show()
                // Asks the media scanner to index the new entry.
                callScanIntent(context, imagePath)
            } else
                Toast.makeText(context, "There was a problem saving this image.", Toast.LENGTH_SHORT)
                    .show()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below M write permission is granted at install, so a missing permission there does
            // nothing.
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                WRITE_PERMISSION
            )
        }
    }

    private fun callScanIntent(context: Context, path: String) {
        // The null arguments mean no MIME types and no completion callback.
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Checks for this request code and a first result of 0, which is PERMISSION_GRANTED. An
        // empty result array means the request was interrupted, so nothing is saved.
        if (requestCode == WRITE_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == 0)
            saveToDisk()
    }
}
