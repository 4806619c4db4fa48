// Stand-in for Firebase Firestore's DocumentSnapshot: a copy of one document's fields, mapped
// to a bean by its setters (unknown fields ignored).
package com.google.firebase.firestore;

import com.google.firebase.internal.StandIn;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /**
     * Setters only; Firestore's mapper also fills public fields.
     */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : StandIn.toBean(data, valueType);
    }

    /**
     * The document's fields, or null when it does not exist.
     */
    public Map<String, Object> getData() {
        return data;
    }
}
