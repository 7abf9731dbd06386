/*
 * Implements AppChatRoutable, supplying only the required fragment as a weak reference.
 */
package com.zalmerix.pro.scenes.main

import androidx.fragment.app.Fragment

import com.zalmerix.pro.common.routers.AppChatRoutable

import java.lang.ref.WeakReference

class MainRouter(override var fragment: WeakReference<Fragment>) : AppChatRoutable
