/*
 * Declares one realmGet$/realmSet$ pair per stored address field, so a Realm object implementing
 * it exposes each column through a getter and setter of the same Java type. The fields are an int
 * id, the text parts of an address, two coordinates, the isDefault and active flags, and three
 * timestamps.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$fullLine();
    public void realmSet$fullLine(String value);
    public String realmGet$streetNumber();
    public void realmSet$streetNumber(String value);
    public String realmGet$streetRoute();
    public void realmSet$streetRoute(String value);
    public String realmGet$line2();
    public void realmSet$line2(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$subregion();
    public void realmSet$subregion(String value);
    public String realmGet$postalCode();
    public void realmSet$postalCode(String value);
    public String realmGet$country();
    public void realmSet$country(String value);
    /**
     * Latitude and longitude are boxed Double here, so an address may hold null coordinates. The
     * available-address interface uses primitive double, which cannot be null.
     */
    public Double realmGet$latitude();
    public void realmSet$latitude(Double value);
    public Double realmGet$longitude();
    public void realmSet$longitude(Double value);
    public boolean realmGet$isDefault();
    public void realmSet$isDefault(boolean value);
    public boolean realmGet$active();
    public void realmSet$active(boolean value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public Date realmGet$lastUsedAt();
    public void realmSet$lastUsedAt(Date value);
}
