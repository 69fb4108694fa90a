/*
 * Maps a database object type of four numbers onto a Java object for JDBC custom type mapping,
 * with readSQL and writeSQL moving the four attributes in one fixed order. toObjectArray unpacks a
 * database collection through a one-entry type map, so the driver creates each element with the
 * no-argument constructor and readSQL.
 */
package ru.sydatro.k3.srv.db;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.Collections;
import java.util.Map;

import ru.sydatro.jext.ImmutableStore;

public class SrvNumberFourSQL implements SQLData {
  private static final String SQL_TYPE_NAME = "SRV_NUMBER_FOUR";
  private static final String COLLECTION_SQL_TYPE_NAME = "SRV_NUMBER_FOUR_TABLE";

  private static final Map MY_TYPE_MAP = Collections.singletonMap(getTypeName2SQL(), SrvNumberFourSQL.class);

  public static String getTypeName2SQL() {
    return SQL_TYPE_NAME;
  }

  public static String getCollectionTypeName2SQL() {
    return COLLECTION_SQL_TYPE_NAME;
  }

  protected BigDecimal first;
  protected BigDecimal second;
  protected BigDecimal third;
  protected BigDecimal fourth;

  public SrvNumberFourSQL() {
  }

  /**
   * Each int goes through ImmutableStore.getBigDecimal before reaching the BigDecimal constructor,
   * e.g. (1, 2, 3, 4) yields four BigDecimal attributes in that order.
   */
  public SrvNumberFourSQL(int first, int second, int third, int fourth) {
    this(ImmutableStore.getBigDecimal(first), ImmutableStore.getBigDecimal(second), ImmutableStore.getBigDecimal(third), ImmutableStore.getBigDecimal(fourth));
  }

  public SrvNumberFourSQL(BigDecimal first, BigDecimal second, BigDecimal third, BigDecimal fourth) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  public String getSQLTypeName() {
    return SQL_TYPE_NAME;
  }

  /**
   * The order is first, second, third, fourth, matching writeSQL; swapping a line here would shift
   * values into the wrong fields.
   */
  public void readSQL(SQLInput stream, String typeName) throws SQLException {
    first = stream.readBigDecimal();
    second = stream.readBigDecimal();
    third = stream.readBigDecimal();
    fourth = stream.readBigDecimal();
  }

  public void writeSQL(SQLOutput stream) throws SQLException {
    stream.writeBigDecimal(first);
    stream.writeBigDecimal(second);
    stream.writeBigDecimal(third);
    stream.writeBigDecimal(fourth);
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

  public BigDecimal getFourth() {
    return fourth;
  }

  public static Object[] toObjectArray(Array arr) throws SQLException {
    // A null collection gives null rather than an empty array. Otherwise the elements of the
    // returned Object[] are the instances the driver built from the type map.
    if (arr != null)
      return (Object[]) arr.getArray(MY_TYPE_MAP);
    else
      return null;
  }

}
