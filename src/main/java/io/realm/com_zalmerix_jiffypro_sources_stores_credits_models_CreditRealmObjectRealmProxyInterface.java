/*
 * Declares the Realm getter and setter pairs for two fields: an int amountCents and a String
 * currency.
 */
package io.realm;

public interface com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxyInterface {
    public int realmGet$amountCents();
    public void realmSet$amountCents(int value);
    public String realmGet$currency();
    public void realmSet$currency(String value);
}
