/*
 * Converts coupons to Realm objects, one per element, keeping their order.
 */
@file:JvmName("CouponRealmObjectKt")

package com.zalmerix.jiffypro.sources.stores.coupons.models

fun ArrayList<CouponType>.toRealmList(): List<CouponRealmObject>{
    return this.map { CouponRealmObject(it) }
}
