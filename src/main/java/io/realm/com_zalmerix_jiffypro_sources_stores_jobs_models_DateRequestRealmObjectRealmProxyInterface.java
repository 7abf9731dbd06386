/*
 * Declares Realm getter and setter pairs for one requested date. It has an int id, the date held
 * both as a String and as a Date, and a RealmList of String periods.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$dateString();
    public void realmSet$dateString(String value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public RealmList<String> realmGet$periodsRaw();
    public void realmSet$periodsRaw(RealmList<String> value);
}
