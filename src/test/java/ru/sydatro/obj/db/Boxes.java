/*
 * Builds table BOX for the tests. It also supplies a Box entity, a BoxFactory that loads rows
 * through SQL and records each requested ID set, and a BoxCache over that factory. The static
 * helpers rebuild, count and insert rows.
 */
package ru.sydatro.obj.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.sydatro.db.defined.DBMSConnector;
import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.obj.AbstractIntegerIDNamedEntity;
import ru.sydatro.obj.db.factories.IDNamedEntityFactory;
import ru.sydatro.util.colls.idents.IntegerIdentifiable;

/**
 * The entity, factory and cache classes an application would hand in, over table BOX.
 */
public class Boxes {
  /** A null ID array loads every row. */
  public static final String SQL = "SELECT id, name FROM box WHERE COALESCE(ARRAY_CONTAINS(CAST(? AS INTEGER ARRAY), id), TRUE)";

  /** Creates BOX with rows 1..5 named Box1..Box5, as a database administrator would. */
  public static void createTable() throws SQLException {
    try (Connection c = DBMSConnector.getDBMSConnector().connect("K3"); Statement st = c.createStatement()) {
      // Dropping the table first means each call leaves exactly five rows, whatever an earlier
      // test inserted.
      st.execute("DROP TABLE IF EXISTS box");
      st.execute("CREATE TABLE box(id INT PRIMARY KEY, name VARCHAR(50))");
      PreparedStatement ps = c.prepareStatement("INSERT INTO box SELECT x, 'Box' || x FROM SYSTEM_RANGE(1, ?)");
      ps.setInt(1, 5);
      ps.executeUpdate();
    }
  }

  /** Counts the committed rows of BOX through a connection of its own. */
  public static int countBoxes() throws SQLException {
    try (Connection c = DBMSConnector.getDBMSConnector().connect("K3");
         ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM box")) {
      rs.next();
      return rs.getInt(1);
    }
  }

  /**
   * Nothing is committed here; the row stays in the connection's transaction until that connection
   * commits or rolls back, and a repeated id breaks the primary key.
   */
  public static void insertBox(PredefinedConnection conn, int id) throws SQLException {
    PreparedStatement ps = conn.prepareStatement("INSERT INTO box VALUES(?, ?)");
    ps.setInt(1, id);
    ps.setString(2, "New");
    ps.executeUpdate();
  }

  @SuppressWarnings("serial")
  public static class Box extends AbstractIntegerIDNamedEntity {
    public Box(int id, String name) {
      super(id, name);
    }
  }

  public static class BoxFactory extends IDNamedEntityFactory {
    /**
     * Each loadIIEntities call appends the asked set, null included, so tests can see which IDs
     * reached the database and in what order.
     */
    public final List<Set<Integer>> asked = new ArrayList<Set<Integer>>();

    public BoxFactory(PredefinedConnection conn) {
      super(conn);
    }

    protected IntegerIdentifiable createIIEntity(ResultSet rs) throws SQLException {
      // Column 1 is id and column 2 is name, matching the SELECT in SQL.
      return new Box(rs.getInt(1), rs.getString(2));
    }

    public Map<Integer, IntegerIdentifiable> loadIIEntities(Set<Integer> ids) {
      asked.add(ids);
      // Загрузка коробок is the description that profiling prints together with the time taken.
      return loadIIEntities(ids, SQL, "Загрузка коробок");
    }
  }

  public static class BoxCache extends IDNamedEntityCache<Box> {
    public BoxCache(BoxFactory f) {
      super(f);
    }
  }
}
