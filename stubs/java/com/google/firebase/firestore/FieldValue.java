// Stand-in for Firebase Firestore's FieldValue: only the type is used (a package-private field
// of UserRegistrationModel that the bean mapping skips), so it has no operations.
package com.google.firebase.firestore;

public final class FieldValue {

    private FieldValue() {
    }
}
