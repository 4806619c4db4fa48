// Stand-in for Firebase Firestore's DocumentReference: reads and writes one document of the
// in-memory store kept by FirebaseFirestore; the tasks complete on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.internal.StandIn;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final String path;

    DocumentReference(String path) {
        if (path == null || path.split("/", -1).length % 2 != 0 || path.startsWith("/")
                || path.endsWith("/") || path.contains("//")) {
            throw new IllegalArgumentException("Invalid document reference: " + path);
        }
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return StandIn.completed(new DocumentSnapshot(FirebaseFirestore.read(path)));
    }

    /**
     * Replaces the whole document with the fields of a map or bean.
     */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        Object fields = StandIn.toPlain(data);
        if (fields != null && !(fields instanceof Map)) {
            throw new IllegalArgumentException("A document must be a map or a bean: " + data);
        }
        FirebaseFirestore.write(path, fields == null ? new LinkedHashMap<>() : (Map<String, Object>) fields);
        return StandIn.completed(null);
    }

    /**
     * Changes the given fields (field, value, field, value, ...) of an existing document; the task
     * fails when the document does not exist.
     */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Fields and values must come in pairs");
        }
        Map<String, Object> changes = new LinkedHashMap<>();
        // Dotted names stay one key here; Firestore reads them as nested field paths.
        changes.put(field, StandIn.toPlain(value));
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            changes.put((String) moreFieldsAndValues[i], StandIn.toPlain(moreFieldsAndValues[i + 1]));
        }
        if (!FirebaseFirestore.merge(path, changes)) {
            // Firestore fails with FirebaseFirestoreException, code NOT_FOUND; here it is a plain
            // FirebaseException.
            return StandIn.failed(new FirebaseException("NOT_FOUND: No document to update: " + path));
        }
        return StandIn.completed(null);
    }
}
