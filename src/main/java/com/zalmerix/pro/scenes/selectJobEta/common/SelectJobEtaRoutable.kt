/*
 * Routing contract for this scene. It adds nothing beyond the app's base routable.
 */
package com.zalmerix.pro.scenes.selectJobEta.common

import com.zalmerix.pro.common.routers.AppRoutable

interface SelectJobEtaRoutable : AppRoutable
