/*
 * Keeps entities already read from the database in a map keyed by integer ID and fetches others
 * through a factory. Requests go through getIIEntitities, which hands the cache map and an adapter
 * over the factory to MapUtils.getCachedObjects. The adapter's loadObjects calls the factory's
 * public loadIIEntities. Methods that touch the map are synchronized on the cache instance, and
 * dropCache empties it.
 */
package ru.sydatro.obj.db;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ru.sydatro.k3.dict.objects.K3Cache;
import ru.sydatro.obj.db.factories.IDNamedEntityFactory;
import ru.sydatro.util.colls.MapUtils;
import ru.sydatro.util.colls.idents.IntegerIdentifiable;

public class IDNamedEntityCache<E extends IntegerIdentifiable> implements K3Cache {

	/**
	 * Wraps the factory in the loader interface MapUtils expects. Every public constructor builds
	 * one, so the casts back to StdFactoryAdapter in getOtherCache and getIDNamedEntityFactory
	 * hold.
	 */
	protected static class StdFactoryAdapter implements MapUtils.ObjectsFactory {
		protected final IDNamedEntityFactory entFact;
		protected StdFactoryAdapter(IDNamedEntityFactory entFact) {
			this.entFact = entFact;
		}
		public Map loadObjects(Set ids) {
			return entFact.loadIIEntities(ids);
		}
		public IDNamedEntityFactory getIDNamedEntityFactory() {
			return entFact;
		}
	}

	protected final MapUtils.ObjectsFactory factAdapter;
	protected final Map<Integer, IntegerIdentifiable> loaded;

	public IDNamedEntityCache(IDNamedEntityFactory entFact) {
		this(new StdFactoryAdapter(entFact), new HashMap<Integer, IntegerIdentifiable>());
	}

	/**
	 * The given map is stored, not copied, so the cache and the caller share it.
	 */
	public IDNamedEntityCache(IDNamedEntityFactory entFact, Map<Integer, IntegerIdentifiable> map4Cache) {
		this(new StdFactoryAdapter(entFact), map4Cache);
	}

	private IDNamedEntityCache(MapUtils.ObjectsFactory factAdapter, Map<Integer, IntegerIdentifiable> map4Cache) {
		this.loaded = map4Cache;
		this.factAdapter = factAdapter;
	}

	public synchronized void dropCache() {
		loaded.clear();
	}

	public synchronized Map<Integer, E> getIIEntitities(Set<Integer> ids) {
		return MapUtils.getCachedObjects(loaded, ids, factAdapter);
	}

	/**
	 * Single-ID lookup built on the batch method. It returns whatever the result map holds for id,
	 * or null if there is no entry.
	 */
	public E getEntity(Integer id) {
		Map<Integer, E> m = getIIEntitities(Collections.singleton(id));
		return m.get(id);
	}

	@SuppressWarnings({"unchecked"})
	protected K3Cache getOtherCache(Class cacheClass) {
		return (K3Cache)((StdFactoryAdapter)factAdapter).getIDNamedEntityFactory().getOtherUniqueInstance(cacheClass);
	}

	public IDNamedEntityFactory getIDNamedEntityFactory() {
		return ((StdFactoryAdapter)factAdapter).getIDNamedEntityFactory();
	}

}
