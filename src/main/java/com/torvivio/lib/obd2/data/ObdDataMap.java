/*
 * String-keyed map of OBD readings addressed by DataKey, with each key stored under its name()
 * string. Typed getters cast the stored object, and the float and double getters turn NaN or
 * infinity into zero. The OrDefault variants fall back to the given default when the key is absent
 * or maps to null.
 */
package com.torvivio.lib.obd2.data;

import com.torvivio.lib.obd2.pid.DataKey;

import java.io.Serializable;
import java.util.HashMap;

public class ObdDataMap extends HashMap<String, Object> implements Serializable {

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * A null value is never stored: the map is left untouched, so an earlier value for the key
     * stays, and null is returned.
     */
    public Object putValue(DataKey key, Object value) {
        if (value != null) {
            return put(key.name(), value);
        } else {
            return value;
        }
    }

    public Object removeValue(DataKey key) {
        return remove(key.name());
    }

    public boolean hasValue(DataKey key) {
        return containsKey(key.name()) && get(key.name()) != null;
    }

    public Object getObject(DataKey key) {
        return get(key.name());
    }

    /**
     * The stored object must be an Integer; a Long or any other type throws ClassCastException.
     */
    public Integer getInteger(DataKey key) {
        return (Integer) get(key.name());
    }

    public Integer getIntegerOrDefault(DataKey key, int defaultValue) {
        Integer result;
        // Checking hasValue first keeps absent or null entries from reaching the getter, e.g. a
        // missing key with default 5 returns 5.
        if (hasValue(key)) {
            result = getInteger(key);
        } else {
            result = defaultValue;
        }
        return result;
    }

    public Long getLong(DataKey key) {
        return (Long) get(key.name());
    }

    public Long getLongOrDefault(DataKey key, long defaultValue) {
        Long result;
        if (hasValue(key)) {
            result = getLong(key);
        } else {
            result = defaultValue;
        }
        return result;
    }

    public Float getFloat(DataKey key) {
        // NaN and infinite values are reported as 0
        Float value = (Float) get(key.name());
        if (value.isNaN() || value.isInfinite()) {
            return 0f;
        }
        return value;
    }

    public Float getFloatOrDefault(DataKey key, float defaultValue) {
        Float result;
        if (hasValue(key)) {
            result = getFloat(key);
        } else {
            result = defaultValue;
        }
        return result;
    }

    public Double getDouble(DataKey key) {
        // NaN and infinite values are reported as 0
        Double value = (Double) get(key.name());
        if (value.isNaN() || value.isInfinite()) {
            return 0d;
        }
        return value;
    }

    public Double getDoubleOrDefault(DataKey key, double defaultValue) {
        Double result;
        if (hasValue(key)) {
            result = getDouble(key);
        } else {
            result = defaultValue;
        }
        return result;
    }

    public Boolean getBoolean(DataKey key) {
        return (Boolean) get(key.name());
    }

    public Boolean getBooleanOrDefault(DataKey key, boolean defaultValue) {
        Boolean result;
        if (hasValue(key)) {
            result = getBoolean(key);
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Shallow copy: a new map holding the same value references; clone delegates here, so it also
     * returns an ObdDataMap.
     */
    public ObdDataMap copy() {
        ObdDataMap other = new ObdDataMap();
        other.putAll(this);
        return other;
    }
}
