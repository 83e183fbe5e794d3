// Stand-in for React Native's JavaOnlyMap: a ReadableMap and WritableMap held in Java.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Here this is a HashMap itself, unlike React Native's JavaOnlyMap, which wraps a backing map.
 */
public class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
  public static JavaOnlyMap of(Object... keysAndValues) {
    JavaOnlyMap map = new JavaOnlyMap();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  public boolean hasKey(String name) {
    return containsKey(name);
  }

  public String getString(String name) {
    return (String) get(name);
  }

  public double getDouble(String name) {
    return ((Number) get(name)).doubleValue();
  }

  public void putInt(String key, int value) {
    put(key, value);
  }
}
