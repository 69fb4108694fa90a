package ru.sydatro.db.defined.apps;

import java.io.IOException;

import ru.sydatro.env.ApplicationEnvironmentException;

/**
 * The environment of a program that works through one connection, named "SingleConn".
 */
public abstract class SingleConnApplEnv extends DatabaseApplEnv {

  protected SingleConnApplEnv() throws ApplicationEnvironmentException, IOException {
  }
}
