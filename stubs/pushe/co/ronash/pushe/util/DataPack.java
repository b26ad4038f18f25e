package co.ronash.pushe.util;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: a bag of named values.
 */
public class DataPack {
    private final Map<String, Object> values = new HashMap<>();

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }
}
