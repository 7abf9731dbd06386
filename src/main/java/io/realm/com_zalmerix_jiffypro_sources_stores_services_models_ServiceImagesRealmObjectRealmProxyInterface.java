/*
 * Declares one realmGet$/realmSet$ accessor pair for each of five image URL fields, all plain
 * Strings, which Realm uses to read and write a service's image set.
 */
package io.realm;

public interface com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxyInterface {
    public String realmGet$image72URL();
    public void realmSet$image72URL(String value);
    public String realmGet$image160URL();
    public void realmSet$image160URL(String value);
    public String realmGet$image208URL();
    public void realmSet$image208URL(String value);
    public String realmGet$image328URL();
    public void realmSet$image328URL(String value);
    public String realmGet$image360URL();
    public void realmSet$image360URL(String value);
}
