/*
 * Builds ordered maps from Oracle archive query text to bind parameters, for a caller that runs
 * them in batches. Each template is turned from a coded string into text once, when the class
 * loads. Every get method replaces the batch-size placeholder in its templates with the requested
 * count. It then pairs each result with the same two-value list: the epoch and the caller's start
 * date. getQueries picks six templates or one, depending on whether active records are included.
 */
package com.mitebex.apex.dao.jdbc.archivequeries;

import com.mitebex.apex.model.event.EventStatus;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OracleArchiveRuntimeQueries {
    /**
     * Placeholder text that the get methods swap for the batch size in each template, using
     * String.replace on every occurrence.
     */
    private static final String BATCH_SIZE_TOKEN;
    private static final String EVENT_ID_FILTER_BY_WHEN_CREATED;
    private static final String ARCHIVE_SCRIPT_OBJ_1;
    private static final String ARCHIVE_SCRIPT_OBJ_2;
    private static final String ARCHIVE_SCRIPT_OBJ_3;
    private static final String ARCHIVE_INTEPRETER;
    private static final String ARCHIVE_EVENTS;
    private static final String ARCHIVE_EVENTS_EXCLUDE_ACTIVE;
    private static final String ARCHIVE_AUDIT_EVENTS;
    private static final String ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE;
    private static final String ARCHIVE_ORPHANED_AUDIT_EVENTS;
    private static final String UPDATE_STATUS_FOR_ACHIVED_EVENTS;
    private static final String ARCHIVE_APIA_OUTBOUND;

    static {
        // Runs once at class load. BATCH_SIZE_TOKEN must be assigned before the builder below
        // reads it; Java rejects reading a blank final before it is definitely assigned.
        EVENT_ID_FILTER_BY_WHEN_CREATED = decodeString(decodeChars(""));
        ARCHIVE_APIA_OUTBOUND = decodeString(decodeChars(""));
        BATCH_SIZE_TOKEN = decodeString(decodeChars(""));
        ARCHIVE_SCRIPT_OBJ_2 = decodeString(decodeChars(""));
        ARCHIVE_EVENTS = decodeString(decodeChars(""));
        ARCHIVE_SCRIPT_OBJ_1 = decodeString(decodeChars(""));
        ARCHIVE_EVENTS_EXCLUDE_ACTIVE = decodeString(decodeChars(""));
        ARCHIVE_INTEPRETER = decodeString(decodeChars(""));
        ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE = decodeString(decodeChars(""));
        ARCHIVE_ORPHANED_AUDIT_EVENTS = decodeString(decodeChars(""));
        ARCHIVE_SCRIPT_OBJ_3 = decodeString(decodeChars(""));
        ARCHIVE_AUDIT_EVENTS = decodeString(decodeChars(""));
        // Joins two decoded fragments around the enum constant's name and appends the placeholder
        // last, so the replace in getQueries fills in the batch size there too.
        UPDATE_STATUS_FOR_ACHIVED_EVENTS = new StringBuilder()
                .append(decodeString(decodeChars("")))
                .append(EventStatus.TERMINATED_EXTERNAL.name())
                .append(decodeString(decodeChars("")))
                .append(BATCH_SIZE_TOKEN)
                .toString();
    }

    public static Map<String, List<Object>> getQueries(Timestamp startDate, boolean includeActive, int numberToRemove) {

        // A LinkedHashMap keeps insertion order, so callers iterate the entries in the order they
        // are put below. If two templates come out as identical text, the later put overwrites the
        // value but keeps the first position.
        final Map queries = new LinkedHashMap<>();
        // The range runs from epoch millisecond 0 up to startDate. One fixed-size list instance is
        // shared by every entry in the map.
        List<Object> startAndEndParam = Arrays.asList(new Timestamp(0L), startDate);

        // When true, six entries are added, including the status update built in the static block;
        // when false, only the single exclude-active template is added.
        if(includeActive){
            // For example, numberToRemove 500 turns each placeholder into the text 500. Zero or
            // negative values are inserted the same way, with no check.
            queries.put(OracleArchiveRuntimeQueries.ARCHIVE_SCRIPT_OBJ_1.replace(BATCH_SIZE_TOKEN, String.valueOf(numberToRemove)), startAndEndParam);
            queries.put(OracleArchiveRuntimeQueries.ARCHIVE_SCRIPT_OBJ_2.replace(BATCH_SIZE_TOKEN, String.valueOf(numberToRemove)), startAndEndParam);
            queries.put(OracleArchiveRuntimeQueries.ARCHIVE_SCRIPT_OBJ_3.replace(BATCH_SIZE_TOKEN, String.valueOf(numberToRemove)), startAndEndParam);
            queries.put(OracleArchiveRuntimeQueries.ARCHIVE_INTEPRETER.replace(BATCH_SIZE_TOKEN, String.valueOf(numberToRemove)), startAndEndParam);
            queries.put(OracleArchiveRuntimeQueries.UPDATE_STATUS_FOR_ACHIVED_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(numberToRemove)), startAndEndParam);
            queries.put(OracleArchiveRuntimeQueries.ARCHIVE_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(numberToRemove)), startAndEndParam);
        } else {
            queries.put(OracleArchiveRuntimeQueries.ARCHIVE_EVENTS_EXCLUDE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(numberToRemove)), startAndEndParam);
        }
        return queries;
    }

    public static Map<String, List<Object>> getArchiveAPIAQueries(Timestamp startDate, int numberToRemove){
        final Map queries = new LinkedHashMap<>();
        List<Object> startAndEndParam = Arrays.asList(new Timestamp(0L), startDate);
        queries.put(OracleArchiveRuntimeQueries.ARCHIVE_APIA_OUTBOUND.replace(BATCH_SIZE_TOKEN, String.valueOf(numberToRemove)), startAndEndParam);
        return queries;
    }

    /**
     * Chooses exactly one audit template by includeActive, so the returned map always has one
     * entry.
     */
    public static Map<String, List<Object>> getArchiveAuditEventQueries(Timestamp startDate, boolean includeActive, int numberToRemove){
        final Map queries = new LinkedHashMap<>();
        List<Object> startAndEndParam = Arrays.asList(new Timestamp(0L), startDate);
        if(includeActive){
            queries.put(OracleArchiveRuntimeQueries.ARCHIVE_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(numberToRemove)), startAndEndParam);
        } else {
            queries.put(OracleArchiveRuntimeQueries.ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(numberToRemove)), startAndEndParam);
        }
        return queries;
    }

    public static Map<String, List<Object>> getArchiveOrphanedAuditEventQueries(Timestamp startDate, int numberToRemove) {
        final Map queries = new LinkedHashMap<>();
        List<Object> startAndEndParam = Arrays.asList(new Timestamp(0L), startDate);
        queries.put(OracleArchiveRuntimeQueries.ARCHIVE_ORPHANED_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(numberToRemove)), startAndEndParam);
        return queries;
    }

    // First stage of the string decoding: a single-character string gets its character XORed with 0x6d.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        // Only a one-character string gets this extra step; empty or longer input passes through
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Second stage of the string decoding: every character is XORed with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key depends on position modulo 5; for example, index 7 gives 7 % 5 = 2, so key
            // 21.
            switch (index % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 109;
                    break;
            }
            // The array is changed in place, so the array that decodeChars returned is
            // overwritten.
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical pooled instance for equal text.
        return new String(chars).intern();
    }
}
