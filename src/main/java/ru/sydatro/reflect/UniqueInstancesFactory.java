package ru.sydatro.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds one instance per class. An instance is created on its first request through a public
 * constructor whose parameters are filled from the instances held, matched by type, or by getting
 * them the same way.
 */
public class UniqueInstancesFactory {

  /**
   * Thrown when an instance of a class cannot be created.
   */
  @SuppressWarnings({"serial"})
  public static class UIFException extends Exception {
    public UIFException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  /**
   * An instance that wants to know the factory that holds it, e.g. to get other instances.
   */
  public interface UniqueInstance {
    public void setUniqueInstanceFactory(UniqueInstancesFactory uif);
    public void done();
  }

  protected final Map instances;

  public UniqueInstancesFactory(Map existing) {
    instances = new HashMap(existing);
  }

  public synchronized Object getInstance(Class clazz) throws UIFException {
    Object ret = instances.get(clazz);
    if (ret == null) {
      ret = createInstance(clazz);
      instances.put(clazz, ret);
      if (ret instanceof UniqueInstance)
        ((UniqueInstance) ret).setUniqueInstanceFactory(this);
    }
    return ret;
  }

  /**
   * Tries the public constructors, those with fewer parameters first, and calls the first one
   * whose parameters can all be had.
   */
  protected Object createInstance(Class clazz) throws UIFException {
    Constructor[] cons = clazz.getConstructors();
    Arrays.sort(cons, new Comparator<Constructor>() {
      public int compare(Constructor c1, Constructor c2) {
        return c1.getParameterCount() - c2.getParameterCount();
      }
    });
    Exception problem = null;
    for (int i = 0; i < cons.length; i++) {
      Class[] types = cons[i].getParameterTypes();
      Object[] params = new Object[types.length];
      try {
        for (int j = 0; j < types.length; j++)
          params[j] = getParameter(types[j]);
      }
      catch (UIFException ex) {
        problem = ex;
        continue;
      }
      try {
        return cons[i].newInstance(params);
      }
      catch (InvocationTargetException ex) {
        throw new UIFException("Ошибка в конструкторе класса " + clazz.getName(), ex.getCause());
      }
      catch (Exception ex) {
        throw new UIFException("Не удалось создать объект класса " + clazz.getName(), ex);
      }
    }
    throw new UIFException("Нет подходящего открытого конструктора у класса " + clazz.getName(), problem);
  }

  private Object getParameter(Class type) throws UIFException {
    Object ret = instances.get(type);
    for (Iterator it = instances.values().iterator(); ret == null && it.hasNext();) {
      Object o = it.next();
      if (type.isInstance(o))
        ret = o;
    }
    return ret != null ? ret : getInstance(type);
  }
}
