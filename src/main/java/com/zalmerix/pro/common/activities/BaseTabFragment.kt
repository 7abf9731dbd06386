package com.zalmerix.pro.common.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.protocols.NavigationInterface

/**
 * A tab's container (for the Jobs and Settings tabs): its root screen and the screens pushed from
 * it into base_fragment.
 */
class BaseTabFragment : Fragment(), NavigationInterface {
    companion object {
        private const val ROOT = "ROOT"

        fun newInstance(root: Class<out Fragment>) = BaseTabFragment().apply {
            arguments = Bundle().apply { putString(ROOT, root.name) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back on the tab's root screen, the tab bar that the screens pushed over it hid shows again.
        childFragmentManager.addOnBackStackChangedListener {
            if (childFragmentManager.backStackEntryCount == 0) activity?.findViewById<View>(R.id.tabsView)?.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val root = arguments?.getString(ROOT) ?: return
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.base_fragment, childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, root), root)
                .commit()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        childFragmentManager.fragments.firstOrNull { it.isAdded && it.isVisible }?.onHiddenChanged(hidden)
    }

    override fun onBackPressed() {
        childFragmentManager.popBackStack()
    }
}
