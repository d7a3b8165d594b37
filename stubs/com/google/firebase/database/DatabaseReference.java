// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a location in the tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DatabaseReference extends Query {
    private static long lastPushTime;

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, false, null);
    }

    static List<String> append(List<String> path, String childPath) {
        List<String> result = new ArrayList<>(path);
        result.addAll(Arrays.asList(childPath.split("/")));
        return result;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, append(path, pathString));
    }

    /** A child under a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        // Keys here are a dash and 13 zero-padded milliseconds, shorter than Firebase's
        // 20-character push IDs, which add random characters after the time.
        return child(String.format(Locale.ROOT, "-%013d", lastPushTime));
    }

    public String getKey() {
        return key();
    }

    public void updateChildren(Map<String, Object> update) {
        updateChildren(update, null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        database.update(path, update);
        if (listener != null) {
            listener.onComplete(null, this);
        }
    }
}
