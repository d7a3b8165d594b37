// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the ordered, filtered
// children of a location, read at once and again after every write that changes them.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    /** The child whose value orders the children; null orders them by key. */
    private final String orderByChild;
    private final boolean filtered;
    private final String equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, boolean filtered, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.filtered = filtered;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, false, null);
    }

    public Query orderByKey() {
        return new Query(database, path, null, false, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, true, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(listener);
        database.registrations().add(registration);
        registration.deliverIfChanged();
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(snapshot(result()));
    }

    private DataSnapshot snapshot(Object value) {
        return new DataSnapshot(key(), value);
    }

    /** The last part of the path; null at the root. */
    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void removeEventListener(ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(database.registrations())) {
            if (registration.listener == listener) {
                database.registrations().remove(registration);
            }
        }
    }

    /** The data this query sees: a leaf, the children in query order, or null. */
    private Object result() {
        Object node = database.get(path);
        if (!(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<?, ?>> children = new ArrayList<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
            if (!filtered || Objects.equals(orderValue(child), equalTo)) {
                children.add(child);
            }
        }
        if (orderByChild != null) {
            // Stable: children with equal values stay in key order.
            Collections.sort(children, (a, b) -> compare(orderValue(a), orderValue(b)));
        }
        Map<Object, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    private Object orderValue(Map.Entry<?, ?> child) {
        if (orderByChild == null) {
            return child.getKey();
        }
        return child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderByChild) : null;
    }

    /** Nulls first, then numbers, then strings, then the rest, as Firebase orders values. */
    private static int compare(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Number ? 1 : value instanceof String ? 2 : 3;
    }

    final class Registration {
        final ValueEventListener listener;
        private Object delivered;
        private boolean started;

        Registration(ValueEventListener listener) {
            this.listener = listener;
        }

        void deliverIfChanged() {
            Object now = result();
            if (!started || !Objects.equals(now, delivered)) {
                started = true;
                delivered = now;
                listener.onDataChange(snapshot(now));
            }
        }
    }
}
