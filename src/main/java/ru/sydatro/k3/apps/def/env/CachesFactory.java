package ru.sydatro.k3.apps.def.env;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ru.sydatro.UnexpectedNestedException;
import ru.sydatro.db.defined.DBMSConnector;
import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.db.defined.apps.DatabaseApplEnv;
import ru.sydatro.k3.dict.objects.K3Cache;
import ru.sydatro.reflect.UniqueInstancesFactory;

/**
 * Базовый класс фабрики кэшей приложения.
 * Позволяет создавать и хранить любые single - экземпляры классов приложения.
 *
 * Предназначен для приложения с единственным соединением с БД и
 * пользователем, но с различными наборами кэшей.
 *
 * При создании экземпляров классов учитывается наличие конструкторов, зависящих
 * от уже созданных объектов.
 */
public class CachesFactory {

  private final String name;
  protected final DatabaseApplEnv environment;
  protected final K3Instances k3Instances;
  private final PredefinedConnection conn;
  private final Map<Class, Object> existingInstances;

  protected CachesFactory(DatabaseApplEnv env, String name, String connName) {
    this.environment = env;
    this.name = name;
    // Only the first DBMS alias is used, and connName picks the connection under it. An empty
    // alias array fails here with an index exception.
    conn = environment.getConnection(DBMSConnector.getDBMSConnector().getDbmsAliases()[0], connName);
    // Pre-registered instances, seeded with the connection. dropAllCaches puts them back after
    // clearing, so the connection survives a drop.
    existingInstances = new HashMap<Class, Object>() {
                   {
                     put(PredefinedConnection.class, conn);
                   }
                 };

    // Must come after existingInstances is assigned, because the K3Instances constructor reads
    // that field.
    k3Instances = new K3Instances();
  }

  public String getName() {
    return name;
  }

  public PredefinedConnection getConnection() {
    return conn;
  }

  /**
   * Any failure while creating the instance is rethrown unchecked, with the class named in the
   * message.
   */
  public final synchronized Object getInstance(Class clazz) {
    try {
      return k3Instances.getInstance(clazz);
    } catch (Exception ex) {
      throw new UnexpectedNestedException(this, "Ошибка при создании объекта класса =" + clazz,
                                          ex);
    }
  }

  /**
   * Caches and other instances share one map, so this returns the same object as getInstance for
   * the same class.
   */
  public final synchronized Object getCache(Class cacheClass) {
    return getInstance(cacheClass);
  }

  /**
   * Менеджер создания экземпляров классов кэшей.
   * Предназначен для порождения специальных классов, требующих
   * доработки при создании.
   *
   * Возвращает null в случае, если для указанного класса спец. действий по созданию не предполагается,
   * и его экземпляр может создаваться стандартным образом.
   */
  protected synchronized Object createScpecialCacheInstance(Class cacheClass) {
    // Subclasses override this. Returning null sends the class to the standard creation path.
    return null;
  }


  /**
   * Удаление всех кэшей фабрики.
   */
  public final synchronized void dropAllCaches() {
    k3Instances.dropAllCaches();
  }


  private class K3Instances extends UniqueInstancesFactory {
     K3Instances() {
       super(existingInstances);
     }
    @Override
    protected synchronized Object createInstance(Class clazz) throws UIFException {
     // The special creation wins. The standard path runs only when it returns null.
     Object o = createScpecialCacheInstance(clazz);
     return  o == null ? super.createInstance(clazz) : o;
    }

    synchronized void dropAllCaches() {
      // Each K3Cache is told to drop its data before the map is cleared. Other instances are
      // simply discarded.
      for (Iterator it = instances.values().iterator(); it.hasNext();) {
        Object v = it.next();
        if (v instanceof K3Cache) ((K3Cache) v).dropCache();
      }
      instances.clear();
      instances.putAll(existingInstances);
    }
  }
}
