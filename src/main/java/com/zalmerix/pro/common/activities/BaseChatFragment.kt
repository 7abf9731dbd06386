/*
 * Tab-level container that nests the chat channel list in a child fragment manager and forwards
 * show events and back presses to its children.
 */
package com.zalmerix.pro.common.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.protocols.NavigationInterface
import com.zalmerix.pro.scenes.listChatChannels.ListChatChannelsFragment

class BaseChatFragment : Fragment(), NavigationInterface {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Guarded so that restored state keeps the child stack instead of starting a fresh list.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.base_fragment,
                    ListChatChannelsFragment(),
                    ListChatChannelsFragment::class.java.simpleName
                )
                .commit()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        // Android calls onHiddenChanged only on the fragment whose visibility changed, so the
        // visible child is told by hand when this tab is shown again.
        childFragmentManager.fragments.firstOrNull { it.isAdded && it.isVisible }?.let {
            it.onHiddenChanged(hidden)
        }
    }

    override fun onBackPressed() {
        childFragmentManager.popBackStack()
    }
}
