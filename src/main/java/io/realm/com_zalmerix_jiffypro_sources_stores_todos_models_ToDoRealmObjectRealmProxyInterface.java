/*
 * Declares one realmGet$/realmSet$ accessor pair for each stored field of a to-do record, which
 * Realm uses to read and write it.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$content();
    public void realmSet$content(String value);
    /**
     * The state is kept as a plain String, as is the creator type below.
     */
    public String realmGet$stateRaw();
    public void realmSet$stateRaw(String value);
    /**
     * Creator and service are referred to by int IDs, not by links to other objects.
     */
    public int realmGet$creatorID();
    public void realmSet$creatorID(int value);
    public String realmGet$creatorTypeRaw();
    public void realmSet$creatorTypeRaw(String value);
    public int realmGet$serviceID();
    public void realmSet$serviceID(int value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
}
