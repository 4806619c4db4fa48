// Stand-in for Firebase's base exception: the error that the stand-ins report through failed
// tasks and verification callbacks.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
