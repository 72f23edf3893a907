// Stand-in for Firebase Realtime Database's FirebaseDatabase (firebase-database): one in-process JSON
// tree of LinkedHashMap/String/Long/Double/Boolean nodes, never changed in place (a write copies the
// maps along its path). Listener callbacks are posted to the main looper after each change. When the
// system property firebase.database.file names a file, the tree is loaded from it on first use and
// written back as JSON after each change; otherwise it lives in memory.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private Object root;
    private boolean loaded;
    private Handler handler;
    private final Runnable dispatcher = new Runnable() {
        @Override
        public void run() {
            dispatch();
        }
    };
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    /**
     * Needs no FirebaseApp here, unlike Firebase, which throws IllegalStateException when the
     * default app is not initialized.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** For tests: drops every listener and the tree, which is loaded again on next use. */
    public static void reset() {
        // The real FirebaseDatabase has no such reset method.
        synchronized (instance) {
            instance.registrations.clear();
            instance.root = null;
            instance.loaded = false;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized Object get(List<String> path) {
        if (!loaded) {
            loaded = true;
            File file = file();
            if (file != null && file.exists()) {
                try {
                    root = Nodes.fromJson(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    throw new DatabaseException("Cannot read " + file, e);
                }
            }
        }
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map) node).get(key) : null;
        }
        return node;
    }

    void set(List<String> path, Object value) {
        synchronized (this) {
            get(path);
            root = put(root, path, 0, value);
            File file = file();
            if (file != null) {
                try {
                    Files.write(file.toPath(), gson.toJson(root).getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new DatabaseException("Cannot write " + file, e);
                }
            }
        }
        schedule();
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? new LinkedHashMap<>((Map<String, Object>) node) : new LinkedHashMap<String, Object>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static File file() {
        String name = System.getProperty("firebase.database.file");
        return name == null || name.isEmpty() ? null : new File(name);
    }

    void add(Query query, Object listener, boolean once) {
        registrations.add(new Registration(query, listener, once));
        schedule();
    }

    void remove(Query query, Object listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener && registration.query.path.equals(query.path)) {
                registrations.remove(registration);
            }
        }
    }

    private synchronized void schedule() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (!handler.hasCallbacks(dispatcher)) {
            handler.post(dispatcher);
        }
    }

    private void dispatch() {
        for (Registration registration : registrations) {
            if (registrations.contains(registration)) {
                registration.deliver();
            }
        }
    }

    /** One listener on one query, with what it was last told. */
    private class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        boolean told;
        Object value;
        List<Map.Entry<String, Object>> children = new ArrayList<>();

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        void deliver() {
            Object node = get(query.path);
            if (listener instanceof ValueEventListener) {
                Object now = query.filter(node);
                if (told && (now == null ? value == null : now.equals(value))) {
                    return;
                }
                told = true;
                value = now;
                if (once) {
                    registrations.remove(this);
                }
                ((ValueEventListener) listener).onDataChange(new DataSnapshot(query.getRef(), now, query));
            } else {
                tellChildren(query.children(node));
            }
        }

        /** Tells the child listener how the children went from what it last saw to now. */
        private void tellChildren(List<Map.Entry<String, Object>> now) {
            ChildEventListener childListener = (ChildEventListener) listener;
            List<Map.Entry<String, Object>> seen = new ArrayList<>(children);
            children = now;
            Set<String> nowKeys = new HashSet<>();
            for (Map.Entry<String, Object> entry : now) {
                nowKeys.add(entry.getKey());
            }
            for (Map.Entry<String, Object> entry : new ArrayList<>(seen)) {
                if (!nowKeys.contains(entry.getKey()) && registrations.contains(this)) {
                    seen.remove(entry);
                    childListener.onChildRemoved(snapshot(entry));
                }
            }
            for (int i = 0; i < now.size() && registrations.contains(this); i++) {
                Map.Entry<String, Object> entry = now.get(i);
                String previous = i == 0 ? null : now.get(i - 1).getKey();
                int at = i < seen.size() && seen.get(i).getKey().equals(entry.getKey()) ? i : indexOf(seen, entry.getKey());
                if (at < 0) {
                    seen.add(i, entry);
                    childListener.onChildAdded(snapshot(entry), previous);
                    continue;
                }
                if (!seen.get(at).getValue().equals(entry.getValue())) {
                    childListener.onChildChanged(snapshot(entry), previous);
                }
                if (at != i) {
                    seen.add(i, seen.remove(at));
                    childListener.onChildMoved(snapshot(entry), previous);
                }
            }
        }

        private DataSnapshot snapshot(Map.Entry<String, Object> entry) {
            DatabaseReference ref = query.getRef().child(entry.getKey());
            return new DataSnapshot(ref, entry.getValue(), ref);
        }

        private int indexOf(List<Map.Entry<String, Object>> entries, String key) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getKey().equals(key)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
