package ru.sydatro.jext;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one shared instance of each immutable value, so that equal values read many times take
 * the memory of one. A value nobody else refers to may be forgotten. Null stays null.
 */
public class ImmutableStore {

  private static final Map<Object, WeakReference<Object>> STORE = new WeakHashMap<Object, WeakReference<Object>>();

  private ImmutableStore() {
  }

  @SuppressWarnings({"unchecked"})
  private static synchronized <T> T store(T value) {
    if (value == null)
      return null;
    WeakReference<Object> ref = STORE.get(value);
    Object kept = ref == null ? null : ref.get();
    if (kept == null) {
      STORE.put(value, new WeakReference<Object>(value));
      kept = value;
    }
    return (T) kept;
  }

  public static Integer getInteger(int value) {
    return store(Integer.valueOf(value));
  }

  public static String getString(String value) {
    return store(value);
  }

  public static BigDecimal getBigDecimal(int value) {
    return store(BigDecimal.valueOf(value));
  }

  public static BigDecimal getBigDecimal(BigDecimal value) {
    return store(value);
  }
}
