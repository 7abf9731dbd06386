/*
 * Declares one realmGet$/realmSet$ accessor pair for each stored field of a tiered rate fee
 * record, which Realm uses to read and write it.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * Rates and rank use boxed types, so unlike the primitive id they can hold null.
     */
    public Double realmGet$quotedRate();
    public void realmSet$quotedRate(Double value);
    public Double realmGet$regularRate();
    public void realmSet$regularRate(Double value);
    public Integer realmGet$rank();
    public void realmSet$rank(Integer value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
}
