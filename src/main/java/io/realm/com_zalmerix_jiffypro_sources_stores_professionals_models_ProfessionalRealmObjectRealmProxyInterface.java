/*
 * Declares Realm getter and setter pairs for a professional. It has the chat-professional fields
 * (id, names, slug, email, uid, float rating, timestamps, phone, picture) plus an int company id
 * and an int count of completed jobs.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxyInterface {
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
    /**
     * companyID and jobsCompleted are primitive int, so every stored professional holds a number
     * for each and neither can be null.
     */
    public int realmGet$companyID();
    public void realmSet$companyID(int value);
    public int realmGet$jobsCompleted();
    public void realmSet$jobsCompleted(int value);
}
