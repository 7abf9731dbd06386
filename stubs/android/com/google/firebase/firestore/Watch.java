/*
 * Helper of the Firestore stand-in: a snapshot listener. A background thread long-polls the backend
 * stand-in (answers come when its documents change), works out the document changes, and delivers
 * snapshots on the main looper until remove() or the end of its FirebaseApp; errors other than an unreachable
 * server end it.
 */
package com.google.firebase.firestore;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.firebase.FirebaseHttp;

abstract class Watch implements ListenerRegistration, Runnable {
    private final FirebaseFirestore firestore;
    private final String endpoint;
    private final JsonObject request;
    private final HttpURLConnection[] connection = new HttpURLConnection[1];
    volatile boolean removed;

    Watch(FirebaseFirestore firestore, String endpoint, JsonObject request) {
        this.firestore = firestore;
        this.endpoint = endpoint;
        this.request = request;
    }

    ListenerRegistration start() {
        FirebaseHttp.EXECUTOR.execute(this);
        return this;
    }

    @Override
    public void remove() {
        removed = true;
        HttpURLConnection c = connection[0];
        if (c != null) c.disconnect();
    }

    @Override
    public void run() {
        long version = -1;
        int failures = 0;
        while (!removed && firestore.live()) {
            JsonObject body = request.deepCopy();
            if (version >= 0) body.addProperty("waitAfter", version);
            JsonObject answer;
            try {
                answer = firestore.call(endpoint, body, connection);
            } catch (FirebaseFirestoreException e) {
                if (removed || !firestore.live()) return;
                // After 60 UNAVAILABLE answers in a row, one second apart, the listener is given
                // the error and stops; Firestore's own listeners do not end on an unreachable
                // server but keep retrying while offline.
                if (e.getCode() == FirebaseFirestoreException.Code.UNAVAILABLE && ++failures < 60) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException x) {
                        return;
                    }
                    continue;
                }
                FirebaseHttp.onMain(() -> {
                    if (!removed && firestore.live()) fail(e);
                });
                return;
            }
            failures = 0;
            long v = answer.get("version").getAsLong();
            if (v == version) continue;
            boolean first = version < 0;
            version = v;
            Runnable delivery = changed(answer, first);
            if (delivery != null) FirebaseHttp.onMain(() -> {
                if (!removed && firestore.live()) delivery.run();
            });
        }
    }

    /** The delivery of a new snapshot, or null when nothing the listener sees has changed. */
    abstract Runnable changed(JsonObject answer, boolean first);

    abstract void fail(FirebaseFirestoreException e);

    static final class OfQuery extends Watch {
        private final Query query;
        private final EventListener<QuerySnapshot> listener;
        private List<QueryDocumentSnapshot> previous = new ArrayList<>();

        OfQuery(Query query, EventListener<QuerySnapshot> listener) {
            super(query.firestore, "query", query.toJson());
            this.query = query;
            this.listener = listener;
        }

        @Override
        Runnable changed(JsonObject answer, boolean first) {
            List<QueryDocumentSnapshot> docs = query.documents(answer);
            Map<String, Integer> before = new HashMap<>(), after = new HashMap<>();
            for (int i = 0; i < previous.size(); i++) before.put(previous.get(i).path(), i);
            for (int i = 0; i < docs.size(); i++) after.put(docs.get(i).path(), i);
            List<DocumentChange> changes = new ArrayList<>();
            for (int i = 0; i < previous.size(); i++)
                if (!after.containsKey(previous.get(i).path())) changes.add(new DocumentChange(previous.get(i), DocumentChange.Type.REMOVED, i, -1));
            for (int i = 0; i < docs.size(); i++) {
                Integer old = before.get(docs.get(i).path());
                if (old == null) changes.add(new DocumentChange(docs.get(i), DocumentChange.Type.ADDED, -1, i));
                else if (!previous.get(old).rawData().equals(docs.get(i).rawData()))
                    changes.add(new DocumentChange(docs.get(i), DocumentChange.Type.MODIFIED, old, i));
            }
            previous = docs;
            if (!first && changes.isEmpty()) return null;
            QuerySnapshot snapshot = new QuerySnapshot(query, docs, changes, new SnapshotMetadata(false, false));
            return () -> listener.onEvent(snapshot, null);
        }

        @Override
        void fail(FirebaseFirestoreException e) {
            listener.onEvent(null, e);
        }
    }

    static final class OfDocument extends Watch {
        private final DocumentReference ref;
        private final EventListener<DocumentSnapshot> listener;
        private DocumentSnapshot previous;

        OfDocument(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
            super(ref.getFirestore(), "get", ref.request());
            this.ref = ref;
            this.listener = listener;
        }

        @Override
        Runnable changed(JsonObject answer, boolean first) {
            DocumentSnapshot snapshot = ref.snapshot(answer);
            boolean same = previous != null && (previous.rawData() == null ? snapshot.rawData() == null : previous.rawData().equals(snapshot.rawData()));
            previous = snapshot;
            if (!first && same) return null;
            return () -> listener.onEvent(snapshot, null);
        }

        @Override
        void fail(FirebaseFirestoreException e) {
            listener.onEvent(null, e);
        }
    }
}
