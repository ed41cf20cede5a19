/*
 * Builds SQL text piece by piece while collecting the bind values for its placeholders, then turns
 * both into a JDBC PreparedStatement. Each fluent method appends a fragment from the decoded
 * string table plus caller-supplied names, and most condition methods also push zero, one or more
 * entries onto the value list. Values are bound by position, so the order of calls fixes both the
 * SQL order and the parameter order. An optional interceptor may rewrite the finished text just
 * before it is prepared.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.model.time.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

public class SqlStatementBuilder
{
    /**
     * Accumulates the SQL text in call order; nothing is ever removed, so each method call adds to
     * the final statement.
     */
    private final StringBuilder builder = new StringBuilder();
    /**
     * Bind values in the same order their placeholders were appended; binding walks this list from
     * parameter index 1 upward.
     */
    private final List<Object> values = new ArrayList<Object>();
    /**
     * Shared, read-only fragment table indexed by fixed positions in the builder methods, filled
     * once by the static initializer.
     */
    private static final String[] STRINGS;

    // The string table is stored encoded and decoded once when the class loads.
    static
    {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    /**
     * XORs each character with a mask that cycles through five values by character position; an
     * empty input yields an empty string.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            // Position modulo 5 picks the mask, so characters 0 and 5 share a mask, as do 1 and 6,
            // and so on.
            switch (index % 5)
            {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interning makes equal decoded fragments share one String instance.
        return new String(chars).intern();
    }

    /**
     * Package-private, like from, so only classes in this package can start a statement this way.
     */
    SqlStatementBuilder select(String fields)
    {
        builder
                .append(STRINGS[6])
                .append(fields);
        return this;
    }

    SqlStatementBuilder from(String table)
    {
        builder
                .append(STRINGS[13])
                .append(table)
                .append(STRINGS[12]);
        return this;
    }

    /**
     * Appends one sort column; the boolean only chooses which of two fragments follows the column
     * name.
     */
    public SqlStatementBuilder orderBy(String columnName, boolean asc)
    {
        builder
                .append(STRINGS[2])
                .append(columnName)
                .append(asc ? STRINGS[1] : STRINGS[3]);
        return this;
    }

    /**
     * Joins the sort string of each column in list order; the inner class's private getSortString
     * is reachable here because it is nested.
     */
    public SqlStatementBuilder orderBy(List<OrderByColumn> orderByColumns)
    {
        builder
                .append(STRINGS[2])
                .append(StringUtils.join(
                        CollectionUtils.collect(orderByColumns, new Transformer()
                        {
                            @Override
                            public Object transform(Object o)
                            {
                                return ((OrderByColumn) o).getSortString();
                            }
                        }), ""));
        return this;
    }

    public SqlStatementBuilder appendString(String string)
    {
        builder.append(string);
        return this;
    }

    /**
     * Varargs fields are joined in the order given.
     */
    public SqlStatementBuilder groupBy(String... fields)
    {
        builder
                .append(STRINGS[0])
                .append(StringUtils.join(fields, ""));
        return this;
    }

    /**
     * Adds one value when only one bound is given or both fall on the same date, two values
     * (start, then end) for a true range, and nothing for two nulls.
     */
    public SqlStatementBuilder addDateRange(String columnName, Date start, Date end)
    {
        // if both not specified, don't add anything
        if (start == null && end == null)
        {
            return this;
        }
        builder
                .append(STRINGS[5])
                .append(columnName);
        // if both specified, two logical cases
        if (start != null && end != null)
        {
            // The same-date test is delegated to DateUtil, so two times on one day collapse to a
            // single start value.
            if (DateUtil.getInstance().sameDate(start, end))
            {
                builder
                        .append(STRINGS[7]);
                values.add(start);
                return this;
            }
            else
            {
                builder
                        .append(STRINGS[8]);
                values.add(start);
                values.add(end);
                return this;
            }
        }
        // if only start specified
        else if (start != null)
        {
            builder
                    .append(STRINGS[10]);
            values.add(start);
            return this;
        }
        // if only end specified
        else
        {
            builder
                    .append(STRINGS[9]);
            values.add(end);
            return this;
        }
    }

    /**
     * Same branch structure as addDateRange, but the single-value case needs exactly equal
     * instants rather than the same day.
     */
    public SqlStatementBuilder addTimestampRange(String columnName, Date start, Date end)
    {
        // if both unspecified done
        if (start == null && end == null)
        {
            return this;
        }
        builder
                .append(STRINGS[5])
                .append(columnName);

        // If both specified, two logical cases.
        if (start != null && end != null)
        {
            // Date.equals compares the millisecond values, so a range one millisecond wide still
            // binds both ends.
            if (start.equals(end))
            {
                builder
                        .append(STRINGS[7]);
                values.add(start);
                return this;
            }
            else
            {
                builder
                        .append(STRINGS[8]);
                values.add(start);
                values.add(end);
                return this;
            }
        }
        // if only start specified
        else if (start != null)
        {
            builder
                    .append(STRINGS[10]);
            values.add(start);
            return this;
        }

        // If only end specified.
        builder
                .append(STRINGS[9]);
        values.add(end);
        return this;
    }


    /**
     * Always appends and always binds exactly one long; unit is inserted as raw text with no
     * placeholder.
     */
    public SqlStatementBuilder addRelativeTime(String columnName, String unit, long valueFromNow)
    {
        builder
                .append(STRINGS[5])
                .append(columnName)
                .append(" ")
                .append(unit)
                .append(STRINGS[11]);
        values.add(valueFromNow);
        return this;
    }

    /**
     * Zero or negative offsets add nothing, so an offset of 0 leaves the statement unchanged.
     */
    public SqlStatementBuilder offset(long offset)
    {
        if (offset > 0)
        {
            builder
                    .append(STRINGS[17])
                    .append(offset);
        }
        return this;
    }

    /**
     * Unlike offset, the limit is appended for every value, including 0 or negatives.
     */
    public SqlStatementBuilder limit(int limit)
    {
        builder
                .append(STRINGS[16])
                .append(limit);
        return this;
    }

    public SqlStatementBuilder addILikeCondition(String columnName, String value)
    {
        builder
                .append(STRINGS[5])
                .append(columnName)
                .append(STRINGS[15]);

        values.add("" + value + "");
        return this;
    }

    /**
     * A null value skips the condition entirely, keeping the text and the value list in step.
     */
    public SqlStatementBuilder addNotNullEqualCondition(String columnName, Object value)
    {
        if (value != null)
        {
            builder
                    .append(STRINGS[5])
                    .append(columnName)
                    .append(STRINGS[7]);
            values.add(value);

        }
        return this;
    }

    /**
     * An empty collection adds neither text nor values; a null collection throws
     * NullPointerException at isEmpty.
     */
    public SqlStatementBuilder addValuesIn(String columnName, Collection<? extends Object> objects)
    {
        if (objects.isEmpty())
        {
            return this;
        }
        builder
                .append(STRINGS[5])
                .append(columnName)
                .append(STRINGS[4])
                .append(StringUtils.join(
                        CollectionUtils.collect(objects, new Transformer()
                        {
                            @Override
                            public Object transform(Object o)
                            {
                                return "";
                            }
                        }), ""))
                .append("");

        // One value per element in iteration order, matching the one joined item produced per
        // element above.
        for (Object object : objects)
        {
            values.add(object);
        }
        return this;
    }

    @Override
    public String toString()
    {
        return builder.toString();
    }

    /**
     * Immutable column and direction pair used by the list form of orderBy; instances can only be
     * created from this package.
     */
    public static class OrderByColumn
    {
        private final String columnName;
        private final boolean ascending;

        OrderByColumn(String columnName, boolean ascending)
        {
            this.columnName = columnName;
            this.ascending = ascending;
        }

        public boolean isAscending()
        {
            return ascending;
        }

        private String getSortString()
        {
            return columnName + (ascending ? "" : "");
        }
    }

    public PreparedStatement getPreparedStatement(Connection connection)
            throws SQLException
    {
        return internalBuildPreparedStatement(connection, builder.toString());
    }

    /**
     * The interceptor changes only the SQL text; values are still bound unchanged by position, so
     * rewritten text must keep the same parameters in the same order.
     */
    public PreparedStatement getPreparedStatement(Connection connection, BuilderInterceptor interceptor)
            throws SQLException
    {
        return internalBuildPreparedStatement(connection, interceptor.createPreparedStatementSql(builder.toString()));
    }

    /**
     * Returns the live internal list, so changes made through it alter what later gets bound.
     */
    public List<Object> getValues()
    {
        return values;
    }

    /**
     * The caller owns the connection and the returned statement; this method closes neither.
     */
    private PreparedStatement internalBuildPreparedStatement(final Connection connection, String sql)
            throws SQLException
    {
        final PreparedStatement preparedStatement = connection.prepareStatement(sql);
        // JDBC parameter indexes start at 1. For example, values [5, start, end] bind to 1, 2 and
        // 3.
        int counter = 1;
        for (Object value : values)
        {
            // Any Date, including subclasses, is bound as a Timestamp interpreted in the time zone
            // named in the string table; all other values go through setObject.
            if (value instanceof Date)
            {
                preparedStatement.setTimestamp(
                        counter,
                        new Timestamp(((Date) value).getTime()),
                        Calendar.getInstance(TimeZone.getTimeZone(STRINGS[14])));
            }
            else
            {
                preparedStatement.setObject(counter, value);
            }
            counter++;
        }
        return preparedStatement;
    }

    /**
     * Hook for rewriting the finished SQL text before it is prepared; it receives the builder's
     * current text.
     */
    interface BuilderInterceptor{
        String createPreparedStatementSql(String existingSql);
    }
    
}
