/*
 * Declares Realm getter and setter pairs for an available address: an int id, subregion, city and
 * country strings, two coordinates, and createdAt and updatedAt timestamps.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$subregion();
    public void realmSet$subregion(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$country();
    public void realmSet$country(String value);
    /**
     * These coordinates are primitive double, so they can never be null, unlike the boxed Double
     * pair in the address interface.
     */
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
}
