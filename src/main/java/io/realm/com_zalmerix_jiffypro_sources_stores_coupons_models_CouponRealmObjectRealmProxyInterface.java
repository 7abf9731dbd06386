/*
 * Declares Realm getter and setter pairs for a coupon: an id, code and name, an int amountCents
 * with its currency, and service and job ids.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$amountCents();
    public void realmSet$amountCents(int value);
    public String realmGet$currency();
    public void realmSet$currency(String value);
    public int realmGet$serviceID();
    public void realmSet$serviceID(int value);
    /**
     * jobID is a boxed Integer, so a coupon may have no job and return null here. serviceID is a
     * primitive int and always holds a number.
     */
    public Integer realmGet$jobID();
    public void realmSet$jobID(Integer value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
}
