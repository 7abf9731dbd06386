/*
 * Hosts chat screens in one container: on first creation it opens a single channel's messages when
 * the launching intent names a channel, and otherwise the channel list. The messages path also
 * records an analytics screen event marked as coming from a notification. The toolbar home button
 * is mapped to back navigation.
 */
package com.zalmerix.pro.common.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import com.zalmerix.pro.R
import com.zalmerix.pro.common.CHANNEL_ID
import com.zalmerix.pro.common.ROUTED_FROM_JOB
import com.zalmerix.pro.common.protocols.NavigationInterface
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.listChatChannels.ListChatChannelsFragment
import com.zalmerix.pro.scenes.showChatMessages.ShowChatMessagesFragment
import com.segment.analytics.Properties

class BaseChatActivity : BaseActivity(), NavigationInterface, Trackable {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it again would swap in a new instance.
        if (savedInstanceState == null) {
            var messageChannelID: String? = null
            try {
                messageChannelID = intent.getStringExtra(CHANNEL_ID)
            } catch (e: Exception) {
                // No channel extra: fall back to the channel list
            }
            // A non-null channel ID opens its messages; the elvis branch runs only for a null ID,
            // because the let block ends in commit(), which returns an Int.
            messageChannelID?.let {
                val fragment = ShowChatMessagesFragment()
                //Assigning values to the channelID and routedFromJob variables in this fragment
                fragment.channelID = it
                // A missing extra defaults to false.
                fragment.routedFromJob = intent.getBooleanExtra(ROUTED_FROM_JOB, false)
                val properties = Properties()
                properties.put("channel_id", it)
                // The source is hard-wired to notification, so any launch with a channel extra is
                // tracked that way.
                properties.put("source", "notification")
                trackScreen(
                    Trackable.AnalyticsAction.openedChatChannel,
                    properties
                )
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.base_fragment,
                        fragment,
                        ShowChatMessagesFragment::class.java.simpleName
                    )
                    .commit()
            } ?: supportFragmentManager.beginTransaction()
                .replace(
                    R.id.base_fragment,
                    ListChatChannelsFragment(),
                    ListChatChannelsFragment::class.java.simpleName
                )
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }
}
