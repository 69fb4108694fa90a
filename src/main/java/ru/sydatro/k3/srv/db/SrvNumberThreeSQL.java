/*
 * Maps a database object type of three numbers onto a Java object for JDBC custom type mapping,
 * reading and writing the three attributes in one fixed order. toObjectArray unpacks a database
 * collection through the type map, and toArrayFromJavaArray builds the collection type from a Java
 * array through the connection.
 */
package ru.sydatro.k3.srv.db;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.HashMap;
import java.util.Map;

import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.jext.ImmutableStore;

public class SrvNumberThreeSQL implements SQLData {
  private static final String SQL_TYPE_NAME = "SRV_NUMBER_THREE";
  private static final String COLLECTION_SQL_TYPE_NAME = "SRV_NUMBER_THREE_TABLE";

  /**
   * Filled with a single entry in the static block below, so the driver knows which class to
   * create for this type name.
   */
  private static final Map MY_TYPE_MAP = new HashMap(1);
  static {
    MY_TYPE_MAP.put(getTypeName2SQL(), SrvNumberThreeSQL.class);
  }

  public static String getTypeName2SQL() {
    return SQL_TYPE_NAME;
  }

  public static String getCollectionTypeName2SQL() {
    return COLLECTION_SQL_TYPE_NAME;
  }

  protected BigDecimal first;
  protected BigDecimal second;
  protected BigDecimal third;

  public SrvNumberThreeSQL() {
  }

  public SrvNumberThreeSQL(int first, int second, int third) {
    // Each int is converted through ImmutableStore.getBigDecimal, e.g. (7, 8, 9) gives three
    // BigDecimal attributes in that order.
    this(ImmutableStore.getBigDecimal(first), ImmutableStore.getBigDecimal(second), ImmutableStore.getBigDecimal(third));
  }

  public SrvNumberThreeSQL(BigDecimal first, BigDecimal second, BigDecimal third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public String getSQLTypeName() {
    return SQL_TYPE_NAME;
  }

  /**
   * Must read in the same order that writeSQL writes.
   */
  public void readSQL(SQLInput stream, String typeName) throws SQLException {
    first = stream.readBigDecimal();
    second = stream.readBigDecimal();
    third = stream.readBigDecimal();
  }

  public void writeSQL(SQLOutput stream) throws SQLException {
    stream.writeBigDecimal(first);
    stream.writeBigDecimal(second);
    stream.writeBigDecimal(third);
  }

  public BigDecimal getFirst() {
    return first;
  }

  public BigDecimal getSecond() {
    return second;
  }

  public BigDecimal getThird() {
    return third;
  }

  public static Object[] toObjectArray(Array arr) throws SQLException {
    // Null input yields null, not an empty array.
    if (arr != null)
      return (Object[]) arr.getArray(MY_TYPE_MAP);
    else
      return null;
  }

  public static Array toArrayFromJavaArray(SrvNumberThreeSQL[] jArr, PredefinedConnection conn) throws SQLException {
    return conn.createArray(COLLECTION_SQL_TYPE_NAME, jArr);
  }
}
