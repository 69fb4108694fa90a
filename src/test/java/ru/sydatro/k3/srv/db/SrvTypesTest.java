/*
 * Checks the Srv table and object types. The set helpers are bound as array parameters and read
 * back through CAST queries on the environment's connection. Each SQLData type is written and read
 * back through the rowset SQLOutputImpl and SQLInputImpl. Pair arrays are converted to and from
 * maps.
 */
package ru.sydatro.k3.srv.db;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.sql.rowset.serial.SQLInputImpl;
import javax.sql.rowset.serial.SQLOutputImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.k3.apps.def.env.Environment;
import ru.sydatro.k3.apps.def.env.K3Environment;

public class SrvTypesTest {
  private Environment env;
  private PredefinedConnection conn;

  @Before
  public void setUp() throws Exception {
    env = new K3Environment();
    conn = env.getCachesFactory().getConnection();
  }

  @After
  public void tearDown() {
    env.done();
  }

  /** Binds the array as the one parameter of sql and gives back the array the query returns. */
  private Array query(String sql, Array param) throws SQLException {
    PreparedStatement ps = conn.prepareStatement(sql);
    ps.setArray(1, param);
    ResultSet rs = ps.executeQuery();
    // The CAST queries return exactly one row, so next is called once and its result is not
    // checked.
    rs.next();
    return rs.getArray(1);
  }

  @Test
  public void tablesBindSetsAsParameters() throws SQLException {
    Set ids = new HashSet(Arrays.asList(3, 1, 2));
    // Compared as sets, so the order of the bound and returned elements does not matter.
    assertEquals(ids, SrvUIDTable.toSet(query("SELECT CAST(? AS INTEGER ARRAY)", SrvUIDTable.toArray(ids, conn))));
    assertEquals(ids, SrvNumberTable.toSet(query("SELECT CAST(? AS INTEGER ARRAY)", SrvNumberTable.toArray(ids, conn))));
    Set strings = new HashSet(Arrays.asList("a", "b"));
    assertEquals(strings, SrvStringsTable.toSet(query("SELECT CAST(? AS VARCHAR ARRAY)", SrvStringsTable.toArray(strings, conn))));
  }

  @Test
  public void tablesReadReturnedArrays() throws SQLException {
    Array arr = query("SELECT CAST(? AS INTEGER ARRAY)", conn.createArray("SRV_UID_TABLE", new Object[] {3, 1, 3}));
    // toIntArr keeps order and duplicates, giving 3, 1, 3, while toSet collapses them to 1 and 3.
    assertArrayEquals(new int[] {3, 1, 3}, SrvUIDTable.toIntArr(arr));
    assertEquals(new HashSet(Arrays.asList(1, 3)), SrvUIDTable.toSet(arr));
    // An empty array, and for toSet a null one, must give empty results rather than fail.
    Array empty = query("SELECT CAST(? AS INTEGER ARRAY)", conn.createArray("SRV_UID_TABLE", new Object[0]));
    assertEquals(0, SrvUIDTable.toIntArr(empty).length);
    assertTrue(SrvUIDTable.toSet(empty).isEmpty());
    assertTrue(SrvNumberTable.toSet(empty).isEmpty());
    assertTrue(SrvStringsTable.toSet(null).isEmpty());
  }

  /** Writes o as its database attributes, then reads them into into. */
  private static Vector roundTrip(SQLData o, SQLData into) throws SQLException {
    Vector attrs = new Vector();
    // SQLOutputImpl appends each written attribute to attrs in order, and SQLInputImpl hands them
    // back in that same order, so a readSQL that read fields in another order than writeSQL writes
    // them would mix them up.
    o.writeSQL(new SQLOutputImpl(attrs, new HashMap()));
    into.readSQL(new SQLInputImpl(attrs.toArray(), new HashMap()), o.getSQLTypeName());
    return attrs;
  }

  private static BigDecimal bd(int i) {
    // BigDecimal.equals also compares scale, and valueOf(int) gives scale 0, so the expected
    // values only match numbers that are read back with scale 0.
    return BigDecimal.valueOf(i);
  }

  @Test
  public void objectTypesReadWhatTheyWriteInOrder() throws SQLException {
    SrvNumberPairSQL pair = new SrvNumberPairSQL();
    roundTrip(new SrvNumberPairSQL(1, 2), pair);
    assertEquals("1, 2", pair.toString());
    SrvNumberThreeSQL three = new SrvNumberThreeSQL();
    roundTrip(new SrvNumberThreeSQL(1, 2, 3), three);
    assertEquals(Arrays.asList(bd(1), bd(2), bd(3)), Arrays.asList(three.getFirst(), three.getSecond(), three.getThird()));
    SrvNumberFourSQL four = new SrvNumberFourSQL();
    Vector attrs = roundTrip(new SrvNumberFourSQL(1, 2, 3, 4), four);
    // The raw attributes also show writeSQL's order, 1 to 4, as BigDecimals.
    assertEquals(Arrays.asList(bd(1), bd(2), bd(3), bd(4)), attrs);
    assertEquals(Arrays.asList(bd(1), bd(2), bd(3), bd(4)), Arrays.asList(four.getFirst(), four.getSecond(), four.getThird(), four.getFourth()));
    SrvNumberVarchar2SQL nv = new SrvNumberVarchar2SQL();
    roundTrip(new SrvNumberVarchar2SQL(5, "five"), nv);
    assertEquals("5, five", nv.toString());
    // Null number and string attributes must survive the round trip and print as null.
    roundTrip(new SrvNumberVarchar2SQL((BigDecimal) null, null), nv);
    assertEquals("null, null", nv.toString());
    SrvTwoVarchar2NumberSQL tvn = new SrvTwoVarchar2NumberSQL();
    roundTrip(new SrvTwoVarchar2NumberSQL("a", "b", 3), tvn);
    assertEquals("a, b, 3", tvn.toString());
    SrvNumTwoStrNumTabSQL nt = new SrvNumTwoStrNumTabSQL();
    // The table attribute is an Array made by the connection, and its elements must come back
    // unchanged.
    roundTrip(new SrvNumTwoStrNumTabSQL(4, conn.createArray("SRV_TWO_VARCHAR2_NUMBER_TABLE", new Object[] {"x", "y"})), nt);
    assertEquals(bd(4), nt.getNum());
    assertEquals(Arrays.asList("x", "y"), Arrays.asList((Object[]) nt.getTab().getArray()));
  }

  @Test
  public void pairsConvertToAndFromMaps() throws SQLException {
    Map ints = new HashMap();
    ints.put(1, 10);
    SrvNumberPairSQL[] pairs = SrvNumberPairSQL.toSQLDataArrayFromMapOfIntegers(ints);
    assertEquals("1, 10", pairs[0].toString());
    Map nums = new HashMap();
    // A Double key and a Long value must print as 2.5 and 7.
    nums.put(2.5, 7L);
    assertEquals("2.5, 7", SrvNumberPairSQL.toSQLDataArrayFromMapOfNumbers(nums)[0].toString());
    final Object[] elements = {new SrvNumberPairSQL(1, 10), new SrvNumberPairSQL(bd(1), new BigDecimal("20.9")), new SrvNumberPairSQL(2, 30)};
    // Every method of this proxy Array returns the elements, so whatever getAsMapOfIntegers and
    // getAsObjectArray call on it yields the three pairs.
    Array arr = (Array) Proxy.newProxyInstance(Array.class.getClassLoader(), new Class[] {Array.class}, new InvocationHandler() {
      public Object invoke(Object proxy, Method m, Object[] args) {
        return elements;
      }
    });
    Map expected = new HashMap();
    // Both 1, 10 and 1, 20.9 have key 1; the later pair wins, and its 20.9 comes back as the
    // Integer 20.
    expected.put(1, 20);
    expected.put(2, 30);
    assertEquals(expected, SrvNumberPairSQL.getAsMapOfIntegers(arr));
    // getAsObjectArray keeps all three pairs, the duplicate key included.
    assertEquals(3, SrvNumberPairSQL.getAsObjectArray(arr).length);
  }
}
