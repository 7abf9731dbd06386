/*
 * Stands in for Firestore's EventListener (not served): receives snapshots, or an error that ends the listener.
 */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
