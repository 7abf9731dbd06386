/*
 * Routing contract for the scene, adding nothing beyond AppRoutable.
 */
package com.zalmerix.pro.scenes.updateNotifications.common

import com.zalmerix.pro.common.routers.AppRoutable

interface UpdateNotificationsRoutable : AppRoutable
