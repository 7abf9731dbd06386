/*
 * Declares realmGet$/realmSet$ accessor pairs for a subscription record: an int ID and three
 * flags.
 */
package io.realm;

public interface com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * Email here is a boolean flag, unlike the String email on the user record.
     */
    public boolean realmGet$email();
    public void realmSet$email(boolean value);
    public boolean realmGet$text();
    public void realmSet$text(boolean value);
    public boolean realmGet$alert();
    public void realmSet$alert(boolean value);
}
