/*
 * Maps a database object type made of two strings and a number onto a Java object for JDBC custom
 * type mapping, and converts its collection to and from Java arrays. Reads pass the one-entry type
 * map to the driver, which creates each instance with the no-argument constructor and fills it
 * through readSQL. toArrayFromJavaArray hands a Java array to the connection's createArray under
 * the collection type name.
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

public class SrvTwoVarchar2NumberSQL implements SQLData {
  public static final SrvTwoVarchar2NumberSQL[] EMPTY_ARRAY = new SrvTwoVarchar2NumberSQL[0];

  /**
   * Upper-cased once at class load; the type map and getSQLTypeName share these names.
   */
  private static final String SQL_TYPE_NAME = "Srv_Two_Varchar2_Number".toUpperCase();
  private static final String COLLECTION_SQL_TYPE_NAME = "Srv_Two_Varchar2_Number_Table".toUpperCase();

  /**
   * The raw Map casts below are needed to hand it to JDBC.
   */
  private static final Map<String, Class> MY_TYPE_MAP = Collections.singletonMap(getTypeName2SQL(), SrvTwoVarchar2NumberSQL.class);

  public static String getTypeName2SQL() {
    return SQL_TYPE_NAME;
  }

  public static String getCollectionTypeName2SQL() {
    return COLLECTION_SQL_TYPE_NAME;
  }

  protected String str1;
  protected String str2;
  protected BigDecimal num;

  public SrvTwoVarchar2NumberSQL() {
  }

  public SrvTwoVarchar2NumberSQL(String str1, String str2, int num) {
    // The int is wrapped with new BigDecimal directly, e.g. 42 becomes BigDecimal 42 with scale
    // zero.
    this(str1, str2, new BigDecimal(num));
  }

  public SrvTwoVarchar2NumberSQL(String str1, String str2, BigDecimal num) {
    this.str1 = str1;
    this.str2 = str2;
    this.num = num;
  }

  public String getSQLTypeName() {
    return SQL_TYPE_NAME;
  }

  /**
   * Reads str1, str2, then num, the same order in which writeSQL writes them. Each value passes
   * through ImmutableStore before being kept.
   */
  public void readSQL(SQLInput stream, String typeName) throws SQLException {
    str1 = ImmutableStore.getString(stream.readString());
    str2 = ImmutableStore.getString(stream.readString());
    num = ImmutableStore.getBigDecimal(stream.readBigDecimal());
  }

  public void writeSQL(SQLOutput stream) throws SQLException {
    stream.writeString(str1);
    stream.writeString(str2);
    stream.writeBigDecimal(num);
  }

  public BigDecimal getNum() {
    return num;
  }

  public String getStr1() {
    return str1;
  }

  public String getStr2() {
    return str2;
  }

  @Override
  public String toString() {
    return str1 + ", " + str2 + ", " + num;
  }

  public static SrvTwoVarchar2NumberSQL getFromResultSet(ResultSet rs, int pos) throws SQLException {
    return (SrvTwoVarchar2NumberSQL) rs.getObject(pos, (Map) MY_TYPE_MAP);
  }

  public static SrvTwoVarchar2NumberSQL[] getAsObjectArray(Array a) throws SQLException {
    // Elements are cast one by one into a typed array, since the driver's result is only known as
    // Object[].
    Object[] arr = (Object[]) a.getArray((Map) MY_TYPE_MAP);
    SrvTwoVarchar2NumberSQL[] ret = new SrvTwoVarchar2NumberSQL[arr.length];
    for (int i = 0; i < arr.length; i++) {
      ret[i] = (SrvTwoVarchar2NumberSQL) arr[i];
    }
    return ret;
  }

  public static Array toArrayFromJavaArray(SrvTwoVarchar2NumberSQL[] jArr, PredefinedConnection conn) throws SQLException {
    return conn.createArray(COLLECTION_SQL_TYPE_NAME, jArr);
  }
}
