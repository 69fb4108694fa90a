/*
 * Abstract base for database-backed factories that share one UniqueInstancesFactory, through which
 * each can fetch other unique instances. The registry must be injected once through
 * setUniqueInstanceFactory before getOtherUniqueInstance is used.
 */
package ru.sydatro.k3.dict.db;

import java.util.Map;

import ru.sydatro.UnexpectedException;
import ru.sydatro.UnexpectedNestedException;
import ru.sydatro.db.defined.DefaultPredefinedConnUser;
import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.reflect.UniqueInstancesFactory;

public abstract class K3Factory extends DefaultPredefinedConnUser implements UniqueInstancesFactory.UniqueInstance {

  public interface Loaded {
  };

  private UniqueInstancesFactory uif;

  public K3Factory(PredefinedConnection conn) {
    super(conn);
  }

  /**
   * @param typeMap типы структур, которые можно вытащить из базы
   */
  public K3Factory(PredefinedConnection conn, Map typeMap) {
    super(conn, typeMap);
  }

  @Override
  public void setUniqueInstanceFactory(UniqueInstancesFactory uif) {
    // Accepts exactly one non-null registry. The already-set check runs first, so any second call
    // throws UnexpectedException, even when it passes null.
    if (this.uif != null)
      throw new UnexpectedException(this, "Illegal call to set UniqueInstancesFactory=" + uif);
    if (uif == null)
      throw new IllegalArgumentException("uif must be not null!");
    this.uif = uif;
  }

  public Object getOtherUniqueInstance(Class uiClass) {
    // Any failure is wrapped in UnexpectedNestedException, including the NullPointerException
    // raised when no registry has been set yet.
    try {
      return uif.getInstance(uiClass);
    }
    catch (Exception ex) {
      throw new UnexpectedNestedException(this, "Unable to create instance of " + uiClass, ex);
    }
  }

  @Override
  public void done() {
  }
}
