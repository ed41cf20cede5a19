/*
 * Tracks recently seen keys in an access-ordered LinkedHashMap, which drops the least recently
 * used entry once its size passes the capacity. touch both records a key and reports whether it
 * was new, and it is synchronized because the map is not.
 */
package com.mitebex.foundation.utility;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bounded table of the most recently used keys. Touching a key records it; the least recently
 * used keys drop out when the table is full.
 */
public class MRUTable {

    private static final int DEFAULT_CAPACITY = 10000;

    private final Map<Object, Boolean> table;

    public MRUTable() {
        this(DEFAULT_CAPACITY);
    }

    public MRUTable(final int capacity) {
        // The third argument, true, orders iteration by access, so a put on an existing key moves
        // it to the newest end.
        this.table = new LinkedHashMap<Object, Boolean>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, Boolean> eldest) {
                // This runs after each insertion: with capacity 2, touching a, b and then c evicts
                // a.
                return size() > capacity;
            }
        };
    }

    /**
     * Records the key as just used.
     *
     * @return true if the key was not in the table yet, false if it was (it is then refreshed)
     */
    public synchronized boolean touch(Object key) {
        return table.put(key, Boolean.TRUE) == null;
    }
}
