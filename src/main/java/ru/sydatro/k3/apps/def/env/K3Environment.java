package ru.sydatro.k3.apps.def.env;

import java.io.IOException;

import ru.sydatro.env.ApplicationEnvironmentException;

/**
 * The program's environment: one connection to the DBMS that dbms.properties names first, and
 * the caches factories over it.
 */
public class K3Environment extends Environment {
    public K3Environment() throws ApplicationEnvironmentException, IOException {}
}
