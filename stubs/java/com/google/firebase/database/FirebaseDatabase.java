// Stand-in for the Firebase Realtime Database: one JSON-like tree held in memory (static, shared
// by every instance), seeded on first use from database.json on the class path root
// (stubs/data). Writes are applied at once; tasks and listener calls run on the main thread, and
// persistent listeners are called again whenever the data under them changes.
package com.google.firebase.database;

import com.google.firebase.internal.StandIn;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static Object root;
    private static boolean seeded;
    private static final List<Registration> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(new ArrayList<>()).child(path);
    }

    /**
     * Drops every change and every listener; the seed file is read again on the next use.
     */
    public static synchronized void resetForTests() {
        root = null;
        seeded = false;
        listeners.clear();
    }

    /**
     * The data at the path as it is now, without waiting for the main thread: for the backend
     * stand-in and tests. Writes go through DatabaseReference.setValue, which applies at once.
     */
    public static DataSnapshot readPath(String path) {
        return snapshot(INSTANCE.getReference(path).path);
    }

    private static Object root() {
        if (!seeded) {
            root = StandIn.readJson("database.json");
            seeded = true;
        }
        return root;
    }

    /**
     * A snapshot of a copy of the data at the path, taken now.
     */
    static synchronized DataSnapshot snapshot(List<String> path) {
        Object node = root();
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), StandIn.toPlain(node));
    }

    /**
     * Replaces the data at the path (null or an empty map removes it) and calls the listeners
     * whose data changed.
     */
    static synchronized void write(List<String> path, Object value) {
        List<Registration> affected = new ArrayList<>();
        List<Object> before = new ArrayList<>();
        for (Registration registration : listeners) {
            if (overlaps(registration.path, path)) {
                affected.add(registration);
                before.add(snapshot(registration.path).getValue());
            }
        }
        root = put(root(), path, 0, StandIn.toPlain(value));
        for (int i = 0; i < affected.size(); i++) {
            Registration registration = affected.get(i);
            DataSnapshot now = snapshot(registration.path);
            if (!Objects.equals(before.get(i), now.getValue())) {
                StandIn.onMain(() -> registration.listener.onDataChange(now));
            }
        }
    }

    static synchronized void listen(List<String> path, ValueEventListener listener) {
        listeners.add(new Registration(path, listener));
    }

    static synchronized void unlisten(ValueEventListener listener) {
        listeners.removeIf(registration -> registration.listener == listener);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<>();
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean overlaps(List<String> a, List<String> b) {
        int common = Math.min(a.size(), b.size());
        return a.subList(0, common).equals(b.subList(0, common));
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
