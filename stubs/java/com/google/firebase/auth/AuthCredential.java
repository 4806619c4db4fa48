// Stand-in for Firebase Authentication's AuthCredential: what a sign-in presents (see
// FirebaseAuth). A Google credential carries the id token, which the Google sign-in stand-in
// makes equal to the account's email address.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
