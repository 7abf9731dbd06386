/*
 * Mutable search area: a coordinate string and radius, default zero.
 */
package com.zalmerix.pro.scenes.proOnboarding.company.control

data class Boundary(var coordinate: String? = null, var radius: Double = 0.0)
