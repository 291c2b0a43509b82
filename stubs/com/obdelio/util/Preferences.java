/*
 * Stands in for the host XML editor: its preferences, kept in memory for the run.
 */
package com.obdelio.util;

import java.util.HashMap;

public final class Preferences {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public String getString(String key, String defaultValue) {
	Object value = values.get(key);
	return (value instanceof String)? (String) value : defaultValue;
    }

    public void putString(String key, String value) {
	values.put(key, value);
    }

    public String[] getStrings(String key, String[] defaultValue) {
	Object value = values.get(key);
	return (value instanceof String[])? (String[]) value : defaultValue;
    }

    public void putStrings(String key, String[] value) {
	values.put(key, value.clone());
    }

    public double getDouble(String key, double min, double max,
			    double defaultValue) {
	Object value = values.get(key);
	if (!(value instanceof Double)) {
	    return defaultValue;
	}
	return Math.max(min, Math.min(max, (Double) value));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
	Object value = values.get(key);
	return (value instanceof Boolean)? (Boolean) value : defaultValue;
    }
}
