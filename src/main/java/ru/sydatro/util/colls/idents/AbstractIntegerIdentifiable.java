/*
 * Gives subclasses a fixed Integer ID and a PropertyChangeSupport whose events name this object as
 * their source. Subclasses announce property changes through firePropertyChange, which passes each
 * event to every listener added with addPropertyChangeListener.
 */
package ru.sydatro.util.colls.idents;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import ru.sydatro.jext.ImmutableStore;

/**
 * An object with an Integer ID that tells its listeners of changes to its properties.
 */
@SuppressWarnings({"serial"})
public abstract class AbstractIntegerIdentifiable implements IntegerIdentifiable, Serializable {

  private final Integer id;
  private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

  protected AbstractIntegerIdentifiable(int id) {
    this(ImmutableStore.getInteger(id));
  }

  protected AbstractIntegerIdentifiable(Integer id) {
    this.id = id;
  }

  public Integer getIdentID() {
    return id;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    changes.addPropertyChangeListener(l);
  }

  // PropertyChangeSupport sends nothing when the old and new values are equal and not null, so
  // setting a value again tells no one.
  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    changes.firePropertyChange(propertyName, oldValue, newValue);
  }
}
