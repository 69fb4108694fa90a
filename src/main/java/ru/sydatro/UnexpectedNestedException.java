package ru.sydatro;

/**
 * Carries an exception that the caller cannot handle as its cause, unchecked.
 */
@SuppressWarnings({"serial"})
public class UnexpectedNestedException extends RuntimeException {
  public UnexpectedNestedException(Object source, String message, Exception cause) {
    super(source.getClass().getName() + ": " + message, cause);
  }
}
