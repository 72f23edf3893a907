// Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database): an unchanging node of the
// in-process tree. getValue() gives HashMap/ArrayList/String/Long/Double/Boolean as Firebase does;
// getValue(Class) maps the node onto the class through Gson.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;
    private final Query order;

    DataSnapshot(DatabaseReference ref, Object node, Query order) {
        this.ref = ref;
        this.node = node;
        this.order = order;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Object getValue() {
        return Nodes.toPlain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        Object value = Nodes.toPlain(node);
        if (value == null || valueType.isInstance(value)) {
            return (T) value;
        }
        try {
            // Maps through Gson's field rules here, unlike Firebase's own mapper, which uses
            // public getters, setters and fields and needs a no-argument constructor.
            return FirebaseDatabase.gson.fromJson(FirebaseDatabase.gson.toJsonTree(value), valueType);
        } catch (RuntimeException e) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + valueType.getName(), e);
        }
    }

    public boolean hasChildren() {
        return node instanceof Map;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : order.children(node)) {
            DatabaseReference child = ref.child(entry.getKey());
            children.add(new DataSnapshot(child, entry.getValue(), child));
        }
        return children;
    }
}
