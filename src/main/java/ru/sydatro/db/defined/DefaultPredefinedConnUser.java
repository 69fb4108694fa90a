package ru.sydatro.db.defined;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import ru.sydatro.db.IPreparedStatementExecutor;

/**
 * Works on a predefined connection through statements that are known by their SQL text.
 */
public class DefaultPredefinedConnUser {

  private static volatile boolean profiling;

  protected final PredefinedConnection conn;
  /**
   * The SQL structure types that this user reads, by SQL type name.
   */
  protected final Map typeMap;

  public DefaultPredefinedConnUser(PredefinedConnection conn) {
    this(conn, Collections.EMPTY_MAP);
  }

  public DefaultPredefinedConnUser(PredefinedConnection conn, Map typeMap) {
    this.conn = conn;
    this.typeMap = typeMap;
  }

  /**
   * From now on each predefined statement that runs prints its description and how long it took.
   */
  public static void beginProfiling() {
    profiling = true;
  }

  public abstract static class PredefinedPreparedStatementExecutor implements IPreparedStatementExecutor {
    private final DefaultPredefinedConnUser user;

    protected PredefinedPreparedStatementExecutor(DefaultPredefinedConnUser user) {
      this.user = user;
    }

    /**
     * The statement's SQL text.
     */
    protected abstract String getPreparedStatementName();
    protected abstract String getPreparedStatementDesc();
    protected abstract String getProcessName();

    public PreparedStatement prepareStatement() throws SQLException {
      return user.conn.prepareStatement(getPreparedStatementName());
    }

    public void executed(long millis) {
      if (profiling)
        System.out.println(getPreparedStatementDesc() + ": " + millis + " мс");
    }

    public String toString() {
      return getProcessName();
    }
  }
}
