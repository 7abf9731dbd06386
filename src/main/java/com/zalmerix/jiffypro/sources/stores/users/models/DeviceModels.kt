/*
 * Groups the device request models; the private constructor blocks instances of the container.
 */
package com.zalmerix.jiffypro.sources.stores.users.models

abstract class DeviceModels private constructor() {
    class RegisterRequest(val deviceToken: String?, val appVersion: String?)
}
