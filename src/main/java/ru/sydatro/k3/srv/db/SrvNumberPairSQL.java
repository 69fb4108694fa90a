/*
 * Maps a database object type of two numbers onto a Java object and converts between its database
 * collection and Java arrays or maps. Reading goes through the one-entry type map, so the driver
 * builds each element with the no-argument constructor and readSQL. Writing builds a Java array of
 * pairs and hands it to the connection's createArray under the collection type name. The map-based
 * helpers treat the first number as a key and the second as its value.
 */
package ru.sydatro.k3.srv.db;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.jext.ImmutableStore;

public class SrvNumberPairSQL implements SQLData {
  public static final SrvNumberPairSQL[] EMPTY_ARRAY = new SrvNumberPairSQL[0];
  private static final String SQL_TYPE_NAME = "SRV_NUMBER_PAIR";
  private static final String COLLECTION_SQL_TYPE_NAME = "SRV_NUMBER_PAIR_TABLE";

  private static final Map MY_TYPE_MAP = Collections.singletonMap(getTypeName2SQL(), SrvNumberPairSQL.class);

  public static String getTypeName2SQL() {
    return SQL_TYPE_NAME;
  }

  public static String getCollectionTypeName2SQL() {
    return COLLECTION_SQL_TYPE_NAME;
  }

  protected BigDecimal first;
  protected BigDecimal second;

  public SrvNumberPairSQL() {
  }

  public SrvNumberPairSQL(int first, int second) {
    this(ImmutableStore.getBigDecimal(first), ImmutableStore.getBigDecimal(second));
  }

  public SrvNumberPairSQL(BigDecimal first, BigDecimal second) {
    this.first = first;
    this.second = second;
  }

  public String getSQLTypeName() {
    return SQL_TYPE_NAME;
  }

  public void readSQL(SQLInput stream, String typeName) throws SQLException {
    first = stream.readBigDecimal();
    second = stream.readBigDecimal();
  }

  public void writeSQL(SQLOutput stream) throws SQLException {
    stream.writeBigDecimal(first);
    stream.writeBigDecimal(second);
  }

  public BigDecimal getFirst() {
    return first;
  }

  public BigDecimal getSecond() {
    return second;
  }

  public String toString() {
    return first + ", " + second;
  }

  /**
   * Turns a collection into a HashMap of Integers from first to second. BigDecimal.intValue drops
   * any fraction, e.g. (2.7, 5) becomes 2 -> 5. When two pairs share a first value, the later one
   * overwrites the earlier.
   */
  public static Map getAsMapOfIntegers(Array array) throws SQLException {
    Object[] arr = (Object[]) array.getArray(MY_TYPE_MAP);
    Map ret = new HashMap(arr.length);
    for (int i = 0; i < arr.length; i++) {
      SrvNumberPairSQL np = (SrvNumberPairSQL) arr[i];
      ret.put(ImmutableStore.getInteger(np.getFirst().intValue()), ImmutableStore.getInteger(np.getSecond().intValue()));
    }

    return ret;
  }

  public static SrvNumberPairSQL getFromResultSet(ResultSet rs, int pos) throws SQLException {
    return (SrvNumberPairSQL) rs.getObject(pos, MY_TYPE_MAP);
  }

  public static SrvNumberPairSQL[] getAsObjectArray(Array a) throws SQLException {
    // The driver's array is only known as Object[], so elements are cast one by one into a typed
    // array instead of casting the whole array.
    Object[] arr = (Object[]) a.getArray(MY_TYPE_MAP);
    SrvNumberPairSQL[] ret = new SrvNumberPairSQL[arr.length];
    for (int i = 0; i < arr.length; i++) {
      ret[i] = (SrvNumberPairSQL) arr[i];
    }
    return ret;
  }

  /**
   * Keys and values must be Integers. Pairs are placed in the map's iteration order, so a HashMap
   * gives no fixed element order.
   */
  public static SrvNumberPairSQL[] toSQLDataArrayFromMapOfIntegers(Map map) {
    SrvNumberPairSQL[] ret = new SrvNumberPairSQL[map.size()];
    int i = 0;
    for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
      Map.Entry ent = (Map.Entry) it.next();
      ret[i++] = new SrvNumberPairSQL(((Integer) ent.getKey()).intValue(), ((Integer) ent.getValue()).intValue());
    }
    return ret;
  }

  public static Array toArrayFromJavaArray(SrvNumberPairSQL[] jArr, PredefinedConnection conn) throws SQLException {
    return conn.createArray(COLLECTION_SQL_TYPE_NAME, jArr);
  }

  public static Array toArrayFromMapOfIntegers(Map map, PredefinedConnection conn) throws SQLException {
    return conn.createArray(COLLECTION_SQL_TYPE_NAME, toSQLDataArrayFromMapOfIntegers(map));
  }

  public static Array toArrayFromMapOfNumbers(Map map, PredefinedConnection conn) throws SQLException {
    return conn.createArray(COLLECTION_SQL_TYPE_NAME, toSQLDataArrayFromMapOfNumbers(map));
  }

  /**
   * Accepts any Number keys and values but converts them through double, e.g. Integer 3 becomes
   * 3.0 and then BigDecimal 3. Only values that a double holds exactly arrive unchanged.
   */
  public static SrvNumberPairSQL[] toSQLDataArrayFromMapOfNumbers(Map map) {
    SrvNumberPairSQL[] ret = new SrvNumberPairSQL[map.size()];
    int i = 0;
    for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
      Map.Entry ent = (Map.Entry) it.next();
      Number f = (Number) ent.getKey();
      Number s = (Number) ent.getValue();

      ret[i++] = new SrvNumberPairSQL(new BigDecimal(f.doubleValue()), new BigDecimal(s.doubleValue()));
    }
    return ret;
  }
}
