/*
 * Stamps the current user id onto auditable data at two levels of Hibernate's save path. The
 * entity hooks onSave, onFlushDirty and onDelete write the id into the matching audit property of
 * the entity's state array. onPrepareStatement works on the raw SQL instead: it takes the table
 * name from a fixed token position and, when that table is listed by the AuditableTableRegistry,
 * hands the statement to injectWebUpdated for rewriting. Every path gets the id from getUserId,
 * where a non-null internalUserId takes precedence over the logged-in user registry.
 */
package com.mitebex.apex.dao.hibernate.interceptors;

import com.mitebex.apex.model.AuditableModelObject;
import com.mitebex.apex.model.AuditableTableRegistry;
import com.mitebex.apex.model.registry.LoggedInUserRegistry;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;

public class ApplicationAuditInterceptor extends EmptyInterceptor {

	private static final long serialVersionUID = -696148275429520368L;
	private LoggedInUserRegistry loggedInUserRegistry;
	private AuditableTableRegistry auditableTableRegistry;
	/**
	 * Reassigned on every onPrepareStatement call, so it always reflects the registry at that
	 * moment; being an instance field, it is shared by all statements passing through this
	 * interceptor.
	 */
	private Collection<String> auditableTables;
	private Long internalUserId; // if set, will override loggedInUserId

	protected final Log logger = LogFactory.getLog(getClass());

	// Encoded string table, decoded once when the class is loaded
	private static final String[] STRINGS = decodeAll("", "", "", "", "",
			"", "", "", "", "", "", "", "");

	/**
	 * XORs each character with a mask picked by its position modulo 5 and interns the result; for
	 * example index 7 gives 7 % 5 = 2, so mask 87. The same routine applied twice returns the
	 * input, since XOR undoes itself.
	 */
	private static String[] decodeAll(String... encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 35;
					break;
				default:
					mask = 50;
					break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * Returns true only when updateWebUpdated changed the state array, which tells Hibernate the
	 * entity state was modified.
	 */
	public boolean onSave(Object entity, java.io.Serializable id,
			Object[] state, String[] propertyNames, Type[] types) {

		if (entity instanceof AuditableModelObject) {
			return updateWebUpdated(state, propertyNames);
		}

		return false;
	}

	/**
	 * Only currentState is stamped; previousState is left as loaded.
	 */
	public boolean onFlushDirty(Object entity, java.io.Serializable id,
			Object[] currentState, Object[] previousState,
			String[] propertyNames, Type[] types) {

		if (entity instanceof AuditableModelObject) {
			return updateWebUpdated(currentState, propertyNames);
		}

		return false;
	}

	public void onCollectionRemove(Object objects, java.io.Serializable arg1) {
	}

	public void onCollectionUpdate(Object objects, java.io.Serializable arg1) {
	}

	public void onCollectionRecreate(Object objects, java.io.Serializable arg1) {
	}

	/**
	 * The same stamping is done on the state array, but this hook returns void, so the boolean
	 * from updateWebUpdated is discarded.
	 */
	public void onDelete(Object entity, Serializable id, Object[] state,
			String[] propertyNames, Type[] types) {

		if (entity instanceof AuditableModelObject
				&& entity instanceof AuditableModelObject) {

			// Update webUpdated
			updateWebUpdated(state, propertyNames);
		}
	}

	/**
	 * Gives the position of the table name among the space-separated tokens of a statement:
	 * "update T set ..." puts T at 1, while "insert into T" and "delete from T" put it at 2; the
	 * base value -1 means no position.
	 */
	private enum StatementType {
		INSERT {
			public int getTableNameIdx() {
				return 2;
			}
		},
		UPDATE {
			public int getTableNameIdx() {
				return 1;
			}
		},
		DELETE {
			public int getTableNameIdx() {
				return 2;
			}
		};

		public int getTableNameIdx() {
			return -1; // default
		}
	}

	/**
	 * Matches property names case-insensitively and stops at the first match, returning true; it
	 * returns false when none match. propertyNames must be at least as long as state.
	 */
	private boolean updateWebUpdated(Object[] state, String[] propertyNames) {

		for (int i = 0; i < state.length; i++) {
			if (propertyNames[i].equalsIgnoreCase(STRINGS[0])) {

				state[i] = getUserId();
				return true;
			}
		}
		return false;
	}

	/**
	 * Rewrites inserts and updates on auditable tables so that they carry the
	 * current user id.
	 */
	public String onPrepareStatement(String sql) {
		if (logger.isDebugEnabled()) {
			logger.debug(STRINGS[4] + sql + STRINGS[3]);
		}

		// Statements with this prefix are returned before the registry is read, so they are never
		// rewritten.
		if (sql.startsWith(STRINGS[8])) {
			return sql;
		}

		// Without a registry the set is empty, so no table can match and every statement is
		// returned unchanged.
		auditableTables = (auditableTableRegistry == null ? new HashSet<String>()
				: auditableTableRegistry.getDisplayNameTableNameMap().values());

		String tableName = null;

		if (sql.startsWith(STRINGS[7])) {
			tableName = getTableName(sql, StatementType.UPDATE);

			// contains needs an exact token, so a name in other case or with a character such as a
			// parenthesis attached to it does not match.
			if (auditableTables.contains(tableName)) {

				if (logger.isDebugEnabled()) {
					logger.debug(STRINGS[6]
							+ tableName + STRINGS[1] + getUserId() + "");
				}

				return injectWebUpdated(sql, tableName,
						StatementType.UPDATE);
			}

		} else if (sql.startsWith(STRINGS[2])) {

			tableName = getTableName(sql, StatementType.INSERT);

			if (auditableTables.contains(tableName)) {

				if (logger.isDebugEnabled()) {
					logger.debug(STRINGS[5]
							+ tableName + STRINGS[1] + getUserId() + "");
				}

				return injectWebUpdated(sql, tableName,
						StatementType.INSERT);
			}
		}
		return sql;
	}

	/**
	 * Returns the SQL untouched when it already contains STRINGS[11], so a statement is not
	 * stamped twice.
	 */
	private String injectWebUpdated(String sql, String tableName,
			StatementType statement) {

		StringBuilder sb = new StringBuilder(500);

		// Statement already carries the audit column
		if (sql.contains(STRINGS[11])) {
			return sql;
		}

		if (statement == StatementType.UPDATE) {

			// Splits on single spaces and rebuilds with one space after each token, putting
			// STRINGS[9], the user id and a space before every token equal to STRINGS[12]; tokens
			// [a, K, b] with K matching give "a " + STRINGS[9] + id + " K b ", trailing space
			// included.
			String[] values = sql.split(" ");
			for (int i = 0; i < values.length; i++) {

				if (!values[i].equalsIgnoreCase(STRINGS[12])) {
					sb.append(values[i]);
					sb.append(" ");
				} else {
					sb.append(STRINGS[9]);
					sb.append(getUserId()); // Long type, no string needed
					sb.append(" ");
					sb.append(values[i]);
					sb.append(" ");
				}
			}

			return sb.toString();

		} else if (statement == StatementType.INSERT) {

			int firstIdx = sql.indexOf("");
			int secondIdx = sql.indexOf("", firstIdx + 1);

			sb.append(sql.substring(0, firstIdx));
			sb.append(STRINGS[10]);
			sb.append(sql.substring(firstIdx, secondIdx));
			sb.append("");
			sb.append(getUserId());
			sb.append(sql.substring(secondIdx));

			return sb.toString();
		}
		return "";
	}

	/**
	 * Example: "update T set x=?" splits into [update, T, set, x=?] and index 1 yields "T"; a
	 * statement with too few tokens, or a type at -1, yields "".
	 */
	private String getTableName(String sql, StatementType statement) {

		String[] values = sql.split(" ");
		int idx = statement.getTableNameIdx();

		if (idx < values.length && idx != -1) {
			return values[statement.getTableNameIdx()];
		}
		return "";
	}

	public LoggedInUserRegistry getLoggedInUserRegistry() {
		return loggedInUserRegistry;
	}

	public void setLoggedInUserRegistry(
			LoggedInUserRegistry loggedInUserRegistry) {
		this.loggedInUserRegistry = loggedInUserRegistry;
	}

	/**
	 * The registry is only consulted when internalUserId is null, and in that case it must have
	 * been set.
	 */
	private Long getUserId() {
		return (getInternalUserId() != null) ? getInternalUserId()
				: getLoggedInUserRegistry().getLoggedInUserId();
	}

	public AuditableTableRegistry getAuditableTableRegistry() {
		return auditableTableRegistry;
	}

	public void setAuditableTableRegistry(
			AuditableTableRegistry auditableTableRegistry) {
		this.auditableTableRegistry = auditableTableRegistry;
	}

	public Long getInternalUserId() {
		return internalUserId;
	}

	/**
	 * Passing null makes getUserId fall back to the logged-in user registry again.
	 */
	public void setInternalUserId(Long internalUserId) {
		this.internalUserId = internalUserId;
	}

}
