package com.zenlelor.namcoworks;

import java.util.HashMap;

/**
 * Integer handles for objects that native code refers to. getNextHandle reserves a handle (on the
 * native thread); the object is added under it later (on the UI thread). Handles start at 1 and
 * are never reused.
 */
public class HandleTable<T> {
    private final HashMap<Integer, T> m_table = new HashMap<Integer, T>();
    private int m_nLastHandle = 0;

    public synchronized int getNextHandle() {
        return ++m_nLastHandle;
    }

    public synchronized void add(int handle, T object) {
        m_table.put(handle, object);
    }

    /** Null when nothing is stored under the handle (not yet added, or removed). */
    public synchronized T get(int handle) {
        return m_table.get(handle);
    }

    public synchronized void remove(int handle) {
        m_table.remove(handle);
    }
}
