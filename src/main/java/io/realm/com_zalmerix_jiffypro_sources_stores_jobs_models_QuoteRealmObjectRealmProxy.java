/*
 * Stores QuoteRealmObject in a Realm table row: each realmGet$/realmSet$ override reads or writes
 * one of sixteen columns of the row held in proxyState rather than a Java field. Column positions
 * are resolved by name once per schema into QuoteRealmObjectColumnInfo. Each proxy receives them
 * through the thread-local BaseRealm.objectContext, which callers set before the constructor runs
 * and clear afterwards. Static helpers bring data in from a JSONObject, a JsonReader stream, an
 * unmanaged object copied through OsObjectBuilder, or direct native table writes in insert and
 * insertOrUpdate. In every path the integer id column is the primary key and is looked up before a
 * row is created or updated, while createDetachedCopy copies a row back out into a plain object.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model class so a managed proxy can be handed out wherever a QuoteRealmObject is
 * expected. It implements the model's accessor interface, whose realmGet$/realmSet$ calls are
 * redirected to the row instead of to plain fields.
 */
public class com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy extends com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject
    implements RealmObjectProxy, com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface {

    /**
     * Caches the column index of each persisted property, so accessors address cells by number
     * instead of by name on every call. One instance is resolved per schema and shared by every
     * proxy built from the same context.
     */
    static final class QuoteRealmObjectColumnInfo extends ColumnInfo {
        long idIndex;
        long stateRawIndex;
        long jobIDIndex;
        long professionalIDIndex;
        long quotedAmountCentsIndex;
        long ballparkMinCentsIndex;
        long ballparkMaxCentsIndex;
        long notesIndex;
        long etaIndex;
        long createdAtIndex;
        long updatedAtIndex;
        long claimedAtIndex;
        long quotedAtIndex;
        long acceptedAtIndex;
        long documentUrlIndex;
        long documentFileNameIndex;
        /**
         * Holds the highest column index in the table schema; copy and update pass it to
         * OsObjectBuilder as the size of the value buffer they fill.
         */
        long maxColumnIndexValue;

        /**
         * Resolves every column by name from the "QuoteRealmObject" schema entry. The 16 passed to
         * super matches the sixteen addColumnDetails calls below, and the Java field name and the
         * column name are identical for each property here.
         */
        QuoteRealmObjectColumnInfo(OsSchemaInfo schemaInfo) {
            super(16);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("QuoteRealmObject");
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.stateRawIndex = addColumnDetails("stateRaw", "stateRaw", objectSchemaInfo);
            this.jobIDIndex = addColumnDetails("jobID", "jobID", objectSchemaInfo);
            this.professionalIDIndex = addColumnDetails("professionalID", "professionalID", objectSchemaInfo);
            this.quotedAmountCentsIndex = addColumnDetails("quotedAmountCents", "quotedAmountCents", objectSchemaInfo);
            this.ballparkMinCentsIndex = addColumnDetails("ballparkMinCents", "ballparkMinCents", objectSchemaInfo);
            this.ballparkMaxCentsIndex = addColumnDetails("ballparkMaxCents", "ballparkMaxCents", objectSchemaInfo);
            this.notesIndex = addColumnDetails("notes", "notes", objectSchemaInfo);
            this.etaIndex = addColumnDetails("eta", "eta", objectSchemaInfo);
            this.createdAtIndex = addColumnDetails("createdAt", "createdAt", objectSchemaInfo);
            this.updatedAtIndex = addColumnDetails("updatedAt", "updatedAt", objectSchemaInfo);
            this.claimedAtIndex = addColumnDetails("claimedAt", "claimedAt", objectSchemaInfo);
            this.quotedAtIndex = addColumnDetails("quotedAt", "quotedAt", objectSchemaInfo);
            this.acceptedAtIndex = addColumnDetails("acceptedAt", "acceptedAt", objectSchemaInfo);
            this.documentUrlIndex = addColumnDetails("documentUrl", "documentUrl", objectSchemaInfo);
            this.documentFileNameIndex = addColumnDetails("documentFileName", "documentFileName", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Builds a copy of another column info with the requested mutability. super(src, mutable)
         * copies the base state, and copy(src, this) then fills in the sixteen indices and the max
         * column index.
         */
        QuoteRealmObjectColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the base class duplicate this column info without knowing its concrete type, by
         * delegating to the copying constructor.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new QuoteRealmObjectColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be QuoteRealmObjectColumnInfo, or the casts throw
         * ClassCastException. A property added to the schema needs its index copied here too, or
         * copies would keep the field at its default of 0 and address the wrong column.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final QuoteRealmObjectColumnInfo src = (QuoteRealmObjectColumnInfo) rawSrc;
            final QuoteRealmObjectColumnInfo dst = (QuoteRealmObjectColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.stateRawIndex = src.stateRawIndex;
            dst.jobIDIndex = src.jobIDIndex;
            dst.professionalIDIndex = src.professionalIDIndex;
            dst.quotedAmountCentsIndex = src.quotedAmountCentsIndex;
            dst.ballparkMinCentsIndex = src.ballparkMinCentsIndex;
            dst.ballparkMaxCentsIndex = src.ballparkMaxCentsIndex;
            dst.notesIndex = src.notesIndex;
            dst.etaIndex = src.etaIndex;
            dst.createdAtIndex = src.createdAtIndex;
            dst.updatedAtIndex = src.updatedAtIndex;
            dst.claimedAtIndex = src.claimedAtIndex;
            dst.quotedAtIndex = src.quotedAtIndex;
            dst.acceptedAtIndex = src.acceptedAtIndex;
            dst.documentUrlIndex = src.documentUrlIndex;
            dst.documentFileNameIndex = src.documentFileNameIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo, so
     * every caller sees the same schema description.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until realm$injectObjectContext runs. Any accessor called before that
     * dereferences null.
     */
    private QuoteRealmObjectColumnInfo columnInfo;
    private ProxyState<com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject> proxyState;

    /**
     * proxyState must already be non-null when this body runs. realm$injectObjectContext fills it
     * from the thread-local context, which is why newProxyInstance, copyOrUpdate and
     * createOrUpdateUsingJsonObject set BaseRealm.objectContext around every constructor call.
     * Marking construction finished switches the setters from their construction branch to the
     * normal checked path.
     */
    com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Makes injection run once. A second call would otherwise replace the row and realm of a
        // live proxy with whatever the context currently holds, possibly nothing.
        if (this.proxyState != null) {
            return;
        }

        // Reads the values a caller stored with objectContext.set just before constructing the
        // proxy: the realm, the target row, the column info, the accept-default flag and the
        // excluded fields. If the context was not set on this thread, these reads yield whatever
        // it last held.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (QuoteRealmObjectColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public int realmGet$id() {
        // checkIfValid runs before every read and write, so using a proxy whose Realm instance can
        // no longer be used here throws instead of touching the row.
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a long and the value is narrowed to int. Every write from this class
        // comes from an int, so values round-trip unchanged.
        return (int) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(int value) {
        // While the proxy is being constructed, id writes are dropped because the row was already
        // created with its key. After construction, any write throws, even one that repeats the
        // current value.
        if (proxyState.isUnderConstruction()) {
            return;
        }
        // Primary key field 'id' does not change
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$stateRaw() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.stateRawIndex);
    }

    /**
     * Under construction, acceptDefaultValue decides whether values assigned while the model
     * object is being built reach the row. With false, as every context set in this class passes,
     * they are dropped so the row keeps the data already stored or copied in.
     */
    @Override
    public void realmSet$stateRaw(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            // stateRaw is declared required in createExpectedObjectSchemaInfo, so null is refused
            // in both branches before anything is written.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'stateRaw' to null.");
            }
            // During construction the write goes through the row's table with the row index, and
            // the trailing true passes the default flag to that table write.
            row$realm.getTable().setString(columnInfo.stateRawIndex, row$realm.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'stateRaw' to null.");
            }
            // The normal path writes through the row accessor after the validity check, replacing
            // the previous value.
            proxyState.getRow$realm().setString(columnInfo.stateRawIndex, value);
        }
    }

    @Override
    public int realmGet$jobID() {
        proxyState.getRealm$realm().checkIfValid();
        // Same narrowing as id: the long cell is cast back to the int the model exposes.
        return (int) proxyState.getRow$realm().getLong(columnInfo.jobIDIndex);
    }

    /**
     * jobID is a primitive int, so no null check is needed. The schema still marks the column
     * required and indexed.
     */
    @Override
    public void realmSet$jobID(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.jobIDIndex, row$realm.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.jobIDIndex, value);
        }
    }

    @Override
    public Integer realmGet$professionalID() {
        proxyState.getRealm$realm().checkIfValid();
        // Checking isNull first is what lets a stored null come back as null instead of being read
        // as a number.
        if (proxyState.getRow$realm().isNull(columnInfo.professionalIDIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.professionalIDIndex);
    }

    /**
     * professionalID is optional in the schema, so null becomes setNull on the cell rather than an
     * exception. Any other value is stored as a long.
     */
    @Override
    public void realmSet$professionalID(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.professionalIDIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.professionalIDIndex, row$realm.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.professionalIDIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.professionalIDIndex, value);
            }
        }
    }

    @Override
    public int realmGet$quotedAmountCents() {
        proxyState.getRealm$realm().checkIfValid();
        // Read the same way as jobID. The column is required but not indexed, so lookups by amount
        // are not sped up.
        return (int) proxyState.getRow$realm().getLong(columnInfo.quotedAmountCentsIndex);
    }

    /**
     * Like jobID, a primitive int value can never be null, so both branches write the long
     * directly.
     */
    @Override
    public void realmSet$quotedAmountCents(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.quotedAmountCentsIndex, row$realm.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.quotedAmountCentsIndex, value);
        }
    }

    @Override
    public Integer realmGet$ballparkMinCents() {
        proxyState.getRealm$realm().checkIfValid();
        // Nullable like professionalID. The isNull test comes before getLong so an empty cell
        // returns null.
        if (proxyState.getRow$realm().isNull(columnInfo.ballparkMinCentsIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.ballparkMinCentsIndex);
    }

    @Override
    public void realmSet$ballparkMinCents(Integer value) {
        // Mirrors the professionalID setter for an optional integer column: null is stored as a
        // null cell, anything else as a long.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.ballparkMinCentsIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.ballparkMinCentsIndex, row$realm.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.ballparkMinCentsIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.ballparkMinCentsIndex, value);
            }
        }
    }

    @Override
    public Integer realmGet$ballparkMaxCents() {
        proxyState.getRealm$realm().checkIfValid();
        // Same nullable read as ballparkMinCents, against its own column index.
        if (proxyState.getRow$realm().isNull(columnInfo.ballparkMaxCentsIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.ballparkMaxCentsIndex);
    }

    @Override
    public void realmSet$ballparkMaxCents(Integer value) {
        // Nothing here relates this value to ballparkMinCents. Each is stored independently, so a
        // maximum below the minimum is accepted as written.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.ballparkMaxCentsIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.ballparkMaxCentsIndex, row$realm.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.ballparkMaxCentsIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.ballparkMaxCentsIndex, value);
            }
        }
    }

    @Override
    public String realmGet$notes() {
        proxyState.getRealm$realm().checkIfValid();
        // String columns are read without an isNull test. Whatever getString returns for the cell
        // is passed straight to the caller.
        return proxyState.getRow$realm().getString(columnInfo.notesIndex);
    }

    /**
     * notes is optional in the schema, so null clears the cell while any other string, including
     * an empty one, is stored as given.
     */
    @Override
    public void realmSet$notes(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.notesIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setString(columnInfo.notesIndex, row$realm.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.notesIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.notesIndex, value);
            }
        }
    }

    @Override
    public Date realmGet$eta() {
        proxyState.getRealm$realm().checkIfValid();
        // Date cells are tested for null before getDate, the same way as the nullable integers.
        if (proxyState.getRow$realm().isNull(columnInfo.etaIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.etaIndex);
    }

    /**
     * eta is optional: null clears the cell, and a Date is stored through setDate on the table or
     * row depending on the construction state.
     */
    @Override
    public void realmSet$eta(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.etaIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setDate(columnInfo.etaIndex, row$realm.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.etaIndex);
            } else {
                proxyState.getRow$realm().setDate(columnInfo.etaIndex, value);
            }
        }
    }

    @Override
    public Date realmGet$createdAt() {
        proxyState.getRealm$realm().checkIfValid();
        // No isNull test, because createdAt is a required column and its setter refuses null.
        return proxyState.getRow$realm().getDate(columnInfo.createdAtIndex);
    }

    /**
     * Required like stateRaw: null throws IllegalArgumentException in both the construction and
     * the normal branch, so the cell can only ever hold a Date.
     */
    @Override
    public void realmSet$createdAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createdAt' to null.");
            }
            row$realm.getTable().setDate(columnInfo.createdAtIndex, row$realm.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createdAt' to null.");
            }
            proxyState.getRow$realm().setDate(columnInfo.createdAtIndex, value);
        }
    }

    @Override
    public Date realmGet$updatedAt() {
        proxyState.getRealm$realm().checkIfValid();
        // Required Date column, read without a null test, like createdAt.
        return proxyState.getRow$realm().getDate(columnInfo.updatedAtIndex);
    }

    /**
     * Same rules as createdAt. Nothing here compares it with createdAt, so any Date is accepted.
     */
    @Override
    public void realmSet$updatedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updatedAt' to null.");
            }
            row$realm.getTable().setDate(columnInfo.updatedAtIndex, row$realm.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updatedAt' to null.");
            }
            proxyState.getRow$realm().setDate(columnInfo.updatedAtIndex, value);
        }
    }

    @Override
    public Date realmGet$claimedAt() {
        proxyState.getRealm$realm().checkIfValid();
        // Optional Date column: the null test keeps an unset value as null.
        if (proxyState.getRow$realm().isNull(columnInfo.claimedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.claimedAtIndex);
    }

    /**
     * Stores or clears claimedAt with the same optional-Date pattern as eta.
     */
    @Override
    public void realmSet$claimedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.claimedAtIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setDate(columnInfo.claimedAtIndex, row$realm.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.claimedAtIndex);
            } else {
                proxyState.getRow$realm().setDate(columnInfo.claimedAtIndex, value);
            }
        }
    }

    @Override
    public Date realmGet$quotedAt() {
        proxyState.getRealm$realm().checkIfValid();
        // Optional Date column with the same null handling as claimedAt.
        if (proxyState.getRow$realm().isNull(columnInfo.quotedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.quotedAtIndex);
    }

    /**
     * Stores or clears quotedAt. Like the other timestamps, it is kept independent of stateRaw,
     * which this class never interprets.
     */
    @Override
    public void realmSet$quotedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.quotedAtIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setDate(columnInfo.quotedAtIndex, row$realm.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.quotedAtIndex);
            } else {
                proxyState.getRow$realm().setDate(columnInfo.quotedAtIndex, value);
            }
        }
    }

    @Override
    public Date realmGet$acceptedAt() {
        proxyState.getRealm$realm().checkIfValid();
        // Optional Date column with the same null handling as the other optional timestamps.
        if (proxyState.getRow$realm().isNull(columnInfo.acceptedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.acceptedAtIndex);
    }

    /**
     * Stores or clears acceptedAt through the same two-branch optional-Date pattern.
     */
    @Override
    public void realmSet$acceptedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.acceptedAtIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setDate(columnInfo.acceptedAtIndex, row$realm.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.acceptedAtIndex);
            } else {
                proxyState.getRow$realm().setDate(columnInfo.acceptedAtIndex, value);
            }
        }
    }

    @Override
    public String realmGet$documentUrl() {
        proxyState.getRealm$realm().checkIfValid();
        // Read like notes: the string comes straight from the cell with no null test.
        return proxyState.getRow$realm().getString(columnInfo.documentUrlIndex);
    }

    /**
     * documentUrl is optional, so null clears the cell. The string is stored as given, with no
     * format check here.
     */
    @Override
    public void realmSet$documentUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.documentUrlIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setString(columnInfo.documentUrlIndex, row$realm.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.documentUrlIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.documentUrlIndex, value);
            }
        }
    }

    @Override
    public String realmGet$documentFileName() {
        proxyState.getRealm$realm().checkIfValid();
        // Read like the other optional strings.
        return proxyState.getRow$realm().getString(columnInfo.documentFileNameIndex);
    }

    /**
     * Optional string column. null clears the cell, and no relation to documentUrl is enforced.
     */
    @Override
    public void realmSet$documentFileName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.documentFileNameIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setString(columnInfo.documentFileNameIndex, row$realm.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.documentFileNameIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.documentFileNameIndex, value);
            }
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Describes the table this proxy expects: 16 persisted and 0 computed properties. Each
        // addPersistedProperty call gives name, type, then primary key, indexed and required
        // flags. id is the indexed, required primary key. stateRaw and jobID are indexed and
        // required. quotedAmountCents, createdAt and updatedAt are required. Every other column is
        // optional, which matches the setters that accept null.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("QuoteRealmObject", 16, 0);
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("stateRaw", RealmFieldType.STRING, false, true, true);
        builder.addPersistedProperty("jobID", RealmFieldType.INTEGER, false, true, true);
        builder.addPersistedProperty("professionalID", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("quotedAmountCents", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("ballparkMinCents", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("ballparkMaxCents", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("notes", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("eta", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("createdAt", RealmFieldType.DATE, false, false, true);
        builder.addPersistedProperty("updatedAt", RealmFieldType.DATE, false, false, true);
        builder.addPersistedProperty("claimedAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("quotedAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("acceptedAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("documentUrl", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("documentFileName", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the single schema description built when the class loaded.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves column indices against a concrete schema, which may place columns differently from
     * the expected description.
     */
    public static QuoteRealmObjectColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new QuoteRealmObjectColumnInfo(schemaInfo);
    }

    /**
     * The table name used in the schema lookups above; it must stay equal to the name given to
     * OsObjectSchemaInfo.Builder and to INTERNAL_CLASS_NAME.
     */
    public static String getSimpleClassName() {
        return "QuoteRealmObject";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "QuoteRealmObject";
    }

    /**
     * With update, an existing row whose id matches is edited in place. Otherwise a new row is
     * created with the JSON id. After that, only keys present in the JSON are written, so absent
     * keys keep their stored or default values. A JSON object without "id" always ends in
     * IllegalArgumentException, whether or not update is set.
     */
    public static com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // An empty exclusion list: no field is skipped when the new object is created.
        final List<String> excludeFields = Collections.<String> emptyList();
        com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject obj = null;
        if (update) {
            Table table = realm.getTable(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
            long pkColumnIndex = ((QuoteRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class)).idIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is true both for a missing key and for an explicit null, so either
            // case skips the lookup and leaves rowIndex at NO_MATCH.
            if (!json.isNull("id")) {
                // The id is read as a long for the search, matching the long storage of the
                // integer column.
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The existing row is wrapped with acceptDefaultValue false, so values set
                    // while the proxy is built cannot overwrite what the row holds.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy();
                } finally {
                    // Clearing in finally keeps this row out of the thread-local context even when
                    // construction throws, so a later proxy on this thread cannot pick it up.
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Reached when update is false or no row matched. An explicit JSON null id is passed
            // on as a null primary key. A missing key falls to the exception below.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy) realm.createObjectInternal(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class, null, true, excludeFields);
                } else {
                    // Creates the row keyed by the JSON id read as an int. The true argument lets
                    // defaults assigned during construction be stored in the new row.
                    obj = (io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy) realm.createObjectInternal(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class, json.getInt("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // Each field follows the same rule: an absent key leaves the cell alone, and an explicit
        // null is handed to the setter. For stateRaw that setter throws, because the column is
        // required.
        if (json.has("stateRaw")) {
            if (json.isNull("stateRaw")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$stateRaw(null);
            } else {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$stateRaw((String) json.getString("stateRaw"));
            }
        }
        // jobID is a primitive, so an explicit null cannot be passed to the setter and is rejected
        // here with the same message the setters use.
        if (json.has("jobID")) {
            if (json.isNull("jobID")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'jobID' to null.");
            } else {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$jobID((int) json.getInt("jobID"));
            }
        }
        // An explicit null is forwarded and clears the optional column. A number is read with
        // getInt.
        if (json.has("professionalID")) {
            if (json.isNull("professionalID")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$professionalID(null);
            } else {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$professionalID((int) json.getInt("professionalID"));
            }
        }
        // Required primitive like jobID: a JSON null throws here before anything is written for
        // this field.
        if (json.has("quotedAmountCents")) {
            if (json.isNull("quotedAmountCents")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'quotedAmountCents' to null.");
            } else {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$quotedAmountCents((int) json.getInt("quotedAmountCents"));
            }
        }
        if (json.has("ballparkMinCents")) {
            if (json.isNull("ballparkMinCents")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$ballparkMinCents(null);
            } else {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$ballparkMinCents((int) json.getInt("ballparkMinCents"));
            }
        }
        if (json.has("ballparkMaxCents")) {
            if (json.isNull("ballparkMaxCents")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$ballparkMaxCents(null);
            } else {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$ballparkMaxCents((int) json.getInt("ballparkMaxCents"));
            }
        }
        if (json.has("notes")) {
            if (json.isNull("notes")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$notes(null);
            } else {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$notes((String) json.getString("notes"));
            }
        }
        if (json.has("eta")) {
            if (json.isNull("eta")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$eta(null);
            } else {
                // A date may arrive as a string, parsed by JsonUtils.stringToDate, or as a number
                // of milliseconds since the epoch. For example, 1500 becomes new Date(1500), one
                // and a half seconds after the epoch.
                Object timestamp = json.get("eta");
                if (timestamp instanceof String) {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$eta(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$eta(new Date(json.getLong("eta")));
                }
            }
        }
        // An explicit null for createdAt reaches the setter, which throws because the column is
        // required. Fields earlier in this method have already been written to the row by then.
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$createdAt(null);
            } else {
                Object timestamp = json.get("createdAt");
                if (timestamp instanceof String) {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$createdAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$createdAt(new Date(json.getLong("createdAt")));
                }
            }
        }
        // Parsed the same way as createdAt: an explicit null reaches the setter and throws, while
        // a string or a number becomes a Date.
        if (json.has("updatedAt")) {
            if (json.isNull("updatedAt")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$updatedAt(null);
            } else {
                Object timestamp = json.get("updatedAt");
                if (timestamp instanceof String) {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$updatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$updatedAt(new Date(json.getLong("updatedAt")));
                }
            }
        }
        // Optional timestamp: a JSON null clears it, otherwise it is parsed like eta.
        if (json.has("claimedAt")) {
            if (json.isNull("claimedAt")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$claimedAt(null);
            } else {
                Object timestamp = json.get("claimedAt");
                if (timestamp instanceof String) {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$claimedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$claimedAt(new Date(json.getLong("claimedAt")));
                }
            }
        }
        // Optional timestamp parsed with the same string-or-number rule as eta.
        if (json.has("quotedAt")) {
            if (json.isNull("quotedAt")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$quotedAt(null);
            } else {
                Object timestamp = json.get("quotedAt");
                if (timestamp instanceof String) {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$quotedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$quotedAt(new Date(json.getLong("quotedAt")));
                }
            }
        }
        // Optional timestamp parsed with the same string-or-number rule as eta.
        if (json.has("acceptedAt")) {
            if (json.isNull("acceptedAt")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$acceptedAt(null);
            } else {
                Object timestamp = json.get("acceptedAt");
                if (timestamp instanceof String) {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$acceptedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$acceptedAt(new Date(json.getLong("acceptedAt")));
                }
            }
        }
        // Optional string: null clears the cell, any other value is read with getString.
        if (json.has("documentUrl")) {
            if (json.isNull("documentUrl")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$documentUrl(null);
            } else {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$documentUrl((String) json.getString("documentUrl"));
            }
        }
        // Last field written. Keys not listed in this method are ignored entirely.
        if (json.has("documentFileName")) {
            if (json.isNull("documentFileName")) {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$documentFileName(null);
            } else {
                ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$documentFileName((String) json.getString("documentFileName"));
            }
        }
        // Returns a managed proxy on the edited or newly created row.
        return obj;
    }

    /**
     * Reads one JSON object token by token into a plain, unmanaged QuoteRealmObject, so the
     * setters called here act on the model's own fields. Only after the whole object is read, and
     * the id is confirmed present, is the object copied into the Realm. A failure part way through
     * therefore writes nothing to the database.
     */
    @SuppressWarnings("cast")
    public static com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        boolean jsonHasPrimaryKey = false;
        // The realmSet$ casts below require the model class itself to implement the accessor
        // interface, or every field would throw ClassCastException.
        final com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject obj = new com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // skipValue consumes the NULL token before throwing. The exception aborts the
                // whole read, and nothing has been written to the Realm yet.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$id((int) reader.nextInt());
                }
                // Records that the key was seen, so the check after the loop can require it even
                // though JSON keys may appear in any order.
                jsonHasPrimaryKey = true;
            } else if (name.equals("stateRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The NULL token has to be consumed with skipValue before the next nextName
                    // call, or the reader would still be positioned on the value.
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$stateRaw(null);
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$stateRaw((String) reader.nextString());
                }
            } else if (name.equals("jobID")) {
                // A null jobID is rejected outright, because the primitive setter cannot represent
                // it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'jobID' to null.");
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$jobID((int) reader.nextInt());
                }
            } else if (name.equals("professionalID")) {
                // An explicit null clears the plain object's field. A number is read with nextInt
                // and narrowed to int.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$professionalID(null);
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$professionalID((int) reader.nextInt());
                }
            } else if (name.equals("quotedAmountCents")) {
                // Same rule as jobID for the other required primitive.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'quotedAmountCents' to null.");
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$quotedAmountCents((int) reader.nextInt());
                }
            } else if (name.equals("ballparkMinCents")) {
                // Nullable integer read the same way as professionalID.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$ballparkMinCents(null);
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$ballparkMinCents((int) reader.nextInt());
                }
            } else if (name.equals("ballparkMaxCents")) {
                // Nullable integer read the same way as professionalID.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$ballparkMaxCents(null);
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$ballparkMaxCents((int) reader.nextInt());
                }
            } else if (name.equals("notes")) {
                // A null or a string, taken as given.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$notes(null);
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$notes((String) reader.nextString());
                }
            } else if (name.equals("eta")) {
                // Dates come as null, a number of milliseconds, or a string parsed by
                // JsonUtils.stringToDate.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$eta(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Negative numbers are skipped: for -1 or -500 nothing is set and the field
                    // keeps its prior value. 0 becomes new Date(0) and 86400000 becomes one day
                    // after the epoch.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$eta(new Date(timestamp));
                    }
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$eta(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("createdAt")) {
                // createdAt follows the eta pattern. The null branch only sets the plain field
                // here, so nothing throws until the object is copied into the Realm.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$createdAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$createdAt(new Date(timestamp));
                    }
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$createdAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("updatedAt")) {
                // Same three-way handling as createdAt, including the skip of negative numbers.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$updatedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$updatedAt(new Date(timestamp));
                    }
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$updatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("claimedAt")) {
                // Same three-way date handling as eta.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$claimedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$claimedAt(new Date(timestamp));
                    }
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$claimedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("quotedAt")) {
                // Same three-way date handling as eta.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$quotedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$quotedAt(new Date(timestamp));
                    }
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$quotedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("acceptedAt")) {
                // Same three-way date handling as eta.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$acceptedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$acceptedAt(new Date(timestamp));
                    }
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$acceptedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("documentUrl")) {
                // A null or a string, taken as given.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$documentUrl(null);
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$documentUrl((String) reader.nextString());
                }
            } else if (name.equals("documentFileName")) {
                // Last known key. Any later or unknown key goes to the branch below.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$documentFileName(null);
                } else {
                    ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) obj).realmSet$documentFileName((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped with their whole value, nested objects and arrays
                // included, so extra fields in the input do no harm.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after endObject, so the key can appear anywhere in the object, and a
        // duplicate "id" key simply overwrites the earlier value.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // The plain object becomes a new row here. Required-field and duplicate-key rules are
        // enforced by copyToRealm, not by this parser.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a proxy by setting the thread-local context around the constructor.
     * acceptDefaultValue is false, so the row's values are not replaced during construction. The
     * context is cleared immediately so the next proxy on this thread cannot reuse this row.
     */
    private static com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class), false, Collections.<String> emptyList());
        io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy obj = new io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns an object from this Realm representing the given one. A proxy from the same Realm
     * file is returned as is. With update, an existing row whose id matches is overwritten.
     * Otherwise a new row is created. The cache makes repeated references within one operation
     * resolve to the same result.
     */
    public static com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject copyOrUpdate(Realm realm, QuoteRealmObjectColumnInfo columnInfo, com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            // Only managed proxies have a realm. Plain objects and proxies without one go straight
            // to the copy logic below.
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // Objects owned by a Realm instance on another thread are refused before any of
                // their fields are read.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file means the object already lives here, so nothing is copied. A proxy
                // from a different file falls through and is copied like a plain object.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the proxies already produced in this operation. A hit
        // returns that proxy without touching the table again.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject) cachedRealmObject;
        } else {
            com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
                long pkColumnIndex = columnInfo.idIndex;
                long rowIndex = Table.NO_MATCH;
                // Looks up the row by the source's id. Each case is traced: a match means update,
                // a miss means copy, so canUpdate tracks which one applies.
                rowIndex = table.findFirstLong(pkColumnIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id());
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                        realmObject = new io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy();
                        // The proxy is cached before update runs, so any later reference to the
                        // same source in this operation gets the row being updated.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // update overwrites every column of the matched row. copy creates a new row, and when
            // update was requested but no row matched, copy receives update as true.
            return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates one new row holding every field of newObject and returns a proxy on it. All values
     * are gathered into the builder first and the row is created in a single createNewObject call,
     * so the row never exists with only some fields set.
     */
    public static com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject copy(Realm realm, QuoteRealmObjectColumnInfo columnInfo, com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject) cachedRealmObject;
        } else {
            com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface realmSource = (com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) newObject;
            Table table = realm.getTable(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
            // The buffer is sized from maxColumnIndexValue so any column index from this schema
            // fits. flags are passed on to the builder unchanged.
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

            // Add all non-"object reference" fields
            builder.addInteger(columnInfo.idIndex, realmSource.realmGet$id());
            // Values go in column by column. Nulls from the optional getters are passed on as
            // nulls, while the required columns rely on the source holding non-null values.
            builder.addString(columnInfo.stateRawIndex, realmSource.realmGet$stateRaw());
            builder.addInteger(columnInfo.jobIDIndex, realmSource.realmGet$jobID());
            builder.addInteger(columnInfo.professionalIDIndex, realmSource.realmGet$professionalID());
            builder.addInteger(columnInfo.quotedAmountCentsIndex, realmSource.realmGet$quotedAmountCents());
            builder.addInteger(columnInfo.ballparkMinCentsIndex, realmSource.realmGet$ballparkMinCents());
            builder.addInteger(columnInfo.ballparkMaxCentsIndex, realmSource.realmGet$ballparkMaxCents());
            builder.addString(columnInfo.notesIndex, realmSource.realmGet$notes());
            builder.addDate(columnInfo.etaIndex, realmSource.realmGet$eta());
            builder.addDate(columnInfo.createdAtIndex, realmSource.realmGet$createdAt());
            builder.addDate(columnInfo.updatedAtIndex, realmSource.realmGet$updatedAt());
            builder.addDate(columnInfo.claimedAtIndex, realmSource.realmGet$claimedAt());
            builder.addDate(columnInfo.quotedAtIndex, realmSource.realmGet$quotedAt());
            builder.addDate(columnInfo.acceptedAtIndex, realmSource.realmGet$acceptedAt());
            builder.addString(columnInfo.documentUrlIndex, realmSource.realmGet$documentUrl());
            builder.addString(columnInfo.documentFileNameIndex, realmSource.realmGet$documentFileName());

            // The new row is wrapped through the thread-local context, the same way a queried row
            // would be.
            io.realm.com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
            // Caching the result means a second reference to the same source within this operation
            // returns this proxy instead of a duplicate.
            cache.put(newObject, realmObjectCopy);
            return realmObjectCopy;
        }
    }

    /**
     * Writes the object straight to the native table without creating a proxy, and returns the row
     * index. A managed object from the same Realm file is not written at all; its existing row
     * index is returned. An id already present in the table is an error here, unlike in
     * insertOrUpdate.
     */
    public static long insert(Realm realm, com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The table and column info are fetched on every call. The batch version fetches them once
        // for the whole iterator.
        Table table = realm.getTable(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
        long tableNativePtr = table.getNativePtr();
        QuoteRealmObjectColumnInfo columnInfo = (QuoteRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        // The id is an int boxed into an Integer, so primaryKeyValue is never null and the lookup
        // below always runs.
        Object primaryKeyValue = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id());
        }
        // With no match, a row is created with the key already set. With a match,
        // throwDuplicatePrimaryKeyException reports the existing id.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the fields are written, so it is recorded under this
        // object as soon as the row exists.
        cache.put(object, rowIndex);
        String realmGet$stateRaw = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$stateRaw();
        // Null values are skipped rather than written, so the fresh row keeps whatever its cell
        // was given at creation. The trailing false marks these as ordinary, non-default writes.
        if (realmGet$stateRaw != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.stateRawIndex, rowIndex, realmGet$stateRaw, false);
        }
        // Required primitives are written unconditionally, since an int cannot be null.
        Table.nativeSetLong(tableNativePtr, columnInfo.jobIDIndex, rowIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$jobID(), false);
        Integer realmGet$professionalID = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$professionalID();
        if (realmGet$professionalID != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.professionalIDIndex, rowIndex, realmGet$professionalID, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.quotedAmountCentsIndex, rowIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$quotedAmountCents(), false);
        Integer realmGet$ballparkMinCents = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$ballparkMinCents();
        if (realmGet$ballparkMinCents != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.ballparkMinCentsIndex, rowIndex, realmGet$ballparkMinCents, false);
        }
        Integer realmGet$ballparkMaxCents = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$ballparkMaxCents();
        if (realmGet$ballparkMaxCents != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.ballparkMaxCentsIndex, rowIndex, realmGet$ballparkMaxCents, false);
        }
        String realmGet$notes = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$notes();
        if (realmGet$notes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notesIndex, rowIndex, realmGet$notes, false);
        }
        java.util.Date realmGet$eta = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$eta();
        if (realmGet$eta != null) {
            // Dates are stored as milliseconds from getTime. For example, new Date(2000) is
            // written as 2000.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.etaIndex, rowIndex, realmGet$eta.getTime(), false);
        }
        java.util.Date realmGet$createdAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$createdAt();
        if (realmGet$createdAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt.getTime(), false);
        }
        java.util.Date realmGet$updatedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$updatedAt();
        if (realmGet$updatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
        }
        java.util.Date realmGet$claimedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$claimedAt();
        if (realmGet$claimedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.claimedAtIndex, rowIndex, realmGet$claimedAt.getTime(), false);
        }
        java.util.Date realmGet$quotedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$quotedAt();
        if (realmGet$quotedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.quotedAtIndex, rowIndex, realmGet$quotedAt.getTime(), false);
        }
        java.util.Date realmGet$acceptedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$acceptedAt();
        if (realmGet$acceptedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.acceptedAtIndex, rowIndex, realmGet$acceptedAt.getTime(), false);
        }
        String realmGet$documentUrl = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$documentUrl();
        if (realmGet$documentUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.documentUrlIndex, rowIndex, realmGet$documentUrl, false);
        }
        String realmGet$documentFileName = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$documentFileName();
        if (realmGet$documentFileName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.documentFileNameIndex, rowIndex, realmGet$documentFileName, false);
        }
        return rowIndex;
    }

    /**
     * Runs the single-object insert logic over a whole iterator, fetching the table and column
     * info once. Objects already in the cache are skipped, so the same instance appearing twice in
     * one batch is inserted only once instead of raising a duplicate-key error.
     */
    public static void insert(Realm realm, java.util.Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
        long tableNativePtr = table.getNativePtr();
        QuoteRealmObjectColumnInfo columnInfo = (QuoteRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
        long pkColumnIndex = columnInfo.idIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            // Each element must be a QuoteRealmObject, or this cast throws ClassCastException part
            // way through the batch, after earlier rows were already written.
            object = (com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject) objects.next();
            if(!cache.containsKey(object)) {
                // A managed object from the same Realm file records its existing row index in the
                // cache and writes nothing.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id());
                }
                // A second, distinct object carrying an id already in the table throws here and
                // stops the remaining elements.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id());
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before the field writes, just as in the single-object insert.
                cache.put(object, rowIndex);
                String realmGet$stateRaw = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$stateRaw();
                // As in the single-object insert, null fields are left unwritten on the fresh row.
                if (realmGet$stateRaw != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.stateRawIndex, rowIndex, realmGet$stateRaw, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.jobIDIndex, rowIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$jobID(), false);
                Integer realmGet$professionalID = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$professionalID();
                if (realmGet$professionalID != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.professionalIDIndex, rowIndex, realmGet$professionalID, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.quotedAmountCentsIndex, rowIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$quotedAmountCents(), false);
                Integer realmGet$ballparkMinCents = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$ballparkMinCents();
                if (realmGet$ballparkMinCents != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.ballparkMinCentsIndex, rowIndex, realmGet$ballparkMinCents, false);
                }
                Integer realmGet$ballparkMaxCents = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$ballparkMaxCents();
                if (realmGet$ballparkMaxCents != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.ballparkMaxCentsIndex, rowIndex, realmGet$ballparkMaxCents, false);
                }
                String realmGet$notes = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$notes();
                if (realmGet$notes != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.notesIndex, rowIndex, realmGet$notes, false);
                }
                java.util.Date realmGet$eta = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$eta();
                if (realmGet$eta != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.etaIndex, rowIndex, realmGet$eta.getTime(), false);
                }
                java.util.Date realmGet$createdAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$createdAt();
                if (realmGet$createdAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt.getTime(), false);
                }
                java.util.Date realmGet$updatedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$updatedAt();
                if (realmGet$updatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
                }
                java.util.Date realmGet$claimedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$claimedAt();
                if (realmGet$claimedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.claimedAtIndex, rowIndex, realmGet$claimedAt.getTime(), false);
                }
                java.util.Date realmGet$quotedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$quotedAt();
                if (realmGet$quotedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.quotedAtIndex, rowIndex, realmGet$quotedAt.getTime(), false);
                }
                java.util.Date realmGet$acceptedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$acceptedAt();
                if (realmGet$acceptedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.acceptedAtIndex, rowIndex, realmGet$acceptedAt.getTime(), false);
                }
                String realmGet$documentUrl = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$documentUrl();
                if (realmGet$documentUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.documentUrlIndex, rowIndex, realmGet$documentUrl, false);
                }
                String realmGet$documentFileName = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$documentFileName();
                if (realmGet$documentFileName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.documentFileNameIndex, rowIndex, realmGet$documentFileName, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is reused and overwritten instead of
     * raising an error, so calling it twice with the same id updates one row rather than failing.
     */
    public static long insertOrUpdate(Realm realm, com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
        long tableNativePtr = table.getNativePtr();
        QuoteRealmObjectColumnInfo columnInfo = (QuoteRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id());
        }
        // Only a missing id creates a row. A found row is kept and every column below is
        // rewritten.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id());
        }
        cache.put(object, rowIndex);
        String realmGet$stateRaw = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$stateRaw();
        if (realmGet$stateRaw != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.stateRawIndex, rowIndex, realmGet$stateRaw, false);
        } else {
            // Unlike insert, a null is written explicitly as setNull, because a reused row may
            // still hold an older value that has to be cleared.
            Table.nativeSetNull(tableNativePtr, columnInfo.stateRawIndex, rowIndex, false);
        }
        // Primitive columns are always overwritten with the object's current value.
        Table.nativeSetLong(tableNativePtr, columnInfo.jobIDIndex, rowIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$jobID(), false);
        Integer realmGet$professionalID = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$professionalID();
        if (realmGet$professionalID != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.professionalIDIndex, rowIndex, realmGet$professionalID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.professionalIDIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.quotedAmountCentsIndex, rowIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$quotedAmountCents(), false);
        Integer realmGet$ballparkMinCents = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$ballparkMinCents();
        if (realmGet$ballparkMinCents != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.ballparkMinCentsIndex, rowIndex, realmGet$ballparkMinCents, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ballparkMinCentsIndex, rowIndex, false);
        }
        Integer realmGet$ballparkMaxCents = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$ballparkMaxCents();
        if (realmGet$ballparkMaxCents != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.ballparkMaxCentsIndex, rowIndex, realmGet$ballparkMaxCents, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ballparkMaxCentsIndex, rowIndex, false);
        }
        String realmGet$notes = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$notes();
        if (realmGet$notes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notesIndex, rowIndex, realmGet$notes, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.notesIndex, rowIndex, false);
        }
        java.util.Date realmGet$eta = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$eta();
        if (realmGet$eta != null) {
            // Dates are written as epoch milliseconds, and a null clears the old value, as with
            // the other optional columns.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.etaIndex, rowIndex, realmGet$eta.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.etaIndex, rowIndex, false);
        }
        java.util.Date realmGet$createdAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$createdAt();
        if (realmGet$createdAt != null) {
            // Required columns go through the same write-or-clear branch. Whether a null is
            // accepted is left to the native table.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdAtIndex, rowIndex, false);
        }
        java.util.Date realmGet$updatedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$updatedAt();
        if (realmGet$updatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, false);
        }
        java.util.Date realmGet$claimedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$claimedAt();
        if (realmGet$claimedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.claimedAtIndex, rowIndex, realmGet$claimedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.claimedAtIndex, rowIndex, false);
        }
        java.util.Date realmGet$quotedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$quotedAt();
        if (realmGet$quotedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.quotedAtIndex, rowIndex, realmGet$quotedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.quotedAtIndex, rowIndex, false);
        }
        java.util.Date realmGet$acceptedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$acceptedAt();
        if (realmGet$acceptedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.acceptedAtIndex, rowIndex, realmGet$acceptedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.acceptedAtIndex, rowIndex, false);
        }
        String realmGet$documentUrl = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$documentUrl();
        if (realmGet$documentUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.documentUrlIndex, rowIndex, realmGet$documentUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.documentUrlIndex, rowIndex, false);
        }
        String realmGet$documentFileName = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$documentFileName();
        if (realmGet$documentFileName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.documentFileNameIndex, rowIndex, realmGet$documentFileName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.documentFileNameIndex, rowIndex, false);
        }
        // Returns the index of the row that was created or overwritten, as also stored in the
        // cache.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Each element not yet in the cache either reuses a same-Realm
     * managed row or is upserted by id with null-clearing writes. An id repeated across distinct
     * objects just overwrites the same row, so the last object in the iterator wins.
     */
    public static void insertOrUpdate(Realm realm, java.util.Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
        long tableNativePtr = table.getNativePtr();
        QuoteRealmObjectColumnInfo columnInfo = (QuoteRealmObjectColumnInfo) realm.getSchema().getColumnInfo(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
        long pkColumnIndex = columnInfo.idIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            // Same element cast as the batch insert: a non-QuoteRealmObject element throws part
            // way through the batch.
            object = (com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject) objects.next();
            if(!cache.containsKey(object)) {
                // Same-file managed objects are recorded and skipped without any writes.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id());
                }
                // An existing row for the id is reused. Only a miss creates a row.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) object).realmGet$id());
                }
                // Cached before writing, so a later duplicate of the same instance in the iterator
                // is skipped by the containsKey check.
                cache.put(object, rowIndex);
                String realmGet$stateRaw = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$stateRaw();
                if (realmGet$stateRaw != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.stateRawIndex, rowIndex, realmGet$stateRaw, false);
                } else {
                    // Null clears the cell, as in the single-object insertOrUpdate.
                    Table.nativeSetNull(tableNativePtr, columnInfo.stateRawIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.jobIDIndex, rowIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$jobID(), false);
                Integer realmGet$professionalID = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$professionalID();
                if (realmGet$professionalID != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.professionalIDIndex, rowIndex, realmGet$professionalID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.professionalIDIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.quotedAmountCentsIndex, rowIndex, ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$quotedAmountCents(), false);
                Integer realmGet$ballparkMinCents = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$ballparkMinCents();
                if (realmGet$ballparkMinCents != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.ballparkMinCentsIndex, rowIndex, realmGet$ballparkMinCents, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ballparkMinCentsIndex, rowIndex, false);
                }
                Integer realmGet$ballparkMaxCents = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$ballparkMaxCents();
                if (realmGet$ballparkMaxCents != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.ballparkMaxCentsIndex, rowIndex, realmGet$ballparkMaxCents, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ballparkMaxCentsIndex, rowIndex, false);
                }
                String realmGet$notes = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$notes();
                if (realmGet$notes != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.notesIndex, rowIndex, realmGet$notes, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.notesIndex, rowIndex, false);
                }
                java.util.Date realmGet$eta = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$eta();
                if (realmGet$eta != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.etaIndex, rowIndex, realmGet$eta.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.etaIndex, rowIndex, false);
                }
                java.util.Date realmGet$createdAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$createdAt();
                if (realmGet$createdAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createdAtIndex, rowIndex, false);
                }
                java.util.Date realmGet$updatedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$updatedAt();
                if (realmGet$updatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, false);
                }
                java.util.Date realmGet$claimedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$claimedAt();
                if (realmGet$claimedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.claimedAtIndex, rowIndex, realmGet$claimedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.claimedAtIndex, rowIndex, false);
                }
                java.util.Date realmGet$quotedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$quotedAt();
                if (realmGet$quotedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.quotedAtIndex, rowIndex, realmGet$quotedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.quotedAtIndex, rowIndex, false);
                }
                java.util.Date realmGet$acceptedAt = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$acceptedAt();
                if (realmGet$acceptedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.acceptedAtIndex, rowIndex, realmGet$acceptedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.acceptedAtIndex, rowIndex, false);
                }
                String realmGet$documentUrl = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$documentUrl();
                if (realmGet$documentUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.documentUrlIndex, rowIndex, realmGet$documentUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.documentUrlIndex, rowIndex, false);
                }
                String realmGet$documentFileName = ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface)object).realmGet$documentFileName();
                if (realmGet$documentFileName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.documentFileNameIndex, rowIndex, realmGet$documentFileName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.documentFileNameIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed object into a new unmanaged QuoteRealmObject. It returns null when the
     * object is null or currentDepth exceeds maxDepth. The cache maps each managed object to its
     * copy and the shallowest depth it was reached at. Reaching an object again at the same or
     * greater depth returns the existing copy. Reaching it shallower refills that same copy and
     * records the new depth.
     */
    public static com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject createDetachedCopy(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: with maxDepth 0, depth 0 is copied and depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject();
            // The copy is cached before its fields are filled, so a reference back to this object
            // during the copy resolves to the same instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Example: first reached at depth 2, so minDepth is 2. A later visit at depth 3 or 2
            // returns the cached copy. A visit at depth 1 falls through, reuses the copy and
            // refills it.
            if (currentDepth >= cachedObject.minDepth) { // The object is already in cache from an earlier pass
                return (com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject) cachedObject.object;
            }
            // Reuse the detached object which was created earlier (it is already in the cache)
            unmanagedObject = (com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject) cachedObject.object;
            // Lowers the recorded depth so a later visit at depth 1 or deeper stops early.
            cachedObject.minDepth = currentDepth;
        }
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$id(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$id());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$stateRaw(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$stateRaw());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$jobID(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$jobID());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$professionalID(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$professionalID());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$quotedAmountCents(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$quotedAmountCents());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$ballparkMinCents(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$ballparkMinCents());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$ballparkMaxCents(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$ballparkMaxCents());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$notes(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$notes());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$eta(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$eta());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$createdAt(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$createdAt());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$updatedAt(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$updatedAt());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$claimedAt(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$claimedAt());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$quotedAt(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$quotedAt());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$acceptedAt(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$acceptedAt());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$documentUrl(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$documentUrl());
        ((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) unmanagedObject).realmSet$documentFileName(((com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject).realmGet$documentFileName());
        // The copy holds values read at this moment and no longer follows the row.
        return unmanagedObject;
    }

    /**
     * Overwrites every column of the row behind realmObject with the values of newObject in one
     * updateExistingObject call, and returns realmObject itself. id is written too, with the value
     * that was used to find this row in copyOrUpdate.
     */
    static com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject update(Realm realm, QuoteRealmObjectColumnInfo columnInfo, com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject realmObject, com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface realmObjectTarget = (com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) realmObject;
        com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface realmObjectSource = (com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxyInterface) newObject;
        Table table = realm.getTable(com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject.class);
        // The builder collects all sixteen values before touching the row, so the row is changed
        // in a single step.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.idIndex, realmObjectSource.realmGet$id());
        // Null values from the optional getters are passed on, so they clear those cells on the
        // existing row.
        builder.addString(columnInfo.stateRawIndex, realmObjectSource.realmGet$stateRaw());
        builder.addInteger(columnInfo.jobIDIndex, realmObjectSource.realmGet$jobID());
        builder.addInteger(columnInfo.professionalIDIndex, realmObjectSource.realmGet$professionalID());
        builder.addInteger(columnInfo.quotedAmountCentsIndex, realmObjectSource.realmGet$quotedAmountCents());
        builder.addInteger(columnInfo.ballparkMinCentsIndex, realmObjectSource.realmGet$ballparkMinCents());
        builder.addInteger(columnInfo.ballparkMaxCentsIndex, realmObjectSource.realmGet$ballparkMaxCents());
        builder.addString(columnInfo.notesIndex, realmObjectSource.realmGet$notes());
        builder.addDate(columnInfo.etaIndex, realmObjectSource.realmGet$eta());
        builder.addDate(columnInfo.createdAtIndex, realmObjectSource.realmGet$createdAt());
        builder.addDate(columnInfo.updatedAtIndex, realmObjectSource.realmGet$updatedAt());
        builder.addDate(columnInfo.claimedAtIndex, realmObjectSource.realmGet$claimedAt());
        builder.addDate(columnInfo.quotedAtIndex, realmObjectSource.realmGet$quotedAt());
        builder.addDate(columnInfo.acceptedAtIndex, realmObjectSource.realmGet$acceptedAt());
        builder.addString(columnInfo.documentUrlIndex, realmObjectSource.realmGet$documentUrl());
        builder.addString(columnInfo.documentFileNameIndex, realmObjectSource.realmGet$documentFileName());
        // Applies the collected values to the row whose id matches the one added first.
        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * An invalid object, for example a deleted row, prints "Invalid object" instead of reading its
     * cells. Otherwise the result has the form QuoteRealmObject =
     * proxy[{id:7},{stateRaw:...},...], with optional fields shown as null when unset.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("QuoteRealmObject = proxy[");
        stringBuilder.append("{id:");
        // realmGet$id reads the row again, so the text reflects the current stored values, not a
        // snapshot.
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stateRaw:");
        stringBuilder.append(realmGet$stateRaw());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jobID:");
        stringBuilder.append(realmGet$jobID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{professionalID:");
        // Each optional field is read twice, once for the null test and once for the value.
        stringBuilder.append(realmGet$professionalID() != null ? realmGet$professionalID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{quotedAmountCents:");
        stringBuilder.append(realmGet$quotedAmountCents());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ballparkMinCents:");
        stringBuilder.append(realmGet$ballparkMinCents() != null ? realmGet$ballparkMinCents() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ballparkMaxCents:");
        stringBuilder.append(realmGet$ballparkMaxCents() != null ? realmGet$ballparkMaxCents() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notes:");
        stringBuilder.append(realmGet$notes() != null ? realmGet$notes() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{eta:");
        stringBuilder.append(realmGet$eta() != null ? realmGet$eta() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        // Required fields are appended directly without a null test.
        stringBuilder.append(realmGet$createdAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updatedAt:");
        stringBuilder.append(realmGet$updatedAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{claimedAt:");
        stringBuilder.append(realmGet$claimedAt() != null ? realmGet$claimedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{quotedAt:");
        stringBuilder.append(realmGet$quotedAt() != null ? realmGet$quotedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{acceptedAt:");
        stringBuilder.append(realmGet$acceptedAt() != null ? realmGet$acceptedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{documentUrl:");
        stringBuilder.append(realmGet$documentUrl() != null ? realmGet$documentUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{documentFileName:");
        stringBuilder.append(realmGet$documentFileName() != null ? realmGet$documentFileName() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the row and realm link that copyOrUpdate, insert and insertOrUpdate inspect to
     * detect managed objects.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash comes from where the object is stored (Realm file path, table name, row index), not
     * from field values, so two proxies on the same row hash equally. Example: with a null path
     * and table name the result is 31*31*17 + rowIndex, so row 5 gives 16342.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR-ing its high half into its low half. For index
        // 5 the high half is 0, so this adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row: same class, same Realm file path,
     * same table name and same row index. Field values are never compared, so two rows with
     * identical data are still unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A plain QuoteRealmObject never equals a proxy, because the classes differ.
        if (o == null || getClass() != o.getClass()) return false;

        com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy aQuoteRealmObject = (com_zalmerix_jiffypro_sources_stores_jobs_models_QuoteRealmObjectRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aQuoteRealmObject.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison: two null paths count as equal, while null and non-null do
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aQuoteRealmObject.proxyState.getRow$realm().getTable().getName();
        // The table name is compared with the same null-safe pattern as the path.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The final test is the row index within that table. Matching index, path and table name
        // means the same stored row.
        if (proxyState.getRow$realm().getIndex() != aQuoteRealmObject.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
