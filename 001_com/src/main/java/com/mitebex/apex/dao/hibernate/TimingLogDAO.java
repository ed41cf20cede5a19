/*
 * Persists timing log entries with batched JDBC inserts and reads them back through Hibernate.
 * saveAll builds a statement setter that binds seven positional parameters for each entry. It then
 * detects the database type from the session factory and runs that database's insert statement
 * through a JdbcTemplate created lazily on the session factory's data source. findAllForEvent runs
 * a Hibernate query with the event as its only parameter. All string constants are produced by
 * decode when the class loads.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointUnsupportedDatabaseException;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.services.timing.TimingLog;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A DAO for persisting and reading timing log entries.
 *
 */
public class TimingLogDAO extends HibernateDaoSupport {

    /**
     * One insert statement per supported database. saveAll picks one by database type and binds
     * the same seven parameters to it: type, event id, creation time, duration, notification id,
     * parent id and node id, in that order.
     */
    private static final String ORACLE_INSERT_INTO_TIMING_LOG = decode("");
    private static final String POSTGRES_INSERT_INTO_TIMING_LOG = decode("");
    private static final String DB2_INSERT_INTO_TIMING_LOG = decode("");
    private static final String SQLSERVER_INSERT_INTO_TIMING_LOG = decode("");

    /**
     * Query text for findAllForEvent, which passes the event as its single positional parameter.
     */
    private static final String FIND_ALL_FOR_EVENT = decode("");
    /**
     * Built on first use by getJdbcTemplate and reused afterwards.
     */
    private JdbcTemplate jdbcTemplate;

    /**
     * Decodes a string constant stored in XOR-masked form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with a mask chosen by its position modulo 5, so the masks repeat
        // every five characters; for example index 7 gives 7 % 5 = 2 and mask 21. Applying decode
        // twice returns the input, and intern returns the pooled instance of the result.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Save all entities to the database in a single batch. This method uses JDBC rather than a Hibernate transaction.
     *
     * @param logs A list of all entities to save.
     */
    public void saveAll(final List<TimingLog> logs) {
        BatchPreparedStatementSetter setter = new BatchPreparedStatementSetter() {
            // Called for each index from 0 to getBatchSize() - 1, and idx selects the matching
            // entry from logs.
            public void setValues(final PreparedStatement ps, final int idx) throws SQLException {
                TimingLog log = logs.get(idx);
                ps.setString(1, log.getType());
                ps.setLong(2, log.getEvent().getId());
                // The creation time is bound with a GMT calendar, so the driver converts the
                // timestamp using GMT rather than the JVM's default zone.
                ps.setTimestamp(3, new Timestamp(log.getCreateDate().getTime()),
                                   Calendar.getInstance(TimeZone.getTimeZone("GMT")));

                // An absent optional value becomes a NUMERIC SQL NULL; otherwise the duration or
                // the related entity's id is bound.
                if (log.getDuration() == null)
                    ps.setNull(4, Types.NUMERIC);
                else
                    ps.setLong(4, log.getDuration());

                if (log.getNotification() == null)
                    ps.setNull(5, Types.NUMERIC);
                else
                    ps.setLong(5, log.getNotification().getId());

                if (log.getParent() == null)
                    ps.setNull(6, Types.NUMERIC);
                else
                    ps.setLong(6, log.getParent().getId());

                if (log.getNode() == null)
                    ps.setNull(7, Types.NUMERIC);
                else
                    ps.setLong(7, log.getNode().getId());
            }

            // The batch size equals the list size, so every entry goes into one batch and an empty
            // list gives a batch of zero.
            public int getBatchSize() {
                return logs.size();
            }
        };

        // Any database type other than the four listed raises
        // AlarmPointUnsupportedDatabaseException before anything is written.
        AlarmPointSupportedDBMS dbType = AlarmPointSupportedDBMS.getDBType(getSessionFactory());
        switch (dbType) {
        case ORACLE:
        	getJdbcTemplate().batchUpdate(ORACLE_INSERT_INTO_TIMING_LOG, setter);
        	break;
        case DB2:
        	getJdbcTemplate().batchUpdate(DB2_INSERT_INTO_TIMING_LOG, setter);
	        break;
        case SQLSERVER:
        	getJdbcTemplate().batchUpdate(SQLSERVER_INSERT_INTO_TIMING_LOG, setter);
        	break;
        case POSTGRES:
        	getJdbcTemplate().batchUpdate(POSTGRES_INSERT_INTO_TIMING_LOG, setter);
        	break;
        default:
        	throw new AlarmPointUnsupportedDatabaseException();
        }

    }

    /**
     * Find all timing log entries for an event.
     *
     * @param event The event.
     *
     * @return A list of timing logs for the event specified.
     */
    @SuppressWarnings("unchecked")
    public List<TimingLog> findAllForEvent(Event event) {
        return getHibernateTemplate().find(FIND_ALL_FOR_EVENT, event);
    }

    /**
     * Uses the session factory's data source, so the inserts reach the same database Hibernate
     * uses but run outside any Hibernate session.
     */
    private JdbcTemplate getJdbcTemplate() {
        if (jdbcTemplate == null)
            jdbcTemplate = new JdbcTemplate(SessionFactoryUtils.getDataSource(getSessionFactory()));
        return jdbcTemplate;
    }

}
