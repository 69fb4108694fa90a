package ru.sydatro.db.defined;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * One database connection whose work is kept only by commit.
 */
public class PredefinedConnection {

  private final Connection conn;

  public PredefinedConnection(Connection conn) throws SQLException {
    this.conn = conn;
    conn.setAutoCommit(false);
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {
    return conn.prepareStatement(sql);
  }

  /**
   * An SQL collection of the named type, e.g. SRV_UID_TABLE, holding the elements.
   */
  public Array createArray(String sqlTypeName, Object[] elements) throws SQLException {
    return conn.createArrayOf(sqlTypeName, elements);
  }

  public void commit() throws SQLException {
    conn.commit();
  }

  public void rollback() throws SQLException {
    conn.rollback();
  }

  public void close() throws SQLException {
    conn.close();
  }
}
