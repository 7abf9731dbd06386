/*
 * Marks the scene's router type; it declares nothing beyond AppRoutable.
 */
package com.zalmerix.pro.scenes.updateProfile.common

import com.zalmerix.pro.common.routers.AppRoutable

interface UpdateProfileRoutable: AppRoutable
