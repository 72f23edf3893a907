// Part of the stand-in for Firebase Realtime Database (firebase-database): turns what the app writes
// into tree nodes (beans through Gson, dropping nulls; lists become maps keyed 0..n), turns nodes back
// into HashMap/ArrayList/boxed values, and orders keys and values as Firebase does.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns what the app writes into tree nodes and turns nodes back into plain values, and orders
 * keys and values; beans go through FirebaseDatabase.gson rather than Firebase's own class mapper,
 * which builds them from getters and public fields.
 */
class Nodes {

    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        return fromJson(FirebaseDatabase.gson.toJsonTree(value));
    }

    static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            return primitive.isBoolean() ? (Object) primitive.getAsBoolean()
                    : primitive.isNumber() ? number(primitive.getAsNumber()) : primitive.getAsString();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (json.isJsonArray()) {
            for (int i = 0; i < json.getAsJsonArray().size(); i++) {
                putChild(map, String.valueOf(i), fromJson(json.getAsJsonArray().get(i)));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                putChild(map, entry.getKey(), fromJson(entry.getValue()));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object child) {
        if (child != null) {
            map.put(key, child);
        }
    }

    private static Object number(Number number) {
        if (number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte) {
            return number.longValue();
        }
        String text = number.toString();
        if (number instanceof Double || number instanceof Float || text.contains(".") || text.contains("e") || text.contains("E")) {
            return Double.valueOf(text);
        }
        return Long.valueOf(text);
    }

    /** A node as Firebase hands it out: HashMap, or ArrayList when the keys are mostly 0..n. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        boolean array = true;
        for (String key : map.keySet()) {
            Integer index = intKey(key);
            array = index != null && index >= 0;
            if (!array) {
                break;
            }
            max = Math.max(max, index);
        }
        if (array && max + 1L < 2L * map.size()) {
            ArrayList<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                list.set(Integer.parseInt(entry.getKey()), toPlain(entry.getValue()));
            }
            return list;
        }
        HashMap<String, Object> plain = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            plain.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return plain;
    }

    /** Keys that are 32-bit integers come first, in numeric order, then the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer x = intKey(a);
        Integer y = intKey(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return x != null ? -1 : y != null ? 1 : a.compareTo(b);
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    /** null, false, true, numbers, strings, then objects, as Firebase orders child values. */
    static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : Boolean.FALSE.equals(value) ? 1 : Boolean.TRUE.equals(value) ? 2
                : value instanceof Number ? 3 : value instanceof String ? 4 : 5;
    }
}
