package ru.sydatro.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One query run by Utils.executePreparedStatement: it prepares the statement with its
 * parameters and takes the rows. Its toString names the process in error messages.
 */
public interface IPreparedStatementExecutor {
  public PreparedStatement prepareStatement() throws SQLException;

  /**
   * Called once per row; false stops reading.
   */
  public boolean processResultSet(ResultSet rs) throws SQLException;

  /**
   * Called once the rows are read, with how long the run took.
   */
  public void executed(long millis);
}
