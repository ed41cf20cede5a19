package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.RecipientResponseStatDAO;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointTooManyResultsException;
import com.mitebex.apex.exceptions.AlarmPointUnsupportedDatabaseException;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientImpl;
import com.mitebex.apex.model.RecipientResponseStat;
import com.mitebex.apex.model.reports.PerformanceAggregateStat;
import com.mitebex.foundation.utility.StringUtility;
import com.mitebex.foundation.utility.TimeUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.type.CustomType;

public class RecipientResponseStatDAOImpl extends DBMetaDataDAOImpl implements RecipientResponseStatDAO {

    @Override
    public Collection<PerformanceAggregateStat> retrievePerformanceStats(List<Long> contextIds, List<Long> reporteeIds,
        Date startTime, Date endDate) {

        if (startTime == null || endDate == null || !startTime.before(endDate)) { throw new IllegalArgumentException(STRINGS[21]); }

        final String responseCountStr = STRINGS[17];

        // check to make sure the length of the contextIds is <= 4 before proceeding
        if (contextIds != null && contextIds.size() > 4) { throw new IllegalArgumentException(STRINGS[22]); }

        // check to make sure the length of the reporteeIds is <= 1000 before proceeding
        if (reporteeIds.size() > 1000) { throw new IllegalArgumentException(STRINGS[23]); }

        // check to ensure that we're searching for something in the first place
        if ((contextIds == null || contextIds.isEmpty()) && reporteeIds.isEmpty()) { return Collections.emptyList(); }
        if (contextIds == null) { contextIds = Collections.emptyList(); }

        // generate what stats are present for recipient
        Map<Long, PerformanceAggregateStat> statsByRecipient = addRecipientUIData(contextIds, reporteeIds, startTime, endDate);

        // throw an exception if there are too many results
        if (statsByRecipient.size() > 1000) { throw new AlarmPointTooManyResultsException(STRINGS[14] + statsByRecipient.size() + ""); }

        // need to extract stats from another query
        iterate(STRINGS[20], "", contextIds, reporteeIds, startTime, endDate, statsByRecipient,
            new StatIterator() {
                public void iterate(PerformanceAggregateStat pas, Object[] qr) {
                    pas.setEventCount((Long) qr[1]);
                }
            });

        iterate(STRINGS[20], responseCountStr, contextIds, reporteeIds, startTime, endDate,
            statsByRecipient, new StatIterator() {
                public void iterate(PerformanceAggregateStat pas, Object[] qr) {
                    pas.setResponseCount((Long) qr[1]);
                }
            });

        iterate(STRINGS[20], STRINGS[18], contextIds, reporteeIds, startTime, endDate,
            statsByRecipient, new StatIterator() {
                public void iterate(PerformanceAggregateStat pas, Object[] qr) {
                    pas.setManagementEscalationCount((Long) qr[1]);
                }
            });

        iterate(STRINGS[20], STRINGS[15], contextIds, reporteeIds, startTime, endDate,
            statsByRecipient, new StatIterator() {
                public void iterate(PerformanceAggregateStat pas, Object[] qr) {
                    pas.setPeerEscalationCount((Long) qr[1]);
                }
            });

        iterate(STRINGS[20], STRINGS[19], contextIds, reporteeIds, startTime, endDate,
            statsByRecipient, new StatIterator() {
                public void iterate(PerformanceAggregateStat pas, Object[] qr) {
                    pas.setPositiveResponseCount((Long) qr[1]);
                }
            });

        iterate(STRINGS[20], STRINGS[16], contextIds, reporteeIds, startTime, endDate,
            statsByRecipient, new StatIterator() {
                public void iterate(PerformanceAggregateStat pas, Object[] qr) {
                    pas.setNegativeResponseCount((Long) qr[1]);
                }
            });

        iterate(getAvgMaxStatsQuery(), responseCountStr, contextIds, reporteeIds, startTime,
            endDate, statsByRecipient, new StatIterator() {
                public void iterate(PerformanceAggregateStat pas, Object[] qr) {
                    Double avg = qr[1] == null ? new Double(0) : numeric2Double(qr[1]);
                    Double max = qr[2] == null ? new Double(0) : numeric2Double(qr[2]);
                    pas.setMeantTimeToRespondInMins(avg);
                    pas.setMaxTimeToRespondInMins(max);
                }
            });

        List<PerformanceAggregateStat> result = new ArrayList<PerformanceAggregateStat>(statsByRecipient.values());
        Collections.sort(result, new Comparator<PerformanceAggregateStat>() {
            public int compare(PerformanceAggregateStat o1, PerformanceAggregateStat o2) {
                return o1.getDisplayName().compareTo(o2.getDisplayName());
            }
        });

        return result;
    }

    /*
     * This method is used to help remove ugly typecasts that occur in getting the performance stats
     */
    private Double numeric2Double(Object numericObject) {
        Double numericDob = null;
        if (numericObject instanceof Integer) {
            Integer intObj = (Integer) numericObject;
            numericDob = intObj.doubleValue();
        } else if (numericObject instanceof Long) {
            Long longObj = (Long) numericObject;
            numericDob = longObj.doubleValue();
        } else {
            numericDob = (Double) numericObject;
        }

        return numericDob;
    }

    /*
     * This method is used by retrievePerformanceStats to provide the correct SQL statement for performance stats
     */
    private String getAvgMaxStatsQuery() {
        String query = "";

        if (getCurrentDBMS().equals(AlarmPointSupportedDBMS.SQLSERVER)) {
            query = RecipientResponseStatDAOImpl.SQLSERVER_AVG_MAX_STATS;
        } else if (getCurrentDBMS().equals(AlarmPointSupportedDBMS.ORACLE)) {
            query = RecipientResponseStatDAOImpl.ORACLE_AVG_MAX_STATS;
        } else if (getCurrentDBMS().equals(AlarmPointSupportedDBMS.POSTGRES)) {
            query = RecipientResponseStatDAOImpl.POSTGRES_AVG_MAX_STATS;
        } else if (getCurrentDBMS().equals(AlarmPointSupportedDBMS.DB2)) {
            query = RecipientResponseStatDAOImpl.DB2_AVG_MAX_STATS;
        } else {
            throw new AlarmPointUnsupportedDatabaseException(STRINGS[29]);
        }

        return query;
    }

    /*
     * This performs initialization of the data for the search results.
     * The data retrieved actually has an odd assortment of:
     * - displayname
     * - recipient type
     * - organization id
     * - organization name
     */
    @SuppressWarnings("unchecked")
    LinkedHashMap<Long, PerformanceAggregateStat> addRecipientUIData(List<Long> contextIds, List<Long> reporteeIds,
        Date startTime, Date endTime) {
        LinkedHashMap<Long, PerformanceAggregateStat> recipients = new LinkedHashMap<Long, PerformanceAggregateStat>();

        // preallocate the recipients
        for (Long recipientId : reporteeIds) {
            PerformanceAggregateStat pas = new PerformanceAggregateStat();
            pas.setRecipientId(recipientId);
            recipients.put(recipientId, pas);
        }

        String contextClause = createContextClause(contextIds);
        String reporteeClause = createReporteeClause(reporteeIds);

        String queryStr = STRINGS[8]
            + reporteeClause
            + contextClause
            + STRINGS[9];

        Query q = getSession().createQuery(queryStr).setParameter(
            STRINGS[3],
            startTime,
            new CustomType(new TimestampUTCUserType()));
        q.setParameter(STRINGS[2], endTime, new CustomType(new TimestampUTCUserType()));

        addContextParameters(q, contextIds);
        addReporteeParameters(q, reporteeIds);

        // Allocate new recipients based on the results
        List<Object[]> queryResults = q.list();
        for (Object[] objects : queryResults) {
            Long recipientId = (Long) objects[0];

            PerformanceAggregateStat pas = recipients.get(recipientId);
            if (pas == null) {
                assert (reporteeIds.isEmpty());

                // The search was not done on specific recipients, so now allocate this new recipient
                pas = new PerformanceAggregateStat();
                pas.setRecipientId(recipientId);
                recipients.put(recipientId, pas);
            }

            // Perform the update with proper data
            String displayName = (String) objects[1];
            String recipientType = (String) objects[2];
            Long orgId = (Long) objects[3];
            String orgName = (String) objects[4];

            pas.setDisplayName(displayName);
            pas.setRecipientType(recipientType);
            pas.setOrgId(orgId);
            pas.setOrgName(orgName);

            recipients.put(recipientId, pas);
        }

        // Here comes the tricky part, all the display names for recipients were not filled out, so we really have to
        // perform the lookup now
        for (Long recipientId : reporteeIds) {
            PerformanceAggregateStat perfStat = recipients.get(recipientId);

            if (StringUtility.isEmptyString(perfStat.getDisplayName())) {
                Recipient r = (Recipient) getSession().get(RecipientImpl.class, recipientId);
                perfStat.setDisplayName(r.getDisplayName());
                perfStat.setOrgId(r.getOrganization().getId());
            }

            if (StringUtility.isEmptyString(perfStat.getRecipientType())) {
                Recipient r = (Recipient) getSession().get(RecipientImpl.class, recipientId);
                perfStat.setRecipientType(r.getCategory().getName());
            }
        }

        return recipients;
    }

    /*
     * This private method will return a reporteeClause if at least 1 is set, this is meant to be used
     * anywhere after the WHERE. It is suggested that you match the query method using this with the
     * addReporteeParameters method to supply the correct data
     */
    private String createReporteeClause(List<Long> reporteeIds) {
        String reporteeClause = "";
        if (!reporteeIds.isEmpty()) {
            reporteeClause = STRINGS[26];
        }

        return reporteeClause;
    }

    /*
     * This private method should be called whenever a query involves a reporteeClause, use this to ensure that the
     * parameters fit within the query.
     */
    private void addReporteeParameters(Query q, List<Long> reporteeIds) {
        if (!reporteeIds.isEmpty()) {
            q.setParameterList(STRINGS[13], reporteeIds);
        }
    }

    /*
     * This private method iterates through the entire list of contexts and ensures that the correct PSVs are
     * populated.
     *
     * It is suggested that you match this method with createContextClause in order to ensure the correct PSVs are
     * placed.
     */
    private void addContextParameters(Query q, List<Long> contextIds) {

        // the context ids are bound in reverse order, matching the nesting built by addSubMatch
        List<Long> contextCopy = new ArrayList<Long>(contextIds);
        Collections.reverse(contextCopy);

        int queryOffset = 0;
        for (Long contextId : contextCopy) {
            q.setParameter(STRINGS[7] + queryOffset++, contextId);
        }
    }

    /*
     * This private method will return a contextClause if the ContextIds length is at least 1. This is meant to be used
     * anywhere after the WHERE clause. It is suggested that you match the query method using this with the
     * addContextParameters method to supply the correct PSVs.
     */
    private String createContextClause(List<Long> contextIds) {
        if (contextIds.isEmpty()) { return ""; }

        StringBuilder contextClause = new StringBuilder();
        addSubMatch(contextClause, 0, contextIds.size());

        return contextClause.toString();
    }

    /*
     * This method basically iterates through the result set and will extract the fields out of it. The Object[] data
     * will most likely be indexed based at 1, since the first result set will be the location of the recipientId and
     * order will be guaranteed by that fact.
     *
     * Lastly the additional constraints get added in to the query.
     */
    private void iterate(String countStr, String additionalConstraints, List<Long> contextIds, List<Long> reporteeIds,
        Date fromTimestamp, Date toTimestamp, Map<Long, PerformanceAggregateStat> statsByRecipient,
        StatIterator si) {

        String queryStr = STRINGS[4] + countStr + STRINGS[6]
            + STRINGS[5]
            + additionalConstraints
            + ' '
            + createContextClause(contextIds)
            + createReporteeClause(reporteeIds)
            + STRINGS[1];

        Query q = getSession()
            .createQuery(queryStr)
            .setParameter(STRINGS[3], fromTimestamp, Hibernate.custom(TimestampUTCUserType.class))
            .setParameter(STRINGS[2], toTimestamp, Hibernate.custom(TimestampUTCUserType.class));

        addContextParameters(q, contextIds);
        addReporteeParameters(q, reporteeIds);

        List<Object[]> result = q.list();

        for (Object[] queryResult : result) {
            Long recipientId = (Long) queryResult[0];
            PerformanceAggregateStat stats = statsByRecipient.get(recipientId);
            assert (stats != null);

            // now stuff the stats into the perfomance object through the iterator
            si.iterate(stats, queryResult);
        }
    }

    /*
     * This is a very lightweight trending operator, it is just meant to determine how things are on a daily or weekly
     * average basis
     */
    @Override
    public List<Double> retrieveTrend(List<Long> contextIds, Long recipientId, Date fromTimestamp, Date toTimestamp, TimeUnit timeUnit) {
        if (recipientId == null) { throw new IllegalArgumentException(STRINGS[24]); }
        if (timeUnit == null || (timeUnit != TimeUnit.DAYS && timeUnit != TimeUnit.WEEKS)) { throw new IllegalArgumentException(
            STRINGS[25]); }

        long MILLISECONDS_PER_TIME_UNIT = (timeUnit == TimeUnit.DAYS ? MS_PER_DAY : MS_PER_WEEK);

        List<Double> trend = new ArrayList<Double>();

        Query q = createTrendQuery(contextIds, recipientId).setParameter(
            STRINGS[3],
            fromTimestamp,
            Hibernate.custom(TimestampUTCUserType.class)).setParameter(
            STRINGS[2],
            toTimestamp,
            Hibernate.custom(TimestampUTCUserType.class));

        // iterate through all the entries and figure out the average
        Iterator<Object[]> it = (Iterator<Object[]>) q.iterate();
        double avg = 0;
        int count = 0;
        Date currDate = (Date) fromTimestamp.clone();
        while (it.hasNext()) {
            Object[] queryResults = it.next();
            Date respondedTime = (Date) queryResults[0];
            Date createdTime = (Date) queryResults[2];

            // turn the milliseconds into minutes
            double minutes = (respondedTime.getTime() - createdTime.getTime()) / 60000.0d;

            // we must advance the currDate by whole time units until our current response happened within the
            // milestone
            while ((new Date(currDate.getTime() + MILLISECONDS_PER_TIME_UNIT - 1)).before(respondedTime)) {
                // add the current average to the trend
                addAverage(trend, avg, count);

                // reset the counters
                avg = 0;
                count = 0;

                // advance currDate by one time unit
                currDate.setTime(currDate.getTime() + MILLISECONDS_PER_TIME_UNIT);
            }

            // figure out our responses to the current time unit
            avg += minutes;
            count++;
        }

        // handle the last day/week manually
        addAverage(trend, avg, count);

        // fill in the rest of the time units since we might have no responses left
        while ((new Date(currDate.getTime() + MILLISECONDS_PER_TIME_UNIT - 1)).before(toTimestamp)) {
            // add to the trend
            trend.add(null);

            // advance currDate by one time unit
            currDate.setTime(currDate.getTime() + MILLISECONDS_PER_TIME_UNIT);
        }

        return trend;
    }

    /*
     * This private method helps fill in the query for trends.
     */
    private Query createTrendQuery(List<Long> contextIds, Long recipientId) {
        String queryStr = STRINGS[12]
            + createContextClause(contextIds)
            + STRINGS[10];

        Query query = getSession().createQuery(queryStr);
        query.setParameter(STRINGS[11], recipientId);
        addContextParameters(query, contextIds);

        return query;
    }

    /*
     * This is a private recursion method that appends one nested match per context id.
     */
    private void addSubMatch(StringBuilder builder, int currIdx, int contextIdsLength) {
        if (currIdx < contextIdsLength) {
            builder.append(STRINGS[27]).append(currIdx);

            addSubMatch(builder, currIdx + 1, contextIdsLength);

            builder.append(STRINGS[28]);
        }
    }

    /*
     * This private method helps in placing things in the trend result.
     */
    private void addAverage(List<Double> trend, double sum, int count) {
        if (count > 0)
            trend.add(sum / count);
        else
            trend.add(null);
    }

    /*
     * This is simple marker interface used to be able to create an inline class.
     */
    private interface StatIterator {
        /*
         * Allows the data to be placed into the actual performance statistics.
         */
        public void iterate(PerformanceAggregateStat pas, Object[] queryResult);
    }

    // Constants used across the reports.
    private final static long MS_PER_DAY = 24l * 60l * 60l * 1000l; // 86 400 000
    private final static long MS_PER_WEEK = 7l * MS_PER_DAY; // 604 800 000

    /*
     * Constant SQL Fragments
     */
    private final static String ORACLE_AVG_MAX_STATS;
    private final static String DB2_AVG_MAX_STATS;
    private final static String POSTGRES_AVG_MAX_STATS;
    private final static String SQLSERVER_AVG_MAX_STATS;

    private final static String GET_RECIPIENT_RESPONSE_STATS_FOR_RECIPIENT;

    @Override
    public List<RecipientResponseStat> getStatisticsForRecipient(long response) {
        Query q = getSession().createQuery(GET_RECIPIENT_RESPONSE_STATS_FOR_RECIPIENT);
        q.setParameter(STRINGS[0], Long.valueOf(response));
        return q.list();
    }

    private static final String[] STRINGS;

    static {
        DB2_AVG_MAX_STATS = decode("");
        POSTGRES_AVG_MAX_STATS = decode("");
        SQLSERVER_AVG_MAX_STATS = decode("");
        ORACLE_AVG_MAX_STATS = decode("");
        GET_RECIPIENT_RESPONSE_STATS_FOR_RECIPIENT = decode("");

        final String[] stringsValue = new String[30];
        stringsValue[0] = decode("");
        stringsValue[1] = decode("");
        stringsValue[2] = decode("");
        stringsValue[3] = decode("");
        stringsValue[4] = decode("");
        stringsValue[5] = decode("");
        stringsValue[6] = decode("");
        stringsValue[7] = decode("");
        stringsValue[8] = decode("");
        stringsValue[9] = decode("");
        stringsValue[10] = decode("");
        stringsValue[11] = decode("");
        stringsValue[12] = decode("");
        stringsValue[13] = decode("");
        stringsValue[14] = decode("");
        stringsValue[15] = decode("");
        stringsValue[16] = decode("");
        stringsValue[17] = decode("");
        stringsValue[18] = decode("");
        stringsValue[19] = decode("");
        stringsValue[20] = decode("");
        stringsValue[21] = decode("");
        stringsValue[22] = decode("");
        stringsValue[23] = decode("");
        stringsValue[24] = decode("");
        stringsValue[25] = decode("");
        stringsValue[26] = decode("");
        stringsValue[27] = decode("");
        stringsValue[28] = decode("");
        stringsValue[29] = decode("");
        STRINGS = stringsValue;
    }

    /*
     * XORs every character with a five-value rolling key and interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
