/*
 * Declares the Realm getter and setter pair for each of two fields: a String type and a Date
 * lastPulledAt.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxyInterface {
    public String realmGet$type();
    public void realmSet$type(String value);
    public Date realmGet$lastPulledAt();
    public void realmSet$lastPulledAt(Date value);
}
