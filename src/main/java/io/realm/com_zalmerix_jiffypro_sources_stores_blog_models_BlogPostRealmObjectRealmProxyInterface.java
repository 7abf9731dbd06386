/*
 * Declares Realm getter and setter pairs for a blog post's text fields. Its id is a String rather
 * than the int id most other interfaces use, and date is its only Date field.
 */
package io.realm;

import java.util.Date;

public interface com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public String realmGet$link();
    public void realmSet$link(String value);
    public String realmGet$imageURL();
    public void realmSet$imageURL(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$summary();
    public void realmSet$summary(String value);
}
