// Stand-in for the Firebase Realtime Database's DatabaseError: only the type is used (the
// parameter of ValueEventListener.onCancelled). The in-memory tree has no permission or network
// failures, so no error is ever raised.
package com.google.firebase.database;

/**
 * Has no getMessage, getCode or toException, unlike Firebase's class.
 */
public final class DatabaseError {

    private DatabaseError() {
    }
}
