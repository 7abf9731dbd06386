/*
 * Keeps the fragment weakly for routing; it adds no behaviour beyond UpdateProfileRoutable.
 */
package com.zalmerix.pro.scenes.updateProfile

import androidx.fragment.app.Fragment

import com.zalmerix.pro.scenes.updateProfile.common.UpdateProfileRoutable

import java.lang.ref.WeakReference

class UpdateProfileRouter(override var fragment: WeakReference<Fragment>) : UpdateProfileRoutable
