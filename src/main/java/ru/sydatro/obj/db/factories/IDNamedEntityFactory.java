/*
 * Loads integer-identified entities with a named prepared statement whose single parameter is the
 * requested ID set, and subclasses turn each row into an entity. loadIIEntities creates the result
 * map and runs an StExec4IntegerIdents executor through Utils.executePreparedStatement. The
 * executor binds the IDs as an SRV_UID_TABLE array and puts each row's entity into the map under
 * its identifier. When a set was requested and the flag is on, missing IDs end the call with
 * UnexpectedException.
 */
package ru.sydatro.obj.db.factories;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.sydatro.UnexpectedException;
import ru.sydatro.db.IPreparedStatementExecutor;
import ru.sydatro.db.Utils;
import ru.sydatro.db.defined.DefaultPredefinedConnUser;
import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.k3.dict.db.K3Factory;
import ru.sydatro.k3.srv.db.SrvUIDTable;
import ru.sydatro.util.colls.idents.Identifiable;
import ru.sydatro.util.colls.idents.IntegerIdentifiable;

public abstract class IDNamedEntityFactory extends K3Factory {

	protected boolean throwExceptionWhenNotFound;
	
	protected IDNamedEntityFactory(PredefinedConnection conn) {
		this(conn, true);
	}
	protected IDNamedEntityFactory(PredefinedConnection conn, boolean throwExceptionWhenNotFound) {
		super(conn);
		this.throwExceptionWhenNotFound = throwExceptionWhenNotFound;
	}

	/**
	 * Returns the previous flag so a caller can turn the check off for one load and restore it
	 * afterwards.
	 */
	public boolean setThrowExceptionWhenNotFound(boolean val) {
		boolean ret = throwExceptionWhenNotFound;
		throwExceptionWhenNotFound = val;
		return ret;
	}
	protected abstract IntegerIdentifiable createIIEntity(ResultSet rs) throws SQLException;

	/**
	 * For IDs {1, 2, 3} with rows for 1 and 3 only, ret has 2 entries and 3 > 2, so notLoaded
	 * becomes {2} and is named in the exception. With a null set the check is skipped.
	 */
	protected Map<Integer, IntegerIdentifiable> loadIIEntities(Set<Integer> entIDs, String stmtName, String stmtDesc) {
		Map ret = entIDs != null ? new HashMap(entIDs.size()) : new HashMap();
		Utils.executePreparedStatement(createIPreparedStatementExecutor(entIDs, stmtName, stmtDesc, ret));
		if (entIDs != null && throwExceptionWhenNotFound && entIDs.size() > ret.size()) {
			Set notLoaded = new HashSet(entIDs);
			notLoaded.removeAll(ret.keySet());
			throw new UnexpectedException(this, "Не обнаружены сущности со сл.ID="+notLoaded);
		}
		return ret;
	}

	protected IPreparedStatementExecutor createIPreparedStatementExecutor(Set<Integer> entIDs, String stmtName, String stmtDesc, Map ret) {
		return new StExec4IntegerIdents(entIDs, stmtName, stmtDesc, ret);
	}

	/**
	 * Passes a null ID set, which the executor binds as an SQL NULL array, and no missing-ID check
	 * follows.
	 */
	protected Map<Integer, IntegerIdentifiable> loadIIEntities(String stmtName, String stmtDesc) {
		return loadIIEntities(null, stmtName, stmtDesc);
	}

	public abstract Map<Integer, IntegerIdentifiable> loadIIEntities(Set<Integer> ids);

	protected abstract class StExec4Idents extends DefaultPredefinedConnUser.PredefinedPreparedStatementExecutor {
		private final Set<Integer> entIDs;
		private final String stmtName;
		private final String stmtDesc;
		private final Map ret;
		protected StExec4Idents(Set<Integer> entIDs, String stmtName, String stmtDesc, Map ret){
			super(IDNamedEntityFactory.this);
			this.entIDs 	= entIDs;
			this.stmtName 	= stmtName;
			this.stmtDesc 	= stmtDesc;
			this.ret 		= ret;
		}
		protected final String getPreparedStatementName() {
			return stmtName;
		}
		protected final String getPreparedStatementDesc() {
			return stmtDesc;
		}
		
		public final PreparedStatement prepareStatement() throws SQLException {
			PreparedStatement ps = super.prepareStatement();
			bindIDs(ps, entIDs);
			return ps;
		}

		protected final String getProcessName() {
			return "Загрузка сущностей с ID="+entIDs+" по "+stmtName;
		}
		/**
		 * Each row yields one entity stored under its own identifier, and a later row with the
		 * same ID replaces the earlier one.
		 */
		public final boolean processResultSet(ResultSet rs) throws SQLException {
			Identifiable newEntity = createIIEntity(rs);
			ret.put(newEntity.getIdentID(), newEntity);
			return true;
		}
		protected abstract void bindIDs(PreparedStatement ps, Set<Integer> ids) throws SQLException;
	}

	protected class StExec4IntegerIdents extends StExec4Idents {
		protected StExec4IntegerIdents(Set<Integer> entIDs, String stmtName, String stmtDesc, Map ret) {
			super(entIDs, stmtName, stmtDesc, ret);
		}
		/**
		 * IDs always go to the first parameter: the set becomes an array on the factory's
		 * connection. A null set becomes a typed NULL, so the parameter is still bound.
		 */
		protected void bindIDs(PreparedStatement ps, Set<Integer> ids) throws SQLException {
			if (ids != null) {
				ps.setArray(1, SrvUIDTable.toArray(ids, IDNamedEntityFactory.this.conn));
			} else {
				ps.setNull(1, Types.ARRAY);
			}
		}
	}
}
