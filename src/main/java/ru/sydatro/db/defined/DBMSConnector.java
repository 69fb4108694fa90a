package ru.sydatro.db.defined;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import ru.sydatro.UnexpectedNestedException;

/**
 * The program's DBMS settings, read from dbms.properties on the classpath: "dbms.aliases" lists
 * the aliases, comma separated, and each alias has its "url", "user" and "password".
 */
public class DBMSConnector {

  private static DBMSConnector dbmsConnector;

  private final Properties settings = new Properties();

  public static synchronized DBMSConnector getDBMSConnector() {
    if (dbmsConnector == null)
      dbmsConnector = new DBMSConnector();
    return dbmsConnector;
  }

  private DBMSConnector() {
    try {
      InputStream in = DBMSConnector.class.getClassLoader().getResourceAsStream("dbms.properties");
      if (in == null)
        throw new IOException("нет dbms.properties в classpath");
      try {
        settings.load(in);
      }
      finally {
        in.close();
      }
    }
    catch (IOException ex) {
      throw new UnexpectedNestedException(this, "Не удалось прочитать настройки СУБД", ex);
    }
  }

  public String[] getDbmsAliases() {
    return settings.getProperty("dbms.aliases", "").trim().split("\\s*,\\s*");
  }

  /**
   * A new JDBC connection by the alias's settings.
   */
  public Connection connect(String dbmsAlias) throws SQLException {
    return DriverManager.getConnection(settings.getProperty(dbmsAlias + ".url"),
                                       settings.getProperty(dbmsAlias + ".user"),
                                       settings.getProperty(dbmsAlias + ".password"));
  }
}
