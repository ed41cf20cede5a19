/*
 * Reads audit-event rows with native SQL through Hibernate and turns them into HTTP callback
 * payloads for event status, per-person delivery status and responses. It also rewrites the
 * per-event count of callbacks sent. At class load, a table of texts and several query texts are
 * built, and the main report query has lists of audit event type names embedded in it.
 * retrieveReportStatus runs that query for one message panel and fetches property data once per
 * trigger and once per event, keeping it in maps for that call. It then hands every row to three
 * builders, and each builder keeps only the rows its own type set and callback URL allow. The two
 * insert-order lookups and updateNumOfCallbacksSent each run a single statement or batch of their
 * own.
 */
package com.quabelor.reb.services.report;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.dao.ResourceDAO;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.properties.PropertyBaseType;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryStatusConstant;
import com.quabelor.webservices.HttpDeliveryStatusDTO;
import com.quabelor.webservices.HttpEventStatusDTO;
import com.quabelor.webservices.HttpReportStatusDTO;
import com.quabelor.webservices.HttpResponseStatusDTO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.type.CustomType;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Every data method opens work through getSession() or getHibernateTemplate() from
 * HibernateDaoSupport, so a session factory must be configured before any of them is called.
 */
public class ReportStatusDAO extends HibernateDaoSupport implements ReportStatusService {

	/**
	 * Column aliases and parameter names are looked up from this table by fixed index, so entries
	 * cannot be reordered. The table must stay declared above the constants and the static block
	 * that read it, because static initializers run in textual order.
	 */
	private static final String[] strings = {
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask(""))};

	private static final Logger logger = Logger.getLogger(ReportStatusDAO.class);

	/**
	 * This fixed-size list feeds both the SQL type list built in the static block and the Java
	 * filter in addHttpEventStatusDTO, so the rows selected and the rows kept agree.
	 */
	public static final Collection<AlarmPointAuditEventType> EVENT_AUDIT_EVENT_TYPES = Arrays.asList(AlarmPointAuditEventType.EVENT_CREATED, 
			AlarmPointAuditEventType.EVENT_RESUMED, AlarmPointAuditEventType.EVENT_SUSPENDED,
			AlarmPointAuditEventType.EVENT_TERMINATED, AlarmPointAuditEventType.EVENT_TERMINATED_WITH_ERR );

	/**
	 * Not final because it is assigned in the static block below, which runs before any instance
	 * method can use it.
	 */
	private static String REPORT_STATUS_QUERY;
	/**
	 * The REPORT_STATUS audit type's enum name is spliced into the query text, so renaming that
	 * constant changes which rows count as delivered.
	 */
	private static final String LAST_DELIVERED_INSERT_ORDER_QUERY = decode(unmask("")) + AlarmPointAuditEventType.REPORT_STATUS.name() + "";
	private static final String MAX_INSERT_ORDER_QUERY = decode(unmask(""));

	private static final String DELETE_CALLBACK_SENT_QUERY = decode(unmask(""));

	/**
	 * Embeds the same lowercased strings[1] prefix that getPropertyNameFromEventToken strips from
	 * event tokens, so the SQL filter and the name parsing must change together.
	 */
	private static final String INCLUDE_IN_CALLBACKS_PROPERTY_VALUE_QUERY = decode(unmask("")) + ReportStatusDAO.strings[1].toLowerCase() + decode(unmask(""));
	private static final String INCLUDE_IN_CALLBACKS_PROPERTIES_QUERY = decode(unmask(""));

	// The report status query embeds the lists of audit event types it selects
	static {
		String eventTypeList = buildTypeList(EVENT_AUDIT_EVENT_TYPES, decode(unmask("")));
		// The person list joins the delivered, failed and responded sets in that order into an
		// ArrayList. A type found in two sets therefore appears twice in the SQL list.
		List<AlarmPointAuditEventType> personTypes = new ArrayList<AlarmPointAuditEventType>();
		personTypes.addAll(PersonDeliveryStatusConstant.DELIVERED_AUDIT_EVENT_TYPES);
		personTypes.addAll(PersonDeliveryStatusConstant.FAILED_AUDIT_EVENT_TYPES);
		personTypes.addAll(PersonDeliveryStatusConstant.RESPONDED_AUDIT_EVENT_TYPES);
		String personTypeList = buildTypeList(personTypes, decode(unmask("")));
		String respondedTypeList = buildTypeList(PersonDeliveryStatusConstant.RESPONDED_AUDIT_EVENT_TYPES, decode(unmask("")));

		REPORT_STATUS_QUERY = new StringBuilder()
				.append(decode(unmask("")))
				.append(decode(unmask("")).toLowerCase())
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask(""))).append(eventTypeList)
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")).toLowerCase())
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")).toLowerCase())
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask(""))).append(personTypeList)
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")).toLowerCase())
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask(""))).append(respondedTypeList)
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.append(decode(unmask("")))
				.toString();
	}

	/**
	 * Runs the report query for one message panel and turns each row into zero or more callback
	 * DTOs in row order. Property lookups are cached per trigger id and per event id for the
	 * length of this call only.
	 */
	public List<HttpReportStatusDTO> retrieveReportStatus(long messagePanelId, int maxNumOfNotifications){
		List<HttpReportStatusDTO> resultList = new ArrayList<HttpReportStatusDTO>();

		SQLQuery query = getSession().createSQLQuery(ReportStatusDAO.REPORT_STATUS_QUERY);
		// The limit caps rows, not DTOs. With a limit of 50, at most 50 rows come back, and rows
		// that pass none of the three builders add nothing to the list.
		query.setMaxResults(maxNumOfNotifications);
		query.setParameter(ReportStatusDAO.strings[24], messagePanelId);
		// The order of these addScalar calls fixes the column positions in each result array. It
		// must match the ordinal order of ReportStatusQueryIdx, which has one constant for each of
		// these 21 scalars.
		query.addScalar(ReportStatusDAO.strings[28], StandardBasicTypes.LONG);
		query.addScalar(ReportStatusDAO.strings[16], StandardBasicTypes.LONG);
		query.addScalar(ReportStatusDAO.strings[29], StandardBasicTypes.STRING);
		query.addScalar(ReportStatusDAO.strings[15], new CustomType(new TimestampUTCUserType()));
		query.addScalar(ReportStatusDAO.strings[8], StandardBasicTypes.LONG);
		query.addScalar(ReportStatusDAO.strings[22], StandardBasicTypes.LONG);
		query.addScalar(ReportStatusDAO.strings[30], StandardBasicTypes.STRING);
		query.addScalar(ReportStatusDAO.strings[11], StandardBasicTypes.STRING);
		query.addScalar(ReportStatusDAO.strings[10], StandardBasicTypes.STRING);
		query.addScalar(ReportStatusDAO.strings[12], StandardBasicTypes.STRING);
		query.addScalar(ReportStatusDAO.strings[20], StandardBasicTypes.STRING);
		query.addScalar(ReportStatusDAO.strings[26], StandardBasicTypes.STRING);
		query.addScalar(ReportStatusDAO.strings[19], new CustomType(new TimestampUTCUserType()));
		query.addScalar(ReportStatusDAO.strings[18], StandardBasicTypes.STRING);
		query.addScalar(ReportStatusDAO.strings[27], StandardBasicTypes.STRING);
		query.addScalar(ReportStatusDAO.strings[17], StandardBasicTypes.LONG);
		query.addScalar(ReportStatusDAO.strings[7], StandardBasicTypes.LONG);
		// YES_NO makes Hibernate return a Boolean here, which the builders cast for IS_THROTTLE.
		query.addScalar(ReportStatusDAO.strings[23], StandardBasicTypes.YES_NO);
		query.addScalar(ReportStatusDAO.strings[13], StandardBasicTypes.LONG);
		query.addScalar(ReportStatusDAO.strings[21], StandardBasicTypes.LONG);
		query.addScalar(ReportStatusDAO.strings[25], StandardBasicTypes.LONG);

		List<Object[]> queryResults = query.list();

		// The event map is keyed by event id and the trigger map by trigger id. A repeated id
		// reuses the stored list instead of querying again.
		Map<Long,List<Map<String, Object>>> mapEventProperties = new HashMap<Long,List<Map<String, Object>>>();
		Map<Long,List<Object[]>> mapTriggerProperties = new HashMap<Long,List<Object[]>>();
		for (Object[] result : queryResults) {
			if (result != null) {
				List<Map<String, Object>> properties = null;
				Long eventId = (Long) result[ReportStatusQueryIdx.EVENT_ID.ordinal()];
				if (mapEventProperties.containsKey(eventId)) {
					properties = mapEventProperties.get(eventId);
				} else {
					List<Object[]> triggerProperties = null;
					// The trigger id is read from each row's MESSAGE_PANEL_ID column rather than
					// taken from the method argument.
					Long triggerId = (Long) result[ReportStatusQueryIdx.MESSAGE_PANEL_ID.ordinal()];
					if (mapTriggerProperties.containsKey(triggerId)) {
						triggerProperties = mapTriggerProperties.get(triggerId);
					} else {
						// Reusing the query variable is harmless because the main results were
						// fully listed above.
						query = getSession().createSQLQuery(ReportStatusDAO.INCLUDE_IN_CALLBACKS_PROPERTIES_QUERY);
						query.setParameter(ReportStatusDAO.strings[9], triggerId);
						query.addScalar(ReportStatusDAO.strings[3], StandardBasicTypes.STRING);
						query.addScalar(ReportStatusDAO.strings[14], StandardBasicTypes.INTEGER);
						triggerProperties = query.list();
						mapTriggerProperties.put(triggerId, triggerProperties);
					}
					// Event properties depend on the trigger's property definitions, so the
					// trigger list is resolved first.
					properties = getEventProperties(eventId, triggerProperties);
					mapEventProperties.put(eventId, properties);
				}
				// All three builders get the same row and the same properties list instance. Each
				// one decides for itself whether the row yields a DTO.
				addHttpEventStatusDTO(result, resultList, properties);
				addHttpDeliveryStatusDTO(result, resultList, properties);
				addHttpResponseStatusDTO(result, resultList, properties);
			}
			if (LiveNotificationReportState.z) {
				AlarmPointObject.z = !AlarmPointObject.z;
				break;
			}
		}

		return resultList;
	}

	/**
	 * Adds an event status DTO only when the row's type is in EVENT_AUDIT_EVENT_TYPES and the row
	 * has an event status callback URL.
	 */
	private void addHttpEventStatusDTO(Object[] result, List<HttpReportStatusDTO> resultList, List<Map<String, Object>> eventProperties){
		if (result == null) return;
		// Enum.valueOf throws IllegalArgumentException if the column holds a name that is not a
		// constant, and NullPointerException if it is null.
		AlarmPointAuditEventType auditEventType = AlarmPointAuditEventType.valueOf((String) result[ReportStatusQueryIdx.AP_AUDIT_EVENT_TYPE.ordinal()]);
		String eventStatusCallbackUrl = (String) result[ReportStatusQueryIdx.EVENT_STATUS_CALLBACK_URL.ordinal()];
		if (!EVENT_AUDIT_EVENT_TYPES.contains(auditEventType) || eventStatusCallbackUrl == null)
			return;
		
		Long auditEventId = (Long) result[ReportStatusQueryIdx.AUDIT_EV_ID.ordinal()];
		Long eventId = (Long) result[ReportStatusQueryIdx.EVENT_ID.ordinal()];
		Long maxNumOfCallbacks = (Long) result[ReportStatusQueryIdx.MAX_NUM_CALLBACKS.ordinal()];
		Long numOfCallbacksSent = (Long) result[ReportStatusQueryIdx.NUM_CALLBACKS_SENT.ordinal()];
		Boolean isThrottle = (Boolean) result[ReportStatusQueryIdx.IS_THROTTLE.ordinal()];
		Long sourceNotificationId = (Long) result[ReportStatusQueryIdx.SOURCE_NOTIFICATION_ID.ordinal()];			
		Timestamp auditEventDate = (Timestamp) result[ReportStatusQueryIdx.CREATION_DATE.ordinal()];
		Timestamp eventDate = (Timestamp) result[ReportStatusQueryIdx.EVENT_CREATION_DATE.ordinal()];
		String userUuid = (String) result[ReportStatusQueryIdx.LAST_ACTION_USER.ordinal()];
		Long insertOrder = (Long) result[ReportStatusQueryIdx.INSERT_ORDER.ordinal()];
		Long orgId = (Long) result[ReportStatusQueryIdx.ORG_ID.ordinal()];
		String eventStatus = (String) result[ReportStatusQueryIdx.EVENT_STATUS.ordinal()];
		if (eventStatus != null) {
			eventStatus = eventStatus.toLowerCase();
		}
		HttpEventStatusDTO httpEventStatusDTO = new HttpEventStatusDTO(auditEventId, 
				eventId, 
				sourceNotificationId,
				eventStatusCallbackUrl,
				// If Event Created, use Event creation date instead of audit event date
				auditEventType == AlarmPointAuditEventType.EVENT_CREATED ? eventDate : auditEventDate,
						eventStatus,
						userUuid, 
						orgId);
		// CREATION_DATE must be non-null here. The audit time in millis is kept even when the
		// DTO's date is the event creation date.
		httpEventStatusDTO.setAuditDateInMillis(auditEventDate.getTime());
		httpEventStatusDTO.setMaxNumOfCallbacks(maxNumOfCallbacks);
		httpEventStatusDTO.setNumOfCallbacksSent(numOfCallbacksSent);
		httpEventStatusDTO.setIsThrottle(isThrottle);
		httpEventStatusDTO.setInsertOrder(insertOrder);
		httpEventStatusDTO.setEventProperties(eventProperties);
		if (resultList != null) resultList.add(httpEventStatusDTO);
	}

	/**
	 * Adds a delivery status DTO for delivered or failed person audit types that have a delivery
	 * status callback URL.
	 */
	private void addHttpDeliveryStatusDTO(Object[] result, List<HttpReportStatusDTO> resultList, List<Map<String, Object>> eventProperties){
		if (result == null) return;
		AlarmPointAuditEventType auditEventType = AlarmPointAuditEventType.valueOf((String) result[ReportStatusQueryIdx.AP_AUDIT_EVENT_TYPE.ordinal()]);
		String deliveryStatusCallbackUrl = (String) result[ReportStatusQueryIdx.DELIVERY_STATUS_CALLBACK_URL.ordinal()];
		boolean shouldAddObject = ((PersonDeliveryStatusConstant.DELIVERED_AUDIT_EVENT_TYPES.contains(auditEventType)) || (PersonDeliveryStatusConstant.FAILED_AUDIT_EVENT_TYPES.contains(auditEventType))) && 
		(deliveryStatusCallbackUrl != null);
		if (!shouldAddObject) return;

		Long auditEventId = (Long) result[ReportStatusQueryIdx.AUDIT_EV_ID.ordinal()];
		Long eventId = (Long) result[ReportStatusQueryIdx.EVENT_ID.ordinal()];
		Long maxNumOfCallbacks = (Long) result[ReportStatusQueryIdx.MAX_NUM_CALLBACKS.ordinal()];
		Long numOfCallbacksSent = (Long) result[ReportStatusQueryIdx.NUM_CALLBACKS_SENT.ordinal()];
		Boolean isThrottle = (Boolean) result[ReportStatusQueryIdx.IS_THROTTLE.ordinal()];
		Long sourceNotificationId = (Long) result[ReportStatusQueryIdx.SOURCE_NOTIFICATION_ID.ordinal()];			
		Long notificationId = (Long) result[ReportStatusQueryIdx.NOTIFICATION_ID.ordinal()];
		Timestamp auditEventDate = (Timestamp) result[ReportStatusQueryIdx.CREATION_DATE.ordinal()];
		String targetName = (String) result[ReportStatusQueryIdx.PERSON_TARGET_NAME.ordinal()];
		Long insertOrder = (Long) result[ReportStatusQueryIdx.INSERT_ORDER.ordinal()];
		Long orgId = (Long) result[ReportStatusQueryIdx.ORG_ID.ordinal()];
		String deviceName = (String) result[ReportStatusQueryIdx.DEVICE_NAME.ordinal()];
		// Whatever StringUtility reports as empty is normalized to an empty string, so the
		// delivery DTO gets a value even when the column was null.
		if (StringUtility.isEmptyString(deviceName)) deviceName = "";
		// PERSON_DELIVERY_STATUS_MAP must have an entry for every delivered and failed type, or
		// this lookup dereferences null.
		String deliveryStatus = PersonDeliveryStatusConstant.PERSON_DELIVERY_STATUS_MAP.get(auditEventType).getStatus();
		HttpDeliveryStatusDTO httpDeliveryStatusDTO = new HttpDeliveryStatusDTO(auditEventId, 
				eventId, 
				notificationId,
				deliveryStatusCallbackUrl,
				auditEventDate,
				targetName,
				deviceName,
				deliveryStatus);
		httpDeliveryStatusDTO.setMaxNumOfCallbacks(maxNumOfCallbacks);
		httpDeliveryStatusDTO.setNumOfCallbacksSent(numOfCallbacksSent);
		httpDeliveryStatusDTO.setIsThrottle(isThrottle);
		httpDeliveryStatusDTO.setSourceNotificationId(sourceNotificationId);
		httpDeliveryStatusDTO.setInsertOrder(insertOrder);
		httpDeliveryStatusDTO.setOrgId(orgId);
		httpDeliveryStatusDTO.setEventProperties(eventProperties);
		if (resultList != null) resultList.add(httpDeliveryStatusDTO);
	}

	/**
	 * Adds a response status DTO for responded audit types that have a response status callback
	 * URL.
	 */
	private void addHttpResponseStatusDTO(Object[] result, List<HttpReportStatusDTO> resultList, List<Map<String, Object>> eventProperties){
		if (result == null) return;
		AlarmPointAuditEventType auditEventType = AlarmPointAuditEventType.valueOf((String) result[ReportStatusQueryIdx.AP_AUDIT_EVENT_TYPE.ordinal()]);
		String responseStatusCallbackUrl = (String) result[ReportStatusQueryIdx.RESPONSE_STATUS_CALLBACK_URL.ordinal()];
		if (!PersonDeliveryStatusConstant.RESPONDED_AUDIT_EVENT_TYPES.contains(auditEventType) || responseStatusCallbackUrl == null)
			return;

		Long auditEventId = (Long) result[ReportStatusQueryIdx.AUDIT_EV_ID.ordinal()];
		Long eventId = (Long) result[ReportStatusQueryIdx.EVENT_ID.ordinal()];
		Long maxNumOfCallbacks = (Long) result[ReportStatusQueryIdx.MAX_NUM_CALLBACKS.ordinal()];
		Long numOfCallbacksSent = (Long) result[ReportStatusQueryIdx.NUM_CALLBACKS_SENT.ordinal()];
		Boolean isThrottle = (Boolean) result[ReportStatusQueryIdx.IS_THROTTLE.ordinal()];
		Long sourceNotificationId = (Long) result[ReportStatusQueryIdx.SOURCE_NOTIFICATION_ID.ordinal()];			
		Long notificationId = (Long) result[ReportStatusQueryIdx.NOTIFICATION_ID.ordinal()];
		Timestamp auditEventDate = (Timestamp) result[ReportStatusQueryIdx.CREATION_DATE.ordinal()];
		String targetName = (String) result[ReportStatusQueryIdx.PERSON_TARGET_NAME.ordinal()];
		// Unlike the delivery builder, the device name is passed on as read and may be null.
		String deviceName =	(String) result[ReportStatusQueryIdx.DEVICE_NAME.ordinal()];
		String response = (String) result[ReportStatusQueryIdx.RESPONSE.ordinal()];
		Long insertOrder = (Long) result[ReportStatusQueryIdx.INSERT_ORDER.ordinal()];
		Long orgId = (Long) result[ReportStatusQueryIdx.ORG_ID.ordinal()];
		HttpResponseStatusDTO httpResponseStatusDTO = new HttpResponseStatusDTO(auditEventId, 
				eventId, 
				notificationId,
				responseStatusCallbackUrl,
				auditEventDate,
				targetName,
				deviceName,
				response);
		httpResponseStatusDTO.setMaxNumOfCallbacks(maxNumOfCallbacks);
		httpResponseStatusDTO.setNumOfCallbacksSent(numOfCallbacksSent);
		httpResponseStatusDTO.setIsThrottle(isThrottle);
		httpResponseStatusDTO.setSourceNotificationId(sourceNotificationId);
		httpResponseStatusDTO.setInsertOrder(insertOrder);
		httpResponseStatusDTO.setOrgId(orgId);
		httpResponseStatusDTO.setEventProperties(eventProperties);
		if (resultList != null) resultList.add(httpResponseStatusDTO);
	}

	/**
	 * Returns null when the query yields no row. Hibernate throws if it yields more than one.
	 */
	public Long retrieveLastDeliveredInsertOrder() {
		SQLQuery query = getSession().createSQLQuery(LAST_DELIVERED_INSERT_ORDER_QUERY);
		query.addScalar(ReportStatusDAO.strings[6], StandardBasicTypes.LONG);
		Long returnObject = (Long) query.uniqueResult();
		return returnObject;
	}

	/**
	 * Reads the same alias as retrieveLastDeliveredInsertOrder, so both queries must name their
	 * single column alike.
	 */
	public Long retrieveMaxInsertOrder() {
		SQLQuery query = getSession().createSQLQuery(MAX_INSERT_ORDER_QUERY);
		query.addScalar(ReportStatusDAO.strings[6], StandardBasicTypes.LONG);
		Long returnObject = (Long) query.uniqueResult();
		return returnObject;
	}

	/**
	 * Replaces the stored callback count for each event id in the map. A null or empty map does
	 * nothing.
	 */
	public void updateNumOfCallbacksSent(Map<Long, Long> eventIdCallbackSentMap){
		if (eventIdCallbackSentMap == null || eventIdCallbackSentMap.isEmpty()) {
			return;
		}

		Set<Long> eventIdCallbackSentKeys = eventIdCallbackSentMap.keySet();
		// Existing rows for these event ids are deleted in bulk first, so each save below writes a
		// fresh row instead of clashing with an old one.
		Query query = getSession().createQuery(DELETE_CALLBACK_SENT_QUERY);
		query.setParameterList(ReportStatusDAO.strings[0], eventIdCallbackSentKeys);
		query.executeUpdate();
		int counter = 0;
		for (Long key : eventIdCallbackSentKeys) {
			EventReportStatus eventReportStatus = new EventReportStatus();
			eventReportStatus.setEventId(key);
			// Each map value must be non-null, since longValue() is called on it.
			eventReportStatus.setNumCallbackSent(eventIdCallbackSentMap.get(key).longValue());
			try{
				getHibernateTemplate().saveOrUpdate(eventReportStatus);
				// The counter is tested before it is incremented, so the session is flushed and
				// cleared after the 1st, 21st, 41st save and so on. This keeps the session from
				// holding every saved entity.
				if (counter++ % 20 == 0) {
					getSession().flush();
					getSession().clear();
				}
			} catch(Exception e) {
				throw e;
			}
			if (LiveNotificationReportState.z) break;
		}
	}

	/**
	 * The resource DAO.
	 */
	private ResourceDAO resourceDAO;

	/**
	 * Sets the resource data-access object.
	 * 
	 * @param resourceDAO
	 *            The resource DAO.
	 */
	public void setResourceDAO(ResourceDAO resourceDAO) {
		this.resourceDAO = resourceDAO;
	}

	/**
	 * @return the resource DAO.
	 */
	public ResourceDAO getResourceDAO() {
		return resourceDAO;
	}

	/**
	 * Gets the event property information.
	 * 
	 * @param eventId
	 *            The event id.
	 * @param triggerProperties
	 *            The trigger's callback properties, as name and type pairs.
	 * @return One single-entry map of property name to value for each event
	 *         property that matches a trigger property.
	 */
	private List<Map<String, Object>> getEventProperties(Long eventId, List<Object[]> triggerProperties) {
		// Loads the event's property tokens and values, keeps those whose parsed name matches a
		// trigger property, and converts each value by that property's type.
		SQLQuery query = getSession().createSQLQuery(ReportStatusDAO.INCLUDE_IN_CALLBACKS_PROPERTY_VALUE_QUERY);
		query.setParameter(ReportStatusDAO.strings[5], eventId);
		query.addScalar(ReportStatusDAO.strings[3], StandardBasicTypes.STRING);
		query.addScalar(ReportStatusDAO.strings[4], StandardBasicTypes.STRING);
		List<Object[]> eventResults = query.list();
		List<Map<String, Object>> propertyResults = new ArrayList<Map<String, Object>>(); 
		for (Object[] eventProperty : eventResults) {
			String propertyName = getPropertyNameFromEventToken((String)eventProperty[0]);
			Object propertyValue = eventProperty[1];
			for (Object[] triggerProperty : triggerProperties) {
				String includeInCallbackPropertyName = (String)triggerProperty[0];
				// Matching ignores case, and the inner break means the first matching trigger
				// property wins. Event properties with no match are dropped.
				if (propertyName.equalsIgnoreCase(includeInCallbackPropertyName.toLowerCase())) {
					PropertyBaseType type=PropertyBaseType.createFromDbValue((Integer)triggerProperty[1]);
					switch (type) {
					case BOOLEAN:
						if (propertyValue != null) {
							// new Boolean(String) yields true only for "true" in any case; every
							// other text yields false.
							propertyValue = new Boolean((String)propertyValue);
						} 
						break;
					case NUMBER:
						if (propertyValue != null) {
							// A non-numeric text throws NumberFormatException here and ends the
							// whole report call.
							propertyValue = new Long((String)propertyValue);
						}
						break;
					default:
						// Only non-boolean, non-number values get an empty string for null. A null
						// BOOLEAN or NUMBER value stays null.
						if (propertyValue == null) {
							propertyValue = "";
						}
						break;
					}
					Map<String, Object> propertyResult = new HashMap<String, Object>();
					// The key keeps the trigger's spelling of the name, not the event token's. For
					// example, token name "Severity" matching trigger "severity" gives
					// {severity=value}.
					propertyResult.put(includeInCallbackPropertyName, propertyValue);
					propertyResults.add(propertyResult);
					break;
				}
				if (LiveNotificationReportState.z) break;
			}
			if (LiveNotificationReportState.z) break;
		}
		return propertyResults;
	}

	/**
	 * Strips a known prefix from an event token to get the bare property name. A token with
	 * neither prefix is returned unchanged.
	 */
	private String getPropertyNameFromEventToken(String eventToken) {
		String propertyName = eventToken;
		// The prefix is compared in lowercase, so a token must start with the lowercase form to be
		// stripped.
		if (eventToken.startsWith(ReportStatusDAO.strings[2].toLowerCase())) {
			propertyName = eventToken.substring(ReportStatusDAO.strings[2].length(), eventToken.lastIndexOf(""));
			if (!LiveNotificationReportState.z) return propertyName;
		}
		if (eventToken.startsWith(ReportStatusDAO.strings[1].toLowerCase())) {
			propertyName = eventToken.substring(ReportStatusDAO.strings[1].length());
		}
		return propertyName;
	}

	/**
	 * Joins the names of the given audit event types behind the list prefix
	 * and ends the list with the given suffix.
	 */
	private static String buildTypeList(Collection<? extends AlarmPointAuditEventType> types, String suffix) {
		// The builder starts from strings[31], adds the separator only before the second and later
		// names, and ends with the caller's suffix. An empty collection gives just the prefix and
		// suffix.
		StringBuilder builder = new StringBuilder(ReportStatusDAO.strings[31]);
		int index = 0;
		for (AlarmPointAuditEventType type : types) {
			if (index++ > 0) {
				builder.append("");
			}
			builder.append("" + type.name() + "");
		}
		return builder.append(suffix).toString();
	}

	/**
	 * First step of decoding a stored text: single-character texts carry an
	 * extra mask on their only character.
	 */
	private static char[] unmask(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			// The extra XOR applies only when the text is exactly one character long, and it runs
			// before decode's positional mask.
			chars[0] ^= 0x56;
		}
		return chars;
	}

	/**
	 * Second step of decoding a stored text: each character is XORed with a
	 * mask that repeats every five positions.
	 */
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			// The mask depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2, so
			// mask 59, and index 4 falls to the default, mask 86.
			switch (index % 5) {
			case 0:
				mask = 32;
				break;
			case 1:
				mask = 73;
				break;
			case 2:
				mask = 59;
				break;
			case 3:
				mask = 119;
				break;
			default:
				mask = 86;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// intern() returns the canonical pooled instance, so equal decoded texts share one String
		// object.
		return new String(chars).intern();
	}

	/**
	 * The ordinals index the result arrays of the report query, so the constants must stay in the
	 * same order as the addScalar calls in retrieveReportStatus.
	 */
	private enum ReportStatusQueryIdx {
		AUDIT_EV_ID,
		EVENT_ID,
		AP_AUDIT_EVENT_TYPE,
		CREATION_DATE,
		SOURCE_NOTIFICATION_ID,
		NOTIFICATION_ID,
		EVENT_STATUS_CALLBACK_URL,
		DELIVERY_STATUS_CALLBACK_URL,
		RESPONSE_STATUS_CALLBACK_URL,
		RESPONSE,
		DEVICE_NAME,
		PERSON_TARGET_NAME,
		EVENT_CREATION_DATE,
		EVENT_STATUS,
		LAST_ACTION_USER,
		INSERT_ORDER,
		MAX_NUM_CALLBACKS,
		IS_THROTTLE,
		NUM_CALLBACKS_SENT,
		ORG_ID,
		MESSAGE_PANEL_ID
	}
}
