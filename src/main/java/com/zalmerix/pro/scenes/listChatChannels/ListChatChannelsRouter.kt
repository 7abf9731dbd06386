/*
 * Declares the routing type for the chat channel list, holding only a weak, reassignable fragment
 * reference.
 */
package com.zalmerix.pro.scenes.listChatChannels

import androidx.fragment.app.Fragment
import com.zalmerix.pro.scenes.listChatChannels.common.ListChatChannelsRoutable
import java.lang.ref.WeakReference

class ListChatChannelsRouter(override var fragment: WeakReference<Fragment>): ListChatChannelsRoutable {
}
