package ru.sydatro.util.colls;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Helpers for maps used as caches.
 */
public class MapUtils {

  /**
   * Loads the objects for a set of keys, as a map from key to object.
   */
  public interface ObjectsFactory {
    public Map loadObjects(Set ids);
  }

  private MapUtils() {
  }

  /**
   * Returns the entries of loaded for ids. The IDs that loaded does not hold yet are asked of f in
   * one call, and what it gives is kept in loaded. An ID that f does not give is left out.
   */
  public static Map getCachedObjects(Map loaded, Set ids, ObjectsFactory f) {
    Set missing = new HashSet(ids);
    missing.removeAll(loaded.keySet());
    if (!missing.isEmpty())
      loaded.putAll(f.loadObjects(missing));
    Map ret = new HashMap(ids.size());
    for (Iterator it = ids.iterator(); it.hasNext();) {
      Object id = it.next();
      Object o = loaded.get(id);
      if (o != null)
        ret.put(id, o);
    }
    return ret;
  }
}
