/*
 * Router contract for the bill confirmation scene, with nothing beyond the shared routable.
 */
package com.zalmerix.pro.scenes.confirmBillJob.common

import com.zalmerix.pro.common.routers.AppRoutable

interface ConfirmBillJobRoutable : AppRoutable
