/*
 * Shows job image URLs from the intent extras in a full-screen pager with an "N of M" indicator
 * and a back button that reverses the shared-element transition before finishing. Long-pressing an
 * image asks for confirmation and saves the view's rendered bitmap into the MediaStore gallery.
 * When write permission is missing, the request is made and the long-pressed view, kept in
 * imageView, is saved once the grant comes back through onRequestPermissionsResult.
 */
package com.zalmerix.pro.scenes.showJobImages

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.showJobImages.common.JobImageFullScreenDelegate
import com.zalmerix.pro.scenes.showJobImages.controls.CustomViewPager
import com.zalmerix.pro.scenes.showJobImages.controls.JobImagesPagerAdapter
import java.lang.ref.WeakReference
import kotlin.random.Random

class ShowJobImagesActivity : AppCompatActivity(), JobImageFullScreenDelegate {
	companion object {
		/**
		 * The string list under IMG_LIST_EXTRA must be present, because onCreate casts it to a
		 * non-null list.
		 */
		var IMG_LIST_EXTRA = "imgList"
		var IMG_POSITION_EXTRA = "imgPosition"
	}

	private lateinit var adapter: PagerAdapter

	/**
	 * Holds the last long-pressed view so it can still be saved after an asynchronous permission
	 * grant.
	 */
	var imageView: ImageView? = null
	/**
	 * Request code that onRequestPermissionsResult matches to know the grant belongs to a save.
	 */
	val WRITE_PERMISSION = 8

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The shared-element enter animation stays paused until startPostponedEnterTransition is
		// called for this activity.
		ActivityCompat.postponeEnterTransition(this)
		setContentView(R.layout.fragment_job_images)
		val extras = intent.extras
		val list =
			extras?.getStringArrayList(IMG_LIST_EXTRA)

		// Defaults to 1 when the key is missing; with no extras at all pos is null and the start
		// page is never set.
		val pos = extras?.getInt(IMG_POSITION_EXTRA, 1)
		adapter = JobImagesPagerAdapter(this, list as ArrayList<String>, WeakReference(this))
		findViewById<CustomViewPager>(R.id.images_viewpager).adapter = adapter

		findViewById<CustomViewPager>(R.id.images_viewpager).apply {
			offscreenPageLimit = 0
		}

		findViewById<CustomViewPager>(R.id.images_viewpager)
			.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
				override fun onPageScrolled(
					position: Int,
					positionOffset: Float,
					positionOffsetPixels: Int
				) {
				}

				override fun onPageScrollStateChanged(state: Int) {

				}

				// For example, position 0 in a four-image list shows "1 of 4".
				override fun onPageSelected(position: Int) {
					findViewById<TextView>(R.id.page_indicator_textview).text =
						"${position + 1} of ${list.size}"
				}
			})
		findViewById<ImageView>(R.id.job_image_back_button).setOnSingleClickListener {
			// Hiding the button first keeps it from showing during the exit transition.
			findViewById<ImageView>(R.id.job_image_back_button).visibility=View.GONE
			supportFinishAfterTransition()
		}
	  
		// For example, the default position 1 with a single image fails 1 < 1, so the pager stays
		// on page 0.
		if (pos != null && pos < list.size) {
			findViewById<CustomViewPager>(R.id.images_viewpager).setCurrentItem(pos)
			findViewById<TextView>(R.id.page_indicator_textview).text =
				"${pos + 1} of ${list.size}"
		}
		if (list.size == 1) {
			findViewById<TextView>(R.id.page_indicator_textview).setHidden(true)
			findViewById<TabLayout>(R.id.images_pager_tab).setHidden(true)

		}
	}

	private fun showSaveImagePopup(image: ImageView) {
		AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage("Are you sure you want to save this image?")
			.setCancelable(true)
			.setPositiveButton(
				"OK"
			) { _, _ ->
				saveToDisk(image)
			}
			.setNegativeButton(
				"Cancel"
			) { _, _ -> }.show()
	}

	private fun saveToDisk(image: ImageView) {
		// The drawing cache captures the image as currently rendered on screen, not the original
		// file.
		image.isDrawingCacheEnabled = true
		val bm = image.drawingCache
		// Random.nextInt(1000) gives 0 to 999, such as "Jiffy-417", so names can repeat across
		// saves.
		val descritpion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			"Jiffy-${Random.nextInt(1000)}"
		} else {
			"image"
		}
		val context=this
		if (ContextCompat.checkSelfPermission(
				context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
			) == PackageManager.PERMISSION_GRANTED
		) {
			// insertImage returns the new row's content URI as a string, or null when the insert
			// fails.
			val mediaStore: String? =
				MediaStore.Images.Media.insertImage(contentResolver, bm, descritpion, "")
			if (mediaStore != null) {
				Toast.makeText(
					context,
					"Image saved successfully in your gallery!",
					Toast.LENGTH_SHORT
				).show()

				callScanIntent(context, mediaStore)
			} else {
				Toast.makeText(
					context,
					"There was a problem saving this image.",
					Toast.LENGTH_SHORT
				).show()
			}
		} else {
			// Runtime permission requests exist only from API 23; the answer arrives in
			// onRequestPermissionsResult under WRITE_PERMISSION.
			if (Build.VERSION.SDK_INT >= 23) {
				requestPermissions(
					arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
					WRITE_PERMISSION
				)
			}
		}
	}

	private fun callScanIntent(context: Context, mediaStore: String) {
		// Passes no MIME type and no completion callback, so the scan runs without reporting back.
		MediaScannerConnection.scanFile(context, arrayOf(mediaStore), null, null)
	}

	/**
	 * An empty grantResults means the request was interrupted, so index 0 is read only when at
	 * least one result exists.
	 */
	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<out String>,
		grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Saves the view stored by imageLongPressed. It is null if the activity was recreated
		// after the popup started a permission request.
		if (requestCode == WRITE_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) imageView?.let {
			saveToDisk(it)
		}
	}

	/**
	 * The view is stored before the popup so a later permission grant can still save it.
	 */
	override fun imageLongPressed(image: ImageView) {
		imageView = image
		showSaveImagePopup(image)
	}

	/**
	 * Taps are ignored here; only long presses act on an image.
	 */
	override fun imagePressed(imgObject: JobImageAttachment, imageView: ImageView) {
	}
}
