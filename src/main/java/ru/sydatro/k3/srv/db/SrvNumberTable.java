/*
 * Converts between Java numbers and the database number collection type: createArray on the
 * connection writes, and Array.getArray reads.
 */
package ru.sydatro.k3.srv.db;

import java.sql.Array;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.sydatro.NullObject;
import ru.sydatro.db.defined.PredefinedConnection;

public class SrvNumberTable {
  public static final String SQL_COLLECTION_NAME = "SRV_NUMBER_TABLE";

  private SrvNumberTable() {
  }

  public static Array toArray(Set<Number> nums, PredefinedConnection conn) throws SQLException {
    // Element order in the database collection follows the set's iteration order.
    return SrvNumberTable.toArray(nums.toArray(NullObject.EMPTY_NUMBER_ARRAY), conn);
  }

  public static Array toArray(Number[] nums, PredefinedConnection conn) throws SQLException {
    return conn.createArray(SQL_COLLECTION_NAME, nums);
  }

  public static Set<Number> toSet(Array arr) throws SQLException {
    // Null or empty input returns the immutable Collections.emptySet, so callers must not add to
    // the result. Otherwise duplicates collapse into a new HashSet.
    if (arr == null)
      return Collections.emptySet();

    Object[] oa = (Object[]) arr.getArray();
    if (oa.length < 1)
      return Collections.emptySet();

    Set<Number> ret = new HashSet<Number>(oa.length);

    for (int i = 0; i < oa.length; i++) {
      ret.add((Number) oa[i]);
    }

    if (ret.isEmpty()) {
      ret = Collections.emptySet();
    }

    return ret;
  }
}
