/*
 * Supplies database facts to subclassing DAOs: the DBMS type, cached after the first lookup, an
 * entity's mapped table and the session's JDBC connection. For Oracle tables partitioned by id it
 * reads each partition's numeric upper bound and creation time from the data dictionary. It turns
 * a date into an id bound, which pruneGreaterThan and pruneLessThan append to a search as a
 * criterion. When pruning is off or the database is not Oracle, the partition list is empty and
 * the prune methods add nothing.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointDatabaseAccessException;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.hibernate.HibernateException;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Base of the DAOs that need facts about the database itself: the product,
 * the table an entity is stored in, and, where tables are range partitioned
 * by id (Oracle), the id bounds that let a query skip partitions by date.
 *
 * <p>Partition pruning is off unless {@link #setPartitionPruneEnabled(boolean)}
 * turns it on and the database is Oracle. A partition is taken to hold the rows
 * written from its creation until the next partition was created.</p>
 */
public class DBMetaDataDAOImpl extends HibernateDaoSupport {

    /** Read by the DAOs as a loop/return guard; stays 0. */
    public static int z;

    /**
     * Joins each partition to its dictionary object to get its creation time, in partition order
     * so that the next row is always the next partition.
     */
    private static final String PARTITIONS_SQL =
        "SELECT p.HIGH_VALUE, o.CREATED FROM USER_TAB_PARTITIONS p, USER_OBJECTS o"
        + " WHERE p.TABLE_NAME = ? AND o.OBJECT_NAME = p.TABLE_NAME AND o.SUBOBJECT_NAME = p.PARTITION_NAME"
        + " AND o.OBJECT_TYPE = ? ORDER BY p.PARTITION_POSITION";

    private static final String PARTITION_OBJECT_TYPE = "TABLE PARTITION";

    private boolean partitionPruneEnabled;

    private AlarmPointSupportedDBMS currentDBMS;

    public boolean isPartitionPruneEnabled() {
        return partitionPruneEnabled;
    }

    /**
     * @param partitionPruneEnabled true to let queries prune partitions (Oracle only)
     */
    public void setPartitionPruneEnabled(boolean partitionPruneEnabled) {
        this.partitionPruneEnabled = partitionPruneEnabled;
    }

    /**
     * @return true when queries should add the partition id bounds
     */
    public boolean isPartitionPruneAvailable() {
        // The flag and the database type must both agree; every partition query and criterion
        // depends on this test.
        return partitionPruneEnabled && getCurrentDBMS() == AlarmPointSupportedDBMS.ORACLE;
    }

    /**
     * @return the database product behind the session factory
     */
    public AlarmPointSupportedDBMS getCurrentDBMS() {
        // Looked up once and kept; later calls reuse the cached value.
        if (currentDBMS == null) {
            currentDBMS = AlarmPointSupportedDBMS.getDBType(getSessionFactory());
        }
        return currentDBMS;
    }

    /**
     * @return the JDBC connection of the current Hibernate session
     */
    @SuppressWarnings("deprecation")
    public Connection getCurrentConnection() {
        return getSession().connection();
    }

    /**
     * @param entityClass a mapped entity class
     * @return the name of the table the class is stored in
     */
    public String getTableName(Class<?> entityClass) {
        // Looks up by class first and then by entity name, for entities mapped under a name; no
        // mapping, or a persister of another kind, throws HibernateException with the class name.
        ClassMetadata metadata = getSessionFactory().getClassMetadata(entityClass);
        if (metadata == null) {
            metadata = getSessionFactory().getClassMetadata(entityClass.getName());
        }
        if (!(metadata instanceof AbstractEntityPersister)) {
            throw new HibernateException(entityClass.getName());
        }
        return ((AbstractEntityPersister) metadata).getTableName();
    }

    /**
     * @param tableName a table partitioned by id
     * @param date a point in time
     * @return an id that all rows written at or after the date exceed; 0 when unknown
     */
    public long getMaxHighValueOlderThan(String tableName, Date date) {
        List<long[]> partitions = readPartitions(tableName);
        long result = 0;
        // Partition i counts as finished before the date when partition i+1 was created by then.
        // With bounds 1000, 2000 and 3000 created at t0 < t1 < t2 and a date between t1 and t2,
        // only i = 0 qualifies, giving 1000. The last partition is never counted, as nothing marks
        // its end.
        for (int i = 0; i + 1 < partitions.size(); i++) {
            if (partitions.get(i + 1)[1] <= date.getTime()) {
                result = Math.max(result, partitions.get(i)[0]);
            }
        }
        return result;
    }

    /**
     * @param tableName a table partitioned by id
     * @param date a point in time
     * @return an id that all rows written at or before the date stay below; Long.MAX_VALUE when unknown
     */
    public long getMinHighValueNewerThan(String tableName, Date date) {
        for (long[] partition : readPartitions(tableName)) {
            // Takes the first partition created after the date, in partition order; in the example
            // above that is the one bounded 3000, since rows written up to the date lie in the
            // first two.
            if (partition[1] > date.getTime()) {
                return partition[0];
            }
        }
        return Long.MAX_VALUE;
    }

    /**
     * Adds to the criteria a bound "field greater than the highest id older than the date".
     *
     * @return the number of criteria added (0 when pruning is not available)
     */
    public int pruneGreaterThan(List<SearchCriterion> criteria, Date date, String fieldName, String tableName) {
        // With pruning unavailable or a null date no criterion is added; with pruning on but no
        // readable partitions the bound is 0.
        if (!isPartitionPruneAvailable() || date == null) {
            return 0;
        }
        criteria.add(bound(fieldName, SearchType.GREATER_THAN, getMaxHighValueOlderThan(tableName, date)));
        return 1;
    }

    /**
     * Adds to the criteria a bound "field less than the lowest id newer than the date".
     *
     * @return the number of criteria added (0 when pruning is not available)
     */
    public int pruneLessThan(List<SearchCriterion> criteria, Date date, String fieldName, String tableName) {
        if (!isPartitionPruneAvailable() || date == null) {
            return 0;
        }
        // When no partition is newer than the date the bound is Long.MAX_VALUE.
        criteria.add(bound(fieldName, SearchType.LESS_THAN, getMinHighValueNewerThan(tableName, date)));
        return 1;
    }

    private static SearchCriterion bound(String fieldName, SearchType operator, long value) {
        BasicSearchCriterionImpl criterion = new BasicSearchCriterionImpl();
        criterion.setSearchFieldName(fieldName);
        criterion.setOperator(operator);
        criterion.setValue(Long.valueOf(value));
        return criterion;
    }

    /**
     * @return per partition, in order: { high value, creation time in ms }; empty unless pruning is available
     */
    private List<long[]> readPartitions(String tableName) {
        List<long[]> partitions = new ArrayList<long[]>();
        if (!isPartitionPruneAvailable() || tableName == null) {
            return partitions;
        }
        PreparedStatement statement = null;
        try {
            statement = getCurrentConnection().prepareStatement(PARTITIONS_SQL);
            // Dictionary views hold unquoted names in upper case; the English locale keeps the
            // conversion independent of the default locale's case rules.
            statement.setString(1, tableName.toUpperCase(Locale.ENGLISH));
            statement.setString(2, PARTITION_OBJECT_TYPE);
            ResultSet rows = statement.executeQuery();
            while (rows.next()) {
                String highValue = rows.getString(1);
                Timestamp created = rows.getTimestamp(2);
                // A row missing either value gives no usable bound and is skipped.
                if (highValue == null || created == null) {
                    continue;
                }
                try {
                    // A high value that is not a plain number is skipped, so that partition takes
                    // no part in either search.
                    partitions.add(new long[] {Long.parseLong(highValue.trim()), created.getTime()});
                } catch (NumberFormatException e) {
                    // MAXVALUE partition: no upper id bound
                }
            }
            rows.close();
        } catch (SQLException e) {
            // SQL failures surface as AlarmPointDatabaseAccessException.
            throw new AlarmPointDatabaseAccessException(e);
        } finally {
            if (statement != null) {
                try {
                    // Closing the statement also closes its result set, including when the loop
                    // threw before rows.close ran.
                    statement.close();
                } catch (SQLException e) {
                    // the rows are read
                }
            }
        }
        return partitions;
    }
}
