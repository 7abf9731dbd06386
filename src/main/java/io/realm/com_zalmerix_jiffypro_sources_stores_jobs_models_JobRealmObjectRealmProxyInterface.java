/*
 * Declares Realm getter and setter pairs for a job. It repeats the available-job fields: ids,
 * content, deadline, stateRaw, timestamps, the boxed and primitive flags, and both linked lists.
 * It adds a rating and its comment, notes, a regional service id, eta, startedAt, finishedAt and
 * acceptedAt times, a credit card id, a quoted amount and a plus-pricing flag.
 */
package io.realm;

import com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject;
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$jiffyNotes();
    public void realmSet$jiffyNotes(String value);
    /**
     * rating is a boxed Float, so a job can have no rating and return null. The professional
     * interfaces store rating as a primitive float, which always holds a number.
     */
    public Float realmGet$rating();
    public void realmSet$rating(Float value);
    public String realmGet$ratingComment();
    public void realmSet$ratingComment(String value);
    public int realmGet$regionalServiceID();
    public void realmSet$regionalServiceID(int value);
    public Date realmGet$eta();
    public void realmSet$eta(Date value);
    public Date realmGet$startedAt();
    public void realmSet$startedAt(Date value);
    public Date realmGet$finishedAt();
    public void realmSet$finishedAt(Date value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    /**
     * userID, creditCardID, quotesCount and preferredProfessionalID are boxed Integer and may be
     * null. regionalServiceID, regionID and addressID are primitive int and always hold a number.
     */
    public Integer realmGet$userID();
    public void realmSet$userID(Integer value);
    public Integer realmGet$creditCardID();
    public void realmSet$creditCardID(Integer value);
    public Integer realmGet$quotesCount();
    public void realmSet$quotesCount(Integer value);
    public boolean realmGet$afterHoursBilled();
    public void realmSet$afterHoursBilled(boolean value);
    public Date realmGet$acceptedAt();
    public void realmSet$acceptedAt(Date value);
    public Integer realmGet$preferredProfessionalID();
    public void realmSet$preferredProfessionalID(Integer value);
    public Date realmGet$confirmedAt();
    public void realmSet$confirmedAt(Date value);
    public boolean realmGet$plus();
    public void realmSet$plus(boolean value);
    /**
     * quotedAmountCents is a boxed Integer here, so it may be null. The quote interface declares
     * its own quotedAmountCents as a primitive int.
     */
    public Integer realmGet$quotedAmountCents();
    public void realmSet$quotedAmountCents(Integer value);
    public boolean realmGet$flash();
    public void realmSet$flash(boolean value);
    /**
     * plusPricingRequested is a boxed Boolean and may be null, while plus and flash just above are
     * primitive booleans.
     */
    public Boolean realmGet$plusPricingRequested();
    public void realmSet$plusPricingRequested(Boolean value);
    public Date realmGet$archivedAt();
    public void realmSet$archivedAt(Date value);
    public Boolean realmGet$archived();
    public void realmSet$archived(Boolean value);
    public Boolean realmGet$booster();
    public void realmSet$booster(Boolean value);
    public Boolean realmGet$afterHoursBillable();
    public void realmSet$afterHoursBillable(Boolean value);
    public int realmGet$regionID();
    public void realmSet$regionID(int value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public String realmGet$currency();
    public void realmSet$currency(String value);
    public String realmGet$slug();
    public void realmSet$slug(String value);
    public int realmGet$addressID();
    public void realmSet$addressID(int value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$deadline();
    public void realmSet$deadline(String value);
    public String realmGet$timingConstraints();
    public void realmSet$timingConstraints(String value);
    public String realmGet$stateRaw();
    public void realmSet$stateRaw(String value);
    /**
     * The list accessors take and return RealmList, with the same element types that the
     * available-job interface uses.
     */
    public RealmList<DateRequestRealmObject> realmGet$dateRequestsRaw();
    public void realmSet$dateRequestsRaw(RealmList<DateRequestRealmObject> value);
    public RealmList<JobImageAttachmentRealmObject> realmGet$attachmentsRaw();
    public void realmSet$attachmentsRaw(RealmList<JobImageAttachmentRealmObject> value);
}
