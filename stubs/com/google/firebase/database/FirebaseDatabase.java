// Stand-in for the Firebase Realtime Database client, whose package is not served here and whose
// server can't be had: one in-memory JSON-like tree per process, shared by every getInstance().
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Nested TreeMaps of children by key, with String or Long leaves; null while empty. A write copies the maps on its path, so a map once stored never changes. */
    private Object root;
    private final List<Query.Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    List<Query.Registration> registrations() {
        return registrations;
    }

    /** Writes each entry under path, then tells every listener whose data changed. */
    void update(List<String> path, Map<String, Object> values) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<String> childPath = DatabaseReference.append(path, entry.getKey());
            root = set(root, childPath, store(entry.getValue(), now));
        }
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            if (registrations.contains(registration)) {
                registration.deliverIfChanged();
            }
        }
    }

    private static Object set(Object node, List<String> path, Object value) {
        if (path.isEmpty()) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = set(map.get(path.get(0)), path.subList(1, path.size()), value);
        if (child == null) {
            map.remove(path.get(0));
        } else {
            map.put(path.get(0), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A stored copy of value: maps become TreeMaps without empty children, ServerValue.TIMESTAMP the write time. */
    private static Object store(Object value, long now) {
        if (ServerValue.TIMESTAMP.equals(value)) {
            return now;
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = store(entry.getValue(), now);
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        return value;
    }
}
