/*
 * Declares Realm getter and setter pairs for a quote on a job. It has int id and jobID, an
 * optional professional id, an int quoted amount, an eta, notes, several timestamps, optional
 * ballpark bounds, a stateRaw string, and the url and file name of a document.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$jobID();
    public void realmSet$jobID(int value);
    /**
     * professionalID is a boxed Integer, so a quote may have no professional and return null.
     * jobID is a primitive int and always holds a number.
     */
    public Integer realmGet$professionalID();
    public void realmSet$professionalID(Integer value);
    public int realmGet$quotedAmountCents();
    public void realmSet$quotedAmountCents(int value);
    public Date realmGet$eta();
    public void realmSet$eta(Date value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public Date realmGet$quotedAt();
    public void realmSet$quotedAt(Date value);
    public Date realmGet$claimedAt();
    public void realmSet$claimedAt(Date value);
    public Date realmGet$acceptedAt();
    public void realmSet$acceptedAt(Date value);
    /**
     * The ballpark minimum and maximum are separate boxed Integers, so either one may be null on
     * its own.
     */
    public Integer realmGet$ballparkMinCents();
    public void realmSet$ballparkMinCents(Integer value);
    public Integer realmGet$ballparkMaxCents();
    public void realmSet$ballparkMaxCents(Integer value);
    public String realmGet$stateRaw();
    public void realmSet$stateRaw(String value);
    public String realmGet$documentUrl();
    public void realmSet$documentUrl(String value);
    public String realmGet$documentFileName();
    public void realmSet$documentFileName(String value);
}
