package ru.sydatro.db.defined.apps;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ru.sydatro.UnexpectedNestedException;
import ru.sydatro.db.defined.DBMSConnector;
import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.env.ApplDirUtils;
import ru.sydatro.env.ApplicationEnvironmentException;

/**
 * The environment of a database program: its folder and its named connections, each opened on
 * its first request.
 */
public abstract class DatabaseApplEnv {

  private final ApplDirUtils applDirUtils;
  private final Map connections = new HashMap();

  /**
   * The program's folder is named after the environment's class.
   */
  protected DatabaseApplEnv() throws ApplicationEnvironmentException, IOException {
    applDirUtils = new ApplDirUtils(getClass().getSimpleName());
  }

  public ApplDirUtils getApplDirUtils() {
    return applDirUtils;
  }

  public synchronized PredefinedConnection getConnection(String dbmsAlias, String connName) {
    PredefinedConnection ret = (PredefinedConnection) connections.get(connName);
    if (ret == null) {
      try {
        ret = new PredefinedConnection(DBMSConnector.getDBMSConnector().connect(dbmsAlias));
      }
      catch (SQLException ex) {
        throw new UnexpectedNestedException(this, "Не удалось соединиться с БД " + dbmsAlias, ex);
      }
      connections.put(connName, ret);
    }
    return ret;
  }

  /**
   * Closes the connection and forgets it, so that the next request opens a new one.
   */
  public synchronized void dropConnection(String connName) {
    PredefinedConnection conn = (PredefinedConnection) connections.remove(connName);
    if (conn != null) {
      try {
        conn.close();
      }
      catch (SQLException ex) {
        throw new UnexpectedNestedException(this, "Ошибка при закрытии соединения " + connName, ex);
      }
    }
  }

  /**
   * Closes every connection.
   */
  public synchronized void done() {
    for (Iterator it = new HashMap(connections).keySet().iterator(); it.hasNext();)
      dropConnection((String) it.next());
  }
}
