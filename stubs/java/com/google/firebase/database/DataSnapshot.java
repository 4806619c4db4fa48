// Stand-in for the Firebase Realtime Database's DataSnapshot: an immutable copy of the data at
// one path of the in-memory tree (numbers as Long or Double), mapped to beans by their setters.
package com.google.firebase.database;

import com.google.firebase.internal.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String last = key;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            last = part;
        }
        return new DataSnapshot(last, node);
    }

    public Object getValue() {
        return value;
    }

    /**
     * Only setters are used here; Firebase's mapper also fills public fields that have no setter.
     */
    public <T> T getValue(Class<T> valueType) {
        return StandIn.toBean(value, valueType);
    }

    /**
     * The children in key order: integer keys first, by number, then the others as text.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            Map<String, Object> sorted = new TreeMap<>(DataSnapshot::compareKeys);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                sorted.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            for (Map.Entry<String, Object> entry : sorted.entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    private static int compareKeys(String a, String b) {
        Long x = asInt(a);
        Long y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    }

    private static Long asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long number = Long.parseLong(key);
        return number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE ? number : null;
    }
}
