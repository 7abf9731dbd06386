/*
 * Shows chat channels as RecyclerView rows, each filled from the ChannelViewModel at its index in
 * the viewModel list. The row gets a name, a service line, a job state, the last message, the
 * date, an optional unread badge and a circular avatar. A tap on a row passes the row's index to a
 * weakly held delegate.
 */
package com.zalmerix.pro.scenes.listChatChannels.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.getLocalized
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.scenes.listChatChannels.common.ListChatChannelsDelegate
import com.zalmerix.pro.scenes.listChatChannels.common.ListChatChannelsModels.ChannelViewModel
import kotlinx.android.synthetic.main.recycler_view_chat_channel.view.*

import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * The delegate is held weakly, so a tap does nothing when no delegate was passed or the delegate
 * has already been collected.
 */
open class ListChatChannelsAdapter(
    val viewModel: ArrayList<ChannelViewModel>,
    val delegate: WeakReference<ListChatChannelsDelegate>? = null
    ): RecyclerView.Adapter<ListChatChannelsAdapter.ChatChannelViewHolder>() {

    class ChatChannelViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return viewModel.size
    }

    override fun onBindViewHolder(holder: ChatChannelViewHolder, position: Int) {
        // A position outside 0..size-1 skips all binding, so the recycled view keeps whatever it
        // last showed.
        if (position >= 0 && position <= viewModel.size -1) {
            val chatChannel = viewModel[position]

            holder.view.fromNameTextView.text = chatChannel.memberName
            // The address wins when set, and serviceName shows only when address is null.
            holder.view.serviceNameTextView.text = chatChannel.address ?: chatChannel.serviceName
            // A non-blank jobStateText is shown capitalized and takes precedence; a null or blank
            // one (e.g. " ") falls back to the localized jobState, which may itself be null.
            holder.view.jobStateTextView.text = if (!chatChannel.jobStateText.isNullOrBlank()) chatChannel.jobStateText?.capitalize() else chatChannel.jobState?.getLocalized()
            holder.view.lastMessageTextView.text = chatChannel.lastMessageText
            holder.view.lastDateTextView.text = chatChannel.lastMessageDate

            // The badge is hidden only for a null unreadCount, so an empty string still shows an
            // empty badge.
            holder.view.unreadCountContainerView.setHidden(chatChannel.unreadCount == null)
            holder.view.unreadCountTextView.text = chatChannel.unreadCount

            Glide.with(holder.view.context)
                .load(chatChannel.memberProfileImageURL)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.profile_avatar))
                .into(holder.view.fromProfileImageView)

            // The index handed to show is the position captured when this row was bound.
            holder.view.setOnClickListener {
                delegate?.get()?.show(position)
            }
            // INVISIBLE rather than GONE keeps the container's space in the layout when all three
            // fields are null.
            holder.view.serviceStateContainerView.visibility = if (chatChannel.address != null || chatChannel.jobState != null || chatChannel.serviceName != null) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatChannelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_chat_channel, parent, false)
        return ChatChannelViewHolder(view)
    }
}
