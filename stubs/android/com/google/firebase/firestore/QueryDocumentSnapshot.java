/*
 * Stands in for Firestore's QueryDocumentSnapshot (not served): a document of a query result, which always exists.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data, SnapshotMetadata metadata) {
        super(firestore, path, data, metadata);
    }

    @Override
    public Map<String, Object> getData() {
        return super.getData();
    }
}
