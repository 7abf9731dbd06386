/*
 * Stands in for Firebase Auth's GetTokenResult (not served): the signed-in user's id token.
 */
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
