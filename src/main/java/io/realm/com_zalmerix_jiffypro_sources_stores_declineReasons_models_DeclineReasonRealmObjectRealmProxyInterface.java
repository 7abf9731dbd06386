/*
 * Declares Realm getter and setter pairs for an int id, a String reason, and createdAt and
 * updatedAt timestamps.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$reason();
    public void realmSet$reason(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
}
