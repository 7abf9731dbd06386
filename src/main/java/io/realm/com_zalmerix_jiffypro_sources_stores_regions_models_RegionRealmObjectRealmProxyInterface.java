/*
 * Declares one realmGet$/realmSet$ accessor pair for each stored field of a region record. Realm
 * reads and writes each field through these pairs, and the types set what each field can hold.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxyInterface {
    /**
     * Tax rate is a primitive float, so it can never be null, unlike the boxed coordinates below.
     */
    public float realmGet$taxRate();
    public void realmSet$taxRate(float value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$boundary();
    public void realmSet$boundary(String value);
    public String realmGet$currency();
    public void realmSet$currency(String value);
    public String realmGet$country();
    public void realmSet$country(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public String realmGet$timeZoneIdentifier();
    public void realmSet$timeZoneIdentifier(String value);
    /**
     * Latitude and longitude use boxed Double, so either one can be null.
     */
    public Double realmGet$latitude();
    public void realmSet$latitude(Double value);
    public Double realmGet$longitude();
    public void realmSet$longitude(Double value);
}
