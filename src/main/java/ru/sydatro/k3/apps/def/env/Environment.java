/*
 * Keeps named cache factories for an application environment that uses one database connection.
 * Each factory is created on first request and discarded on refresh. Every factory is built over
 * the connection named "SingleConn". Dropping that connection first drops the caches of all
 * factories, and a refresh with dropConn set also drops the connection. Subclasses can override
 * createCachesFactory to supply their own factory type.
 */
package ru.sydatro.k3.apps.def.env;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import ru.sydatro.db.defined.DefaultPredefinedConnUser;
import ru.sydatro.db.defined.apps.SingleConnApplEnv;
import ru.sydatro.env.ApplicationEnvironmentException;

/**
 * Базовый класс для приложений (суперклассов приложений), использующих
 * единственное соединение с БД.
 *
 * Помимо ведения единственного соединения с БД, поддерживает набор фабрик кэшей.
 *
 */
public abstract class Environment extends SingleConnApplEnv {

    protected static final String DEFAULT_CACHES_FACT_NAME = "defaultCachesFactory";
    /**
     * Maps factory name to factory. Entries are added only by getCachesFactory and removed only by
     * refreshCachesFactory.
     */
    private final Map cachesFactories = new HashMap(8);
    protected Environment() throws ApplicationEnvironmentException, IOException {}

    protected synchronized CachesFactory createCachesFactory(String name) {
        return new CachesFactory(this, name, "SingleConn");
    }

    public final synchronized CachesFactory getCachesFactory(String name) {
        CachesFactory ret = (CachesFactory) cachesFactories.get(name);
        if (ret == null) {
            // Stores the new factory under its name, so later calls with the same name return the
            // same object until a refresh removes it.
            cachesFactories.put(name, ret = createCachesFactory(name));
        }
        return ret;
    }

    public final synchronized CachesFactory getCachesFactory() {
        return getCachesFactory(DEFAULT_CACHES_FACT_NAME);
    }


    public synchronized void refreshCachesFactory(boolean dropConn, String cacheFactName) {

        // The entry is removed before its caches are dropped, so the next getCachesFactory call
        // for this name builds a fresh factory. An unknown name does nothing, and the connection
        // is not dropped either.
        CachesFactory cachesFactory = (CachesFactory) cachesFactories.remove(cacheFactName);
        if (cachesFactory != null) {
            cachesFactory.dropAllCaches();
            if (dropConn) {
                dropConnection("SingleConn");
            }
        }
    }

    public synchronized void refreshAllCachesFactories(boolean dropConn) {
        // Iterates over a copy of the keys because refreshCachesFactory removes entries from the
        // map inside the loop.
        for (Iterator it = new HashSet(cachesFactories.keySet()).iterator(); it.hasNext();) {
            String factName = (String) it.next();
            refreshCachesFactory(dropConn, factName);
        }
    }

    public synchronized void dropConnection(String name) {
        // Passes dropConn false, so the refresh does not call back into dropConnection.
        refreshAllCachesFactories(false);
        super.dropConnection(name);
    }

    public synchronized void refreshCachesFactory(String name) {
        refreshCachesFactory(false, name);
    }

    public synchronized void refreshCachesFactory() {
        refreshCachesFactory(DEFAULT_CACHES_FACT_NAME);
    }

    public synchronized void refreshAllCachesFactories() {
        for (Iterator it = new HashSet(cachesFactories.keySet()).iterator(); it.hasNext();) {
            String cName = (String) it.next();
            // With dropConn true, the first factory refreshed calls dropConnection, which
            // refreshes all remaining factories. For the later names, remove returns null and
            // nothing more happens. For example, with factories A and B, refreshing whichever
            // comes first drops the caches of both and drops the connection once.
            refreshCachesFactory(true, cName);
        }
    }

    public synchronized void done() {
        refreshAllCachesFactories();
        super.done();
    }
    public static void setSQLPrifiling() {
        DefaultPredefinedConnUser.beginProfiling();
        // Runs as a daemon thread, so it does not keep the JVM alive. It prints to standard output
        // every 20 seconds and ignores any interruption of its sleep.
        Thread profReporter = new Thread(new Runnable(){
                 public void run() {
                     System.out.println("profReporter started!");
                     for (;;) {
                         try {
                         Thread.sleep(20000);
                         } catch (Exception ex) {}
                         System.out.println("--------------------------------------------------");
                         System.out.println("temporary under construction!!!!!!!!!!!!!!!!!!!");
                         System.out.println("--------------------------------------------------");
                     }
                 }
             });
        profReporter.setDaemon(true);
        profReporter.start();
    }
}
