package io.realm;

import java.util.Date;

/**
 * Declares Realm getter and setter pairs for a professional seen in chat: an int id, names, slug,
 * email, uid, phone and picture strings, a rating, and two timestamps.
 */
public interface com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$slug();
    public void realmSet$slug(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$uid();
    public void realmSet$uid(String value);
    /**
     * rating is a primitive float, so it always holds a number and can never be null. The job
     * interface's rating is a boxed Float, which can be null.
     */
    public float realmGet$rating();
    public void realmSet$rating(float value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
    public String realmGet$profilePictureURL();
    public void realmSet$profilePictureURL(String value);
}
