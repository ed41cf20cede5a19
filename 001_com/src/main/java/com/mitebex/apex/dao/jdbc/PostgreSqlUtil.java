/*
 * Builds pieces of PostgreSQL statement text by appending to a builder the caller supplies. The
 * pieces are conditions that each start with ' AND ', comma-separated argument lists, and hstore
 * key/value text. Values are written inline as literals, and dates and timestamps are always
 * formatted in UTC. The append methods return the same builder so calls can be chained, and the
 * order of pieces is up to the caller. It also sets connection client info, logging any refusal
 * instead of throwing.
 */
package com.mitebex.apex.dao.jdbc;

import java.sql.Connection;
import java.sql.SQLClientInfoException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import org.apache.log4j.Logger;

/**
 * Helpers for PostgreSQL statements built as text: escaped literals, hstore values, conditions
 * and the count of a query's rows.
 */
public final class PostgreSqlUtil {

    private static final Logger LOGGER = Logger.getLogger(PostgreSqlUtil.class);

    /** How many times a quote or backslash is written for each one in the text. */
    public enum EscapeString {
        /**
         * repeat builds the run of characters for a count: DOUBLE turns one quote into two and one
         * backslash into two.
         */
        SINGLE(1),
        DOUBLE(2),
        FOURTIMES(4),
        EIGHTTIMES(8);

        private final int count;

        EscapeString(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        String repeat(char c) {
            StringBuilder sb = new StringBuilder(count);
            for (int i = 0; i < count; i++) {
                sb.append(c);
            }
            return sb.toString();
        }
    }

    private PostgreSqlUtil() {
    }

    /** Sets a client info property of the connection; a driver that refuses it is only logged. */
    public static void setConnectionClientInfo(Connection connection, String name, String value) {
        // A null connection or value is skipped without error. This is how a null command id
        // leaves connections untagged.
        if (connection == null || value == null) {
            return;
        }
        try {
            connection.setClientInfo(name, value);
        } catch (SQLClientInfoException e) {
            LOGGER.warn("client info " + name + " not set: " + e.getMessage());
        } catch (AbstractMethodError e) {
            LOGGER.warn("client info not supported by the driver");
        }
    }

    /** @return a statement that counts the rows of the given query */
    public static String getEstimatedCountSql(String sql) {
        // Wraps the query as a subselect, which PostgreSQL requires to be named, hence the alias.
        // The inner query runs in full and every row is counted.
        return "SELECT count(*) FROM (" + sql + ") AS counted_rows";
    }

    /** Appends " AND column = value" (value as a literal), or " AND column IS NULL". */
    public static StringBuilder addCondition(StringBuilder sql, String column, Object value) {
        sql.append(" AND ").append(column);
        // Null uses IS NULL because '= NULL' is never true in SQL.
        if (value == null) {
            sql.append(" IS NULL");
        } else {
            // Strings are single-quoted with inner quotes doubled, so it's becomes 'it''s'.
            sql.append(" = ").append(literal(value));
        }
        return sql;
    }

    /** Appends a condition that the timestamp column lies in [start, end); open ends are left out. */
    public static StringBuilder addTimestampRange(StringBuilder sql, String column, Date start, Date end) {
        if (start != null) {
            sql.append(" AND ").append(column).append(" >= ").append(timestamp(start));
        }
        if (end != null) {
            // The range is half-open: a row exactly at end is excluded, so back-to-back ranges
            // never overlap.
            sql.append(" AND ").append(column).append(" < ").append(timestamp(end));
        }
        return sql;
    }

    /** Appends a condition that the date column lies between the days of start and end. */
    public static StringBuilder addDateRange(StringBuilder sql, String column, Date start, Date end) {
        if (start != null) {
            sql.append(" AND ").append(column).append(" >= ").append(date(start));
        }
        if (end != null) {
            // Here both ends are inclusive, unlike the timestamp range. With start and end on the
            // same day, that day's rows match.
            sql.append(" AND ").append(column).append(" <= ").append(date(end));
        }
        return sql;
    }

    /** Appends " AND column IN (...)" when there are values. */
    public static StringBuilder addValuesIn(StringBuilder sql, String column, Collection<Long> values) {
        // A null or empty collection adds nothing and leaves the query unfiltered rather than
        // matching no rows. [3, 7] gives ' AND col IN (3,7)'.
        if (values != null && !values.isEmpty()) {
            sql.append(" AND ").append(column).append(" IN (");
            for (Iterator<Long> it = values.iterator(); it.hasNext();) {
                // longValue throws NullPointerException if an element is null.
                sql.append(it.next().longValue());
                if (it.hasNext()) {
                    sql.append(',');
                }
            }
            sql.append(')');
        }
        return sql;
    }

    /** Appends an hstore argument ('text'::hstore, or NULL), then a comma when asked. */
    public static StringBuilder addHstoreParameter(StringBuilder sql, String hstore, boolean comma) {
        if (hstore == null) {
            sql.append("NULL");
        } else {
            // The hstore text goes between quotes as given, so it must already be escaped, for
            // example by addKeyValueToHStore.
            sql.append('\'').append(hstore).append("'::hstore");
        }
        if (comma) {
            sql.append(',');
        }
        return sql;
    }

    /** Appends a value as a literal of the given SQL type, then a comma when asked. */
    public static StringBuilder addParameter(StringBuilder sql, Object value, int sqlType, boolean comma) {
        // For types other than VARCHAR, blank text counts as NULL, for example '  ' for an
        // INTEGER. For VARCHAR an empty string stays ''.
        if (value == null || (sqlType != Types.VARCHAR && value.toString().trim().length() == 0)) {
            sql.append("NULL");
        } else if (sqlType == Types.INTEGER || sqlType == Types.BIGINT || sqlType == Types.SMALLINT) {
            // Integer types are parsed from the trimmed text, so '42 ' is written as 42.
            // Non-numeric text throws NumberFormatException.
            sql.append(Long.parseLong(value.toString().trim()));
        } else if (sqlType == Types.TIMESTAMP && value instanceof Date) {
            sql.append(timestamp((Date) value));
        } else if (sqlType == Types.DATE && value instanceof Date) {
            sql.append(date((Date) value));
        } else {
            // Anything else becomes a quoted string literal. That includes a TIMESTAMP or DATE
            // value that is not a Date.
            sql.append(literal(value.toString()));
        }
        if (comma) {
            sql.append(',');
        }
        return sql;
    }

    /**
     * Appends "key"=>"value" for an hstore text: each single quote is written as many times as
     * quoteEscape says, and each double quote or backslash is preceded by as many backslashes as
     * backslashEscape says.
     */
    public static StringBuilder addKeyValueToHStore(StringBuilder sb, String key, String value,
                                                    EscapeString quoteEscape, EscapeString backslashEscape) {
        // Keys are escaped the same way as values. Only the value can become a bare NULL.
        sb.append('"').append(escapeHstore(key, quoteEscape, backslashEscape)).append("\"=>");
        if (value == null) {
            sb.append("NULL");
        } else {
            sb.append('"').append(escapeHstore(value, quoteEscape, backslashEscape)).append('"');
        }
        return sb;
    }

    private static String escapeHstore(String text, EscapeString quoteEscape, EscapeString backslashEscape) {
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                // With DOUBLE for both escapes, it's becomes it''s and a"b becomes a\\"b.
                sb.append(quoteEscape.repeat('\''));
            } else if (c == '"' || c == '\\') {
                sb.append(backslashEscape.repeat('\\')).append(c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String literal(Object value) {
        // Numbers and booleans are written bare, such as 5 or true.
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof Date) {
            return timestamp((Date) value);
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }

    private static String timestamp(Date date) {
        // Millisecond precision. The ::timestamp cast keeps the literal from being taken as text.
        return "'" + format("yyyy-MM-dd HH:mm:ss.SSS", date) + "'::timestamp";
    }

    private static String date(Date date) {
        // The time of day is dropped in UTC. 00:30 on a clock at UTC+2 is still the previous day,
        // 22:30 UTC, so that earlier date is written.
        return "'" + format("yyyy-MM-dd", date) + "'::date";
    }

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat on every call, because the class is not thread-safe. UTC is the
        // same zone TimestampUTCUserType reads and writes in.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
