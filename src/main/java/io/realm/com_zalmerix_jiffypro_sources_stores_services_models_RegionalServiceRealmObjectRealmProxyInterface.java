/*
 * Declares one realmGet$/realmSet$ accessor pair for each stored field of a regional service
 * record, which Realm uses to read and write it. Most fields are primitives or Strings. The
 * background images field is a reference to a ServiceImagesRealmObject, so image data lives in a
 * separate linked object rather than in this record.
 */
package io.realm;

import com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxyInterface {
    /**
     * The record holds its own ID plus a service ID and a region ID as plain ints; these are
     * numbers, not links to other objects.
     */
    public int realmGet$regionalServiceID();
    public void realmSet$regionalServiceID(int value);
    public int realmGet$serviceID();
    public void realmSet$serviceID(int value);
    public int realmGet$regionID();
    public void realmSet$regionID(int value);
    public String realmGet$slug();
    public void realmSet$slug(String value);
    public String realmGet$icon();
    public void realmSet$icon(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$tip();
    public void realmSet$tip(String value);
    /**
     * Every boolean flag here is a primitive, so it always holds true or false and never null.
     */
    public boolean realmGet$seasonal();
    public void realmSet$seasonal(boolean value);
    public String realmGet$seasonalNotes();
    public void realmSet$seasonalNotes(String value);
    public boolean realmGet$quoted();
    public void realmSet$quoted(boolean value);
    public String realmGet$unit();
    public void realmSet$unit(String value);
    /**
     * Amounts whose names end in Cents are stored as int, so they hold whole numbers only.
     */
    public int realmGet$unitPriceCents();
    public void realmSet$unitPriceCents(int value);
    public String realmGet$currency();
    public void realmSet$currency(String value);
    public String realmGet$iconURL();
    public void realmSet$iconURL(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    /**
     * The alternate unit and its price are stored in their own fields, next to the main unit and
     * price.
     */
    public String realmGet$altUnit();
    public void realmSet$altUnit(String value);
    public int realmGet$altUnitPriceCents();
    public void realmSet$altUnitPriceCents(int value);
    public boolean realmGet$active();
    public void realmSet$active(boolean value);
    /**
     * Tags are kept in a single String, not in a list.
     */
    public String realmGet$tags();
    public void realmSet$tags(String value);
    public int realmGet$etaInterval();
    public void realmSet$etaInterval(int value);
    public boolean realmGet$useAltUnitPrice();
    public void realmSet$useAltUnitPrice(boolean value);
    public boolean realmGet$licenceRequired();
    public void realmSet$licenceRequired(boolean value);
    public boolean realmGet$afterHours();
    public void realmSet$afterHours(boolean value);
    public boolean realmGet$featured();
    public void realmSet$featured(boolean value);
    public boolean realmGet$allowFlash();
    public void realmSet$allowFlash(boolean value);
    /**
     * The flash discount is a separate int field, stored alongside the allowFlash flag.
     */
    public int realmGet$flashDiscountCents();
    public void realmSet$flashDiscountCents(int value);
    public boolean realmGet$freeOnPlus();
    public void realmSet$freeOnPlus(boolean value);
    public int realmGet$minimumChargeCents();
    public void realmSet$minimumChargeCents(int value);
    /**
     * This is the only accessor pair whose type is another Realm model object; the setter takes a
     * reference, which may be null.
     */
    public ServiceImagesRealmObject realmGet$backgroundImagesRaw();
    public void realmSet$backgroundImagesRaw(ServiceImagesRealmObject value);
}
