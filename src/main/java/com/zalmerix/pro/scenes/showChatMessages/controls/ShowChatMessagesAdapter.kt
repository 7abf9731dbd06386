/*
 * Renders a sectioned chat history in a RecyclerView, with one title row per section and one row
 * per message, all read from the shared SectionViewModel. Each message row is routed by the part
 * of its type before the first dot. Types starting "job" or "quote" get a job-state card with its
 * own click handling, and all other types get a speech bubble that shows text or an image. The
 * lastReadAt and enabled fields, which callers set, and updateImgMessageById change what later
 * binds draw, but they take effect only when the adapter rebinds. Every bind looks up child views
 * by id again and resets their visibility, so recycled rows do not keep another message's state.
 */
package com.zalmerix.pro.scenes.showChatMessages.controls

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.icon
import com.zalmerix.jiffypro.sources.common.CurrencyFormatter
import com.zalmerix.pro.R
import com.zalmerix.pro.common.controls.SectionedRecyclerViewAdapter
import com.zalmerix.pro.common.extensions.ResourceType
import com.zalmerix.pro.common.extensions.dpToPx
import com.zalmerix.pro.common.extensions.getResourceID
import com.zalmerix.pro.common.extensions.setUnderLineSpan
import com.zalmerix.pro.common.extensions.isVisible
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.setVisible
import com.zalmerix.pro.scenes.showAttachment.AttachmentImageClickedListener
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesModels.MemberViewModel
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesModels.MessageViewModel
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesModels.SectionViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads sections, messages and members straight from the constructor arguments. Any of them may be
 * null, in which case counts fall back to zero or lookups yield null. Clicks on badges, job cards
 * and images are forwarded to attachmentImageClickedListener, and nothing happens when it is null.
 */
open class ShowChatMessagesAdapter(val viewModel: SectionViewModel?,
                                   val members: ArrayList<MemberViewModel>?,
                                   private val attachmentImageClickedListener: AttachmentImageClickedListener?) :
  SectionedRecyclerViewAdapter<ShowChatMessagesAdapter.SectionViewHolder, ShowChatMessagesAdapter.ChildViewHolder>() {

  /**
   * Color resource ids for the bubble background and text, chosen per message by backgroundColor()
   * and textColor().
   */
  companion object {
    @ColorRes
    const val currentUserBackgroundColor: Int = R.color.dark_grey_blue
    const val currentUserTextColor: Int = R.color.white

    @ColorRes
    const val recipientUserBackgroundColor: Int = R.color.white_nine

    @ColorRes
    const val recipientUserTextColor: Int = R.color.warm_grey_five
  }

  /**
   * Timestamp compared with each of the current user's timed messages to pick the read or unread
   * check mark. While it is null, the check mark keeps whatever drawable the view already has.
   */
  var lastReadAt: Date? = null
  /**
   * Only the exact value true shows the follow-up badge on "job-request" messages, and both null
   * and false hide it.
   */
  var enabled: Boolean? = false;
  /**
   * Used only for the date line on job-state cards. The pattern gives an abbreviated weekday and
   * month, the day, and 12-hour time with AM/PM, always in US English.
   */
  private val dateFormatter = SimpleDateFormat("E, MMM d, h:mm a", Locale.US)

  /**
   * A null viewModel or null section list gives zero sections, so nothing is drawn.
   */
  override fun getGroupCount(): Int = viewModel?.sections?.size ?: 0

  /**
   * Zero rows when any link from viewModel to the section's message list is null.
   */
  override fun getChildCount(group: Int): Int = viewModel?.sections?.get(group)?.messages?.size ?: 0

  /**
   * Inflated with attachToRoot false so that the RecyclerView, not the inflater, adds the row to
   * the parent.
   */
  override fun onCreateSectionViewHolder(parent: ViewGroup,
                                         viewType: Int): SectionViewHolder {
    val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.recycler_view_chat_message_section, parent, false)

    return SectionViewHolder(view)
  }

  override fun onCreateChildViewHolder(parent: ViewGroup,
                                       viewType: Int): ChildViewHolder {
    val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.recycler_view_chat_message, parent, false)

    return ChildViewHolder(view)
  }

  /**
   * A null section or title clears the text rather than leaving a recycled row's old title.
   */
  override fun onBindSectionViewHolder(holder: SectionViewHolder, position: Int, payloads: List<Any>?) {
    holder.view.findViewById<TextView>(R.id.titleTextView).text =
        viewModel?.sections?.get(position)?.title ?: ""
  }

  /**
   * Both layouts exist in every message row, and this method hides one and shows the other on each
   * bind.
   */
  override fun onBindChildViewHolder(holder: ChildViewHolder, belongingGroup: Int, position: Int, payloads: List<Any>?) {
    // Leaves the holder untouched when the message cannot be resolved.
    val message = viewModel?.sections?.get(belongingGroup)?.messages?.get(position)
    when (message) {
      null -> return
      else -> {
        // Only the prefix before the first dot decides the layout. "job.completed" takes the job
        // card, while "job-request" has no dot, so its prefix is the whole string and it gets a
        // standard bubble.
        when (message.type?.split(".")?.first()) {
          "job", "quote" -> {
            holder.view.findViewById<LinearLayout>(R.id.title_layout).setHidden(true)
            holder.view.findViewById<View>(R.id.job_state_layout).setHidden(false)
            handleJobStateMessage(message, holder)
          }
          else -> {
            holder.view.findViewById<LinearLayout>(R.id.title_layout).setHidden(false)
            holder.view.findViewById<View>(R.id.job_state_layout).setHidden(true)
            handleStandardMessage(message, holder, position)
          }
        }
      }
    }
  }

  /**
   * Sets originalUrl on every message whose id matches and calls notifyDataSetChanged after each
   * match. On the resulting rebind, handleStandardMessage sees a non-empty URL and swaps the
   * upload spinner for the loaded image. Throws if viewModel is null because of the !! operator.
   */
  fun updateImgMessageById(id: String, url: String?){
    viewModel!!.sections.forEach { it.messages.forEach{ message ->
        if(message.id == id) {
          message.originalUrl = url
          notifyDataSetChanged()
        }
        }
    }
  }

  /**
   * Sets text, colors, image, badge, date row, check mark, side, margins and padding for one
   * bubble. position feeds only the image's transition name.
   */
  private fun handleStandardMessage(message: MessageViewModel, holder: ChildViewHolder, position: Int) {
    // Null when no member's uid matches the author, so the avatar load below gets a null model.
    val member = members?.find { it.uid == message.authorID }

    holder.view.findViewById<TextView>(R.id.messageTextView).text = message.body

    // Later steps set this triangle again, from the profile card's visibility or to INVISIBLE for
    // images.
    if (!message.isCurrentUser) {
      holder.view.findViewById<ImageView>(R.id.currentSpeechBubbleTriangle).visibility = View.GONE
    }

    // Only recipients' rows get an avatar view. For the current user this is null and the load
    // below is skipped.
    val recipientUserProfileImageView = if (!message.isCurrentUser) {
      holder.view.findViewById<ImageView>(R.id.recipientProfileImageView)
    } else null

    // Avatars load only on the first message of a run (sectionBreak), and the placeholder shows
    // until the image arrives.
    if (message.sectionBreak) {
      recipientUserProfileImageView?.let {
        Glide.with(holder.view.context)
            .load(member?.profileImageURL)
            .apply(RequestOptions.circleCropTransform()
                .placeholder(R.drawable.profile_default))
            .into(recipientUserProfileImageView)
      }
    }

    // Resolved up front because both the text branch and the date line after the branches use
    // them.
    var textColor: ColorStateList? =
        ContextCompat.getColorStateList(holder.view.context, textColor(message.isCurrentUser))
    var backgroundColor: ColorStateList? =
        ContextCompat.getColorStateList(holder.view.context, backgroundColor(message.isCurrentUser))

    holder.view.findViewById<TextView>(R.id.dateTextView).visibility = View.VISIBLE;
    holder.view.findViewById<TextView>(R.id.dateTextView).text =
        message.createdAt

    // Every type other than exactly "image", including a null type, is drawn as text.
    if (message.type != "image") {
      holder.view.findViewById<TextView>(R.id.messageTextView).setTextColor(textColor)
      holder.view.findViewById<TextView>(R.id.messageTextView).visibility = View.VISIBLE
      holder.view.findViewById<ConstraintLayout>(R.id.messageImageLayout).visibility = View.GONE

      (holder.view.findViewById<CardView>(R.id.currentProfileCardView)).setVisible(message.isCurrentUser && message.sectionBreak)
      (holder.view.findViewById<CardView>(R.id.recipientProfileCardView)).setVisible(!message.isCurrentUser && message.sectionBreak)

      (holder.view.findViewById<ImageView>(R.id.currentSpeechBubbleTriangle)).setVisible(holder.view.findViewById<CardView>(R.id.currentProfileCardView).isVisible())
      (holder.view.findViewById<ImageView>(R.id.recipientSpeechBubbleTriangle)).setVisible(holder.view.findViewById<CardView>(R.id.recipientProfileCardView).isVisible())

      // "job-request" shows the badge only when enabled, "reschedule-request" always shows it, and
      // any other type hides it so a recycled row keeps no stale badge.
      if (message?.type == "job-request") {
        if (enabled == true) {
          // Each show path rewrites the label and the click listener, because one badge view
          // serves both request kinds.
          holder.view.findViewById<ConstraintLayout>(R.id.follow_up_badge).findViewById<TextView>(R.id.textView2).text = "Create a new follow up job"
          holder.view.findViewById<ConstraintLayout>(R.id.follow_up_badge).visibility = View.VISIBLE

          holder.view.findViewById<ConstraintLayout>(R.id.follow_up_badge).setOnSingleClickListener {
            attachmentImageClickedListener?.onFollowUpMessageClicked()
          }
        } else {
          holder.view.findViewById<ConstraintLayout>(R.id.follow_up_badge).visibility = View.GONE
        }
      } else if (message?.type == "reschedule-request") {
        holder.view.findViewById<ConstraintLayout>(R.id.follow_up_badge).findViewById<TextView>(R.id.textView2).text = "Reschedule the job"
        holder.view.findViewById<ConstraintLayout>(R.id.follow_up_badge).visibility = View.VISIBLE
        holder.view.findViewById<ConstraintLayout>(R.id.follow_up_badge).setOnSingleClickListener {
          // Passes the message's jobID, which may be null, to the listener.
          attachmentImageClickedListener?.onRescheduleMessageClicked(message?.jobID)
        }
      } else {
        holder.view.findViewById<ConstraintLayout>(R.id.follow_up_badge).visibility = View.GONE
      }

    }
    else {
      // Image rows never show the badge or text, and both triangles become INVISIBLE so they keep
      // their space without being drawn.
      holder.view.findViewById<ConstraintLayout>(R.id.follow_up_badge).visibility = View.GONE
      holder.view.findViewById<TextView>(R.id.messageTextView).visibility = View.GONE
      holder.view.findViewById<ConstraintLayout>(R.id.messageImageLayout).visibility = View.VISIBLE
      holder.view.findViewById<ProgressBar>(R.id.imageUploadProgressBar).visibility = View.VISIBLE

      holder.view.findViewById<ImageView>(R.id.recipientSpeechBubbleTriangle).visibility = View.INVISIBLE
      holder.view.findViewById<ImageView>(R.id.currentSpeechBubbleTriangle).visibility = View.INVISIBLE
      holder.view.findViewById<ImageView>(R.id.imageFailedIcon).visibility = View.GONE

      // An exactly empty originalUrl is taken to mean the upload is still pending, so only the
      // spinner shows. A null or non-empty URL goes to the load branch.
      if(message.originalUrl ==""){
        holder.view.findViewById<ProgressBar>(R.id.imageUploadProgressBar).visibility = View.VISIBLE
        holder.view.findViewById<ImageView>(R.id.messageImageView).visibility = View.GONE
      } else{
        holder.view.findViewById<ProgressBar>(R.id.imageUploadProgressBar).visibility = View.GONE
        holder.view.findViewById<ImageView>(R.id.messageImageView).visibility = View.VISIBLE

        // Prefers the small rendition and falls back to originalUrl when smallUrl is null or
        // empty.
        val url = if (message.smallUrl.isNullOrEmpty()) message.originalUrl else message.smallUrl
        Glide.with(holder.view.context)
            .load(url)
            .listener(object : RequestListener<Drawable> {
              // On failure, shows the failed icon in place of both the spinner and the image.
              // Returning false lets Glide go on with its normal error handling for the target.
              override fun onLoadFailed(e: GlideException?, resourceModel: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                holder.view.findViewById<ProgressBar>(R.id.imageUploadProgressBar).visibility = View.GONE
                holder.view.findViewById<ImageView>(R.id.messageImageView).visibility = View.GONE
                holder.view.findViewById<ImageView>(R.id.imageFailedIcon).visibility = View.VISIBLE
                return false
              }

              // Returning false lets Glide still put the drawable into messageImageView.
              override fun onResourceReady(resource: Drawable, resourceModel: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                holder.view.findViewById<ProgressBar>(R.id.imageUploadProgressBar).visibility = View.GONE
                holder.view.findViewById<ImageView>(R.id.messageImageView).visibility = View.VISIBLE
                holder.view.findViewById<ImageView>(R.id.imageFailedIcon).visibility = View.GONE
                // Concatenates id and position, so id "m1" at position 3 gives "m13", and two rows
                // sharing an id at different positions get different names.
                ViewCompat.setTransitionName(holder.view.findViewById<ImageView>(R.id.messageImageView), message.id + position)

                // The click handler is attached only after a successful load, so a pending or
                // failed image does not open the viewer from here.
                holder.view.findViewById<ConstraintLayout>(R.id.messageImageLayout).setOnSingleClickListener {
                  // Opens the large rendition if there is one, otherwise the original. The
                  // position is read from holder.adapterPosition at click time, not at bind time.
                  val imageURL = if (message.largeUrl.isNullOrEmpty()) message.originalUrl else message.largeUrl
                  attachmentImageClickedListener?.onAttachmentImageClicked(holder.adapterPosition, imageURL, holder.view.findViewById<ImageView>(R.id.messageImageView))
                }
                return false
              }
            })
            .into(holder.view.findViewById<ImageView>(R.id.messageImageView))
      }

    }

    // show the date row only for messages that should show their time
    if (message.shouldShowTime) {
      holder.view.findViewById<ConstraintLayout>(R.id.dateLayout).visibility = View.VISIBLE
      if(message.isCurrentUser) {
        // check read on messages
        holder.view.findViewById<ImageView>(R.id.chatCheckMark).visibility = View.VISIBLE;
        if(lastReadAt != null){
          // A read time earlier than the message's creation time means the message is unread.
          // Equal times count as read.
          if(lastReadAt!! < message.createdAtDate){
            holder.view.findViewById<ImageView>(R.id.chatCheckMark).setImageDrawable(holder.view.context.resources.getDrawable(R.drawable.chat_chekmanrk_uread))
          }else{
            holder.view.findViewById<ImageView>(R.id.chatCheckMark).setImageDrawable(holder.view.context.resources.getDrawable(R.drawable.chat_checkmark_read))
          }
        }
      }else {
        holder.view.findViewById<ImageView>(R.id.chatCheckMark).visibility = View.GONE;
      }
    } else {
      holder.view.findViewById<ConstraintLayout>(R.id.dateLayout).visibility = View.GONE
    }
    holder.view.findViewById<TextView>(R.id.dateTextView).visibility = View.VISIBLE;
    holder.view.findViewById<TextView>(R.id.dateTextView).text =
        message.createdAt

    // tint the bubble background depending on whether this is the current user or the recipient
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // backgroundTintList exists only from API 21, so older devices keep the layout's own
      // background.
      holder.view.findViewById<LinearLayout>(R.id.messageCardView).backgroundTintList = backgroundColor
    }

    holder.view.findViewById<TextView>(R.id.dateTextView).setTextColor(textColor)

    (holder.view.findViewById<CardView>(R.id.currentProfileCardView)).setVisible(message.isCurrentUser && message.sectionBreak)
    (holder.view.findViewById<CardView>(R.id.recipientProfileCardView)).setVisible(!message.isCurrentUser && message.sectionBreak)

    // shift the message bubble to the correct side (left or right) based on who's speaking
    val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // Current user's bubbles sit at the end side and recipients' at the start side, with 14dp
    // margins on both sides.
    layoutParams.gravity = if (message.isCurrentUser) Gravity.END else Gravity.START
    layoutParams.marginStart = dpToPx(14)
    layoutParams.marginEnd = dpToPx(14)

    holder.view.findViewById<LinearLayout>(R.id.messageCardView).layoutParams = layoutParams

    // add space above a message that starts a new section
    val sectionSpacing = if (message.sectionBreak) dpToPx(8) else 0
    // An 8dp top gap appears only before a message that starts a run. The 8dp start padding
    // applies to every row.
    holder.view.findViewById<FrameLayout>(R.id.messageView).setPadding(dpToPx(8), sectionSpacing, 0, 0)
  }

  /**
   * Maps the type suffix to a JobState, then fills the card's text, date, icon, tint, links and
   * click handler from it.
   */
  private fun handleJobStateMessage(message: MessageViewModel, holder: ChildViewHolder) {
    // Uses the segment after the last dot. "quote.quoted" gives QuotePending, and a type with no
    // dot such as "job" falls through to Accepted, as does any unlisted suffix.
    val state = when (message.type?.split(".")?.last()) {
      "accepted" -> JobState.Accepted
      "started" -> JobState.InProgress
      "completed" -> JobState.Completed
      "quoted" -> JobState.QuotePending
      "awaiting_payment" -> JobState.AwaitingPayment
      "claimed" -> JobState.QuoteClaimed
      "en_route" -> JobState.EnRoute
      else -> JobState.Accepted
    }
    holder.view.findViewById<View>(R.id.job_state_layout).findViewById<TextView>(R.id.jobstate_text).text =
        message.body
    holder.view.findViewById<View>(R.id.job_state_layout).findViewById<TextView>(R.id.jobstate_service_text).text = message.chatJobModel?.serviceName
    holder.view.findViewById<View>(R.id.job_state_layout).findViewById<TextView>(R.id.jobstate_dateTextView).text =
        dateFormatter.format(message.createdAtDate)
    // Hidden by default and shown again below only for AwaitingPayment, so recycled cards do not
    // keep the link.
    holder.view.findViewById<View>(R.id.job_state_layout).findViewById<TextView>(R.id.viewJobReceiptTextView).visibility = View.GONE;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (holder.view.context?.resources != null) {
        // Completed cards get a green icon background and every other state gets blue.
        if (state == JobState.Completed) {
          holder.view.findViewById<View>(R.id.job_state_layout).findViewById<CardView>(R.id.jobstate_icon_card).backgroundTintList = ColorStateList.valueOf(holder.view.context?.resources!!.getColor(R.color.light_green))
        } else {
          holder.view.findViewById<View>(R.id.job_state_layout).findViewById<CardView>(R.id.jobstate_icon_card).backgroundTintList = ColorStateList.valueOf(holder.view.context?.resources!!.getColor(R.color.dodger_blue))
        }
      }
    }

    // The quote link shows only for QuotePending, and its whole text is underlined.
    holder.view.findViewById<View>(R.id.job_state_layout).findViewById<TextView>(R.id.viewQuoteTextView).setHidden(state != JobState.QuotePending)
    holder.view.findViewById<View>(R.id.job_state_layout).findViewById<TextView>(R.id.viewQuoteTextView).setUnderLineSpan(0, holder.view.findViewById<View>(R.id.job_state_layout).findViewById<TextView>(R.id.viewQuoteTextView).text.length)

    // Looks up a drawable by the state's icon name. The icon is set only when the lookup gives a
    // non-null id other than -1, so otherwise the view keeps its current image.
    val drawable = holder.view.context?.getResourceID(ResourceType.drawable, state.icon)
    if (drawable != null && drawable != -1) holder.view.findViewById<View>(R.id.job_state_layout).findViewById<ImageView>(R.id.jobstate_icon).setImageResource(drawable)

    // Replaces the state icon set above with the invoice icon and puts the receipt total, with two
    // fraction digits and 0 when missing, in place of the service name.
    if (state == JobState.AwaitingPayment) {
      holder.view.findViewById<View>(R.id.job_state_layout).findViewById<ImageView>(R.id.jobstate_icon).setImageDrawable(holder.view.context?.resources?.getDrawable(R.drawable.ic_invoice_icon))
      holder.view.findViewById<View>(R.id.job_state_layout).findViewById<TextView>(R.id.jobstate_service_text).text = CurrencyFormatter(fractionDigits = 2).string(message?.chatJobModel?.receiptTotalCents ?: 0)

      holder.view.findViewById<View>(R.id.job_state_layout).findViewById<TextView>(R.id.viewJobReceiptTextView).visibility = View.VISIBLE;
      holder.view.findViewById<View>(R.id.job_state_layout).findViewById<TextView>(R.id.viewJobReceiptTextView).setUnderLineSpan(0, holder.view.findViewById<View>(R.id.job_state_layout).findViewById<TextView>(R.id.viewJobReceiptTextView).text.length)
    }
    // Job and quote cards call the same listener, and the boolean tells them apart. The state is
    // passed only for Completed or AwaitingPayment, and null otherwise.
    when (message.type?.split(".")?.first()) {
      "job" -> {
        holder.view.findViewById<View>(R.id.job_state_layout).setOnSingleClickListener {
          attachmentImageClickedListener?.onJobStateClicked(
              message.chatJobModel?.jobID,
              false,
              when (state) {
                JobState.Completed, JobState.AwaitingPayment -> state
                else -> null
              }
          )
        }
      }
      "quote" -> {
        holder.view.findViewById<View>(R.id.job_state_layout).setOnSingleClickListener {
          attachmentImageClickedListener?.onJobStateClicked(
              message.chatJobModel?.jobID,
              true,
              when (state) {
                JobState.Completed, JobState.AwaitingPayment -> state
                else -> null
              }
          )
        }

      }
    }
  }

  /**
   * Picks a companion color id by sender, and the caller resolves it to a ColorStateList.
   */
  private fun backgroundColor(isCurrentUser: Boolean) =
      if (isCurrentUser) currentUserBackgroundColor else recipientUserBackgroundColor

  private fun textColor(isCurrentUser: Boolean) =
      if (isCurrentUser) currentUserTextColor else recipientUserTextColor

  /**
   * Both holders only expose the root view, and every child is found by id during binding.
   */
  class SectionViewHolder(val view: View) : RecyclerView.ViewHolder(view)
  class ChildViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
