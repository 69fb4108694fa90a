package ru.sydatro.env;

/**
 * The program's environment cannot be set up.
 */
@SuppressWarnings({"serial"})
public class ApplicationEnvironmentException extends Exception {
  public ApplicationEnvironmentException(String message) {
    super(message);
  }
}
