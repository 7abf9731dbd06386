/*
 * Declares Realm getter and setter pairs for a company: an int id, name, slug, an approval flag, a
 * region id, two timestamps and two fee rates.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$slug();
    public void realmSet$slug(String value);
    public boolean realmGet$approved();
    public void realmSet$approved(boolean value);
    /**
     * serviceIDs is held as a single String rather than a list type, so any ids it carries are
     * read and written as one text value.
     */
    public String realmGet$serviceIDs();
    public void realmSet$serviceIDs(String value);
    public int realmGet$regionID();
    public void realmSet$regionID(int value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public int realmGet$quotedFeeRate();
    public void realmSet$quotedFeeRate(int value);
    public int realmGet$regularFeeRate();
    public void realmSet$regularFeeRate(int value);
}
