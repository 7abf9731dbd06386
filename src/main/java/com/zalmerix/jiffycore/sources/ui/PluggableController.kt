package com.zalmerix.jiffycore.sources.ui

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment

/**
 * A base class that broadcasts controller lifecycle hooks to the services set up for the controller
 *
 * @property services List of services used by the controller
 * @constructor Create an empty pluggable controller
 */
open class PluggableController : Fragment() {

    /**
     * Must be assigned before onAttach, the first hook below. Fragments recreated by the
     * FragmentManager are built with the no-argument constructor, so the subclass should assign it
     * in its constructor or an init block, not from outside.
     */
    lateinit var services: ArrayList<ControllerService>

    /**
     * Posts an on attach this fragment hook to all services
     *
     * @param context The context that the fragment will be attached to
     */
    @CallSuper
    override fun onAttach(context: Context) {
        // Every hook calls super first, so services see the fragment after the base class has
        // handled the event. context is passed on as received.
        super.onAttach(context)
        services.forEach {
            it.onAttach(context)
        }
    }

    /**
     * Posts a fragment creation hook to all services to saved instance state
     *
     * @param savedInstanceState The state to be used while creation
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        services.forEach {
            it.onCreate(savedInstanceState)
        }
    }

    /**
     * Posts an [Activity] creation hook to all services with the provided state
     *
     * @param savedInstanceState The state to be used while creation
     */
    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Services get the same bundle as onCreate, which is null on a fresh start.
        super.onActivityCreated(savedInstanceState)
        services.forEach {
            it.onActivityCreated(savedInstanceState)
        }
    }

    /**
     * Pairs with the onstop event
     *
     */
    @CallSuper
    override fun onStart() {
        super.onStart()
        services.forEach {
            it.onStart()
        }
    }

    /**
     * Posts a view creation hook to all services with the provided view and state
     *
     * @param view The view for the fragment
     * @param savedInstanceState The state to be used for creation
     */
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        services.forEach {
            it.onViewCreated(view, savedInstanceState)
        }
    }

    /**
     * Posts a fragment resume hook to all services
     *
     */
    @CallSuper
    override fun onResume() {
        super.onResume()
        services.forEach {
            it.onResume()
        }
    }

    /**
     * Posts a fragment save instance state hook with an out state
     * @param outState The container to store the new state in
     */
    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        // Services share outState with the fragment and with each other, so their keys must be
        // distinct.
        super.onSaveInstanceState(outState)
        services.forEach {
            it.onSaveInstanceState(outState)
        }
    }

    /**
     * Posts a fragment pause hook to all services
     *
     */
    @CallSuper
    override fun onPause() {
        super.onPause()
        services.forEach {
            it.onPause()
        }
    }

    /**
     * Posts a fragment stop hook to all services
     *
     */
    @CallSuper
    override fun onStop() {
        super.onStop()
        services.forEach {
            it.onStop()
        }
    }

    /**
     * Posts a fragment view destroyed hook to all services
     *
     */
    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        services.forEach {
            it.onDestroyView()
        }
    }

    /**
     * Posts a fragment destroyed hook to all services
     *
     */
    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        services.forEach {
            it.onDestroy()
        }
    }

    /**
     * Posts a fragment detach hook to all services
     *
     */
    @CallSuper
    override fun onDetach() {
        super.onDetach()
        services.forEach {
            it.onDetach()
        }
    }
}
