// Stand-in for Firebase Authentication's FirebaseUser: the signed-in account (see FirebaseAuth).
package com.google.firebase.auth;

/**
 * Only getEmail exists here; Firebase's FirebaseUser also has getUid and more.
 */
public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    /**
     * The account's email address; null for a user signed in by phone.
     */
    public String getEmail() {
        return email;
    }
}
