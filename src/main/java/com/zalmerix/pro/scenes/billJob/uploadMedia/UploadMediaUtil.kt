/*
 * Gets photos for the upload media scene, from the gallery or the camera, and turns them into
 * EXIF-rotated, size-capped bitmaps or JPEG byte arrays. The camera path is stateful:
 * takePictureIntent calls createImageFile, which stores the new file's path in currentPicturePath,
 * and setPic later decodes that same path. So setPic only works after a capture was started and
 * the camera activity has written the file. Gallery results come back as URIs, which
 * getBitmapFromUri decodes and rotates; resizeImageByMaxResolution can then cap the size. The
 * request codes let the fragment tell the two results apart.
 */
package com.zalmerix.pro.scenes.billJob.uploadMedia

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.pro.common.extensions.dpToPx
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

/**
 * An util class that performs various tasks required for Upload media scene.
 */
object UploadMediaUtil {

    /**
     * The fragment's activity-result handler uses these two distinct codes to tell a camera result
     * from a gallery result.
     */
    val REQUEST_TAKE_PICTURE: Int = 1
    val REQUEST_PICK_IMAGE: Int = 2
    /**
     * This is the longest allowed image edge in pixels, converted from 550 dp, so its pixel value
     * depends on the screen density.
     */
    val MAXIMUM_PHOTO_RESOLUTION = dpToPx(550)
    /**
     * The object holds one path at a time, so each new capture file replaces the previous one; it
     * stays empty until createImageFile runs.
     */
    var currentPicturePath: String = ""

    /**
     * Pick Image from library
     */
    fun pickImageFromGallery(fragment: Fragment) {
        // Because of EXTRA_ALLOW_MULTIPLE the result may carry several images, which come back to
        // the fragment under REQUEST_PICK_IMAGE.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        fragment.startActivityForResult(
            Intent.createChooser(intent, "Select Picture to Upload"),
            REQUEST_PICK_IMAGE
        )
    }

    /**
     * Take image from Camera
     */
    fun takePictureIntent(context: Context?, fragment: Fragment) {

        // The camera is launched only when an activity resolves this intent and the output file
        // was created; otherwise nothing starts and no error is reported.
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Ensure that there's a camera activity to handle the intent
        takePictureIntent.resolveActivity(context?.packageManager!!)?.also {
            // Create the File where the photo should go
            val photoFile: File? = try {
                createImageFile(context)
            } catch (ex: IOException) {
                // Error occurred while creating the File
                null
            }
            // Continue only if the File was successfully created
            photoFile?.also {
                context?.let {
                    val photoURI: Uri =
                        FileProvider.getUriForFile(
                            it, "${it.packageName}.fileprovider", photoFile
                        )
                    // With EXTRA_OUTPUT the camera app writes the full-size photo into the file
                    // behind this URI, and the FileProvider authority built here must match the
                    // provider declared by the app.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                }
                fragment.startActivityForResult(takePictureIntent, REQUEST_TAKE_PICTURE)
            }
        }
    }

    /**
     * Decodes the taken picture, scaled down and rotated, into a JPEG byte array
     */
    fun setPic(): ByteArray? {
        // Read only the dimensions of the image
        val options = BitmapFactory.Options()
        // A bounds-only decode returns no bitmap but fills outWidth and outHeight, so the size is
        // known without loading the pixels.
        options.inJustDecodeBounds = true
        var bitmap: Bitmap? = BitmapFactory.decodeFile(currentPicturePath, options)

        val imageWidth: Int = options.outWidth
        val imageHeight: Int = options.outHeight
        var targetWidth: Int;
        var targetHeight: Int;
        // For example, with a maximum of 1100 px, a 4000x3000 image is landscape, so the target is
        // 1100 by 3000*1100/4000 = 825.
        if (imageWidth > imageHeight) {
            targetWidth = MAXIMUM_PHOTO_RESOLUTION;
            targetHeight = imageHeight * MAXIMUM_PHOTO_RESOLUTION / imageWidth;
        } else {
            targetHeight = MAXIMUM_PHOTO_RESOLUTION;
            targetWidth = imageWidth * MAXIMUM_PHOTO_RESOLUTION / imageHeight;
        }

        // Determine how much to scale down the image
        val scaleFactor: Int = min(
            imageWidth / targetWidth,
            imageHeight / targetHeight
        )

        // Decode the image file into a scaled-down Bitmap
        options.apply {
            inJustDecodeBounds = false
            // inSampleSize shrinks the image while it is decoded, so the full-resolution bitmap is
            // never held in memory.
            inSampleSize = scaleFactor
        }
        bitmap = BitmapFactory.decodeFile(currentPicturePath, options)
        if (bitmap != null) {
            // The result is rotated upright from the file's EXIF tag before it is compressed to
            // JPEG.
            val rotated = getRotatedImage(currentPicturePath, bitmap)
            return bitmapToByteArr(rotated)
        }
        return null
    }

    /**
     * When Rotating photo, need to take care of the orientation
     */
    private fun getRotatedImage(photoPath: String, bitmap: Bitmap): Bitmap {
        // Only the 90, 180 and 270 orientation values rotate the image; every other value,
        // including mirrored ones, returns the bitmap unchanged.
        val ei = ExifInterface(photoPath)
        val orientation: Int = ei.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_UNDEFINED
        )
        val rotatedBitmap: Bitmap
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                rotatedBitmap = rotateImage(bitmap, 90f)
                rotatedBitmap
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                rotatedBitmap = rotateImage(bitmap, 180f)
                rotatedBitmap
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                rotatedBitmap = rotateImage(bitmap, 270f)
                rotatedBitmap
            }
            else -> bitmap
        }
    }

    /**
     * Rotates Image with an angle from URI
     */
    private fun rotateImage(uri: Uri, context: Context, bitmap: Bitmap): Bitmap {
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            // use closes the stream, and the return inside the lambda exits rotateImage itself.
            inputStream.use { inStream ->
                if (inStream == null) {
                    return bitmap
                }

                val ei = ExifInterface(inStream)
                val orientation = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )
                return when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        rotateImage(bitmap, 90f)
                    }
                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        rotateImage(bitmap, 180f)
                    }
                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        rotateImage(bitmap, 270f)
                    }
                    else -> bitmap
                }
            }
        } catch (e: IOException) {
            // An unreadable stream or EXIF block is only logged, and the unrotated bitmap is
            // returned.
            LogHelper.e(messages = *arrayOf("Unable to rotate image at $uri "))
        }
        return bitmap
    }

    /**
     * Rotates Image with an angle from BitMap
     */
    private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        // Rotating through a matrix in createBitmap swaps width and height for 90 and 270 degrees,
        // and filtering smooths the resampled pixels.
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(
            source, 0, 0, source.width, source.height, matrix,
            true
        )
    }

    /**
     * Create an empty media file based on context.
     */
    private fun createImageFile(context: Context?): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyMMdd_HHmmss", Locale.CANADA).format(Date())
        // With a null context storageDir is null, and File.createTempFile then falls back to the
        // default temporary directory.
        val storageDir: File? = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile adds a unique suffix after the prefix, so two captures in the same second
        // still get different files.
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        ).apply {
            // Remember the path of the new photo file
            currentPicturePath = absolutePath
        }
    }

    /**
     * Converts bitmap to byte array
     */
    fun bitmapToByteArr(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        // Quality 100 keeps as much detail as JPEG allows, at the cost of larger arrays.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val imageInByte: ByteArray = stream.toByteArray()

        return imageInByte
    }

    /**
     * Helper method to check whether the read external storage permission is granted.
     */
    fun checkPermissionForReadExtertalStorage(context: Context?): Boolean {

        // Below API 23 (M) permissions are granted at install, so the method returns true; a null
        // context gives a null result, which compares as not granted.
        val result =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context?.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            } else {
                return true
            }
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     *  Retrieve Bitmap From Uri
     */
    fun getBitmapFromUri(uri: Uri, context: Context?): Bitmap? {
        // getBitmapFromUri returns null for a null context, a URI the resolver cannot open, or
        // data that does not decode.
        if (context == null) {
            return null
        }
        val parcelFileDescriptor = context.contentResolver?.openFileDescriptor(uri, "r")
        parcelFileDescriptor?.let {
            val fileDescriptor = it.fileDescriptor
            fileDescriptor?.let { fileDesc ->
                var bitmap: Bitmap = BitmapFactory.decodeFileDescriptor(fileDesc)
                    ?: run { parcelFileDescriptor.close(); return null }
                // The descriptor is closed before rotating, because rotateImage reopens the URI as
                // a separate stream to read EXIF.
                parcelFileDescriptor.close()
                bitmap = rotateImage(uri, context, bitmap)
                return bitmap
            }
        }
        return null
    }

    /**
     * Helper method to resize image by Maximum Photo Resolution .
     */
    fun resizeImageByMaxResolution(bitmap: Bitmap): Bitmap {
        return try {
            // Both edges within the limit return the same bitmap object, not a copy.
            if (bitmap.height <= MAXIMUM_PHOTO_RESOLUTION && bitmap.width <= MAXIMUM_PHOTO_RESOLUTION) {
                bitmap
            } else {
                // The smaller of the two ratios fits both edges; for example, with a maximum of
                // 1100, a 2200x1000 bitmap gives 1.1 and 0.5, so it is scaled to 1100x500.
                var widthRatio = MAXIMUM_PHOTO_RESOLUTION.toDouble() / bitmap.height
                val heightRatio = MAXIMUM_PHOTO_RESOLUTION.toDouble() / bitmap.width
                if (widthRatio > heightRatio) {
                    widthRatio = heightRatio
                }

                Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * widthRatio).toInt(),
                    (bitmap.height * widthRatio).toInt(),
                    true
                )
            }
        } catch (e: Exception) {
            // Any exception during scaling is logged and the original bitmap is returned, so
            // callers always get a bitmap.
            LogHelper.e(messages = *arrayOf("Error when resize image: ${e.localizedMessage} "))
            bitmap
        }
    }
}
