package io.realm;

import java.util.Date;

/**
 * Declares Realm getter and setter pairs for a user seen in chat. It has the same name, contact,
 * uid and timestamp fields as the chat professional, plus a referral code, a region id and a
 * credit-card flag, and no rating.
 */
public interface com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxyInterface {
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
    public String realmGet$profilePictureURL();
    public void realmSet$profilePictureURL(String value);
    public String realmGet$referralCode();
    public void realmSet$referralCode(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
    /**
     * regionID and hasCreditCards are primitives, so every stored user carries a value for both.
     * Neither field has a null state that could mark it as unknown.
     */
    public int realmGet$regionID();
    public void realmSet$regionID(int value);
    public boolean realmGet$hasCreditCards();
    public void realmSet$hasCreditCards(boolean value);
}
