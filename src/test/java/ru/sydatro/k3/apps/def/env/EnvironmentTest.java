/*
 * Tests K3Environment on a freshly built BOX table. Caches factories are kept per name until
 * refreshed, and they share one connection. Dropping the connection, or refreshing every factory,
 * closes it, and the next factory opens another. Only committed work reaches other connections,
 * and done closes the connection. Each test builds its own environment and calls done after it.
 */
package ru.sydatro.k3.apps.def.env;

import static org.junit.Assert.*;

import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.obj.db.Boxes;

public class EnvironmentTest {
  private Environment env;

  @Before
  public void setUp() throws Exception {
    Boxes.createTable();
    env = new K3Environment();
  }

  @After
  public void tearDown() {
    env.done();
  }

  /**
   * A commit that throws SQLException is taken as proof that the connection is closed; any commit
   * that succeeds counts as open.
   */
  static boolean isClosed(PredefinedConnection conn) {
    try {
      conn.commit();
      return false;
    }
    catch (SQLException ex) {
      return true;
    }
  }

  @Test
  public void oneCachesFactoryPerNameUntilRefreshed() {
    CachesFactory def = env.getCachesFactory();
    CachesFactory other = env.getCachesFactory("other");
    assertSame(def, env.getCachesFactory());
    assertNotSame(def, other);
    assertSame(def.getConnection(), other.getConnection());
    env.refreshCachesFactory("other");
    assertNotSame(other, env.getCachesFactory("other"));
    assertSame(def, env.getCachesFactory());
    assertFalse(isClosed(def.getConnection()));
  }

  @Test
  public void droppingTheConnectionClosesItAndTheNextFactoryOpensANewOne() {
    PredefinedConnection first = env.getCachesFactory().getConnection();
    env.dropConnection("SingleConn");
    assertTrue(isClosed(first));
    PredefinedConnection second = env.getCachesFactory().getConnection();
    assertNotSame(first, second);
    env.refreshAllCachesFactories(true);
    assertTrue(isClosed(second));
    assertFalse(isClosed(env.getCachesFactory().getConnection()));
  }

  @Test
  public void workIsKeptAfterCommitAndGoneAfterRollback() throws SQLException {
    PredefinedConnection conn = env.getCachesFactory().getConnection();
    Boxes.insertBox(conn, 6);
    conn.commit();
    Boxes.insertBox(conn, 7);
    conn.rollback();
    // countBoxes reads through its own connection, so it sees the five created rows plus the
    // committed box 6; box 7 was rolled back, giving 6.
    assertEquals(6, Boxes.countBoxes());
  }

  @Test
  public void doneClosesTheConnection() {
    PredefinedConnection conn = env.getCachesFactory().getConnection();
    env.done();
    assertTrue(isClosed(conn));
  }
}
