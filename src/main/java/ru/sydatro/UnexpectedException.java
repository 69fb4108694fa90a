package ru.sydatro;

/**
 * A state the program cannot go on from. The message is prefixed with the class of the object
 * that found it.
 */
@SuppressWarnings({"serial"})
public class UnexpectedException extends RuntimeException {
  public UnexpectedException(Object source, String message) {
    super(source.getClass().getName() + ": " + message);
  }
}
