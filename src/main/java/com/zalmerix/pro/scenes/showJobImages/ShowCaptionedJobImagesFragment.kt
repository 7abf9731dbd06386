/*
 * Shows a job's captioned images in a swipeable pager with a "Picture N of M" indicator. Callers
 * set imgList and imgPosn before the view is created, because onViewCreated reads them once to
 * build the adapter and choose the first page. The adapter gets a weak reference back to this
 * fragment as its JobImageFullScreenDelegate. Tapping an image opens ShowChatAttachmentActivity
 * with a shared-element transition, and long presses do nothing.
 */
package com.zalmerix.pro.scenes.showJobImages

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.scenes.showAttachment.ShowChatAttachmentActivity
import com.zalmerix.pro.scenes.showJobImages.common.JobImageFullScreenDelegate
import com.zalmerix.pro.scenes.showJobImages.controls.CustomViewPager
import com.zalmerix.pro.scenes.showJobImages.controls.JobCaptionedImagesPagerAdapter
import java.lang.ref.WeakReference

class ShowCaptionedJobImagesFragment :
	BaseFragment(), JobImageFullScreenDelegate {
	private lateinit var adapter: JobCaptionedImagesPagerAdapter
	/**
	 * Must be non-null when the view is created, since onViewCreated casts it to a non-null list
	 * for the adapter.
	 */
	var imgList: ArrayList<JobImageAttachment>? = ArrayList()
	/**
	 * Zero-based index of the first page to show; it is ignored when it is not below the list
	 * size.
	 */
	var imgPosn: Int = 0

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_captioned_job_imgs, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		adapter = JobCaptionedImagesPagerAdapter(
			requireContext(),
			imgList as ArrayList<JobImageAttachment>,
			WeakReference(this)
		)
		requireView().findViewById<CustomViewPager>(R.id.images_viewpager).adapter = adapter

		requireView().findViewById<CustomViewPager>(R.id.images_viewpager).apply {
			offscreenPageLimit = 0
		}

		requireView().findViewById<CustomViewPager>(R.id.images_viewpager)
			.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
				override fun onPageScrolled(
					position: Int,
					positionOffset: Float,
					positionOffsetPixels: Int
				) {
				}

				override fun onPageScrollStateChanged(state: Int) {

				}

				// Positions are zero-based, so selecting position 2 of five images shows "Picture
				// 3 of 5".
				override fun onPageSelected(position: Int) {
					requireView().findViewById<TextView>(R.id.page_indicator_textview).text =
						"Picture ${position + 1} of ${imgList?.size}"
				}
			})
		// The text is set here directly because selecting page 0, which is already current, fires
		// no page-selected callback.
		if (imgPosn < (imgList?.size ?: 0)) {
			requireView().findViewById<CustomViewPager>(R.id.images_viewpager)
				.setCurrentItem(imgPosn)
			requireView().findViewById<TextView>(R.id.page_indicator_textview).text =
				"Picture ${imgPosn + 1} of ${imgList?.size}"
		}
		// With a single image there is nothing to page through, so the indicator and the tab strip
		// are hidden.
		if (imgList?.size == 1) {
			requireView().findViewById<View>(R.id.page_indicator_textview).setHidden(true)
			requireView().findViewById<View>(R.id.images_pager_tab).setHidden(true)

		}

		requireView().findViewById<ImageView>(R.id.job_image_back_button).setOnClickListener {
			fragmentManager?.popBackStack()
		}
		hideTabs()
	}

	/**
	 * The extras carry a fixed user name and the image URL for the attachment screen.
	 */
	override fun imagePressed(imgObject: JobImageAttachment, imageView: ImageView) {
		val intent = Intent(context, ShowChatAttachmentActivity::class.java)
		intent.putExtra(ShowChatAttachmentActivity.USER_NAME_EXTRA, "usr")
		intent.putExtra(ShowChatAttachmentActivity.IMG_URL_EXTRA, imgObject.image.url)
		// View.transitionName exists only from Lollipop, so older devices get no transition extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			intent.putExtra(
				ShowChatAttachmentActivity.IMG_TRANSITION_EXTRA,
				imageView.transitionName
			)
		}
		// Pairs the tapped view with its transition name, falling back to an empty name when none
		// is set; the cast needs the fragment to be attached.
		val options =
			ActivityOptionsCompat.makeSceneTransitionAnimation(
				activity as Activity,
				imageView,
				ViewCompat.getTransitionName(imageView) ?: ""
			)
		startActivity(intent, options.toBundle())
	}

	override fun imageLongPressed(image: ImageView) {

	}

}
