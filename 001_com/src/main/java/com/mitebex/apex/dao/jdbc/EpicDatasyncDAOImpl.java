package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.dao.EpicDatasyncDAO;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointUnsupportedDatabaseException;
import com.mitebex.foundation.epic.SynchronizationJobStatus;
import com.quabelor.epic.EpicUploadDataType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Records and updates upload rows through the JdbcTemplate, choosing database-specific SQL from
 * the DBMS type detected on the data source.
 */
public class EpicDatasyncDAOImpl extends SpringJDBCDAOImpl implements
		EpicDatasyncDAO {

	private static final String POSTGRES_INSERT_EPIC_UPLOAD = "";

	private static final String ORACLE_INSERT_EPIC_UPLOAD = "";

	private static final String UPDATE_SYNCHRONIZER_AND_UPLOADSTATUS = "";

	@Override
	public void save(String synchronizationName, long recordCount, String uploadFileName, SynchronizationJobStatus uploadStatus, EpicUploadDataType dataType) {
		// Array order must match the insert statement's placeholders: boxed record count,
		// synchronization name, file name, status, then data type.
		Object values[] = new Object[5];
		values[0] = new Long(recordCount);
		values[1] = synchronizationName;
		values[2] = uploadFileName;
		values[3] = uploadStatus;
		values[4] = dataType;

		// The DBMS type is detected on every call; only POSTGRES and ORACLE have a statement, and
		// any other type throws AlarmPointUnsupportedDatabaseException carrying its driver
		// keyword.
		AlarmPointSupportedDBMS dbms = AlarmPointSupportedDBMS.getDBType(this.getDataSource());
		String selectedQuery = null;
		switch (dbms) {
			case POSTGRES :
				selectedQuery = POSTGRES_INSERT_EPIC_UPLOAD;
				break;
			case ORACLE :
				selectedQuery = ORACLE_INSERT_EPIC_UPLOAD;
				break;
			default :
				throw new AlarmPointUnsupportedDatabaseException("" + dbms.getDriverKeyword());
		}
		
		getJdbcTemplate().update(selectedQuery, values);
	}
	
	@Override
	public void updateUploadStatus(String uploadFileName, SynchronizationJobStatus uploadStatus) {
		StringBuffer sb = new StringBuffer("");
		// The DBMS check and its fragment apply only to FILE_UPLOADED, so other statuses never
		// throw for an unsupported database.
		if(SynchronizationJobStatus.FILE_UPLOADED.equals(uploadStatus)) {
			AlarmPointSupportedDBMS dbms = AlarmPointSupportedDBMS.getDBType(this.getDataSource());
			switch (dbms) {
				case POSTGRES :
					sb.append("");
					break;
				case ORACLE :
					sb.append("");
					break;
				default :
					throw new AlarmPointUnsupportedDatabaseException("" + dbms.getDriverKeyword());
			}
		}
		sb.append("");
		// Status is bound before the file name, in placeholder order.
		Object values[] = new Object[2];
		values[0] = uploadStatus;
		values[1] = uploadFileName;
		getJdbcTemplate().update(sb.toString(), values);
	}
	
	@Override
	public void updateSynchronizatioNameAndUploadStatus(String intermediateSynchronizationName, String synchronizationName, SynchronizationJobStatus status) {
		// Bound order is status, new synchronization name, then intermediate name.
		Object values[] = new Object[3];
		values[0] = status;
		values[1] = synchronizationName;
		values[2] = intermediateSynchronizationName;
		getJdbcTemplate().update(UPDATE_SYNCHRONIZER_AND_UPLOADSTATUS, values);
	}
	
	@Override
	public Map<String, Boolean> hasErrors(List<String> synchroIds) {
		// Every requested id starts as FALSE so ids without error rows still appear; duplicate ids
		// collapse into one key.
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		// A null or empty list returns an empty map without querying, since the statement would
		// have no placeholders.
		if(synchroIds != null && !synchroIds.isEmpty()) {
			StringBuilder sb = new StringBuilder("");
			Object params[] = new Object[synchroIds.size()];
			int index = 0;
			Iterator<String> it = synchroIds.iterator();
			while(it.hasNext()) {
				String synchroId = it.next();
				// One placeholder per id: three ids build "?,?,?," before the trailing comma is
				// cut.
				sb.append("?,");
				params[index++] = synchroId;
				map.put(synchroId, Boolean.FALSE);
			}
			// drop the trailing separator before closing the query
			String tmp = sb.substring(0, sb.length()-1);
			sb = new StringBuilder(tmp);
			sb.append("");
			
			// Each returned string sets that key to TRUE, adding a new key if it was not among the
			// requested ids.
			List<String> list = this.getJdbcTemplate().queryForList(sb.toString(), String.class, params);
			Iterator<String> itErrors = list.iterator();
			while(itErrors.hasNext()) {
				map.put(itErrors.next(), Boolean.TRUE);
			}
		}
		return map;
	}
	
}
