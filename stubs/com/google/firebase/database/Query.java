// Stand-in for Firebase Realtime Database's Query (firebase-database): a path in the in-process tree
// with an order (by key, the default, or by a child) and the filters equalTo/startAt/endAt; listeners added
// here are told about every change of the children it selects.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private String orderChild;
    private String equal;
    private String start;
    private String end;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderChild = orderChild;
        query.equal = equal;
        query.start = start;
        query.end = end;
        return query;
    }

    /**
     * Firebase throws when a query already has an order set; this copy just replaces it, so any
     * mix of orderByChild and orderByKey is accepted here.
     */
    public Query orderByChild(String child) {
        Query query = copy();
        query.orderChild = child;
        return query;
    }

    public Query orderByKey() {
        Query query = copy();
        query.orderChild = null;
        return query;
    }

    /**
     * Only String bounds exist in this stub, where Firebase also takes numbers and booleans;
     * Firebase throws when equalTo is combined with startAt or endAt, while this copy just sets
     * the field.
     */
    public Query equalTo(String value) {
        Query query = copy();
        query.equal = value;
        return query;
    }

    public Query startAt(String value) {
        Query query = copy();
        query.start = value;
        return query;
    }

    public Query endAt(String value) {
        Query query = copy();
        query.end = value;
        return query;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.add(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.add(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.add(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.remove(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.remove(this, listener);
    }

    /** The node as this query sees it: only the selected children, in order, when it filters. */
    Object filter(Object node) {
        if (equal == null && start == null && end == null) {
            return node;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : children(node)) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map.isEmpty() ? null : map;
    }

    /** The selected children of the node, in this query's order. */
    List<Map.Entry<String, Object>> children(Object node) {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (!(node instanceof Map)) {
            return children;
        }
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            if ((equal == null || compare(entry, equal) == 0) && (start == null || compare(entry, start) >= 0)
                    && (end == null || compare(entry, end) <= 0)) {
                children.add(entry);
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int order = orderChild == null ? 0 : Nodes.compareValues(value(a), value(b));
                return order != 0 ? order : Nodes.compareKeys(a.getKey(), b.getKey());
            }
        });
        return children;
    }

    private int compare(Map.Entry<String, Object> entry, String bound) {
        // orderChild is null both by default and after orderByKey, so bounds are compared with
        // keys in both cases; Firebase, with no order set, compares them with child priorities
        // instead.
        return orderChild == null ? Nodes.compareKeys(entry.getKey(), bound) : Nodes.compareValues(value(entry), bound);
    }

    private Object value(Map.Entry<String, Object> entry) {
        Object node = entry.getValue();
        for (String key : orderChild.split("/")) {
            node = node instanceof Map ? ((Map) node).get(key) : null;
        }
        return node;
    }
}
