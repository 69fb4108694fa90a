/*
 * Shared zero-length arrays of four element types, used wherever an empty array is wanted instead
 * of allocating one.
 */
package ru.sydatro;

/**
 * Shared empty arrays.
 */
public class NullObject {
  public static final int[] EMPTY_INT_ARRAY = new int[0];
  public static final Number[] EMPTY_NUMBER_ARRAY = new Number[0];
  public static final String[] EMPTY_STRING_ARRAY = new String[0];
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  private NullObject() {
  }
}
