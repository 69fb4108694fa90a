package ru.sydatro.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.sydatro.UnexpectedNestedException;

/**
 * Database helpers.
 */
public class Utils {

  private Utils() {
  }

  /**
   * Prepares the executor's statement, runs its query and hands it the rows until it returns
   * false. The statement is closed in any case; an SQLException comes out unchecked, naming the
   * process.
   */
  public static void executePreparedStatement(IPreparedStatementExecutor executor) {
    long start = System.currentTimeMillis();
    try {
      PreparedStatement ps = executor.prepareStatement();
      try {
        ResultSet rs = ps.executeQuery();
        while (rs.next() && executor.processResultSet(rs))
          ;
      }
      finally {
        ps.close();
      }
    }
    catch (SQLException ex) {
      throw new UnexpectedNestedException(executor, "Ошибка в процессе: " + executor, ex);
    }
    executor.executed(System.currentTimeMillis() - start);
  }
}
