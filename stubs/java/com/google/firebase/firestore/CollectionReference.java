// Stand-in for Firebase Firestore's CollectionReference: names a collection of the in-memory
// store kept by FirebaseFirestore.
package com.google.firebase.firestore;

public class CollectionReference {

    private final String path;

    CollectionReference(String path) {
        if (path == null || path.isEmpty() || path.split("/", -1).length % 2 == 0) {
            throw new IllegalArgumentException("Invalid collection reference: " + path);
        }
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(path + "/" + id);
    }
}
