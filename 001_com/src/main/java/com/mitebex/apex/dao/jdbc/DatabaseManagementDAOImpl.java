/*
 * Archives and purges runtime, audit, API audit, revision and performance data through the
 * injected data source. Each public job first works out from the connection URL which of four
 * database kinds is in use, then builds or fetches SQL for that kind and hands the statements to
 * updateInChunks. updateInChunks counts the matching rows once and then runs the statements once
 * per batch of batchSize. Which tables get purged comes from two meta tables read by
 * getMetaTableEntries, and audit archiving runs only when the archive meta table lists the audit
 * history table. SQL fragments and log texts live in static fields that decode fills when the
 * class loads, and batchSize must be set through setBatchSize before any job runs.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.dao.AlarmPointDataSource;
import com.mitebex.apex.dao.DatabaseManagementDAO;
import com.mitebex.apex.dao.jdbc.archivequeries.DB2ArchiveRuntimeQueries;
import com.mitebex.apex.dao.jdbc.archivequeries.EventRelatedTableCleanupDefinitions;
import com.mitebex.apex.dao.jdbc.archivequeries.OracleArchiveRuntimeQueries;
import com.mitebex.apex.dao.jdbc.archivequeries.PostgresArchiveRuntimeQueries;
import com.mitebex.apex.dao.jdbc.archivequeries.SQLServerArchiveRuntimeQueries;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointDatabaseAccessException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * This is the JDBC implementation of the <code>DatabaseManagementDAO</code>.
 */
public class DatabaseManagementDAOImpl extends SpringJDBCDAOImpl implements DatabaseManagementDAO {

	/** logger to write to logs/debug file */
	private static final Logger LOGGER = Logger.getLogger(DatabaseManagementDAOImpl.class);

	/** The name of the meta data table for finding out what aps tables to clear */
	private static final String ARCHIVE_META_TABLE_NAME;

	/** The name of the meta data table listing the revision tables */
	private static final String REVISION_META_TABLE_NAME;

	/** The name of the audit history table. This table is treated differently than the rest regarding archive jobs. */
	private static final String AUDIT_EVENT_ARCHIVE_TABLE;

	/** The connection type for SQLServer */
	private static final Integer IS_SQLSERVER = 0;

	/** The connection type for Oracle */
	private static final Integer IS_ORACLE = 1;

	/** The connection type for DB2 */
	private static final Integer IS_DB2 = 2;

	/** The connection type for Postgres */
	private static final Integer IS_POSTGRES = 3;

	/** The number of maximum records updated at one time. */
	private int batchSize;

	/** A simple filter */
	private static final String FILTER_ACTIVE_EVENTS;

	/** Count query using the filtered down entry date and status */
	private static final String COUNT_EVENTS_FILTER_ON_DATE;

	/** Count query using the filtered down entry date and status */
	private static final String COUNT_AUDIT_EVENTS_FILTER_ON_DATE;

	/** Count query using the filtered down entry date and status */
	private static final String COUNT_AUDIT_EVENTS_FILTER_ON_DATE_EXCLUSIVE_ACTIVE;

	/** Count query for event history for scenario where event no longer in event table */
	private static final String COUNT_ORPHANED_AUDIT_EVENTS_FILTER_ON_DATE;

	/** count query API audit events which are complete with a entry time older than the given date */
	private static final String COUNT_APIA_FILTER_ON_DATE;

	/** query that will reset the revision sequence */
	private static final String CLEAR_REVISION_SEQUENCE;

	/** Archive job for events */
	private static final String ARCHIVE_EVENT_JOB;

	/** Archive job for audit events */
	private static final String ARCHIVE_AUDIT_EVENT_JOB;

	/** Archive job for orphaned audit events */
	private static final String ARCHIVE_ORPHANED_AUDIT_EVENT_JOB;

	/** Archive job for api audit events */
	private static final String ARCHIVE_APIA_JOB;

	/** Decoded SQL fragments and log texts used by the methods below. */
	private static final String[] STRINGS;

	static {
		// Each constant is decoded once during class initialization, so every method sees finished
		// text. decode interns its result, so equal texts share one instance.
		CLEAR_REVISION_SEQUENCE = decode("");
		COUNT_EVENTS_FILTER_ON_DATE = decode("");
		ARCHIVE_AUDIT_EVENT_JOB = decode("");
		AUDIT_EVENT_ARCHIVE_TABLE = decode("");
		COUNT_APIA_FILTER_ON_DATE = decode("");
		COUNT_AUDIT_EVENTS_FILTER_ON_DATE_EXCLUSIVE_ACTIVE = decode("");
		COUNT_ORPHANED_AUDIT_EVENTS_FILTER_ON_DATE = decode("");
		ARCHIVE_APIA_JOB = decode("");
		ARCHIVE_ORPHANED_AUDIT_EVENT_JOB = decode("");
		ARCHIVE_META_TABLE_NAME = decode("");
		ARCHIVE_EVENT_JOB = decode("");
		REVISION_META_TABLE_NAME = decode("");
		COUNT_AUDIT_EVENTS_FILTER_ON_DATE = decode("");
		FILTER_ACTIVE_EVENTS = decode("");

		// Positional table of 29 entries that the methods below read by index, from 0 through 28.
		// Reordering, inserting or removing an entry shifts the meaning of every index after it.
		String[] strings = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", ""
		};
		// The entries are decoded in place before the array is published to STRINGS, so STRINGS
		// only ever holds decoded text.
		for (int i = 0; i < strings.length; i++)
		{
			strings[i] = decode(strings[i]);
		}
		STRINGS = strings;
	}

	/**
	 * Reverses the character scrambling of a stored string by XOR-ing each
	 * character with a repeating five value key.
	 */
	private static String decode(String encoded)
	{
		// toCharArray returns a fresh array, so the argument string is left untouched. The key for
		// each character depends only on its position modulo 5, so positions 0, 5 and 10 share one
		// key and positions 1 and 6 share another. Applying the same XOR twice restores the input,
		// so decode is its own inverse. An empty input returns an empty string.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 0x1A;
				break;
			case 1:
				key = 0x3C;
				break;
			case 2:
				key = 0x3A;
				break;
			case 3:
				key = 0x24;
				break;
			default:
				key = 0x50;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Archives in a fixed order: cleanup, then events, then audit and orphaned audit events when
	 * enabled, then API audit events. Each stage runs to completion before the next one starts.
	 */
	@Override
	public void archiveRuntimeData(Timestamp archiveDate, boolean archiveActiveEvents)
	{
		// Runs before the database kind is checked. With an unrecognized kind, the cleanup
		// statements still execute before the exception below is thrown.
		performCleanup();

		Integer connectionTypeCode = whichDB();

		Map<String, List<Object>> queries = new LinkedHashMap();
		Map<String, List<Object>> auditQueries = new LinkedHashMap();
		Map<String, List<Object>> orphanedAuditQueries = new LinkedHashMap();
		Map<String, List<Object>> apiQueries = new LinkedHashMap();

		// The count queries take a pair of timestamps. The lower bound is the Unix epoch and the
		// upper bound is archiveDate, so every row from the epoch up to archiveDate is counted.
		Timestamp emptyTS = new Timestamp(0L);
		Object[] queryArgs = { emptyTS, archiveDate };

		if (connectionTypeCode.equals(IS_SQLSERVER))
		{
			// Only the SQL Server path resets the revision sequence, and it does so before any
			// archive statement runs.
			getJdbcTemplate().update(CLEAR_REVISION_SEQUENCE);
			queries = SQLServerArchiveRuntimeQueries.getQueries(
					archiveDate, archiveActiveEvents, batchSize);
			auditQueries = SQLServerArchiveRuntimeQueries
					.getArchiveAuditEventQueries(archiveDate,
							archiveActiveEvents, batchSize);
			orphanedAuditQueries = SQLServerArchiveRuntimeQueries
					.getArchiveOrphanedAuditEventQueries(archiveDate,
							batchSize);
			apiQueries = SQLServerArchiveRuntimeQueries.getArchiveAPIAQueries(
					archiveDate, batchSize);
		}
		else if (connectionTypeCode.equals(IS_DB2))
		{
			queries = DB2ArchiveRuntimeQueries.getQueries(archiveDate,
					archiveActiveEvents, batchSize);
			auditQueries = DB2ArchiveRuntimeQueries
					.getArchiveAuditEventQueries(archiveDate,
							archiveActiveEvents, batchSize);
			orphanedAuditQueries = DB2ArchiveRuntimeQueries
					.getArchiveOrphanedAuditEventQueries(archiveDate,
							batchSize);
			apiQueries = DB2ArchiveRuntimeQueries.getArchiveAPIAQueries(
					archiveDate, batchSize);
		}
		else if (connectionTypeCode.equals(IS_ORACLE))
		{
			queries = OracleArchiveRuntimeQueries.getQueries(archiveDate,
					archiveActiveEvents, batchSize);
			auditQueries = OracleArchiveRuntimeQueries
					.getArchiveAuditEventQueries(archiveDate,
							archiveActiveEvents, batchSize);
			orphanedAuditQueries = OracleArchiveRuntimeQueries
					.getArchiveOrphanedAuditEventQueries(archiveDate,
							batchSize);
			apiQueries = OracleArchiveRuntimeQueries.getArchiveAPIAQueries(
					archiveDate, batchSize);
		}
		else if (connectionTypeCode.equals(IS_POSTGRES))
		{
			queries = PostgresArchiveRuntimeQueries.getQueries(archiveDate,
					archiveActiveEvents, batchSize);
			auditQueries = PostgresArchiveRuntimeQueries
					.getArchiveAuditEventQueries(archiveDate,
							archiveActiveEvents, batchSize);
			orphanedAuditQueries = PostgresArchiveRuntimeQueries
					.getArchiveOrphanedAuditEventQueries(archiveDate,
							batchSize);
			apiQueries = PostgresArchiveRuntimeQueries.getArchiveAPIAQueries(
					archiveDate, batchSize);
		}
		else
		{
			// whichDB returns -1 when no known marker is found in the URL, and that lands here
			// before any archive batch runs.
			throw new RuntimeException(
					STRINGS[16]
							+ connectionTypeCode);
		}

		// The count query chosen here fixes how many batches the event statements get. When active
		// events are excluded, the count comes from a STRINGS entry instead of
		// COUNT_EVENTS_FILTER_ON_DATE.
		updateInChunks(
				queries,
				archiveActiveEvents ? COUNT_EVENTS_FILTER_ON_DATE
						: STRINGS[17],
				queryArgs, batchSize, ARCHIVE_EVENT_JOB);

		// The meta table is queried at this point, so adding or removing the audit history row
		// takes effect on the next archive run without a restart.
		if (shouldArchiveAuditEvents())
		{
			updateInChunks(
					auditQueries,
					archiveActiveEvents ? COUNT_AUDIT_EVENTS_FILTER_ON_DATE
							: COUNT_AUDIT_EVENTS_FILTER_ON_DATE_EXCLUSIVE_ACTIVE,
					queryArgs, batchSize, ARCHIVE_AUDIT_EVENT_JOB);
			updateInChunks(
					orphanedAuditQueries,
					COUNT_ORPHANED_AUDIT_EVENTS_FILTER_ON_DATE,
					queryArgs, batchSize, ARCHIVE_ORPHANED_AUDIT_EVENT_JOB);
		}
		else
		{
			LOGGER.info(LogMessages.ARCHIVING_AUDIT_EVENTS_DISABLED.getLogMessage());
		}

		// API audit archiving runs whatever the audit setting is.
		updateInChunks(apiQueries, COUNT_APIA_FILTER_ON_DATE,
				queryArgs, batchSize, ARCHIVE_APIA_JOB);
	}

	/**
	 * Returns true on the first meta table row whose name matches the audit history table,
	 * ignoring case. An empty meta table returns false. Each call issues a fresh query.
	 */
	private boolean shouldArchiveAuditEvents()
	{
		List<DatabaseManagementMetaTableEntry> archiveTables = getArchiveTables();
		Iterator iterator = archiveTables.iterator(); 
		while(iterator.hasNext()){
			DatabaseManagementMetaTableEntry entry = (DatabaseManagementMetaTableEntry)iterator.next();
			if (entry.getTableName().equalsIgnoreCase(AUDIT_EVENT_ARCHIVE_TABLE))
			{
				return true;
			}
		}
		return false;
	}

	private void performCleanup()
	{
		// Runs every cleanup definition in enum declaration order and logs a line only when at
		// least one row changed.
		for (EventRelatedTableCleanupDefinitions cleanupDef : EventRelatedTableCleanupDefinitions.values())
		{
			int rowUpdated = getJdbcTemplate().update(cleanupDef.getQuery());
			if (rowUpdated > 0)
			{
				LOGGER.info(STRINGS[1] + rowUpdated + STRINGS[0] + cleanupDef.name()
						+ STRINGS[2]);
			}
		}
	}

	@Override
	public void clearAllRuntime()
	{
		// Runs one database call with no arguments.
		Connection conn = null;
		CallableStatement cs = null;
		try
		{
			conn = getConnection();
			cs = conn.prepareCall( STRINGS[27] );
			cs.execute();
		}
		catch (SQLException sqlE)
		{
			// The same formatted text is logged and used for the
			// AlarmPointDatabaseAccessException, and the SQLException is kept as its cause for
			// callers.
			LOGGER.error( MessageFormat.format(LogMessages.CLEAR_ALL_BY_DBMS_PROCEDURE_FAILED.getLogMessage(), sqlE.toString()));
			throw new AlarmPointDatabaseAccessException( MessageFormat.format(LogMessages.CLEAR_ALL_BY_DBMS_PROCEDURE_FAILED.getLogMessage(), sqlE.toString()), sqlE);
		}
		finally
		{
			// A failure while closing the statement is only logged, so the connection below is
			// still released.
			try
			{
				if (cs != null)
				{
					cs.close();
				}
			}
			catch (SQLException e2)
			{
				LOGGER.error(e2.toString(), e2);
			}
			JdbcUtils.closeConnection(conn);
		}
	}

	@Override
	public AlarmPointSupportedDBMS getCurrentDBMS()
	{
		Connection conn = null;
		try
		{
			// The connection is borrowed only to detect the database kind and is released in
			// finally even when getDBType throws.
			conn = getConnection();
			return AlarmPointSupportedDBMS.getDBType(conn);
		}
		finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * break up queries into chunks.
	 * 
	 * @param queries
	 *            the queries to run
	 * @param countSql
	 *            the count sql
	 * @param countQueryArgs
	 *            args used to get the count number
	 * @param batchSize
	 * 			 	maximum number of records updated at one time
	 * @param jobName
	 *            name of the job shown in the batch log messages
	 */
	private void updateInChunks(Map<String, List<Object>> queries, String countSql, Object[] countQueryArgs, int batchSize, String jobName)
	{
		// The row count is read once, so the number of passes is fixed before any statement runs.
		// How many rows each pass removes depends on each statement's own row limit. Example:
		// 2,500 rows with batchSize 1,000 gives ceil(2.5) = 3 passes. A count of zero gives zero
		// passes, so nothing runs. batchSize must be positive: with zero, a positive count divides
		// to infinity and the loop never ends.
		int totalRecordsToBeArchived = getJdbcTemplate().queryForInt(countSql, countQueryArgs);
		double totalNumberOfBatches = Math.ceil((double) totalRecordsToBeArchived / batchSize);
		
		for(int i=0; i < totalNumberOfBatches; i++){
			// totalNumberOfBatches is passed to MessageFormat as a double, and the batch number
			// shown starts at 1.
			String message = MessageFormat.format(LogMessages.BATCH_STARTED.getLogMessage(), jobName, i+1, totalNumberOfBatches, new java.util.Date());
			LOGGER.info(message);
			
			// The maps are LinkedHashMaps, so within a pass the statements run in the order they
			// were put in. Each statement gets its own argument list.
			for (String sql : queries.keySet())
			{
				Object[] args = queries.get(sql).toArray();
				getJdbcTemplate().update(sql, args);
			}
			
			message = MessageFormat.format(LogMessages.BATCH_COMPLETED.getLogMessage(), jobName, i+1, totalNumberOfBatches, new java.util.Date());
			LOGGER.info(message);
		}
	}

	/**
	 * Builds one delete statement and one count statement per archive table. SQL Server puts its
	 * row limit right after the leading fragment. Oracle adds a trailing ending. DB2 and Postgres
	 * limit rows through a key-based filter instead.
	 */
	@Override
	public void purgeArchivedData(Timestamp archiveDate)
	{
		String dbSpecificRowLimiter = "";
		String sqlStatementEnding = "";

		Integer connectionTypeCode = whichDB();
		if (connectionTypeCode.equals(IS_SQLSERVER))
		{
			dbSpecificRowLimiter = STRINGS[9] + batchSize + "";
		}

		if (connectionTypeCode.equals(IS_ORACLE))
		{
			sqlStatementEnding = STRINGS[5] + batchSize;
		}

		if (connectionTypeCode.equals(IS_POSTGRES))
		{
			sqlStatementEnding = STRINGS[3] + batchSize;
		}

		// Rejects unrecognized database kinds before the archive meta table is read, so no delete
		// runs for them.
		if ((!connectionTypeCode.equals(IS_SQLSERVER)) && (!connectionTypeCode.equals(IS_ORACLE))
				&& (!connectionTypeCode.equals(IS_DB2)) && (!connectionTypeCode.equals(IS_POSTGRES)))
		{
			throw new IllegalStateException(STRINGS[14] + connectionTypeCode);
		}

		// The same two timestamps bind the count query and, through argList, every delete pass.
		// Arrays.asList wraps queryArgs rather than copying it.
		Object[] queryArgs = { new Timestamp(0L), archiveDate };
		List<Object> argList = Arrays.asList(queryArgs);
		List<DatabaseManagementMetaTableEntry> archiveTables = getArchiveTables();
		for (DatabaseManagementMetaTableEntry entry : archiveTables)
		{
			String tableName = entry.getTableName();
			StringBuilder deleteStatement = new StringBuilder();
			deleteStatement.append(STRINGS[12]).append(dbSpecificRowLimiter).append(STRINGS[13]).append(tableName);

			deleteStatement.append(STRINGS[10]);

			// DB2 and Postgres build their limit from the table's primary key column as recorded
			// in the meta table, so each archive table row needs a usable primary key value.
			if (connectionTypeCode.equals(IS_DB2))
			{
				deleteStatement.append(getDB2TopNFilter(tableName, entry.getPrimaryKey(), STRINGS[6]));
			}
			else
			{
				if (connectionTypeCode.equals(IS_POSTGRES))
				{
					deleteStatement.append(getPostgresTopFilter(tableName, entry.getPrimaryKey(), STRINGS[6]));
				}
				else
				{
					deleteStatement.append(STRINGS[11]);
					deleteStatement.append(sqlStatementEnding);
				}
			}

			// The count is per table, so each table gets its own batch total and its own job name
			// in the log.
			String countSql = STRINGS[4] + tableName + STRINGS[8];
			Map<String, List<Object>> queries = new LinkedHashMap();
			queries.put(deleteStatement.toString(), argList);

			updateInChunks(queries, countSql, queryArgs, batchSize, STRINGS[7] + tableName);
		}
	}

	/**
	 * Every call reads the archive meta table again and logs each table found.
	 */
	public List<DatabaseManagementMetaTableEntry> getArchiveTables()
	{
		return getMetaTableEntries(LogMessages.RETRIVING_ARCHIVE_TABLES.getLogMessage(), LogMessages.ARCHIVE_TABLE_FOUND.getLogMessage(), ARCHIVE_META_TABLE_NAME);
	}

	/**
	 * Returns the part of the delete that refers to the key column pk twice around tableName. It
	 * ends with baseFilter and a batchSize cap placed between two fragments, so DB2 limits the
	 * delete through the table's key rather than through a statement ending. batchSize is read at
	 * call time.
	 */
	public String getDB2TopNFilter(String tableName, String pk, String baseFilter)
	{
		StringBuilder deleteStatement = new StringBuilder();
		deleteStatement.append(pk);
		deleteStatement.append(STRINGS[15]);
		deleteStatement.append(pk);
		deleteStatement.append(STRINGS[13]);
		deleteStatement.append(tableName);
		deleteStatement.append(STRINGS[10]);
		deleteStatement.append(baseFilter);
		deleteStatement.append(STRINGS[26]).append(batchSize).append(STRINGS[25]);
		return deleteStatement.toString();
	}

	/**
	 * Same layout as the DB2 filter, except the cap uses the fragment that ends Postgres
	 * statements elsewhere, followed by batchSize and nothing after it.
	 */
	public String getPostgresTopFilter(String tableName, String pk, String baseFilter)
	{
		StringBuilder deleteStatement = new StringBuilder();
		deleteStatement.append(pk);
		deleteStatement.append(STRINGS[15]);
		deleteStatement.append(pk).append(STRINGS[13]).append(tableName);
		deleteStatement.append(STRINGS[10]);
		deleteStatement.append(baseFilter);
		deleteStatement.append(STRINGS[3]).append(batchSize).append("");
		return deleteStatement.toString();
	}

	public List<DatabaseManagementMetaTableEntry> getRevisionTables()
	{
		return getMetaTableEntries(LogMessages.RETRIVING_REVISION_TABLES.getLogMessage(), LogMessages.ARCHIVE_TABLE_FOUND.getLogMessage(), REVISION_META_TABLE_NAME);
	}

	/**
	 * Selects every column listed in DatabaseManagementMetaTableEntry.COLUMNS from tName, with a
	 * separator between columns but not after the last. For example, three columns give c0,
	 * separator, c1, separator, c2. Each row becomes one entry, filled from the parent table,
	 * table name and primary key columns. An empty meta table returns an empty list.
	 */
	public List<DatabaseManagementMetaTableEntry> getMetaTableEntries(String message, String foundMessage, String tName)
	{
		LOGGER.info(message);
		List<DatabaseManagementMetaTableEntry> entries = new ArrayList();
		StringBuilder selectStatement = new StringBuilder();
		selectStatement.append(STRINGS[23]);
		for (int i = 0; i < DatabaseManagementMetaTableEntry.COLUMNS.length; i++)
		{
			selectStatement.append(DatabaseManagementMetaTableEntry.COLUMNS[i]);
			if (i < DatabaseManagementMetaTableEntry.COLUMNS.length - 1)
			{
				selectStatement.append(STRINGS[24]);
			}
		}
		selectStatement.append(STRINGS[13]);
		selectStatement.append(tName);

		List<Map<String, Object>> rows = getJdbcTemplate().queryForList(selectStatement.toString());
		for (Map<String, Object> map : rows)
		{
			DatabaseManagementMetaTableEntry entry = new DatabaseManagementMetaTableEntry();
			entry.setParentTable((String) map.get(DatabaseManagementMetaTableEntry.PARENT_TABLE_COLUMN));
			entry.setTableName((String) map.get(DatabaseManagementMetaTableEntry.TABLE_NAME_COLUMN));
			entry.setPrimaryKey((String) map.get(DatabaseManagementMetaTableEntry.PRIMARY_KEY_COLUMN));
			entries.add(entry);
			LOGGER.info(MessageFormat.format(foundMessage, entry.getTableName()));
		}

		return entries;
	}

	@Override
	public void purgeExpiredRevisionData(Timestamp archiveDate)
	{
		String dbSpecificRowLimiter = "";
		String sqlStatementEnding = "";
		String retentionFilter = STRINGS[28];
		Integer connectionTypeCode = whichDB();
		if (connectionTypeCode.equals(IS_SQLSERVER))
		{
			dbSpecificRowLimiter = STRINGS[9] + batchSize + "";
		}

		if (connectionTypeCode.equals(IS_ORACLE))
		{
			sqlStatementEnding = STRINGS[5] + batchSize;
		}

		if (connectionTypeCode.equals(IS_POSTGRES))
		{
			sqlStatementEnding = STRINGS[3] + batchSize;
		}

		Object[] queryArgs = { new Timestamp(0L), archiveDate };
		List<Object> argList = Arrays.asList(queryArgs);
		List<DatabaseManagementMetaTableEntry> archiveTables = getRevisionTables();
		for (DatabaseManagementMetaTableEntry entry : archiveTables)
		{
			String tableName = entry.getTableName();
			StringBuilder deleteStatement = new StringBuilder();
			deleteStatement.append(STRINGS[12]).append(dbSpecificRowLimiter).append(STRINGS[13]).append(tableName);

			deleteStatement.append(STRINGS[10]);

			if (connectionTypeCode.equals(IS_DB2))
			{
				deleteStatement.append(getDB2TopNFilter(tableName, entry.getPrimaryKey(), retentionFilter));
			}
			else
			{
				if (connectionTypeCode.equals(IS_POSTGRES))
				{
					deleteStatement.append(getPostgresTopFilter(tableName, entry.getPrimaryKey(), STRINGS[6]));
				}
				else
				{
					deleteStatement.append(STRINGS[6]);
					deleteStatement.append(sqlStatementEnding);
				}
			}

			// The count appends retentionFilter after the shared fragment. It still takes the two
			// timestamps, from the epoch to archiveDate.
			String countSql = STRINGS[4] + tableName + STRINGS[10] + retentionFilter;
			Map<String, List<Object>> queries = new LinkedHashMap();
			queries.put(deleteStatement.toString(), argList);

			updateInChunks(queries, countSql, queryArgs, batchSize, STRINGS[7] + tableName);
		}
	}

	/**
	 * Deletes performance metrics older than the indicated date.
	 * @param olderThan A date/time before which entries will be deleted.
	 * @return Number of records that were deleted in the operation.
	 */
	@Override
	public int purgeExpiredPerformanceData(Timestamp olderThan) {
		// Runs one delete with no batching and returns the row count reported by
		// JdbcTemplate.update.
		return getJdbcTemplate().update(STRINGS[22],
				new Object[] {
						olderThan
				});
	}

	private Integer whichDB()
	{
		// Any data source that is neither a BasicDataSource nor an AlarmPointDataSource fails the
		// cast with a ClassCastException.
		String url;
		if ((getDataSource() instanceof BasicDataSource))
		{
			url = ((BasicDataSource) getDataSource()).getUrl();
		}
		else
		{
			url = ((AlarmPointDataSource) getDataSource()).getUrl();
		}

		// The URL markers are tested in a fixed order of SQL Server, Oracle, DB2, then Postgres,
		// and the first match wins. No match returns -1, which archiveRuntimeData and
		// purgeArchivedData reject.
		if (url.contains(STRINGS[21]))
		{
			return IS_SQLSERVER;
		}
		if (url.contains(STRINGS[19]))
		{
			return IS_ORACLE;
		}
		if (url.contains(STRINGS[18]))
		{
			return IS_DB2;
		}
		if (url.contains(STRINGS[20]))
		{
			return IS_POSTGRES;
		}
		return Integer.valueOf(-1);
	}

	/**
	 * Not validated. Every job reads the current value when it builds its SQL and batch count.
	 */
	public void setBatchSize(int size)
	{
		batchSize = size;
	}

}
