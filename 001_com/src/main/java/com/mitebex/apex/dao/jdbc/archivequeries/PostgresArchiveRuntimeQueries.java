package com.mitebex.apex.dao.jdbc.archivequeries;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.event.EventStatus;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Runtime archive queries for Postgres. Each query has its batch size token replaced by the requested batch size.</p>
 */
public class PostgresArchiveRuntimeQueries {

    private static final String BATCH_SIZE_TOKEN = unmaskToString(
            toMaskedChars(""));

    private static final String ARCHIVE_SCRIPT_OBJ_1 = unmaskToString(toMaskedChars(""));
    private static final String ARCHIVE_SCRIPT_OBJ_2 = unmaskToString(toMaskedChars(""));
    private static final String ARCHIVE_SCRIPT_OBJ_3 = unmaskToString(toMaskedChars(""));
    private static final String ARCHIVE_INTEPRETER = unmaskToString(toMaskedChars(""));
    private static final String ARCHIVE_EVENTS = unmaskToString(toMaskedChars(""));
    private static final String ARCHIVE_EVENTS_EXCLUDE_ACTIVE = unmaskToString(
            toMaskedChars(""));
    private static final String ARCHIVE_AUDIT_EVENTS = unmaskToString(toMaskedChars(""));
    private static final String ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE = unmaskToString(toMaskedChars(""));
    private static final String ARCHIVE_ORPHANED_AUDIT_EVENTS = unmaskToString(toMaskedChars(""));
    private static final String ARCHIVE_APIA_OUTBOUND = unmaskToString(toMaskedChars(""));

    private static final String UPDATE_STATUS_FOR_ACHIVED_EVENTS =
            unmaskToString(toMaskedChars(""))
                    .concat(EventStatus.TERMINATED_EXTERNAL.name())
                    .concat(unmaskToString(toMaskedChars("")))
                    .concat(unmaskToString(toMaskedChars("")))
                    .concat(unmaskToString(toMaskedChars("")))
                    .concat(unmaskToString(toMaskedChars("")))
                    .concat(unmaskToString(toMaskedChars("")))
                    .concat(unmaskToString(toMaskedChars(""))).concat(BATCH_SIZE_TOKEN)
                    .concat("\n").concat("");

    /**
     * Generates a statement to return archive insert queries.
     *
     * @param timeStamp - the timestamp to use for queries.
     * @param archiveActiveEvents if <code>true</code>, the full set of archive queries is generated; otherwise only the
     *                            archive query for Main Event Table that excludes 'active' events.
     * @param batchSize - the max number of records to archive.
     * @return Map object containing the queries to generate psPreparedStatement and corresponding arguments.
     */
    public static Map<String, List<Object>> getQueries(final Timestamp timeStamp,
                                                       final boolean archiveActiveEvents, final int batchSize) {

        final Map<String, List<Object>> generatedQueries = new LinkedHashMap<>();

        final List<Object> arguments = Arrays.asList(new Timestamp(0L), timeStamp);

        if (archiveActiveEvents) {
            generatedQueries.put(ARCHIVE_SCRIPT_OBJ_1.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), arguments);
            generatedQueries.put(ARCHIVE_SCRIPT_OBJ_2.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), arguments);
            generatedQueries.put(ARCHIVE_SCRIPT_OBJ_3.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), arguments);
            generatedQueries.put(ARCHIVE_INTEPRETER.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), arguments);
            generatedQueries.put(UPDATE_STATUS_FOR_ACHIVED_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)),
                    arguments);
            generatedQueries.put(ARCHIVE_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), arguments);
            if (!EventRelatedTableCleanupDefinitions.z) {
                return generatedQueries;
            }
        }

        generatedQueries.put(ARCHIVE_EVENTS_EXCLUDE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)),
                arguments);
        return generatedQueries;
    }


    /**
     * Generates a statement to return archive insert queries.
     *
     * @param timeStamp - the timestamp to use for queries.
     * @param batchSize - the max number of records to archive.
     * @return Map object containing the queries to generate psPreparedStatement and corresponding arguments.
     */
    public static Map<String, List<Object>> getArchiveAPIAQueries(final Timestamp timeStamp, final int batchSize) {

        final Map<String, List<Object>> generatedQueries = new LinkedHashMap<>();

        final List<Object> arguments = Arrays.asList(new Timestamp(0L), timeStamp);

        generatedQueries.put(ARCHIVE_APIA_OUTBOUND.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), arguments);
        return generatedQueries;
    }

    /**
     * Generates a statement to return archive insert queries.
     *
     * @param timeStamp - the timestamp to use for queries.
     * @param archiveActiveAuditEvents if <code>true</code>, the archive query for Main Audit Event Table includes
     *                                 'active' events; otherwise 'active' events are excluded.
     * @param batchSize - the max number of records to archive.
     * @return Map object containing the queries to generate psPreparedStatement and corresponding arguments.
     */
    public static Map<String, List<Object>> getArchiveAuditEventQueries(final Timestamp timeStamp, final boolean archiveActiveAuditEvents,
                                                                        final int batchSize) {
        final boolean cleanupFlag = EventRelatedTableCleanupDefinitions.z;
        final Map<String, List<Object>> generatedQueries = new LinkedHashMap<>();

        final List<Object> arguments = Arrays.asList(new Timestamp(0L), timeStamp);

        if (archiveActiveAuditEvents) {
            generatedQueries.put(ARCHIVE_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), arguments);
            if (cleanupFlag) {
                generatedQueries.put(ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)),
                        arguments);
            }
        } else {
            generatedQueries.put(ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)),
                    arguments);
        }

        // toggles the shared flag when the global flag is set
        if (AlarmPointObject.z) {
            EventRelatedTableCleanupDefinitions.z = !cleanupFlag;
        }

        return generatedQueries;
    }

    /**
     * Generates a statement to return archive insert queries.
     *
     * @param timeStamp - the timestamp to use for queries.
     * @param batchSize - the max number of records to archive.
     * @return Map object containing the queries to generate psPreparedStatement and corresponding arguments.
     */
    public static Map<String, List<Object>> getArchiveOrphanedAuditEventQueries(final Timestamp timeStamp, final int batchSize) {
        final Map<String, List<Object>> generatedQueries = new LinkedHashMap<>();

        final List<Object> arguments = Arrays.asList(new Timestamp(0L), timeStamp);

        generatedQueries.put(ARCHIVE_ORPHANED_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), arguments);
        return generatedQueries;
    }

    /**
     * Converts the given string to characters; a single-character string is XOR'd with 123.
     *
     * @param string the masked string
     * @return the characters of the string
     */
    private static char[] toMaskedChars(String string) {
        char[] temp = string.toCharArray();
        if (temp.length < 2) {
            for (int i = 0; i < temp.length; i++) {
                temp[i] = (char) (temp[i] ^ 123);
            }
        }
        return temp;
    }

    /**
     * Convert the protected characters to string
     *
     * @param temp the characters XOR'd with a repeating five-value key
     * @return the unmasked, interned string
     */
    private static String unmaskToString(char[] temp) {
        for (int i = 0; i < temp.length; i++) {
            switch (i % 5) {
                case 0:
                    temp[i] ^= 42;
                    break;
                case 1:
                    temp[i] ^= 13;
                    break;
                case 2:
                    temp[i] ^= 105;
                    break;
                case 3:
                    temp[i] ^= 17;
                    break;
                default:
                    temp[i] ^= 123;
                    break;
            }
        }
        return new String(temp).intern();
    }
}
