/*
 * Dispatches Realm persistence operations for 24 model classes to each class's proxy. Most
 * overrides take a model class, either given directly or derived from an instance, walk a chain of
 * exact equals tests, and call the same-named static method on that class's proxy. When nothing
 * matches, they throw the exception built by getMissingProxyClassException. The only shared state
 * is the unmodifiable MODEL_CLASSES set, built once at class load. newInstance also fills and
 * clears the BaseRealm object context around proxy construction. A model added to MODEL_CLASSES
 * needs a matching entry in the schema map and a branch in every chain.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends RealmProxyMediator. Every dispatch method tests classes with equals, never
 * isAssignableFrom, so a subclass of a listed model matches no branch. Branches follow the order
 * of MODEL_CLASSES insertion. Order has no effect on results, because each class appears once per
 * chain. It does affect cost: RegionRealmObject is found after one comparison, while SyncActivity
 * needs 24 on every call.
 */
@io.realm.annotations.RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Set of every model class this mediator handles, returned as is by getModelClasses. It is
     * filled once in the static block below and then wrapped as unmodifiable. The class list
     * therefore cannot change after class initialization, and every thread reads the same contents
     * once that initialization has completed.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Initial capacity 24. HashSet is backed by a HashMap, which rounds 24 up to a 32-slot
        // table. At the default 0.75 load factor its resize threshold is 24, so all 24 adds below
        // fit without a rehash. A 25th model would raise the size to 25, above the threshold, and
        // trigger one resize unless this number grows with it.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(24);
        // HashSet iteration order follows hashing, not the order of these add calls, so this
        // sequence is not observable through getModelClasses. The dispatch chains below list the
        // classes in the same sequence, which makes a missing branch easy to spot when comparing
        // them.
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class);
        // Class objects compare by identity. Adding the same class twice would leave one entry and
        // a size of 23, while two distinct classes, even from the same package, always occupy
        // separate entries.
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class);
        modelClasses.add(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class);
        // SyncActivity is the only class outside the stores packages and the only one without the
        // RealmObject suffix. Its proxy and nested column info names follow the model name, so
        // they end in SyncActivityRealmProxy and SyncActivityColumnInfo in the branches below.
        modelClasses.add(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class);
        // The local HashSet is referenced nowhere else, so this wrapper is the only way to reach
        // it. Any add, remove or clear through MODEL_CLASSES throws UnsupportedOperationException,
        // which fixes the contents for the life of the class.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the expected object schema for each model, keyed by model class. Every value comes
     * from the static getExpectedObjectSchemaInfo of the proxy whose name is the model's fully
     * qualified name with dots replaced by underscores, followed by RealmProxy. The key set must
     * cover the same classes as MODEL_CLASSES. A class present in the set but absent here has no
     * expected schema to look up in the returned map.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new HashMap is built on every call rather than cached. Each call therefore invokes all
        // 24 proxy schema methods, and each caller gets a separate map. Capacity 24 becomes a
        // 32-slot table with threshold 24, enough for the 24 puts without resizing.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(24);
        // Keys are model classes, never proxy classes. A lookup with a proxy's Class would miss,
        // which is why the instance-based methods below first map a proxy back to its superclass
        // before comparing.
        infoMap.put(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        // Each put uses a distinct key. A second put with an existing key would silently replace
        // the earlier value and leave the map smaller than 24 entries.
        infoMap.put(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class, io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        // Last of the 24 entries. The key is the SyncActivity model class, and the value comes
        // from its proxy, named after the model as in every other line.
        infoMap.put(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class, io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.getExpectedObjectSchemaInfo());
        // Returned directly with no unmodifiable wrapper, unlike MODEL_CLASSES. Because the map is
        // created fresh per call, a caller that changes it alters only its own copy.
        return infoMap;
    }

    /**
     * Creates the column information for one model class from the given OsSchemaInfo. checkClass
     * runs first. The class is then compared against each model in turn, and the matching proxy's
     * static createColumnInfo receives schemaInfo unchanged. copyOrUpdate below casts column info
     * fetched from the Realm schema to the nested per-proxy ColumnInfo types, so each proxy's own
     * subclass is what that cast expects.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Inherited check, called before any comparison. If it returns normally and no branch
        // matches, control reaches the throw at the end of the chain.
        checkClass(clazz);

        // Exact equality on Class objects. Only the model class itself matches, never a proxy
        // class or any other subclass, so a caller holding a proxy instance must pass its
        // superclass.
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
            // schemaInfo is handed over as is. This mediator keeps no reference to it and does not
            // cache the result, so repeated calls each produce whatever the proxy builds.
            return io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        // Each branch returns at once, so the chain stops at the first match and later tests are
        // never evaluated. With 24 distinct classes, at most one branch can match.
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        }
        // Final branch. A SyncActivity request performs 24 equals tests before reaching it.
        if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
            return io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only when clazz equals none of the 24 classes. The exception from
        // getMissingProxyClassException is thrown rather than returned, so this method never
        // returns null.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Maps a model class to a fixed name string, after checkClass. The strings are literals, not
     * Class.getSimpleName results, so they do not follow a rename of the class on their own. Each
     * literal and the class tested just above it must be edited together.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Same precondition as createColumnInfo: the inherited check runs before any literal is
        // chosen, so both class-based lookups reject classes the same way before dispatching.
        checkClass(clazz);

        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
            // Matches RegionRealmObject.class.getSimpleName() as the code stands. The package path
            // is dropped, so two models with the same simple name in different packages would
            // yield the same string.
            return "RegionRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
            return "ChatProRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
            return "ChatUserRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
            return "DeclineReasonRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
            return "ProfessionalRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
            return "TieredRateFeesItemRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
            return "BlogPostRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
            return "SubscriptionRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
            return "CouponRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
            return "AvailableAddressRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
            return "AddressRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
            return "UserRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
            return "ToDoRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
            return "ReceiptRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
            return "JobRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
            return "AvailableJobRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
            return "DateRequestRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
            return "JobImageAttachmentRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
            return "QuoteRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
            return "CreditRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
            return "RegionalServiceRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
            return "ServiceImagesRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
            return "CompanyRealmObject";
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
            // The only one of the 24 strings without the RealmObject suffix, matching the class
            // name SyncActivity exactly.
            return "SyncActivity";
        }
        // Unknown classes throw instead of falling back to clazz.getSimpleName(), so no string is
        // ever returned for a class outside the 24.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Constructs the proxy object for clazz, bound to an existing row. The proxy constructors
     * called here take no arguments, so the realm, row, column info, default-value flag and
     * excluded field list are handed over through the BaseRealm object context. The context is
     * filled, the proxy constructed, then the context cleared in finally. baseRealm is declared as
     * Object and cast to BaseRealm when the context is set. Any other type raises
     * ClassCastException before a proxy is built, and finally still runs.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetched once, before the try, so the same context object is both filled and later
        // cleared, even when construction throws.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Filled before checkClass and before any constructor runs, so whichever proxy is
            // built below sees this call's row and column info. Swapping this with the
            // construction step would build the proxy before its values are in place.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Inside the try, so when checkClass throws, the finally block still clears the values
            // set one line earlier.
            checkClass(clazz);

            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
                // clazz.cast succeeds because the proxy class extends RegionRealmObject, the same
                // relationship that getSuperclass relies on elsewhere in this mediator. A new
                // proxy object is created per call; none is reused.
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy());
            }
            if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
                // Last branch. The constructor runs while the context still holds this call's
                // values, just before finally clears them.
                return clazz.cast(new io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy());
            }
            // This throw also passes through finally, so an unknown class leaves the context
            // cleared, exactly as a successful call does.
            throw getMissingProxyClassException(clazz);
        } finally {
            // Runs on every exit path: return, thrown exception or a failed cast. Values set for
            // this call do not stay in the context afterwards.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself, not a copy. Every call yields the same instance,
     * and callers cannot change the registered classes through it.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Hands obj to its proxy's static copyOrUpdate, together with the class's ColumnInfo from
     * realm.getSchema(). The caller's update flag, cache map and import flags pass through
     * unchanged, and the proxy's result is cast back to the model class. No checkClass call
     * precedes the chain; the class is derived from obj itself, so an object of an unlisted class
     * falls straight through to the throw.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Worked example. For a proxy instance of RegionRealmObject, getClass() is the proxy class
        // and getSuperclass() gives RegionRealmObject, so this branch matches. For a plain new
        // RegionRealmObject(), getClass() is RegionRealmObject itself and it matches too.
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
            // The ColumnInfo is fetched from the schema on each call and cast to the proxy's
            // nested RegionRealmObjectColumnInfo. A ColumnInfo of any other type would raise
            // ClassCastException before the proxy runs. The cast of obj cannot fail, since clazz
            // was derived from obj's own class.
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.RegionRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class), (com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject) obj, update, cache, flags));
        }
        // Each following branch repeats the same three-part pattern: proxy class, nested
        // ColumnInfo type and model cast. All three must name the same model, or a cast fails at
        // run time.
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.ChatProRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class), (com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.ChatUserRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class), (com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.DeclineReasonRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class), (com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.ProfessionalRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class), (com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.TieredRateFeesItemRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class), (com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.BlogPostRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class), (com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.SubscriptionRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class), (com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.CouponRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class), (com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.AvailableAddressRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class), (com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.AddressRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class), (com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.UserRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class), (com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.ToDoRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class), (com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.ReceiptRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class), (com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.JobRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class), (com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.AvailableJobRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class), (com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.DateRequestRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class), (com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.JobImageAttachmentRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class), (com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.QuoteRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class), (com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.CreditRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class), (com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.RegionalServiceRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class), (com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.ServiceImagesRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class), (com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.CompanyRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class), (com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject) obj, update, cache, flags));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
            // The nested column info type here is SyncActivityColumnInfo, named after the model as
            // in every other branch, so it lacks the RealmObject suffix the other 23 carry.
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.copyOrUpdate(realm, (io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.SyncActivityColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class), (com.zalmerix.jiffypro.sources.data.models.SyncActivity) obj, update, cache, flags));
        }
        // Reached for any object whose resolved class is outside the 24, including a proxy whose
        // superclass is not listed. Without a checkClass call beforehand, this throw is the only
        // rejection this method makes.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Inserts one object through its proxy's static insert and returns nothing. The caller's cache
     * maps model objects to Long values and is passed through unchanged. The model class is
     * resolved from the object exactly as in copyOrUpdate, and each branch casts the object to the
     * model type it just matched, so those casts cannot fail.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // An if-else chain rather than early returns, since the method is void. The final else
        // holds the throw, so either exactly one proxy insert runs or an exception is raised.
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject) object, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
            io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.data.models.SyncActivity) object, cache);
        } else {
            // Reached only for a class outside the 24. No proxy insert has run at that point, so
            // this method has written nothing when it throws.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection through one proxy. The first element picks the model class and
     * goes through the single-object static insert. The rest of the iterator, already past that
     * element, goes to the same proxy's iterator-based insert. Both calls share the one cache map
     * created here. An empty collection makes no call and throws nothing.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // A single iterator serves both phases. The iterator-based insert continues from the
        // second element because next() already consumed the first, so the first must be inserted
        // separately or it would be skipped.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Declared null here and assigned only inside the if. It is not read after the block.
        RealmModel object = null;
        // Capacity equals the collection size. For 10 objects the HashMap starts with a 16-slot
        // table and a resize threshold of 12, so 10 entries fit without rehashing.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Guards the empty case. With no first element there is no class to choose, so the method
        // returns without calling any proxy.
        if (iterator.hasNext()) {
            //  We access the first object to find out which proxy we can use.
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The class test runs on the first element only. Later elements reach the proxy chosen
            // here without a class check of their own in this method, so the first element decides
            // the proxy for the whole collection.
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
                // Last single-object branch. SyncActivity objects reach it after 23 failed tests,
                // the same position they hold in the iterator chain below.
                io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.insert(realm, (com.zalmerix.jiffypro.sources.data.models.SyncActivity) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // False for a one-element collection, so the iterator-based insert is never called.
            // For three elements, the first goes through the branch above and the remaining two go
            // through the call below.
            if (iterator.hasNext()) {
                if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
                    // Receives the iterator itself rather than a list, so it reads the remaining
                    // elements directly. It uses the same cache map that the first insert
                    // received.
                    io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.insert(realm, iterator, cache);
                } else {
                    // Both chains in this method list the same 24 classes, so a class that passed
                    // the first chain matches here. If one chain gained a class the other lacked,
                    // this throw would fire after the first element had already been inserted.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same shape as the single-object insert, but it calls each proxy's static insertOrUpdate with
     * the same kind of Long-valued cache. The model class comes from the object, with a proxy
     * mapped to its superclass, and each branch's cast matches the class it just tested.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // First of 24 tests. This chain lists the same classes as insert, so an object accepted by
        // one path is accepted by the other.
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
            io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject) obj, cache);
        } else if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
            io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.data.models.SyncActivity) obj, cache);
        } else {
            // Reached for an unlisted class before any proxy call, so nothing has been passed to a
            // proxy when it throws.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, with the same two-phase flow as the collection insert.
     * The first element chooses the proxy and goes through the single-object static
     * insertOrUpdate. The remaining iterator then goes to that proxy's iterator-based
     * insertOrUpdate, and both calls share one cache. An empty collection returns without any
     * call.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Sized to the collection. With 24 objects the map starts at 32 slots with threshold 24,
        // holding 24 entries without a resize.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Without this guard, iterator.next() would throw NoSuchElementException on an empty
        // collection. With it, the method simply returns.
        if (iterator.hasNext()) {
            //  We access the first object to find out which proxy we can use.
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The second chain below reuses clazz from this first element. Each class must
            // therefore appear in both chains; otherwise a collection whose first element passes
            // here fails at the second step.
            if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
                io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject) object, cache);
            } else if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
                io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.insertOrUpdate(realm, (com.zalmerix.jiffypro.sources.data.models.SyncActivity) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Checked after the first element has been handed over. A one-element collection ends
            // here, having made only the single-object call.
            if (iterator.hasNext()) {
                if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
                    // Same iterator, now positioned at the second element, along with the cache
                    // map that the first call received.
                    io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
                    io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    // Mirrors the collection insert. If this is reached, the first element has
                    // already been passed to insertOrUpdate before the throw.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates an object of clazz from a JSONObject. It calls the matching proxy's
     * static createOrUpdateUsingJsonObject with realm, json and update unchanged, then casts the
     * result to clazz. This method catches nothing, so a JSONException from the proxy propagates
     * to the caller as is.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The class check happens before any JSON is read. An unregistered class is rejected by
        // checkClass or by the final throw without touching json.
        checkClass(clazz);

        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
            // clazz.cast checks at run time that the proxy's return value is a RegionRealmObject.
            // A proxy object passes because it extends that class.
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        // Each branch returns directly, so json is passed to exactly one proxy per call.
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        // Reached only when none of the 24 tests matched. json is left unread in that case.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Streaming counterpart of the JSONObject method. The matching proxy's static
     * createUsingJsonStream reads from the android.util.JsonReader, and the result is cast to
     * clazz. There is no update flag, and an IOException from reading propagates. This method
     * neither opens nor closes the reader; its position afterwards is wherever the proxy leaves
     * it.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Runs before the reader is touched, so a rejected class leaves the stream position
        // unchanged.
        checkClass(clazz);

        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
            // Each branch returns immediately, so at most one proxy reads from the reader per
            // call.
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.createUsingJsonStream(realm, reader));
        }
        // No proxy was called on this path, so the reader has not been consumed when the exception
        // is thrown.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Produces a detached copy of realmObject through the proxy's static createDetachedCopy. It
     * passes a starting depth of 0, the caller's maxDepth and the caller's cache of CacheData
     * entries. Unlike the other instance-based methods, the class is always taken from
     * getSuperclass() with no instanceof test, so realmObject must be a proxy instance. For a
     * RegionRealmObject proxy the superclass is RegionRealmObject, and the first branch matches.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject.class)) {
            // The 0 is the starting depth for the object passed in, sent alongside the caller's
            // maxDepth. The cache map is the caller's own instance, passed through rather than
            // copied.
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_regions_models_RegionRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatProRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_chatmembers_models_ChatUserRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_declineReasons_models_DeclineReasonRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.declineReasons.models.DeclineReasonRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_ProfessionalRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_professionals_models_TieredRateFeesItemRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_blog_models_BlogPostRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_subscriptions_models_SubscriptionRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_coupons_models_CouponRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.coupons.models.CouponRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AvailableAddressRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_addresses_models_AddressRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_users_models_UserRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_todos_models_ToDoRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.todos.models.ToDoRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_ReceiptRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_AvailableJobRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_DateRequestRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.jobs.models.DateRequestRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_JobImageAttachmentRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachmentRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_credits_models_CreditRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.credits.models.CreditRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_services_models_RegionalServiceRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_services_models_ServiceImagesRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject.class)) {
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_stores_company_models_CompanyRealmObjectRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.zalmerix.jiffypro.sources.data.models.SyncActivity.class)) {
            // Last branch. The cast of realmObject to SyncActivity holds for the same reason as in
            // copyOrUpdate: the proxy class extends the model class.
            return clazz.cast(io.realm.com_zalmerix_jiffypro_sources_data_models_SyncActivityRealmProxy.createDetachedCopy((com.zalmerix.jiffypro.sources.data.models.SyncActivity) realmObject, 0, maxDepth, cache));
        }
        // Reached when the superclass of realmObject is none of the 24 model classes.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Constant true. No argument or state affects the result.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
