// Stand-in for Firebase Firestore: documents held in memory (static, shared by every instance),
// seeded on first use from firestore.json on the class path root (stubs/data), laid out as
// {collection: {documentId: {field: value}}}. Tasks complete on the main thread.
package com.google.firebase.firestore;

import com.google.firebase.internal.StandIn;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static Map<String, Map<String, Object>> documents;

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    public DocumentReference document(String path) {
        return new DocumentReference(path);
    }

    /**
     * Drops every change and reads the seed file again on the next use.
     */
    public static synchronized void resetForTests() {
        documents = null;
    }

    /**
     * The document at the path ("Users/student") as it is now, without waiting for the main
     * thread: for the backend stand-in and tests. Writes go through DocumentReference.set.
     */
    public static DocumentSnapshot readDocument(String path) {
        return new DocumentSnapshot(read(path));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> documents() {
        if (documents == null) {
            documents = new HashMap<>();
            for (Map.Entry<String, Object> collection : StandIn.readJson("firestore.json").entrySet()) {
                for (Map.Entry<String, Object> doc : ((Map<String, Object>) collection.getValue()).entrySet()) {
                    documents.put(collection.getKey() + "/" + doc.getKey(), (Map<String, Object>) doc.getValue());
                }
            }
        }
        return documents;
    }

    /**
     * A copy of the document's fields, or null when it does not exist.
     */
    @SuppressWarnings("unchecked")
    static synchronized Map<String, Object> read(String path) {
        Map<String, Object> fields = documents().get(path);
        if (fields == null) return null;
        Object copy = StandIn.toPlain(fields);
        return copy == null ? new LinkedHashMap<>() : (Map<String, Object>) copy;
    }

    static synchronized void write(String path, Map<String, Object> fields) {
        documents().put(path, fields);
    }

    /**
     * Puts the changed fields into an existing document; false when there is none.
     */
    static synchronized boolean merge(String path, Map<String, Object> changes) {
        Map<String, Object> fields = documents().get(path);
        if (fields == null) return false;
        fields.putAll(changes);
        return true;
    }
}
