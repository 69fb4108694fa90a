package ru.sydatro.k3.srv.db;

import java.sql.Array;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.sydatro.NullObject;
import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.jext.ImmutableStore;

/**
 *	Преобразователь ссылок на справочные модели Oracle/SQL из/в Java Set/Collection<E extends Number>.
 *<p>В Oracle/SQL: SRV_UID_TABLE
 */
public class SrvUIDTable {
	/**
	 * В Oracle/SQL: SRV_UID_TABLE
	*/
	public static final String SQL_COLLECTION_NAME = "SRV_UID_TABLE";

	/**
	 * Static helpers only; no instances.
	 */
	private SrvUIDTable(){}

	/**
	 * Упаковщик массива ссылок на внешние сущности. В Oracle/SQL это будет представлено типом SRV_UID_TABLE.
	 * @param integers массив идентификаторов
	 * @param conn соединение, для которого будет создаваться массив
	 * @return java.sql.Array из ссылок int, созданный для этого соединения
	 * @throws SQLException
	 */
	public static Array toArray(Object[] integers, PredefinedConnection conn) throws SQLException {
		// The SQL collection type is looked up by SQL_COLLECTION_NAME, so it must match the type
		// name declared in the database.
		return conn.createArray(SQL_COLLECTION_NAME, integers);
	}

	/**
	 * Упаковщик коллекции ссылок на внешние сущности. В Oracle/SQL это будет представлено типом SRV_UID_TABLE.
	 * @param integers коллекция идентификаторов
	 * @param conn соединение, для которого будет создаваться массив
	 * @return java.sql.Array из ссылок int, созданный для этого соединения
	 * @throws SQLException
	 */
	public static Array toArray(Collection integers, PredefinedConnection conn) throws SQLException {
		// Elements follow the collection's iteration order; a null collection throws
		// NullPointerException here.
		return conn.createArray(SQL_COLLECTION_NAME, integers.toArray());
	}

	/**
	 * Преобразовать массив внешних идентификаторов в Set идентификаторов.
	 * В случае отсутствия значений сруктура не передается. При этом возвращается Set длины 0.
	 * @param arr упакованный массив
	 * @return Set идентификаторов указанной структуры
	 * @throws SQLException
	 */
	public static Set toSet(Array arr) throws SQLException {
		Object[] oa = (Object[])arr.getArray();
		// Empty input gives the shared immutable EMPTY_SET, so callers must not add to the result.
		if (oa.length < 1)
			return Collections.EMPTY_SET;
		Set ret = new HashSet(oa.length);
		for (int i = 0; i < oa.length; i++)
			ret.add(ImmutableStore.getInteger(((Number)oa[i]).intValue()));
		return ret.isEmpty() ? Collections.EMPTY_SET : ret;
	}

	/**
	 * Преобразовать массив внешних идентификаторов в массив <Code>int</Code> идентификаторов.
	 * То есть для любого {@code Array} {@code arr}: {@code toIntArr(arr).length == ((Object[])(arr.getArray())).length}.
	 * @param arr упакованный массив
	 * @return <Code>int</Code> массив идентификаторов указанной структуры
	 * @throws SQLException
	 */
	public static int[] toIntArr(Array arr) throws SQLException {
		Object[] oa = (Object[])arr.getArray();
		if (oa.length < 1)
			return NullObject.EMPTY_INT_ARRAY;
		int ret[] = new int[oa.length];
		for (int i = 0; i < oa.length; i++)
			ret[i] = ((Number)oa[i]).intValue();
		return ret;
	}
}
