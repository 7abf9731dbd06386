package com.zalmerix.jiffycore.sources.ui

import android.content.Context
import android.os.Bundle
import android.view.View

/**
 * A part of a screen that receives its fragment lifecycle hooks from PluggableController.
 */
interface ControllerService {
    fun onAttach(context: Context?) {}
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onActivityCreated(savedInstanceState: Bundle?) {}
    fun onStart() {}
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {}
    fun onResume() {}
    fun onSaveInstanceState(outState: Bundle) {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroyView() {}
    fun onDestroy() {}
    fun onDetach() {}
}
