/*
 * Stands in for Firestore's SnapshotMetadata (not served): every snapshot of the stand-in comes from the
 * server, with no pending local writes.
 */
package com.google.firebase.firestore;

public final class SnapshotMetadata {
    private final boolean fromCache;
    private final boolean pendingWrites;

    SnapshotMetadata(boolean pendingWrites, boolean fromCache) {
        this.pendingWrites = pendingWrites;
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean hasPendingWrites() {
        return pendingWrites;
    }
}
