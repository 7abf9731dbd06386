/*
 * Pairs a test on a Request with the handler that runs when the test matches.
 */
package com.zalmerix.pro.common.extensions

data class Route(val matcher: (Request) -> Boolean, val handler: (Request) -> Any)
