/*
 * Stands in for Firebase Auth's FirebaseAuthInvalidUserException (not served): the token's user is unknown or disabled.
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
