/*
 * Declares one realmGet$/realmSet$ accessor pair for each stored field of a user record, which
 * Realm uses to read and write it. Most fields are Strings, which can be null. The ID, region ID
 * and credit card flag are primitives.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$uid();
    public void realmSet$uid(String value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$profilePictureURL();
    public void realmSet$profilePictureURL(String value);
    public String realmGet$slug();
    public void realmSet$slug(String value);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
    public String realmGet$referralCode();
    public void realmSet$referralCode(String value);
    /**
     * The full name is its own stored field, separate from the first and last name fields.
     */
    public String realmGet$fullName();
    public void realmSet$fullName(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    /**
     * The region is stored as a primitive int ID, not as a linked region object, so it can never
     * be null.
     */
    public int realmGet$regionID();
    public void realmSet$regionID(int value);
    /**
     * A primitive boolean, so it always holds true or false and never null.
     */
    public boolean realmGet$hasCreditCards();
    public void realmSet$hasCreditCards(boolean value);
}
