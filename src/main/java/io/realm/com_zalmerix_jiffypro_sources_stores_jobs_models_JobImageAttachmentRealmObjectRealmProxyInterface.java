/*
 * Declares Realm getter and setter pairs for an image attachment: an int id, thumbnail, url and
 * notes strings, and a boxed Integer attachmentDetailsId that can be null. The job, available-job
 * and receipt interfaces keep lists of these.
 */
package io.realm;

public interface com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$thumbnail();
    public void realmSet$thumbnail(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    public Integer realmGet$attachmentDetailsId();
    public void realmSet$attachmentDetailsId(Integer value);
}
