/*
 * Tests the entity layer over BOX. It covers named entities and their change events, and
 * BoxFactory loading by ID sets. It checks that BoxCache loads only what it lacks and drops its
 * contents, even while a lookup is running. It also checks the caches factory, which makes one
 * instance per class, reports classes it cannot make and prints profiling times.
 */
package ru.sydatro.obj.db;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.sydatro.UnexpectedException;
import ru.sydatro.UnexpectedNestedException;
import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.k3.apps.def.env.CachesFactory;
import ru.sydatro.k3.apps.def.env.Environment;
import ru.sydatro.k3.apps.def.env.K3Environment;
import ru.sydatro.obj.AbstractIntegerIDImmutableNamedEntity;
import ru.sydatro.obj.db.Boxes.Box;
import ru.sydatro.obj.db.Boxes.BoxCache;
import ru.sydatro.obj.db.Boxes.BoxFactory;
import ru.sydatro.util.colls.idents.IntegerIdentifiable;

public class EntitiesTest {
  private Environment env;
  private CachesFactory caches;

  @Before
  public void setUp() throws Exception {
    Boxes.createTable();
    env = new K3Environment();
    caches = env.getCachesFactory();
  }

  @After
  public void tearDown() {
    env.done();
  }

  private static HashSet<Integer> ids(Integer... ids) {
    return new HashSet<Integer>(Arrays.asList(ids));
  }

  @Test
  public void namedEntityTellsListenersAndImmutableOneRefuses() {
    Box box = new Box(7, "Box");
    final List<String> seen = new ArrayList<String>();
    box.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        seen.add(e.getPropertyName() + ":" + e.getOldValue() + "->" + e.getNewValue());
      }
    });
    box.setName("Crate");
    assertEquals(Arrays.asList("name:Box->Crate"), seen);
    assertEquals("Crate (7)", box.toString());
    // An empty anonymous subclass is enough because the class is abstract; setName must throw and
    // leave the name as it was.
    AbstractIntegerIDImmutableNamedEntity fixed = new AbstractIntegerIDImmutableNamedEntity(7, "Box") {};
    assertEquals("Box (7)", fixed.toString());
    try {
      fixed.setName("Crate");
      fail();
    }
    catch (UnsupportedOperationException ex) {
      assertEquals("Box", fixed.getName());
    }
  }

  @Test
  public void factoryLoadsAskedIDsOrAllForNull() {
    BoxFactory f = (BoxFactory) caches.getInstance(BoxFactory.class);
    Map m = f.loadIIEntities(ids(2, 4));
    assertEquals(ids(2, 4), m.keySet());
    assertEquals("Box4", ((Box) m.get(4)).getName());
    assertEquals(ids(1, 2, 3, 4, 5), f.loadIIEntities(null).keySet());
  }

  @Test
  public void factoryNamesMissingIDsUnlessToldNotTo() {
    BoxFactory f = (BoxFactory) caches.getInstance(BoxFactory.class);
    try {
      f.loadIIEntities(ids(1, 99));
      fail();
    }
    catch (UnexpectedException ex) {
      // The message lists the missing IDs, here [99]; once told not to throw, the factory returns
      // only the IDs it found.
      assertTrue(ex.getMessage(), ex.getMessage().contains("[99]"));
    }
    assertTrue(f.setThrowExceptionWhenNotFound(false));
    assertEquals(ids(1), f.loadIIEntities(ids(1, 99)).keySet());
  }

  @Test
  public void factoryErrorNamesTheProcess() throws Exception {
    BoxFactory f = (BoxFactory) caches.getInstance(BoxFactory.class);
    // A closed connection makes the load fail with a nested exception whose message names the
    // process and the asked IDs, [1].
    caches.getConnection().close();
    try {
      f.loadIIEntities(ids(1));
      fail();
    }
    catch (UnexpectedNestedException ex) {
      assertTrue(ex.getMessage(), ex.getMessage().contains("Загрузка сущностей с ID=[1]"));
    }
  }

  @Test
  public void cacheLoadsOnlyMissingIDs() {
    BoxCache cache = (BoxCache) caches.getCache(BoxCache.class);
    BoxFactory f = (BoxFactory) cache.getIDNamedEntityFactory();
    // The second call finds 2 already cached and asks only for 3, and getEntity(3) asks for
    // nothing, so the factory saw {1, 2} and then {3}.
    assertEquals(ids(1, 2), cache.getIIEntitities(ids(1, 2)).keySet());
    assertEquals(ids(2, 3), cache.getIIEntitities(ids(2, 3)).keySet());
    assertEquals("Box3", cache.getEntity(3).getName());
    assertEquals(Arrays.asList(ids(1, 2), ids(3)), f.asked);
    f.setThrowExceptionWhenNotFound(false);
    // With throwing off, a missing ID gives null.
    assertNull(cache.getEntity(99));
    cache.dropCache();
    // After dropCache, entity 1 must be loaded again on its own.
    cache.getEntity(1);
    assertEquals(ids(1), f.asked.get(f.asked.size() - 1));
    assertSame(cache, cache.getOtherCache(BoxCache.class));
  }

  @Test
  public void dropCacheDuringLookupLeavesCacheEmpty() throws Exception {
    final CountDownLatch loading = new CountDownLatch(1), release = new CountDownLatch(1);
    // The factory signals once a load has started and then holds it until release, so dropCache is
    // called while the lookup is inside the load.
    final BoxCache cache = new BoxCache(new BoxFactory(caches.getConnection()) {
      public Map<Integer, IntegerIdentifiable> loadIIEntities(Set<Integer> ids) {
        loading.countDown();
        try {
          release.await();
        }
        catch (InterruptedException ex) {}
        return super.loadIIEntities(ids);
      }
    });
    Thread lookup = new Thread(() -> cache.getIIEntitities(ids(1, 2)));
    lookup.start();
    loading.await();
    Thread drop = new Thread(cache::dropCache);
    drop.start();
    // Waits until the drop thread is blocked on a lock, or has already ended, before letting the
    // load finish.
    while (drop.isAlive() && drop.getState() != Thread.State.BLOCKED)
      Thread.sleep(1);
    release.countDown();
    lookup.join();
    drop.join();
    // Whatever the lookup loaded must not remain once both threads have ended.
    assertTrue(cache.loaded.isEmpty());
  }

  @Test
  public void cachesFactoryCreatesEachClassOnceAndDropsCaches() {
    BoxCache cache = (BoxCache) caches.getCache(BoxCache.class);
    BoxFactory f = (BoxFactory) caches.getInstance(BoxFactory.class);
    // getCache and getInstance give the same object for a class, and the cache's factory is the
    // one that getInstance made.
    assertSame(cache, caches.getInstance(BoxCache.class));
    assertSame(f, cache.getIDNamedEntityFactory());
    assertSame(cache, f.getOtherUniqueInstance(BoxCache.class));
    try {
      // Replacing the instance factory of a factory made by caches is refused, even with null.
      f.setUniqueInstanceFactory(null);
      fail();
    }
    catch (UnexpectedException ex) {}
    cache.getEntity(1);
    // dropAllCaches empties the old cache and keeps the shared connection instance, while a later
    // getCache makes a new cache that still loads.
    caches.dropAllCaches();
    assertTrue(cache.loaded.isEmpty());
    assertSame(f.getOtherUniqueInstance(PredefinedConnection.class), caches.getInstance(PredefinedConnection.class));
    assertNotSame(cache, caches.getCache(BoxCache.class));
    assertEquals(1, ((BoxCache) caches.getCache(BoxCache.class)).getIIEntitities(ids(1)).size());
  }

  @Test
  public void cachesFactoryNamesClassItCannotCreate() {
    try {
      // Runnable is an interface and cannot be instantiated, so creation fails with a nested
      // exception that names the class.
      caches.getInstance(Runnable.class);
      fail();
    }
    catch (UnexpectedNestedException ex) {
      assertTrue(ex.getMessage().contains("java.lang.Runnable"));
    }
  }

  @Test
  public void profilingPrintsDescriptionAndTime() {
    BoxFactory f = (BoxFactory) caches.getInstance(BoxFactory.class);
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Standard output is swapped for a buffer and put back in finally, so a failing load cannot
    // leave it redirected.
    System.setOut(new PrintStream(printed, true));
    try {
      Environment.setSQLPrifiling();
      f.loadIIEntities(ids(1));
    }
    finally {
      System.setOut(out);
    }
    // (?s) lets .* cross line breaks, so the timing line can be anywhere in the output.
    assertTrue(printed.toString(), printed.toString().matches("(?s).*Загрузка коробок: \\d+ мс.*"));
  }
}
