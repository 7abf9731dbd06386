/*
 * Declares Realm getter and setter pairs for a receipt. It has ids for the professional, user, job
 * and company, billing text such as unit and unitsBilled, and many int amounts: subtotals, taxes,
 * fees, discounts, credits and totals. It also has a currency, a chargedAt time, statusRaw, tier,
 * an optional rank, timestamps and a RealmList of image attachments.
 */
package io.realm;

import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * unitsBilled and unit are Strings, while unitPriceCents is a primitive int. Any arithmetic
     * that combines them has to convert the text first.
     */
    public String realmGet$unitsBilled();
    public void realmSet$unitsBilled(String value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    public String realmGet$jiffyNotes();
    public void realmSet$jiffyNotes(String value);
    public String realmGet$additionalNotes();
    public void realmSet$additionalNotes(String value);
    public int realmGet$professionalID();
    public void realmSet$professionalID(int value);
    public int realmGet$userID();
    public void realmSet$userID(int value);
    public int realmGet$jobID();
    public void realmSet$jobID(int value);
    public int realmGet$companyID();
    public void realmSet$companyID(int value);
    public boolean realmGet$afterHours();
    public void realmSet$afterHours(boolean value);
    public int realmGet$unitPriceCents();
    public void realmSet$unitPriceCents(int value);
    public int realmGet$subtotalCents();
    public void realmSet$subtotalCents(int value);
    public int realmGet$partsTaxCents();
    public void realmSet$partsTaxCents(int value);
    /**
     * The tax amounts partsTaxCents and laborTaxCents are int, but their rates partsTaxRate and
     * laborTaxRate are Strings. serviceFeeRate, further down, is an int instead.
     */
    public String realmGet$partsTaxRate();
    public void realmSet$partsTaxRate(String value);
    public int realmGet$laborTaxCents();
    public void realmSet$laborTaxCents(int value);
    public String realmGet$laborTaxRate();
    public void realmSet$laborTaxRate(String value);
    /**
     * Every amount field ending in Cents on a receipt is a primitive int, so it always holds a
     * number and never null.
     */
    public int realmGet$bountyFeeCents();
    public void realmSet$bountyFeeCents(int value);
    public int realmGet$additionalCostCents();
    public void realmSet$additionalCostCents(int value);
    public int realmGet$grandTotalCents();
    public void realmSet$grandTotalCents(int value);
    public int realmGet$transferTotalCents();
    public void realmSet$transferTotalCents(int value);
    public String realmGet$currency();
    public void realmSet$currency(String value);
    public Date realmGet$chargedAt();
    public void realmSet$chargedAt(Date value);
    public String realmGet$unit();
    public void realmSet$unit(String value);
    public int realmGet$standardFeeCents();
    public void realmSet$standardFeeCents(int value);
    public int realmGet$serviceFeeCents();
    public void realmSet$serviceFeeCents(int value);
    public int realmGet$serviceFeeRate();
    public void realmSet$serviceFeeRate(int value);
    public String realmGet$statusRaw();
    public void realmSet$statusRaw(String value);
    /**
     * attachmentsRaw uses the same JobImageAttachmentRealmObject element type as the job lists.
     */
    public RealmList<JobImageAttachmentRealmObject> realmGet$attachmentsRaw();
    public void realmSet$attachmentsRaw(RealmList<JobImageAttachmentRealmObject> value);
    /**
     * rank is the only boxed Integer on a receipt, so it is the only numeric field here that can
     * be null.
     */
    public Integer realmGet$rank();
    public void realmSet$rank(Integer value);
    public int realmGet$userCreditCents();
    public void realmSet$userCreditCents(int value);
    public int realmGet$userTotalCents();
    public void realmSet$userTotalCents(int value);
    public int realmGet$jobSubtotalCents();
    public void realmSet$jobSubtotalCents(int value);
    public int realmGet$professionalTotalCents();
    public void realmSet$professionalTotalCents(int value);
    public String realmGet$tier();
    public void realmSet$tier(String value);
    public int realmGet$plusDiscountCents();
    public void realmSet$plusDiscountCents(int value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public int realmGet$flashDiscountCents();
    public void realmSet$flashDiscountCents(int value);
}
