/*
 * Maps a database object type made of a number and an SQL array onto a Java object for JDBC custom
 * type mapping. getFromResultSet passes the one-entry type map to ResultSet.getObject, so the
 * driver builds an instance with the no-argument constructor and fills it through readSQL.
 * writeSQL sends the same two attributes back in the same order. toArrayFromJavaArray turns a Java
 * array of these objects into the collection type through the connection's createArray.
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

public class SrvNumTwoStrNumTabSQL implements SQLData {
  public static final SrvNumTwoStrNumTabSQL[] EMPTY_ARRAY = new SrvNumTwoStrNumTabSQL[0];

  /**
   * The mixed-case literals are upper-cased once at class load, and both the type map and
   * getSQLTypeName use the resulting names.
   */
  private static final String SQL_TYPE_NAME = "Srv_Num_TwoStrNumTab".toUpperCase();
  private static final String COLLECTION_SQL_TYPE_NAME = "Srv_Num_TwoStrNumTab_Table".toUpperCase();

  /**
   * Maps only this type, so getFromResultSet builds instances of this class.
   */
  private static final Map<String, Class> MY_TYPE_MAP = Collections.singletonMap(getTypeName2SQL(),
          SrvNumTwoStrNumTabSQL.class);

  public static String getTypeName2SQL() {
    return SQL_TYPE_NAME;
  }

  public static String getCollectionTypeName2SQL() {
    return COLLECTION_SQL_TYPE_NAME;
  }

  protected BigDecimal num;

  /**
   * Kept as the driver's Array; its elements are not read or converted here.
   */
  protected Array tab;

  public SrvNumTwoStrNumTabSQL() {
  }

  public SrvNumTwoStrNumTabSQL(int num, Array tab) {
    this(new BigDecimal(num), tab);
  }

  public SrvNumTwoStrNumTabSQL(BigDecimal num, Array tab) {
    this.num = num;
    this.tab = tab;
  }

  @Override
  public String getSQLTypeName() {
    return SQL_TYPE_NAME;
  }

  @Override
  public void readSQL(SQLInput stream, String typeName) throws SQLException {
    // Attributes are read in the order of the database type's definition, and writeSQL must use
    // the same order.
    num = stream.readBigDecimal();
    tab = stream.readArray();
  }

  @Override
  public void writeSQL(SQLOutput stream) throws SQLException {
    stream.writeBigDecimal(num);
    stream.writeArray(tab);
  }

  public BigDecimal getNum() {
    return num;
  }

  public Array getTab() {
    return tab;
  }

  @Override
  public String toString() {
    return num.toString() + ", " + tab;
  }

  public static SrvNumTwoStrNumTabSQL getFromResultSet(ResultSet rs, int pos) throws SQLException {
    return (SrvNumTwoStrNumTabSQL) rs.getObject(pos, (Map) MY_TYPE_MAP);
  }

  public static Array toArrayFromJavaArray(SrvNumTwoStrNumTabSQL[] jArr, PredefinedConnection conn) throws SQLException {
    return conn.createArray(COLLECTION_SQL_TYPE_NAME, jArr);
  }
}
