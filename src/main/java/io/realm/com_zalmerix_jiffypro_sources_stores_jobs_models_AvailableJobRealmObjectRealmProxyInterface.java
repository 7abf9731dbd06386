/*
 * Declares Realm getter and setter pairs for an available job. It has ids linking it to a user,
 * address, service, region and preferred professional, text fields such as content, deadline and
 * stateRaw, several timestamps and flags, and two lists of linked objects. Most of its fields also
 * appear in the job interface, which adds fields such as rating, eta, notes and quoted amounts.
 */
package io.realm;

import com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject;
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public Integer realmGet$userID();
    public void realmSet$userID(Integer value);
    public String realmGet$slug();
    public void realmSet$slug(String value);
    public int realmGet$addressID();
    public void realmSet$addressID(int value);
    public int realmGet$serviceID();
    public void realmSet$serviceID(int value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$deadline();
    public void realmSet$deadline(String value);
    public String realmGet$timingConstraints();
    public void realmSet$timingConstraints(String value);
    public String realmGet$stateRaw();
    public void realmSet$stateRaw(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public String realmGet$currency();
    public void realmSet$currency(String value);
    public Date realmGet$confirmedAt();
    public void realmSet$confirmedAt(Date value);
    public Date realmGet$archivedAt();
    public void realmSet$archivedAt(Date value);
    /**
     * archived, booster and afterHoursBillable are boxed Boolean, so they may be null.
     * afterHoursBilled, plus and flash are primitive boolean and always hold true or false. Code
     * that reads the boxed ones must handle null before it unboxes them.
     */
    public Boolean realmGet$archived();
    public void realmSet$archived(Boolean value);
    public Boolean realmGet$booster();
    public void realmSet$booster(Boolean value);
    public Boolean realmGet$afterHoursBillable();
    public void realmSet$afterHoursBillable(Boolean value);
    public boolean realmGet$afterHoursBilled();
    public void realmSet$afterHoursBilled(boolean value);
    public int realmGet$regionID();
    public void realmSet$regionID(int value);
    public boolean realmGet$plus();
    public void realmSet$plus(boolean value);
    public boolean realmGet$flash();
    public void realmSet$flash(boolean value);
    public Integer realmGet$preferredProfessionalID();
    public void realmSet$preferredProfessionalID(Integer value);
    public Integer realmGet$quotesCount();
    public void realmSet$quotesCount(Integer value);
    /**
     * The two RealmList fields hold DateRequestRealmObject and JobImageAttachmentRealmObject
     * entries. The job interface uses the same element types for its lists.
     */
    public RealmList<DateRequestRealmObject> realmGet$dateRequestsRaw();
    public void realmSet$dateRequestsRaw(RealmList<DateRequestRealmObject> value);
    public RealmList<JobImageAttachmentRealmObject> realmGet$attachmentsRaw();
    public void realmSet$attachmentsRaw(RealmList<JobImageAttachmentRealmObject> value);
}
