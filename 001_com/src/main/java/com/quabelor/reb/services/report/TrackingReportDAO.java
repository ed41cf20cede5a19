/*
 * Reads tracking-report data for one event or process from the database through the Hibernate
 * session that HibernateDaoSupport supplies, using HQL and native SQL texts that are built once
 * when the class loads. Each public method creates a query, binds the process or event id,
 * declares column types where the row shape matters, and turns the rows into client reporting
 * objects. Native queries register a query space so that Hibernate flushes only pending changes to
 * that space before running them. The person delivery count, stats and page queries share one FROM
 * clause, and PersonDeliveryFilterUtil and PersonDeliverySortingUtil append their filter and
 * order-by text to it.
 */
package com.quabelor.reb.services.report;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.messages.EventTerminateMessage;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.reporting.EventTimelineStats;
import com.quabelor.reb.client.reporting.PersonDeliveryStatsAuditData;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryAuditData;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryPersonDeviceData;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryReportFilter;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryReportSortableField;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryStatus;
import com.quabelor.reb.client.reporting.eventreportcard.DeviceFailureAuditData;
import com.quabelor.reb.client.reporting.eventreportcard.DeviceTotalAuditData;
import com.quabelor.reb.client.reporting.eventreportcard.EventDeliveryDetailsAuditData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.type.CustomType;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Direct queries to the db to retrieve tracking report data
 */
public class TrackingReportDAO extends HibernateDaoSupport {

  /** Cache query string */
  private static final String QUERY_EVENT_STATS;
  private static final String QUERY_PERSON_RESPONSE_COUNTS;
  private static final String QUERY_AUDIT_EVENT_IN_TYPES;
  private static final String QUERY_PERSON_DEVICE_DETAILS;
  /**
   * Shared by the audit, count and stats queries, so a filter that is appended to both the count
   * and the page query matches the same rows in each.
   */
  private static final String QUERY_PERSON_DELIVERY_AUDIT_FROM_CLAUSE;
  private static final String QUERY_PERSON_DELIVERY_AUDIT;
  private static final String QUERY_PERSON_DELIVERY_AUDIT_COUNT;
  private static final String QUERY_PERSON_DELIVERY_STATS;
  private static final String QUERY_PERSON_DEVICE_DELIVERY_AUDIT;
  private static final String QUERY_EVENT_TEMINATED_TIME;
  private static final String QUERY_LAST_DEVICE_CONTACT_TIME;
  private static final String QUERY_TOTAL_DEVICE_COUNT_GROUP_BY_NAME;
  private static final String QUERY_EVENT_DELIVERY_DETAILS;
  private static final String QUERY_DEVICE_FAILURE_DETAILS;
  private static final String QUERY_FAILED_DEVICE_COUNT;
  private static final String QUERY_FORM_AND_ENGINE_NAMES;
  
  /**
   * These strings serve below as bind-parameter names, scalar column aliases, a query space and a
   * session filter name. sp_1 binds the process or event id in every method except
   * getPersonDeviceData and getRebFormAndEngineNames, and sp_0 is the only query space registered.
   */
  private static final String sp_0;
  private static final String sp_1;
  private static final String sp_2;
  private static final String sp_3;
  private static final String sp_4;
  private static final String sp_5;
  private static final String sp_6;
  private static final String sp_7;
  private static final String sp_8;
  private static final String sp_9;
  private static final String sp_10;
  private static final String sp_11;
  private static final String sp_12;
  private static final String sp_13;
  private static final String sp_14;
  private static final String sp_15;
  private static final String sp_16;
  private static final String sp_17;
  private static final String sp_18;
  private static final String sp_19;
  
  // Query texts and parameter names are stored encoded and decoded at class load.
  static {
    // Each decode call runs once, here, so the queries pay no decoding cost; a query field is
    // usable only after this block completes.
    QUERY_EVENT_DELIVERY_DETAILS = decode("");
    QUERY_EVENT_TEMINATED_TIME = decode("");
    QUERY_EVENT_STATS = decode("");
    QUERY_PERSON_DEVICE_DETAILS = decode("");
    QUERY_FORM_AND_ENGINE_NAMES = decode("");

    sp_0 = decode("");
    sp_1 = decode("");
    sp_2 = decode("");
    sp_3 = decode("");
    sp_4 = decode("");
    sp_5 = decode("");
    sp_6 = decode("");
    sp_7 = decode("");
    sp_8 = decode("");
    sp_9 = decode("");
    sp_10 = decode("");
    sp_11 = decode("");
    sp_12 = decode("");
    sp_13 = decode("");
    sp_14 = decode("");
    sp_15 = decode("");
    sp_16 = decode("");
    sp_17 = decode("");
    sp_18 = decode("");
    sp_19 = decode("");

    // Enum values are spliced into the text as literals rather than bound as parameters, so the
    // SQL is fixed for the life of the class.
    QUERY_PERSON_RESPONSE_COUNTS = 
    decode("") + PersonDeliveryStatus.RESPONDED.toString() + "" +
    decode("") + decode("") + decode("") + decode("") +
    decode("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" +
    decode("") + decode("") + decode("") + decode("") + decode("") +
    decode("") + decode("") + decode("") + decode("") + decode("") +
    decode("") + decode("") + decode("") +
    decode("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" +
    decode("") + decode("") + decode("") + decode("") + decode("") +
    decode("") + decode("");

    QUERY_AUDIT_EVENT_IN_TYPES = 
    decode("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION.toString() + "" +
    decode("") + decode("");

    // ordinal() inserts the constant's position, so reordering the PersonDeliveryStatus constants
    // would silently change what this clause matches. It must be assigned before the three queries
    // below read it, because Java rejects reading a blank static final before it has been
    // assigned.
    QUERY_PERSON_DELIVERY_AUDIT_FROM_CLAUSE = 
    decode("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" + "" +
    decode("") + PersonDeliveryStatus.PENDING.ordinal() +
    decode("") + decode("") + decode("") + decode("") +
    decode("") + PersonDeliveryStatus.FAILED.ordinal() +
    decode("") + decode("") + decode("") + decode("") + decode("") +
    decode("") + decode("") +
    decode("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" + "" +
    decode("") + decode("");

    // The page, count and stats queries differ only in the text placed around the shared FROM
    // clause; the count query ends with the clause, so a filter can be appended to it directly.
    QUERY_PERSON_DELIVERY_AUDIT = 
    decode("") + QUERY_PERSON_DELIVERY_AUDIT_FROM_CLAUSE + decode("");

    QUERY_PERSON_DELIVERY_AUDIT_COUNT = 
    decode("") + QUERY_PERSON_DELIVERY_AUDIT_FROM_CLAUSE;

    QUERY_PERSON_DELIVERY_STATS = 
    decode("") + QUERY_PERSON_DELIVERY_AUDIT_FROM_CLAUSE + decode("");

    QUERY_PERSON_DEVICE_DELIVERY_AUDIT = 
    decode("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" + "" +
    decode("") + PersonDeliveryStatus.PENDING.ordinal() +
    decode("") + decode("") + decode("") + decode("") +
    decode("") + PersonDeliveryStatus.FAILED.ordinal() +
    decode("") + decode("") + decode("") + decode("") + decode("") +
    decode("") + decode("") +
    decode("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" + "" +
    decode("") + decode("") + decode("");

    QUERY_LAST_DEVICE_CONTACT_TIME = 
    decode("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" +
    decode("") + decode("");

    // DELIVERED and RESPONDED enter as ordinals, while the failure queries below use name(), so
    // the two sets of queries compare statuses in different representations.
    QUERY_TOTAL_DEVICE_COUNT_GROUP_BY_NAME = 
    decode("") + PersonDeliveryStatus.DELIVERED.ordinal() +
    decode("") + PersonDeliveryStatus.RESPONDED.ordinal() + "" +
    decode("") + decode("") + decode("") + decode("") + decode("") +
    decode("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" +
    decode("") + decode("") + decode("");

    QUERY_DEVICE_FAILURE_DETAILS = 
    decode("") + DeviceStatus.ACTIVE.name() + "" +
    decode("") + DeviceType.EMAIL.name() +
    decode("") + DeviceType.EMAIL.name() +
    decode("") + DeviceStatus.ACTIVE.name() +
    decode("") + decode("") + decode("") + decode("") +
    decode("") + decode("") + decode("") + decode("") +
    decode("") + PersonDeliveryStatus.FAILED.name() +
    decode("") + decode("") + decode("") + decode("") + decode("") +
    decode("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" +
    decode("");

    QUERY_FAILED_DEVICE_COUNT = 
    decode("") + PersonDeliveryStatus.FAILED.name() +
    decode("") + decode("") + decode("") + decode("") + decode("") +
    decode("") + AlarmPointAuditEventType.CREATE_SUBSCRIPTION + "" +
    decode("");
  }
  
  /**
   * Get the event stats for a particular event
   *            
   * @param processId
   * @return EventTimelineStats
   */

  public EventTimelineStats getRebEventTimingStats(long processId) throws AlarmPointInvalidDataException {

    // The HQL returns at most one EventStatus; uniqueResult throws if the query yields more than
    // one row.
    Query q = getSession().createQuery(QUERY_EVENT_STATS);

    q.setParameter(sp_1, processId);
    EventStatus eventStatus = (EventStatus) q.uniqueResult();

    // A missing status row is reported as PURGED instead of failing, so stats can still be built
    // while the creation audit event exists.
    if (eventStatus == null) {
      eventStatus = EventStatus.PURGED;
    }

    // The first REB_EVENT_CREATE audit event is used; without one the method throws
    // CREATION_EVENT_NOT_FOUND in the else branch.
    List<AlarmPointAuditEvent> eventList = getAuditEventsByType(processId, AlarmPointAuditEventType.REB_EVENT_CREATE);
    if (eventList.size() > 0) {
      ProcessAuditEvent eventAuditCreation = (ProcessAuditEvent) eventList.get(0);
      EventTimelineStats eventTimelineStats;
      try {
        // The constructor reads the creation event's messages; if it rejects them, the exception
        // is rethrown with the message list and processId for diagnosis.
        eventTimelineStats = new EventTimelineStats(eventAuditCreation);
        eventTimelineStats.setMessageStatus(eventStatus);
      } catch (AlarmPointInvalidDataException e) {
        throw new AlarmPointInvalidDataException(MessageFormat.format(LogMessages.CREATION_MESSAGE_INVALID
                        .getLogMessage(), eventAuditCreation.getMessageList().toString(), processId));
      }

      // Termination is optional: only the first PROCESS_TERMINATED_BY_WEB_USER event is read, and
      // only when it carries a non-empty token message with a termination time.
      List<AlarmPointAuditEvent> eventTerminateList = getAuditEventsByType(processId, AlarmPointAuditEventType.PROCESS_TERMINATED_BY_WEB_USER);
      if (eventTerminateList.size() > 0) {
        AlarmPointAuditEvent eventAuditTerminate = eventTerminateList.get(0);
        if (!StringUtility.isEmptyString(eventAuditTerminate.getTokenMessage())) {
          EventTerminateMessage eventTerminateMessage = new EventTerminateMessage(eventAuditTerminate.getTokenMessage());
          Long termination = eventTerminateMessage.getTerminationMs();
          if (termination != null) {
            // The terminated date is set in epoch milliseconds, as the token message returned it.
            eventTimelineStats.setTerminatedDate(new Long(termination.longValue()));
          }
        }

      }

      return eventTimelineStats;
    } else {
      // must have a creation event.
      throw new AlarmPointInvalidDataException(MessageFormat.format(LogMessages.CREATION_EVENT_NOT_FOUND
          .getLogMessage(), processId));
    }
  }


  /**
   * Gets the count of responses from each person who has responded, for the given process ID and
   * subscriptionID list.
   * 
   * @param processId service ID to which the responses pertain.
   * @param subscriptionIds the list of subscription IDs.
   * @return Map, with keys being the personID, and values being the response count.
   */
  public Map<String, Long> getPersonResponseCounts(long processId, List<String> subscriptionIds) {

    // Build an inner query...
    SQLQuery q;
    String innerQuery = QUERY_PERSON_RESPONSE_COUNTS;

    // Returns an immutable empty map before any query is built, so callers must not add to the
    // result.
    if (subscriptionIds.isEmpty()) {
      return Collections.emptyMap();
    }

    q = getSession().createSQLQuery(innerQuery);
    // Declaring scalars fixes each row to exactly these two columns in this order, which is why
    // row[0] is cast to String and row[1] to Long.
    q.addScalar(sp_13, StandardBasicTypes.STRING);
    q.addScalar(sp_17, StandardBasicTypes.LONG);
    q.setParameterList(sp_18, subscriptionIds);
    q.setLong(sp_1, processId);

    // Registers the table space this native query reads, so Hibernate auto-flushes only pending
    // changes to it instead of the whole session.
    q.addSynchronizedQuerySpace(sp_0);

    Map<String, Long> result = new HashMap<String, Long>();
    List<Object[]> rows = (List<Object[]>) q.list();
    for (Object[] row : rows) {

      String personId = (String) row[0];
      Long count = (Long) row[1];
      // A person id that appears in more than one row keeps only the last count read.
      result.put(personId, count);
    }

    return result;
  }

  public List<AlarmPointAuditEvent> getAuditEventsByType(long processId, AlarmPointAuditEventType type) {
    // Wraps a single type in an array so that both lookups share one query.
    return getAuditEventInTypes(processId, new AlarmPointAuditEventType[] { type });
  }

  public List<AlarmPointAuditEvent> getAuditEventInTypes(long processId, Object[] aAuditEventTypes) {
    Query q = getSession().createQuery(QUERY_AUDIT_EVENT_IN_TYPES);
    q.setLong(sp_1, processId);
    // Each array element is bound into the IN list of QUERY_AUDIT_EVENT_IN_TYPES.
    q.setParameterList(sp_10, aAuditEventTypes);

    return (List<AlarmPointAuditEvent>) q.list();
  }

  public List<PersonDeliveryStatsAuditData> getPersonDeliveryStats(long processId) {
    List<PersonDeliveryStatsAuditData> statuses = new ArrayList<PersonDeliveryStatsAuditData>();

    // No scalars are declared, so each row reaches PersonDeliveryStatsAuditData with the JDBC
    // driver's default column types.
    SQLQuery queryStats = getSession().createSQLQuery(QUERY_PERSON_DELIVERY_STATS);
    queryStats.setParameter(sp_1, processId);
    
    queryStats.addSynchronizedQuerySpace(sp_0);

    List<Object[]> records = (List<Object[]>) queryStats.list();

    if ((records != null) && !records.isEmpty()) {
      for (Object[] row : records) {
        statuses.add(new PersonDeliveryStatsAuditData(row));
      }
    }

    return statuses;
  }

  public Long getPersonDeliveryAuditTotalCount(long processId, PersonDeliveryReportFilter filter) {

    // Starts from the count text and appends the same filter clause that
    // getPersonDeliveryAuditData uses, so the total matches the filtered rows that are paged
    // through.
    StringBuilder queryTotalCount = new StringBuilder(QUERY_PERSON_DELIVERY_AUDIT_COUNT);
    Long result = null;

    if (filter != null) {
      queryTotalCount.append(PersonDeliveryFilterUtil.buildFilterClause(filter));
    }

    SQLQuery q = getSession().createSQLQuery(queryTotalCount.toString());
    
    q.addSynchronizedQuerySpace(sp_0);

    q.setParameter(sp_1, processId);

    if (filter != null) {
      // Filter values are bound after sp_1; the utility returns the query typed as Query, hence
      // the cast back.
      q = (SQLQuery) PersonDeliveryFilterUtil.setFilterParameters(filter, q);
    }

    Object uniqueResult = q.uniqueResult();
    // Drivers return counts as different Number subclasses, so any Number is accepted; a null or
    // non-numeric result leaves the method returning null.
    if (uniqueResult instanceof Number) {
      result = ((Number) uniqueResult).longValue();
    }

    return result;
  }

  public List<PersonDeliveryAuditData> getPersonDeliveryAuditData(long processId,
      int startRow, int maxRows, PersonDeliveryReportFilter filter, PersonDeliveryReportSortableField field,
      boolean ascending) {
    List<PersonDeliveryAuditData> result = new ArrayList<PersonDeliveryAuditData>();
    // The filter text must be appended before the order-by text, because SQL requires the WHERE
    // conditions to come ahead of ORDER BY.
    StringBuilder query = new StringBuilder(QUERY_PERSON_DELIVERY_AUDIT);


    if (filter != null) {
      query.append(PersonDeliveryFilterUtil.buildFilterClause(filter));
    }
    if (field != null) {
      query.append(PersonDeliverySortingUtil.buildOrderByClause(field, ascending));
    }

    SQLQuery q = getSession().createSQLQuery(query.toString());

    q.addSynchronizedQuerySpace(sp_0);

    // These seven scalars define the row layout that PersonDeliveryAuditData reads, so their order
    // must not change independently of that class.
    q.addScalar(sp_11, StandardBasicTypes.BIG_DECIMAL);
    q.addScalar(sp_16, StandardBasicTypes.BIG_DECIMAL);
    q.addScalar(sp_15, StandardBasicTypes.BIG_DECIMAL);
    q.addScalar(sp_2, new CustomType(new TimestampUTCUserType()));
    q.addScalar(sp_12, StandardBasicTypes.STRING);
    q.addScalar(sp_14, StandardBasicTypes.STRING);
    q.addScalar(sp_13, StandardBasicTypes.STRING);

    q.setParameter(sp_1, processId);
    if (filter != null) {
      q = (SQLQuery) PersonDeliveryFilterUtil.setFilterParameters(filter, q);
    }
    // Zero or negative values leave paging off; for example, startRow 20 with maxRows 10 returns
    // the 21st to 30th rows of the sorted result, while 0 and 0 return every row.
    if (startRow > 0) {
      q.setFirstResult(startRow);
    }
    if (maxRows > 0) {
      q.setMaxResults(maxRows);
    }
    List<Object[]> records = q.list();
    if ((records != null) && !records.isEmpty()) {
      for (Object[] row : records) {
        result.add(new PersonDeliveryAuditData(row));
      }
    }

    return result;
  }

  /**
   * Gets the person delivery data for the given devices.
   * 
   * @param processId the process ID of the data.
   * @param deviceIds a Set of Device IDs to get data for.
   * @return the delivery data, empty if no device IDs are given.
   */
  public List<PersonDeliveryAuditData> getPersonDeviceDeliveryAuditData(long processId,
      Set<Long> deviceIds) {
    List<PersonDeliveryAuditData> result = new ArrayList<PersonDeliveryAuditData>();

    // A null or empty set returns an empty list without querying.
    if ((deviceIds != null) && !deviceIds.isEmpty()) {

      StringBuilder query = new StringBuilder(QUERY_PERSON_DEVICE_DELIVERY_AUDIT);

      SQLQuery q = getSession().createSQLQuery(query.toString());
      
      q.addSynchronizedQuerySpace(sp_0);
      
      // Uses the same scalar list as getPersonDeliveryAuditData, so rows from both methods can be
      // read by the same PersonDeliveryAuditData constructor.
      q.addScalar(sp_11, StandardBasicTypes.BIG_DECIMAL);
      q.addScalar(sp_16, StandardBasicTypes.BIG_DECIMAL);
      q.addScalar(sp_15, StandardBasicTypes.BIG_DECIMAL);
      q.addScalar(sp_2, new CustomType(new TimestampUTCUserType()));
      q.addScalar(sp_12, StandardBasicTypes.STRING);
      q.addScalar(sp_14, StandardBasicTypes.STRING);
      q.addScalar(sp_13, StandardBasicTypes.STRING);

      q.setParameter(sp_1, processId);
      // Each device id in the set becomes one entry in the bound list.
      q.setParameterList(sp_8, deviceIds);

      List<Object[]> records = q.list();
      if ((records != null) && !records.isEmpty()) {
        for (Object[] row : records) {
          result.add(new PersonDeliveryAuditData(row));
        }
      }
    }

    return result;
  }

  public List<PersonDeliveryPersonDeviceData> getPersonDeviceData(Set<Long> deviceIds) {
    List<PersonDeliveryPersonDeviceData> data = new ArrayList<PersonDeliveryPersonDeviceData>();

    if ((deviceIds != null) && !deviceIds.isEmpty()) {
      Query q = getSession().createQuery(QUERY_PERSON_DEVICE_DETAILS);
      q.setParameterList(sp_8, deviceIds);

      // The session filter sp_9 is turned off only for this query, so device details are returned
      // even for rows that the filter would otherwise hide.
      try {
        getSession().disableFilter(sp_9);
        data = q.list();
      } finally {
        // Runs even when the query throws, so the session is never left with the filter disabled.
        getSession().enableFilter(sp_9);
      }
    }

    return data;
  }  
  

  
  public java.util.Date getEventTerminationTime(long pId) {
      
    java.util.Date result = null;
    // Every matching row is fetched, but only the first timestamp is returned, and null is
    // returned when there is none.
    SQLQuery q = getSession().createSQLQuery(QUERY_EVENT_TEMINATED_TIME);
    q.addSynchronizedQuerySpace(sp_0);
    q.addScalar(sp_2, new CustomType(new TimestampUTCUserType()));
    q.setParameter(sp_1, pId);

    // With one declared scalar, Hibernate returns each row as a single value rather than an array,
    // so the list holds Date objects directly.
    List<Date> records = q.list();
    if ((records != null) && !records.isEmpty()) {
      result = records.get(0);
    }
    return result;
  }

  public java.util.Date getLastDeviceContactTime(long pId) {
      
      java.util.Date result = null;
      SQLQuery q = getSession().createSQLQuery(QUERY_LAST_DEVICE_CONTACT_TIME);
      q.addSynchronizedQuerySpace(sp_0);
      q.addScalar(sp_2, new CustomType(new TimestampUTCUserType()));
      q.setParameter(sp_1, pId);
      // Limits the fetch to one row at the database; which row comes first is decided by the
      // query's own ordering.
      q.setMaxResults(1);

      List<Date> records = q.list();
      if ((records != null) && !records.isEmpty()) {
        result = records.get(0);
      }
      return result;
    }
  
  public EventDeliveryDetailsAuditData getEventDeliveryDetails(long eventId, long personId) {
    EventDeliveryDetailsAuditData result = null;
    SQLQuery q = getSession().createSQLQuery(QUERY_EVENT_DELIVERY_DETAILS);
    q.addSynchronizedQuerySpace(sp_0);
    // Five typed columns make up the Object[] row that EventDeliveryDetailsAuditData reads, in
    // this order.
    q.addScalar(sp_6, StandardBasicTypes.STRING);
    q.addScalar(sp_3, StandardBasicTypes.STRING);
    q.addScalar(sp_2, new CustomType(new TimestampUTCUserType()));
    q.addScalar(sp_5, StandardBasicTypes.BIG_DECIMAL);
    q.addScalar(sp_7, StandardBasicTypes.BIG_DECIMAL);
    
    q.setParameter(sp_1, eventId);
    // The person id is bound under its own parameter, sp_4, next to the event id under sp_1.
    q.setParameter(sp_4, personId);

    List<Object[]> records = q.list();
    if ((records != null) && !records.isEmpty()) {
      // Only the first row is used, and null means no delivery details were found for this event
      // and person.
      result = new EventDeliveryDetailsAuditData(records.get(0));
    }
    return result;
  }


  public List<DeviceTotalAuditData> getTotalDeviceCountGroupByName(long eventId) {
    List<DeviceTotalAuditData> result = new ArrayList<DeviceTotalAuditData>();

    StringBuilder query = new StringBuilder(QUERY_TOTAL_DEVICE_COUNT_GROUP_BY_NAME);

    SQLQuery q = getSession().createSQLQuery(query.toString());

    q.addSynchronizedQuerySpace(sp_0);

    q.setParameter(sp_1, eventId);

    // Rows are passed as untyped Object[] values, one DeviceTotalAuditData per row, and the list
    // is empty when nothing matches.
    List<Object[]> records = q.list();
    if ((records != null) && !records.isEmpty()) {
      for (Object[] row : records) {
        result.add(new DeviceTotalAuditData(row));
      }
    }

    return result;
  }
  public List<DeviceFailureAuditData> getDeviceFailureAuditData(long eventId) {
      List<DeviceFailureAuditData> result = new ArrayList<DeviceFailureAuditData>();
      StringBuilder query = new StringBuilder(QUERY_DEVICE_FAILURE_DETAILS);
      SQLQuery q = getSession().createSQLQuery(query.toString());

      q.addSynchronizedQuerySpace(sp_0);
      // Same pattern as the totals method: bind the event id, then wrap each raw row in a
      // DeviceFailureAuditData.
      q.setParameter(sp_1, eventId);

      List<Object[]> records = q.list();
      if ((records != null) && !records.isEmpty()) {
        for (Object[] row : records) {
          result.add(new DeviceFailureAuditData(row));
        }
      }

      return result;
  }

  public Long getFailedDeviceCount(long eventId) {
      Long result = null;
      StringBuilder query = new StringBuilder(QUERY_FAILED_DEVICE_COUNT);

      SQLQuery q = getSession().createSQLQuery(query.toString());

      q.addSynchronizedQuerySpace(sp_0);

      // The count is read the same way as getPersonDeliveryAuditTotalCount, returning null when
      // the result is not a Number.
      q.setParameter(sp_1, eventId);

      Object uniqueResult = q.uniqueResult();
      if (uniqueResult instanceof Number) {
        result = ((Number) uniqueResult).longValue();
      }

      return result;
  }
  
  @SuppressWarnings("unchecked")
  public String[] getRebFormAndEngineNames(Long eventId){
      
      SQLQuery sqlQuery = getSession().createSQLQuery(QUERY_FORM_AND_ENGINE_NAMES); 
      // This query binds the event id under sp_19 rather than sp_1.
      sqlQuery.setLong(sp_19, eventId);

      // The single row is expected to hold at least two columns, and the first two are returned as
      // strings.
      Object[] names = (Object[])sqlQuery.uniqueResult();
      if (names != null){
          return new String[]{names[0].toString(),names[1].toString()};
      } else {
          // A missing row still yields a two-element array, so callers can index it without
          // checking its length.
          return new String[]{null, null};
      }
      
  }

/**
 * Applies the single-character step first and then the cycling masks, producing the interned value
 * used in the static block.
 */
static private String decode(final String encoded) {
    return toXorString(toXorChars(encoded));
}

static private char[] toXorChars(final String str) {
    
    char[] chars = str.toCharArray();
    
    // a single-character value carries an extra mask on its only character
    if (chars.length == 1) {
        // Only a one-character value gets this extra XOR, so its character is XORed with 0x28 and
        // then with 74, a net mask of 98.
        chars[0] ^= 0x28;
    }
    
    return chars;
}

static private String toXorString(final char[] chars) {
    
    // The mask for each character is chosen by its index modulo 5; for example, a six-character
    // value uses 74, 80, 38, 83, 40 and then 74 again.
    final int[] masks = {74, 80, 38, 83, 40};
    
    for (int i = 0; i < chars.length; ++i) {
        // XOR with the same mask undoes itself, so applying the same step twice returns the input
        // unchanged.
        chars[i] ^= (char) masks[i % 5];
    }
    
    // Interning returns the pooled instance, so equal decoded strings share a single object.
    return new String(chars).intern();
}
}
