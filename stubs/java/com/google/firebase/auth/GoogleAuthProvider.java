// Stand-in for Firebase Authentication's GoogleAuthProvider: wraps a Google id token in a
// credential for FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    /**
     * accessToken is dropped here; Firebase keeps it in the credential.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
