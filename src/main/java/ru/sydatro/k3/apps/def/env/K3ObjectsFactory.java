/*
 * Abstract K3Factory subclass that passes a connection, and optionally a type map, straight to the
 * superclass constructors.
 */
package ru.sydatro.k3.apps.def.env;

import java.util.Map;

import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.k3.dict.db.K3Factory;

public abstract class K3ObjectsFactory extends K3Factory{
    public K3ObjectsFactory(PredefinedConnection conn) {
        super(conn);
    }
    public K3ObjectsFactory(PredefinedConnection conn, Map typeMap) {
        super(conn, typeMap);
    }
}
