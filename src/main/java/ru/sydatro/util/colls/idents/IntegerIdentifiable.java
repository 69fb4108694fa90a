package ru.sydatro.util.colls.idents;

/**
 * An object whose ID is an Integer.
 */
public interface IntegerIdentifiable extends Identifiable {
  public Integer getIdentID();
}
