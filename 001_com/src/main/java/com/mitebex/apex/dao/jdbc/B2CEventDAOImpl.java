/*
 * Stores and reads B2C events in a PostgreSQL database through Spring JDBC. Saving runs a stored
 * procedure built on each call: it writes the event's property map, delivery windows and callback
 * list as JSON with a shared Gson instance and returns the new id from an out parameter. A paged
 * read first computes a total count from SQL text built with inline literal values. Only when that
 * count is positive does it run a named-parameter search, mapping the rows back to events and
 * parsing the JSON columns with the same Gson instance. Filter maps are turned into hstore text,
 * and a missing start date falls back to a set number of days before now.
 */
package com.mitebex.apex.dao.jdbc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mitebex.apex.dao.B2CEventDAO;
import com.mitebex.apex.dao.jdbc.PostgreSqlUtil.EscapeString;
import com.mitebex.apex.exceptions.AlarmPointDatabaseException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.b2c.B2CEvent;
import com.mitebex.apex.model.b2c.B2CEventImpl;
import com.mitebex.apex.model.messaging.NotificationCallbackItem;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.common.SuggestionResult;
import com.quabelor.reb.client.event.B2CEventAttribute;
import com.quabelor.reb.client.event.EventAttribute;
import com.quabelor.reb.client.event.EventsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;

import java.lang.reflect.Type;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;

public class B2CEventDAOImpl extends SpringJDBCDAOImpl implements B2CEventDAO {

    /**
     * Wraps the save procedure with thirteen input parameters and one BIGINT out parameter, whose
     * value is read back as the new event id. saveEvent makes a new instance, and so compiles
     * again, on every call.
     */
    private class InsertEventStoredProcedure extends SimpleJdbcCall {
        private static final String P_ORG_ID = "p_org_id";
        private static final String P_DEVICE = "p_device";
        private static final String P_PROVIDER = "p_provider";
        private static final String P_FORM = "p_form";
        private static final String P_ENGINE = "p_engine";
        private static final String P_DATE_UTC = "p_date_utc";
        private static final String P_TSTAMP_UTC = "p_tstamp_utc";
        private static final String P_USER_SERVICE_PROVIDER = "p_user_service_provider";
        private static final String P_SENDER = "p_sender";
        private static final String P_PROPERTIES = "p_properties";
        private static final String P_DELIVERY_WINDOWS = "p_delivery_windows";
        private static final String P_ID = "";
        private static final String P_DEVICE_TYPE = "p_device_type_id";
        private static final String P_CALLBACK_URLS = "p_callbackurls";

        /**
         * The constructor.
         * 
         * @param ajt
         *            The jdbc template.
         * @param procedureName
         *            The stored procedure name.
         */
        public InsertEventStoredProcedure(final JdbcTemplate ajt,
                                          final String procedureName) {
            super(ajt);
            declareParameters(new SqlParameter(P_ORG_ID, Types.INTEGER),
                              new SqlParameter(P_DEVICE, Types.VARCHAR),
                              new SqlParameter(P_PROVIDER, Types.VARCHAR),
                              new SqlParameter(P_FORM, Types.VARCHAR),
                              new SqlParameter(P_ENGINE, Types.VARCHAR),
                              new SqlParameter(P_DATE_UTC, Types.DATE),
                              new SqlParameter(P_TSTAMP_UTC, Types.TIMESTAMP),
                              new SqlParameter(P_USER_SERVICE_PROVIDER,
                                               Types.VARCHAR),
                              new SqlParameter(P_SENDER, Types.VARCHAR),
                              new SqlParameter(P_PROPERTIES, Types.OTHER),
                              new SqlParameter(P_DELIVERY_WINDOWS, Types.OTHER),
                              new SqlParameter(P_DEVICE_TYPE, Types.SMALLINT),
                              new SqlParameter(P_CALLBACK_URLS, Types.OTHER),
                              new SqlOutParameter(P_ID, Types.BIGINT));
            // The procedure name must be set before compile(). After compiling, Spring rejects
            // further changes to the call configuration, so all parameters are declared first.
            withProcedureName(procedureName);
            compile();
        }

        /**
         * Executes the stored procedure.
         * 
         * @param event
         *            The event to save.
         * @return A map of return values.
         */
        public Map<String, Object> execute(final B2CEvent event) {
            // The keys must match the names declared in the constructor, because the call looks up
            // each input value by that name.
            final Map<String, Object> parameters =
                new HashMap<String, Object>();
            parameters.put(P_ORG_ID, event.getOrgId());
            parameters.put(P_DEVICE, event.getDevicePIN());
            parameters.put(P_PROVIDER, event.getProviderName());
            parameters.put(P_FORM, event.getFormName());
            parameters.put(P_ENGINE, event.getEngineName());
            // Both date parameters are always sent as null, so the event's own create date is not
            // passed to the procedure.
            parameters.put(P_DATE_UTC, null);
            parameters.put(P_TSTAMP_UTC, null);
            parameters.put(P_USER_SERVICE_PROVIDER,
                           event.getUserServiceProviderName());
            parameters.put(P_SENDER, event.getSender());
            parameters.put(P_DEVICE_TYPE, event.getDeviceType());
            // The explicit null checks keep a SQL NULL here, because Gson.toJson(null) would
            // return the text null instead of a null value.
            if (event.getProperties() == null) {
                parameters.put(P_PROPERTIES, null);
            } else {
                parameters.put(P_PROPERTIES, gson.toJson(event.getProperties()));
            }
            if (event.getDeliveryWindows() == null) {
                parameters.put(P_DELIVERY_WINDOWS, null);
            } else {
                parameters.put(P_DELIVERY_WINDOWS,
                               gson.toJson(event.getDeliveryWindows()));
            }
            if (event.getCallbackUrls() == null) {
                parameters.put(P_CALLBACK_URLS, null);
            } else {
                parameters.put(P_CALLBACK_URLS,
                               gson.toJson(event.getCallbackUrls()));
            }
            // Returns the out parameters keyed by name; saveEvent reads the generated id from this
            // map.
            return super.execute(parameters);
        }
    }

    /**
     * Static, so it needs no outer instance and can call the static row mapper. It maps every row
     * in cursor order and returns an empty list, not null, when there are no rows.
     */
    private static final class EventResultSetExtractor implements
        ResultSetExtractor<List<B2CEvent>> {

        /** {@inheritDoc} */
        @Override
        public List<B2CEvent> extractData(final ResultSet resultSet)
            throws SQLException, DataAccessException {
            final List<B2CEvent> events = new ArrayList<B2CEvent>();

            while (resultSet.next()) {
                final B2CEvent event = getEventFromResultSet(resultSet);
                events.add(event);
            }

            return events;
        }
    }

    private static final String EVENT_COLUMN_NAME = decodeString("");
    private static final LogProxy LOGGER = new LogProxy(
                                                           B2CEventDAOImpl.class);
    private static final String SAVE_EVENT_STORED_PROCEDURE_NAME =
        decodeString("");

    private static final String EVENT_ID_PARAM_NAME = decodeString("");
    /**
     * Search statement run by getData with the nine named parameters bound there.
     */
    private static final String SEARCH_WITH_PROPERTIES_SQL =
        decodeString("");

    /**
     * Template for suggestions. findEventPropertyNames splices the escaped search text into it by
     * replacing a placeholder token.
     */
    private static final String SEARCH_SUGGESTION =
        decodeString("");

    /**
     * A single Gson instance shared by all DAO instances, used both to write the JSON parameters
     * and to read the JSON columns, so both directions use the same default mapping.
     */
    private static final Gson gson =
        new GsonBuilder().create();

    /**
     * Fallback look-back in days, used when a filter has no start date; 15 days is 1,296,000,000
     * ms.
     */
    private static final long DEFAULT_START_DATE = 15;

    /**
     * Per-instance value that setDefaultStartDate can change. Both the count and the data query
     * read it through the getter on each call.
     */
    private long defaultStartDate = DEFAULT_START_DATE;

    /**
     * Builds, compiles and runs a new procedure call, then returns the out-parameter id. If the
     * result map is missing or holds no id, it throws AlarmPointDatabaseException with a logged
     * message.
     */
    @Override
    public long saveEvent(final B2CEvent event) throws Exception {
        final InsertEventStoredProcedure procedure =
            new InsertEventStoredProcedure(getJdbcTemplate(),
                                           SAVE_EVENT_STORED_PROCEDURE_NAME);
        final Map<String, Object> results = procedure.execute(event);

        if (results != null) {
            // The out parameter was declared BIGINT, so its value is cast to Long.
            final Long id = (Long) results.get(EVENT_ID_PARAM_NAME);
            if (id != null) {
                return id;
            }
        }
        throw new AlarmPointDatabaseException(
                                                 LOGGER.logString(LogMessages.NO_B2CEVENT_ID,
                                                                  new Object[0]));
    }

    /**
     * Counts first and runs the search only when the count is positive. With a zero count, the
     * returned BufferedResults has no results, start index, total size or buffer size set.
     */
    @Override
    public BufferedResults<B2CEvent> getEvents(final Long orgId,
                                                   final int startIndex,
                                                   final int bufferSize,
                                                   final B2CEventAttribute attribute,
                                                   final boolean ascending,
                                                   final EventsFilter filter)
        throws Exception {
        final long totalSize =
            getTotalEventCount(orgId,
                               startIndex,
                               bufferSize,
                               attribute,
                               ascending,
                               filter);
        final BufferedResults<B2CEvent> results =
            new BufferedResults<B2CEvent>();
        if (totalSize > 0) {
            final List<B2CEvent> systemEvents =
                getData(orgId,
                        startIndex,
                        bufferSize,
                        attribute,
                        ascending,
                        filter);

            results.setResults(systemEvents);
            results.setStartIndex(startIndex);
            results.setTotalSize(totalSize);
            results.setBufferSize(bufferSize);
        }
        return results;
    }

    /**
     * The statement text is built from two STRINGS entries around EVENT_COLUMN_NAME. The id is
     * bound as a named parameter under STRINGS[34] rather than written into the text.
     */
    @Override
    public B2CEvent getEvent(final long id) {

        final StringBuilder xml = new StringBuilder();
        xml.append(STRINGS[35]);
        xml.append(EVENT_COLUMN_NAME);
        xml.append(STRINGS[36]);

        final MapSqlParameterSource paramMap =
            new MapSqlParameterSource(STRINGS[34], id);
        final List<B2CEvent> events =
            getNamedParameterJdbcTemplate().query(xml.toString(),
                                                  paramMap,
                                                  new EventResultSetExtractor());
        // Zero rows means the id is unknown. More than one row for one id is reported as invalid
        // data rather than returning the first.
        if (events.size() == 0) {
            throw new AlarmPointNotFoundException(
                                                     LOGGER.logString(LogMessages.INVALID_B2CEVENT_ID,
                                                                      new Object[] {id}));
        } else if (events.size() != 1) {
            throw new AlarmPointInvalidDataException(
                                                        LOGGER.logString(LogMessages.MULTIPLE_B2CEVENTS_ID,
                                                                         new Object[] {id}));
        }

        return events.get(0);
    }

    @Override
    public SuggestionResult<String> findEventPropertyNames(final Long orgId,
                                                           final EventsFilter filter,
                                                           final String text,
                                                           final int maxResults) {

        final MapSqlParameterSource paramMap = new MapSqlParameterSource();

        // The order of the replacements matters. Backslashes are handled first, so any backslash
        // that the later replacements insert is left as inserted. Single quotes are doubled as in
        // a SQL string literal. Lowercasing, with the default locale, also applies to the text
        // inserted in the first step. For example, O'Neil becomes o''neil. A null text throws
        // NullPointerException here.
        final String newText =
            text.replace("\\", STRINGS[26])
                .replace("'", "''")
                .toLowerCase()
                .replace("_", STRINGS[32])
                .replace("%", STRINGS[28]);

        // The escaped text, wrapped in two STRINGS entries, replaces a placeholder and so becomes
        // part of the SQL text. orgId and maxResults, by contrast, are bound as INTEGER
        // parameters.
        final String query =
            SEARCH_SUGGESTION.replace(STRINGS[31],
                                                    STRINGS[33] + newText
                                                        + STRINGS[30]);

        paramMap.addValue(STRINGS[29], orgId, Types.INTEGER);
        paramMap.addValue(STRINGS[27], maxResults, Types.INTEGER);

        final List<String> results =
            getNamedParameterJdbcTemplate().queryForList(query,
                                                         paramMap,
                                                         String.class);

        // Falls back to an empty SuggestionResult if the query returns null.
        if (results != null) {
            return new SuggestionResult<String>(results);
        } else {
            return new SuggestionResult<String>();
        }
    }

    /**
     * Runs the paged search with every value bound as a named parameter. The filter maps become
     * hstore text in the bound, less escaped form. The sort column is the attribute's field name,
     * and the direction is one of two STRINGS entries picked by ascending. The filter, both of its
     * maps, its date range and sortAttribute must be non-null.
     */
    private List<B2CEvent> getData(final Long orgId,
                                       final long startIndex,
                                       final int bufferSize,
                                       final B2CEventAttribute sortAttribute,
                                       final boolean ascending,
                                       final EventsFilter filter) {

        final MapSqlParameterSource paramMap = new MapSqlParameterSource();
        final String sort = sortAttribute.getFieldName();

        final String path =
            buildPropertyHStore(filter.getEventPropertyFields(), false);

        final String fieldMap =
            buildQueryHStore(filter.getEventAttributes(), false);

        paramMap.addValue(STRINGS[22], orgId, Types.INTEGER);
        paramMap.addValue(STRINGS[20], path, Types.OTHER);
        paramMap.addValue(STRINGS[17], fieldMap, Types.OTHER);
        paramMap.addValue(STRINGS[19], sort, Types.VARCHAR);
        paramMap.addValue(STRINGS[25],
                          ascending ? STRINGS[16]
                                              : STRINGS[15], Types.VARCHAR);
        // A null start date falls back to now minus the default look-back; a null end date is
        // bound as a NULL timestamp.
        paramMap.addValue(STRINGS[18], getStartUTCCalendar(filter.getDateRange().getStartDate()), Types.TIMESTAMP);
        paramMap.addValue(STRINGS[24], getEndUTCCalendar(filter.getDateRange().getEndDate()), Types.TIMESTAMP);
        paramMap.addValue(STRINGS[21], startIndex, Types.INTEGER);
        paramMap.addValue(STRINGS[23], bufferSize, Types.INTEGER);

        return getNamedParameterJdbcTemplate().query(SEARCH_WITH_PROPERTIES_SQL,
                                                     paramMap,
                                                     new EventResultSetExtractor());
    }

    /**
     * Builds the search as a call written out as SQL text with literal values, wraps it with
     * PostgreSqlUtil.getEstimatedCountSql and reads a single int. Unlike getData, it passes null
     * for the sort-column argument and uses a STRINGS entry as the last argument. bufferSize and
     * sortAttribute are not used.
     */
    private long getTotalEventCount(final Long orgId,
                                    final long startIndex,
                                    final int bufferSize,
                                    final B2CEventAttribute sortAttribute,
                                    final boolean ascending,
                                    final EventsFilter filter) {

        final StringBuilder sql =
            new StringBuilder(STRINGS[14]);
        
        // With forQuery true, each escape level is doubled compared with getData, because these
        // hstore strings are written into the SQL text instead of being bound.
        PostgreSqlUtil.addHstoreParameter(sql, buildPropertyHStore(filter.getEventPropertyFields(), true), true);
        PostgreSqlUtil.addHstoreParameter(sql, buildQueryHStore(filter.getEventAttributes(), true), true);
        PostgreSqlUtil.addParameter(sql, orgId, Types.INTEGER, true);
        PostgreSqlUtil.addParameter(sql, null, Types.VARCHAR, true);
        // Same default as getStartUTCCalendar, but as a plain Date. With the 15-day default, a
        // filter without a start date counts from 1,296,000,000 ms before now. The end date stays
        // null when absent.
        Date startDate = filter.getDateRange().getStartDate();
        if (startDate == null) {
            startDate = new Date(System.currentTimeMillis()
                    - TimeUnit.MILLISECONDS.convert(getDefaultStartDate(), TimeUnit.DAYS));
        }
        PostgreSqlUtil.addParameter(sql, startDate, Types.TIMESTAMP, true);
        PostgreSqlUtil.addParameter(sql, filter.getDateRange().getEndDate(), Types.TIMESTAMP, true);
        PostgreSqlUtil.addParameter(sql,
                          ascending ? STRINGS[16]
                                              : STRINGS[15], Types.VARCHAR, true);
        PostgreSqlUtil.addParameter(sql, startIndex, Types.INTEGER, true);
        // Only this last argument passes false as the final flag, right before the closing
        // parenthesis is appended.
        PostgreSqlUtil.addParameter(sql, STRINGS[13], Types.INTEGER, false);
        sql.append(")");

        return getJdbcTemplate().queryForInt(PostgreSqlUtil.getEstimatedCountSql(sql.toString()));
    }

    /**
     * Maps the current row to a B2CEventImpl, reading every column by a name from STRINGS. It
     * never advances the cursor, so the caller must have positioned it on a row.
     */
    private static B2CEvent getEventFromResultSet(final ResultSet rs)
        throws SQLException {

        final B2CEventImpl event = new B2CEventImpl();
        Type type;
        
        event.setId(rs.getLong(STRINGS[4]));
        event.setOrgId(rs.getInt(STRINGS[12]));
        // The offset is taken at the stored instant, so daylight saving is applied row by row. In
        // a zone at UTC+2 it is 7,200,000 ms, and a stored 10:00 becomes 12:00.
        final int offset = TimeZone.getDefault().getOffset(rs.getTimestamp(STRINGS[5]).getTime());
        
        // Shift the stored timestamp by the default time zone's offset at that instant.
        final Date createDate = new Date(rs.getTimestamp(STRINGS[5]).getTime() + offset);
        event.setCreateDate(createDate);

        event.setDevicePIN(rs.getString(STRINGS[9]));
        event.setProviderName(rs.getString(STRINGS[3]));
        event.setFormName(rs.getString(STRINGS[10]));
        event.setEngineName(rs.getString(STRINGS[2]));
        event.setUserServiceProviderName(rs.getString(STRINGS[1]));
        event.setSender(rs.getString(STRINGS[8]));

        // A null JSON column becomes an empty collection, so callers never get null properties,
        // delivery windows or callbacks. The TypeToken carries the full generic type that Gson
        // needs to build a HashMap<String, String>.
        final String property = rs.getString(STRINGS[7]);
        if (property == null) {
            event.setProperties(new HashMap<String, String>());
        } else {
            type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            event.setProperties(gson.<HashMap<String, String>>fromJson(property,
                                                                          type));
        }

        final String deliveryWindows = rs.getString(STRINGS[11]);
        if (deliveryWindows == null) {
            event.setDeliveryWindows(new ArrayList<String>(0));
        } else {
            type = new TypeToken<List<String>>() {
            }.getType();
            event.setDeliveryWindows(gson.<List<String>>fromJson(deliveryWindows,
                                                                            type));
        }

        final String callbackUrls = rs.getString(STRINGS[6]);
        if (callbackUrls == null) {
            event.setCallbackUrls(new ArrayList<NotificationCallbackItem>(0));
        } else {
            // Without the generic TypeToken, Gson would make plain maps rather than
            // NotificationCallbackItem objects for the list elements.
            type = new TypeToken<List<NotificationCallbackItem>>() {
            }.getType();
            event.setCallbackUrls(gson.<List<NotificationCallbackItem>>fromJson(callbackUrls,
                                                                                            type));
        }

        return event;
    }

    /**
     * Joins the non-empty entries into hstore pairs separated by commas, in the map's iteration
     * order. Entries with an empty value are skipped. Keys escape at SINGLE or DOUBLE and values
     * at DOUBLE or FOURTIMES, chosen by forQuery. A null map throws NullPointerException.
     */
    private String buildPropertyHStore(final Map<String, String> properties,
                                       final boolean forQuery) {
        final StringBuilder sb = new StringBuilder();

        for (final String key : properties.keySet()) {
            if (StringUtility.isEmptyString(properties.get(key))) {
                continue;
            } else {
                PostgreSqlUtil.addKeyValueToHStore(sb,
                                                   key,
                                                   properties.get(key),
                                                   forQuery ? EscapeString.DOUBLE
                                                           : EscapeString.SINGLE,
                                                   forQuery ? EscapeString.FOURTIMES
                                                           : EscapeString.DOUBLE);
                sb.append(",");
            }
        }

        // Drops the trailing comma. For example, {a=1, b=""} yields only the pair for a. With no
        // non-empty value the method returns null rather than an empty string.
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
            return sb.toString();
        }  else {
            return null;
        }
    }

    /**
     * Works like buildPropertyHStore but takes each attribute's field name as the key and escapes
     * one level deeper. Keys use DOUBLE, or FOURTIMES when forQuery is true. Values use FOURTIMES,
     * or EIGHTTIMES when forQuery is true.
     */
    private String buildQueryHStore(final Map<EventAttribute, String> fieldMap,
                                    final boolean forQuery) {
        final StringBuilder sb = new StringBuilder();

        for (final EventAttribute key : fieldMap.keySet()) {
            if (StringUtility.isEmptyString(fieldMap.get(key))) {
                continue;
            } else {
                PostgreSqlUtil.addKeyValueToHStore(sb,
                                                   key.getFieldName(),
                                                   fieldMap.get(key),
                                                   forQuery ? EscapeString.FOURTIMES
                                                           : EscapeString.DOUBLE,
                                                   forQuery ? EscapeString.EIGHTTIMES
                                                           : EscapeString.FOURTIMES);
                sb.append(",");
            }
        }

        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Method to get a start date calendar object in the UTC time zone.
     * 
     * @param startDate
     *            The date to use for the start of the event date.
     * @return A UTC calendar value for the given start date.
     */
    private Calendar getStartUTCCalendar(final Date startDate) {
        // The time zone is named by STRINGS[0]. A null start uses the default look-back measured
        // from the current time.
        final Calendar utcCal =
            Calendar.getInstance(TimeZone.getTimeZone(STRINGS[0]));
        if (startDate != null) {
            utcCal.setTimeInMillis(startDate.getTime());
        } else {
            utcCal.setTimeInMillis(System.currentTimeMillis()
                    - TimeUnit.MILLISECONDS.convert(getDefaultStartDate(), TimeUnit.DAYS));
        }
        return utcCal;
    }

    /**
     * Method to get a end date calendar object in the UTC time zone.
     * 
     * @param endDate
     *            The date to use for the end of the event date.
     * @return A UTC calendar value for the given end date.
     */
    private Calendar getEndUTCCalendar(final Date endDate) {
        // Stays null for a null end date, so getData binds NULL for the end timestamp.
        Calendar utcCal = null;

        if (endDate != null) {
            utcCal = Calendar.getInstance(TimeZone.getTimeZone(STRINGS[0]));
            utcCal.setTimeInMillis(endDate.getTime());
        }
        return utcCal;
    }

    /**
     * Look-back in days that both query paths use when the filter has no start date.
     */
    public long getDefaultStartDate() {
        return defaultStartDate;
    }

    public void setDefaultStartDate(final long defaultStartDate) {
        this.defaultStartDate = defaultStartDate;
    }

    /**
     * Reverses the XOR obfuscation applied to the stored string literals.
     */
    private static String decodeString(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            final int key;
            // The key repeats every five characters, chosen by the index modulo 5. Applying the
            // same transform twice gives back the input.
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Column names, parameter names and statement text used by index in the methods above. It is
     * declared last, but only methods read it, and they run after static initialization has
     * finished.
     */
    private static final String[] STRINGS = {
        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
        decodeString("")
    };
}
