/*
 * Keeps routes in registration order, so handle runs the handler of the first matching route, or
 * defaultHandler when none match, and earlier registrations win.
 */
package com.zalmerix.pro.common.extensions

class Router {
    private val routes = ArrayList<Route>()

    fun register(matcher: (Request) -> Boolean, handler: (Request) -> Any) =
        routes.add(Route(matcher, handler))

    fun handle(req: Request, defaultHandler: (Request) -> Any): Any {
        routes.forEach {
            if (it.matcher(req)) {
                return it.handler(req)
            }
        }

        return defaultHandler(req)
    }
}
