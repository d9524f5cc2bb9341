/*
 * A single process-wide map of string keys to any objects, reached through getInstance(). The
 * synchronized wrapper lets threads share it, and get returns null both for a missing key and for
 * a stored null.
 */
package com.mimevan.patch.data.store;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One key-value store for the whole process.
 */
public class DataStore {
    private static final DataStore INSTANCE = new DataStore();
    private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<String, Object>());

    public static DataStore getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
