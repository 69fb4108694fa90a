/*
 * Maps a database object type made of a number and a string onto a Java object for JDBC custom
 * type mapping, and converts its collection to and from Java arrays. getFromResultSet and
 * getAsObjectArray pass the one-entry type map, so the driver builds instances with the
 * no-argument constructor and readSQL. toArrayFromJavaArray goes the other way through the
 * connection's createArray.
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
import java.util.Map;

import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.jext.ImmutableStore;

public class SrvNumberVarchar2SQL implements SQLData {
  public static final SrvNumberVarchar2SQL[] EMPTY_ARRAY = new SrvNumberVarchar2SQL[0];

  private static final String SQL_TYPE_NAME = "SRV_NUMBER_VARCHAR2";
  private static final String COLLECTION_SQL_TYPE_NAME = "SRV_NUMBER_VARCHAR2_TABLE";

  private static final Map MY_TYPE_MAP = Collections.singletonMap(getTypeName2SQL(), SrvNumberVarchar2SQL.class);

  public static String getTypeName2SQL() {
    return SQL_TYPE_NAME;
  }

  public static String getCollectionTypeName2SQL() {
    return COLLECTION_SQL_TYPE_NAME;
  }

  protected BigDecimal num;
  protected String str;

  public SrvNumberVarchar2SQL() {
  }

  public SrvNumberVarchar2SQL(int num, String str) {
    this(ImmutableStore.getBigDecimal(num), ImmutableStore.getString(str));
  }

  public SrvNumberVarchar2SQL(BigDecimal num, String str) {
    this.num = num;
    this.str = str;
  }

  public String getSQLTypeName() {
    return SQL_TYPE_NAME;
  }

  public void readSQL(SQLInput stream, String typeName) throws SQLException {
    // Values read from the database pass through ImmutableStore before being stored, as in the int
    // constructor. The number is read before the string, matching writeSQL.
    num = ImmutableStore.getBigDecimal(stream.readBigDecimal());
    str = ImmutableStore.getString(stream.readString());
  }

  public void writeSQL(SQLOutput stream) throws SQLException {
    stream.writeBigDecimal(num);
    stream.writeString(str);
  }

  public BigDecimal getNum() {
    return num;
  }

  public String getStr() {
    return str;
  }

  /**
   * Null fields print as the word null, e.g. a number 5 with no string gives "5, null".
   */
  public String toString() {
    return num + ", " + str;
  }

  public static SrvNumberVarchar2SQL getFromResultSet(ResultSet rs, int pos) throws SQLException {
    return (SrvNumberVarchar2SQL) rs.getObject(pos, MY_TYPE_MAP);
  }

  public static SrvNumberVarchar2SQL[] getAsObjectArray(Array a) throws SQLException {
    // The driver's result is only known as Object[], so elements are cast one by one into a typed
    // array.
    Object[] arr = (Object[]) a.getArray(MY_TYPE_MAP);
    SrvNumberVarchar2SQL[] ret = new SrvNumberVarchar2SQL[arr.length];
    for (int i = 0; i < arr.length; i++) {
      ret[i] = (SrvNumberVarchar2SQL) arr[i];
    }
    return ret;
  }

  public static Array toArrayFromJavaArray(SrvNumberVarchar2SQL[] jArr, PredefinedConnection conn) throws SQLException {
    return conn.createArray(COLLECTION_SQL_TYPE_NAME, jArr);
  }
}
