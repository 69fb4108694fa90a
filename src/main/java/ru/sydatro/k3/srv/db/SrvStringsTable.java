/*
 * Converts between Java strings and the database string collection type: createArray on the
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
import ru.sydatro.jext.ImmutableStore;

public class SrvStringsTable {
  public static final String SQL_COLLECTION_NAME = "SRV_STRINGS_TABLE";

  private SrvStringsTable() {
  }

  public static Array toArray(Set<String> strings, PredefinedConnection conn) throws SQLException {
    // The collection's element order follows the set's iteration order.
    return SrvStringsTable.toArray(strings.toArray(NullObject.EMPTY_STRING_ARRAY), conn);
  }

  public static Array toArray(String[] strings, PredefinedConnection conn) throws SQLException {
    return conn.createArray(SQL_COLLECTION_NAME, strings);
  }

  public static Set<String> toSet(Array arr) throws SQLException {
    // Null or empty input returns the immutable Collections.emptySet. Otherwise each element is
    // turned into text with toString, passed through ImmutableStore.getString, and duplicates
    // collapse.
    if (arr == null)
      return Collections.emptySet();

    Object[] oa = (Object[]) arr.getArray();
    if (oa.length < 1)
      return Collections.emptySet();

    Set<String> ret = new HashSet<String>(oa.length);

    for (int i = 0; i < oa.length; i++) {
      ret.add(ImmutableStore.getString(oa[i].toString()));
    }

    if (ret.isEmpty()) {
      ret = Collections.emptySet();
    }

    return ret;
  }
}
