package ru.sydatro.util.colls.idents;

/**
 * An object known by its ID.
 */
public interface Identifiable {
  public Object getIdentID();
}
