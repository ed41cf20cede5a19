/*
 * Reads events, subscriptions, device alerts and person notifications through Hibernate, and turns
 * the results into page objects or row holders. Every HQL constant and the shared FRAGMENTS pieces
 * are built once in the static initializer by passing string literals through decode, so the text
 * is fixed before any method runs. The public methods put queries together from these pieces and
 * bind named or positional parameters. The paged methods first run a count query and then a row
 * query built from the same text, and derive the page count from the count by ceiling division.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.dao.EventDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.SoapEventDAO;
import com.mitebex.apex.dao.SubscriptionsPage;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointDatabaseAccessException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientImpl;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionImpl;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.device.DeviceAlert;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.person.PersonNotificationState;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.web.reports.alerts.DeviceAlertImpl;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Sessions come either from the inherited Hibernate template's current session or from the
 * inherited getSession, depending on the method.
 */
public class SoapEventDAOImpl extends EventDAOImpl implements SoapEventDAO 
{

	/**
	 * Text with the DEVICE notification category appended; the private
	 * getUpdatedDeviceNotifications helper binds the start date, end date and recipient name to
	 * it.
	 */
	private static final String QUERY_UPDATED_DEVICE_NTFN;
	
	/**
	 * Same role as the DEVICE query but built with the LIVE category; the public
	 * getUpdatedDeviceNotifications merges the ids from both into one set.
	 */
	private static final String QUERY_UPDATED_DEVICE_NTFN_BY_LIVE_NTFN;
	
	/**
	 * Embeds the NotificationAuditEvent class name as the queried entity; a notification id is
	 * bound to it to fetch its audit events.
	 */
	private static final String QUERY_DEVICE_NTFN_BY_ID;
	
	/**
	 * Embeds the EventImpl class name and is bound to the event id taken from the first audit
	 * event found.
	 */
	private static final String QUERY_EVENT_BY_ID;
	
	/**
	 * Filtered on the PERSON_NOTIFICATION_CREATED audit type; each result row is read as a
	 * two-element array of target name and audit event.
	 */
	private static final String QUERY_AUDIT_PERSON_NTFN;
	
	
	/*
	 * Used in getRecipientName
	 */
	private static final String QUERY_RECIPIENT_NAME;

	/**
	 * Property name used for descending order in event pages whenever no sort field is given.
	 */
	private static final String CREATION_DATE;

	/*
	 * Used in getPageOfEventsByRecipientAndCriteria
	 */
	private static final String QUERY_EVENTS_BY_RECIPIENT_ENTITY;

	private static final String QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM;

	private static final String COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM;

	/*
	 * Used in getPageOfRelatedSubscriptionsAnyMatch
	 */
	private static final String QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;

	/*
	 * Used in getPageOfRelatedSubscriptionsAnyMatch
	 */
	private static final String COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;

	/*
	 * Used in getPageOfRelatedSubscriptionsAnyMatch
	 */
	private static final String QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;

	/*
	 * Used in getPageOfRelatedSubscriptionsAnyMatch
	 */
	private static final String COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;

	/**
	 * Used as a MessageFormat pattern with two arguments: the any-value clause and the
	 * concatenated per-value clauses of one predicate.
	 */
	private static final String QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_PARTIAL_MATCH;

	/*
	 * Used in getPageOfRelatedSubscriptionsAnyMatch
	 */
	private static final String QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE;

	/*
	 * Used in getPageOfRelatedSubscriptionsAnyMatch
	 */
	private static final String QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE;

	/*
	 * Used in getPageOfRelatedSubscriptionsAnyMatch
	 */
	private static final String GENERIC_QUERY_MATCH_PREDICATE_VALUE;

	/*
	 * Used in getPageOfRelatedSubscriptionsAnyMatch
	 */
	private static final String DB2_QUERY_MATCH_PREDICATE_VALUE;

	private static final String QUERY_BASE;

	private static final String QUERY_EVENT_DOMAIN_INCLUDE;

	private static final String QUERY_ORDER_INCLUDE;

	private static final String QUERY_INCIDENT_ID_INCLUDE;

	/*
	 * Used in getActivePersonNotifications
	 */
	private static final String QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_NO_DOMAIN;

	/*
	 * Used in getActivePersonNotifications
	 */
	private static final String QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT;

	/*
	 * Used in getActivePersonNotifications
	 */
	private static final String QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_USE_INCIDENT_ID;

	/*
	 * Used in getActivePersonNotifications
	 */
	private static final String QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_USE_INCIDENT_ID_NO_DOMAIN;

	/**
	 * Query pieces looked up by array position across this class, so an index is a contract:
	 * inserting or reordering entries would change the text of every query that uses a later
	 * index.
	 */
	private static final String[] FRAGMENTS;
	/**
	 * Runs once at class load. Assigning QUERY_NTFN_AUDIT_EVENTS_BY_DATE here before its
	 * declaration further down is legal Java, because it is a plain simple-name assignment.
	 */
	static
	{
		QUERY_NTFN_AUDIT_EVENTS_BY_DATE = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN = decode("");
		COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT = decode("");
		CREATION_DATE = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_PARTIAL_MATCH = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT = decode("");
		QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT = decode("");
		QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_USE_INCIDENT_ID = decode("");
		QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_USE_INCIDENT_ID_NO_DOMAIN = decode("");
		COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM = decode("");
		DB2_QUERY_MATCH_PREDICATE_VALUE = decode("");
		QUERY_EVENTS_BY_RECIPIENT_ENTITY = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE = decode("");
		QUERY_BASE = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE = decode("");
		QUERY_INCIDENT_ID_INCLUDE = decode("");
		QUERY_EVENT_DOMAIN_INCLUDE = decode("");
		COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN = decode("");
		QUERY_ORDER_INCLUDE = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM = decode("");
		QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_NO_DOMAIN = decode("");
		GENERIC_QUERY_MATCH_PREDICATE_VALUE = decode("");

		// Fifty-two entries, four per row, so the valid indexes run from 0 to 51.
		String[] fragments = new String[] {
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode("") };
		FRAGMENTS = fragments;

		// The enum constant is joined into the text through its string form, so the category ends
		// up as literal query text rather than a bound parameter.
		QUERY_UPDATED_DEVICE_NTFN = decode("") + NotificationCategory.DEVICE + "";
		QUERY_UPDATED_DEVICE_NTFN_BY_LIVE_NTFN = decode("") + NotificationCategory.LIVE + "";
		// The fully qualified class name serves as the HQL entity name, so moving or renaming the
		// class also changes these queries.
		QUERY_DEVICE_NTFN_BY_ID = decode("") + NotificationAuditEvent.class.getName() + decode("");
		QUERY_EVENT_BY_ID = decode("") + EventImpl.class.getName() + decode("");
		QUERY_AUDIT_PERSON_NTFN = decode("") + RecipientImpl.class.getName() + decode("") + decode("")
				+ AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED + decode("");
		QUERY_RECIPIENT_NAME = decode("") + NotificationAuditEvent.class.getName() + decode("")
				+ RecipientImpl.class.getName() + decode("") + decode("");
	}


    private static final String QUERY_NTFN_AUDIT_EVENTS_BY_DATE;

	/**
	 * Passes recipient id -1 and null user predicates. The call therefore always takes the
	 * no-predicate, no-recipient branch of the shared method.
	 */
	@Override
	public EventsPage getPageOfEventsByDate(long userId, List<SearchCriterion> criteria, List<Date> dates,
			String sortField, boolean sortDirection, int pageNumber, int pageSize,
			Map<String, String> classNames)
	{
		return getPageOfEventsByRecipientAndCriteria(userId, -1, criteria, dates, sortField, sortDirection, pageNumber,
				pageSize, null, classNames);
	}

	/**
	 * Sets up an AlarmPointQueryBuilder in one of four shapes, then ANDs in the criteria, an
	 * optional date range, the predicate clauses and a user filter. It runs a count query, clamps
	 * the paging values, runs the ordered and paged row query, and keeps only events that report a
	 * commodity.
	 */
	@Override
	public EventsPage getPageOfEventsByRecipientAndCriteria(long userId, long recipId, List<SearchCriterion> criteria, List<Date> dates,
																String sortField, boolean sortDirection, int pageNumber, int pageSize, List<Date> userPredicates,
																Map<String, String> classNames)
	{
		AlarmPointQueryBuilder b = new AlarmPointQueryBuilder();
		Session hibernateSession = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// One join is added for each non-null, non-blank predicate. Its 1-based suffix is the
		// predicate's position in userPredicates, so [null, "x"] adds only join 2, and the clauses
		// and parameters below reuse the same numbering.
		String predicateJoins = FRAGMENTS[22];
		boolean hasUserPredicates = false;
		if (userPredicates != null)
		{
			int predicateIndex = 1;
            for (Object predicateValue : userPredicates)
            {
                if ((predicateValue != null) && (!StringUtility.isEmptyString(predicateValue.toString())))
                {
                    predicateJoins = predicateJoins.concat(FRAGMENTS[31] + predicateIndex + " ");
                    hasUserPredicates = true;
                }
                predicateIndex++;
            }
		}
		// The branch is chosen by recipient and predicates: no recipient with predicates,
		// recipient with predicates, no recipient alone, or recipient alone. Only the recipient
		// branches add the equality parameter on the recipient id.
		if (recipId < 0 && hasUserPredicates)
		{
			b.setEntityName(QUERY_EVENTS_BY_RECIPIENT_ENTITY);
			b.setUseAlias(false);
			b.setSelectDistinct(true);
			// classNames must contain this key, because the value found is spliced straight into
			// the query text.
			String nfev = classNames.get(FRAGMENTS[28]);
			b.setQueryString(FRAGMENTS[43] + nfev + FRAGMENTS[26] + predicateJoins + FRAGMENTS[27]);
			b.setHibernateSession(hibernateSession);
		}
		else if (hasUserPredicates)
		{
			b.setEntityName(QUERY_EVENTS_BY_RECIPIENT_ENTITY);
			b.setUseAlias(false);
			b.setSelectDistinct(true);
			b.setHibernateSession(hibernateSession);
			b.setIncludeSelect(true);
			String nfev = classNames.get(FRAGMENTS[38]);
			b.setQueryString(FRAGMENTS[43] + nfev + FRAGMENTS[32] + FRAGMENTS[45] + predicateJoins + FRAGMENTS[34]);
			HibernateQueryUtil.HibernateQueryParameter param = new HibernateQueryUtil.HibernateQueryParameter(FRAGMENTS[29]);
			param.setOperator(SearchType.EQUALS);
			param.setValue(recipId);
			b.addParameter(param);
		}
		else if (recipId < 0)
		{
			String nfev = classNames.get(FRAGMENTS[28]);
			b.setQueryString(FRAGMENTS[43] + nfev + FRAGMENTS[49]);
			b.setHibernateSession(hibernateSession);
		}
		else
		{
			b.setEntityName(QUERY_EVENTS_BY_RECIPIENT_ENTITY);
			b.setUseAlias(false);
			b.setHibernateSession(hibernateSession);
			b.setIncludeSelect(true);
			b.setSelectDistinct(true);
			String nfev = classNames.get(FRAGMENTS[38]);
			b.setQueryString(FRAGMENTS[43] + nfev + FRAGMENTS[32] + FRAGMENTS[45] + FRAGMENTS[34]);
			HibernateQueryUtil.HibernateQueryParameter param = new HibernateQueryUtil.HibernateQueryParameter(FRAGMENTS[29]);
			param.setOperator(SearchType.EQUALS);
			param.setValue(recipId);
			b.addParameter(param);
		}
		if (criteria != null)
		{
            // Criteria are ANDed in list order; a null list adds nothing.
            for (SearchCriterion criterion : criteria)
            {
                b.and(criterion);
            }
		}
		// add custom criteria
		if (dates != null && dates.size() == 2)
		{
			String nfev = classNames.get(FRAGMENTS[44]);
			b.and(" " + b.getEntityName() + FRAGMENTS[46] + FRAGMENTS[42] + nfev + FRAGMENTS[36] + FRAGMENTS[24]
					+ FRAGMENTS[50] + FRAGMENTS[15]);
		}

		// add user predicate criteria
		if (hasUserPredicates)
		{

			int predicateIndex = 1;
            for (Object predicateValue : userPredicates)
            {
				if (predicateValue != null && !StringUtility.isEmptyString(predicateValue.toString()))
				{
					// Uses the same predicateIndex as the join added earlier, so the nth join,
					// clause and named parameter stay aligned.
					b.and(FRAGMENTS[21] + predicateIndex + FRAGMENTS[39] + FRAGMENTS[33] + FRAGMENTS[47] + FRAGMENTS[40]
							+ FRAGMENTS[41] + predicateIndex + FRAGMENTS[30] + FRAGMENTS[37] + FRAGMENTS[25]
							+ predicateIndex + FRAGMENTS[20] + predicateIndex + FRAGMENTS[48]);
				}
				predicateIndex++;
			}
		}

		// The user id is joined into the text as a literal number; zero or a negative id adds no
		// user filter.
		if (userId > 0)
		{
			b.and(FRAGMENTS[35] + userId);
		}

		// The count query is taken before ordering and paging are set, so it counts every matching
		// event.
		Query countQuery = b.getCountQuery();
		if (dates != null && dates.size() == 2)
		{
			// Count and row queries are separate Query objects, so each one needs its own date and
			// predicate bindings, both with the UTC timestamp type.
			countQuery.setParameter(FRAGMENTS[18], dates.get(0), Hibernate.custom(TimestampUTCUserType.class));
			countQuery.setParameter(FRAGMENTS[17], dates.get(1), Hibernate.custom(TimestampUTCUserType.class));
		}
		if (hasUserPredicates)
		{
			int predicateIndex = 1;
            for (Object predicateValue : userPredicates)
            {
				if (predicateValue != null && !StringUtility.isEmptyString(predicateValue.toString()))
				{
					countQuery.setParameter(FRAGMENTS[23] + predicateIndex, predicateValue.toString());
				}
				predicateIndex++;
			}
		}
		// The count is read as a Long and narrowed to int.
		Integer numResults = ((Long) countQuery.uniqueResult()).intValue();

		int numberOfPages = 0;

		if (numResults == null) return new EventsPageImpl();

		// sanitize formal parameters
		if (pageSize <= 0)
		{
			pageSize = 10;
		}
		if (pageNumber < 1)
		{
			pageNumber = 1;
		}
		if (numResults <= (pageSize * (pageNumber - 1)))
		{
			pageNumber = (numResults / pageSize) + 1;
		}

		int firstResult = (pageNumber - 1) * pageSize;

		// sortField is used directly as a property name; sortDirection true sorts ascending and
		// false descending.
		Order order = null;
		if (sortField == null || "".equals(sortField))
		{
			order = Order.desc(CREATION_DATE);
		}
		else
		{
			if (sortDirection)
			{
				order = Order.asc(sortField);
			}
			else
			{
				order = Order.desc(sortField);
			}
		}
		b.orderBy(order);
		b.setMaxResults(pageSize);
		b.setFirstResult(firstResult);

		// The row query is built only after order, max results and first result are set on the
		// builder.
		Query q = b.getQuery();

		if (dates != null && dates.size() == 2)
		{
			q.setParameter(FRAGMENTS[18], dates.get(0), Hibernate.custom(TimestampUTCUserType.class));
			q.setParameter(FRAGMENTS[17], dates.get(1), Hibernate.custom(TimestampUTCUserType.class));
		}

		if (hasUserPredicates)
		{
			int predicateIndex = 1;
            for (Object predicateValue : userPredicates)
            {
                if ((predicateValue != null) && (!StringUtility.isEmptyString(predicateValue.toString())))
                {
                    q.setParameter(FRAGMENTS[23] + predicateIndex, predicateValue.toString());
                }
                predicateIndex++;
            }
		}

		@SuppressWarnings("unchecked")
		List<Event> queryResults = q.list();
		List<Event> uniqueEvents = new ArrayList<Event>();
        // Events without a commodity are evicted from the session rather than returned. A page can
        // therefore hold fewer than pageSize events, while the page count still comes from the
        // unfiltered count.
        for (Event qr : queryResults)
        {
            if (qr.hasEventCommodity())
            {
                uniqueEvents.add(qr);
            }
            else
            {
                hibernateSession.evict(qr);
            }
        }

		EventsPage page = new EventsPageImpl();
		page.setEvents(uniqueEvents);
		int numResultsInt = numResults.intValue();
		// Ceiling division: 25 results at size 10 give 2, and the remainder 5 raises it to 3.
		numberOfPages = numResultsInt / pageSize;
		if ((numResultsInt % pageSize) > 0)
		{
			++numberOfPages;
		}
		page.setNumberOfPages(numberOfPages);
		return page;

	}



	/**
	 * Builds positional HQL: the domain is parameter 0, then one clause per person and one per
	 * recipient, then an optional predicate group. The count query and the row query get the same
	 * parameter list, and only the row query gains ordering and paging.
	 */
	@Override
	public SubscriptionsPage getPageOfRelatedSubscriptionsAnyMatch(SubscriptionDomain domain,
			HashMap<String, List<String>> predicateValues, PaginationSettings paginationSettings,
			List<Recipient> recipients, List<Person> persons, boolean distinctValuesRequired)
	{
		int pageNumber = paginationSettings.getCurrentPageNumber();
		int pageSize = paginationSettings.getDisplayListSize();

		// Page 3 at size 20 starts at row 40. pageNumber is not clamped here, so a row index of
		// zero or less just leaves the first result unset further down.
		int currentRowIndex = (pageNumber - 1) * pageSize;
		Collection<Predicate> predicates = domain.getPredicates();

		String query = QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;
		String queryCount = COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;

		if (distinctValuesRequired)
		{
			query = QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;
			queryCount = COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;
		}

		// The order of this list must match the order of the placeholders in the assembled text.
		// Every clause below is appended to both strings at the same moment its values are added
		// here.
		List<Object> positionalParameters = new ArrayList<Object>();

		positionalParameters.add(domain);

		if (persons != null)
		{
            for (Person person : persons)
            {
                query = query + FRAGMENTS[9];
                queryCount = queryCount + FRAGMENTS[9];
                positionalParameters.add(person);
            }
		}

		if (recipients != null)
		{
            for (Recipient recipient : recipients)
            {
                query = query + FRAGMENTS[11];
                queryCount = queryCount + FRAGMENTS[11];
                positionalParameters.add(recipient);
            }
		}

		if (!predicateValues.isEmpty())
		{
			String partialMatchToken = GENERIC_QUERY_MATCH_PREDICATE_VALUE;
			if (isDB2())
			{
				partialMatchToken = DB2_QUERY_MATCH_PREDICATE_VALUE;
			}
			query = query + FRAGMENTS[10];
			queryCount = queryCount + FRAGMENTS[10];

			// index counts only predicates that actually added a clause, so the joining fragment
			// goes between groups and never before the first. Domain predicates with no entry in
			// predicateValues are skipped.
			int index = 0;
            for (Predicate predicate : predicates)
            {
				String predicateName = predicate.getName();
				List<String> values = predicateValues.get(predicateName);
				if (values == null) continue;
				if (index > 0)
				{
					query = query + FRAGMENTS[14];
					queryCount = queryCount + FRAGMENTS[14];

				}
				// Each predicate adds its name once, then name, value, name, value for each value.
				// A predicate p with values [a, b] therefore adds nine parameters in the order p,
				// p, a, p, a, p, b, p, b.
				positionalParameters.add(predicateName);
				String anyValue = "";
                for (String value : values)
                {
                    // The match token is chosen by isDB2 and substituted into the per-value
                    // template; MessageFormat treats single quotes in a pattern as quoting
                    // characters.
                    anyValue = anyValue + MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE, partialMatchToken);
                    positionalParameters.add(predicateName);
                    positionalParameters.add(value);
                    positionalParameters.add(predicateName);
                    positionalParameters.add(value);
                }

				query = query + MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_PARTIAL_MATCH, QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE, anyValue);
				queryCount = queryCount+ MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_PARTIAL_MATCH, QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE, anyValue);
				index++;
			}
			query = query + FRAGMENTS[15];
			queryCount = queryCount + FRAGMENTS[15];
		}

		Query q = this.getSession().createQuery(queryCount);

		int countIndex = 0;
        for (Object parameter : positionalParameters)
        {
            q.setParameter(countIndex, parameter);
            countIndex++;
        }

		int rowCount;

		// A single return column is read as a unique result; otherwise the first element of the
		// list is read as the Long count.
		if (q.getReturnTypes().length == 1)
		{
			rowCount = ((Long) q.uniqueResult()).intValue();
		}
		else
		{
			rowCount = ((Long) q.list().get(0)).intValue();
		}

		// Clamps the offset to the total, for example row 40 with 30 rows becomes 30, which yields
		// an empty page instead of an out-of-range offset.
		if (currentRowIndex > rowCount)
		{
			currentRowIndex = rowCount;
		}

		Comparator<?> comparator = paginationSettings.getComparator();

		// Order is chosen by comparing comparator classes. The domain comparator selects one order
		// fragment, while the name comparator and any other comparator share the other. Distinct
		// queries are never ordered.
		if ((comparator != null) && !distinctValuesRequired)
		{
			if (comparator.getClass().equals(SubscriptionImpl.getSubscriptionNameComparator().getClass()))
			{
				query = query + FRAGMENTS[8];
			}
			else if (comparator.getClass().equals(SubscriptionImpl.getSubscriptionDomainComparator().getClass()))
			{
				query = query + FRAGMENTS[13];
			}
			else
			{
				query = query + FRAGMENTS[8];
			}

			// Any label that does not equal this fragment, null included, picks the other
			// direction suffix.
			if (FRAGMENTS[6].equals(paginationSettings.getSortDirectionLabel()))
			{
				query = query + FRAGMENTS[7];
			}
			else
			{
				query = query + FRAGMENTS[12];
			}
		}

		// The row query is rebuilt from the extended text, so the positional parameters have to be
		// bound again from the same list.
		q = this.getSession().createQuery(query);

		countIndex = 0;
        for (Object parameter : positionalParameters)
        {
            q.setParameter(countIndex, parameter);
            countIndex++;
        }

		// A pageSize of zero or less means no row limit, and numberOfPages then stays 1.
		if (pageSize > 0)
		{
			q.setMaxResults(pageSize);
		}

		if (currentRowIndex > 0)
		{
			q.setFirstResult(currentRowIndex);
		}

		SubscriptionsPage page = getSubscriptionsPage(q, pageSize);

		int numberOfPages = 1;
		if (pageSize > 0)
		{
			// Ceiling division: 45 rows at size 20 give 2 pages plus 1 for the remainder, so 3.
			numberOfPages = rowCount / pageSize;

			if ((rowCount % pageSize) > 0)
			{
				numberOfPages++;
			}
		}

		page.setNumberOfPages(numberOfPages);
		page.setNumberOfSubscriptions(rowCount);

		return page;

	}

	/**
	 * Collects notification ids from the DEVICE and LIVE queries into one set, which removes
	 * duplicates. For each id it loads the audit events and then the event named by the first
	 * audit event. An alert is added only when both lookups return rows, which costs two queries
	 * per id.
	 */
	@Override
	public Set<DeviceAlert> getUpdatedDeviceNotifications(String recipientName, List<Date> dates)
	{
		Set<DeviceAlert> deviceAlertImpls = new HashSet<DeviceAlert>();

		List<Long> notificationIds = null;
		Set<Long> tempNotificationIds = new HashSet<Long>();

		notificationIds = getUpdatedDeviceNotifications(QUERY_UPDATED_DEVICE_NTFN, dates, recipientName);
		if (notificationIds != null && !notificationIds.isEmpty())
		{
			tempNotificationIds.addAll(notificationIds);
		}

		notificationIds = getUpdatedDeviceNotifications(QUERY_UPDATED_DEVICE_NTFN_BY_LIVE_NTFN, dates, recipientName);
		if (notificationIds != null && !notificationIds.isEmpty())
			tempNotificationIds.addAll(notificationIds);

		for (long notificationId : tempNotificationIds)
		{
			EventImpl event = null;

			Query q = this.getSession().createQuery(QUERY_DEVICE_NTFN_BY_ID);
			q.setParameter(FRAGMENTS[0], notificationId);

			List<NotificationAuditEvent> auditEvents = q.list();
			if (auditEvents.size() > 0)
			{
				q = this.getSession().createQuery(QUERY_EVENT_BY_ID);
				q.setParameter(FRAGMENTS[51],
						auditEvents.get(0).getEventId());
				List<EventImpl> events = q.list();
				if (events.size() > 0)
				{
					event = events.get(0);
				}
			}

			if (event != null) deviceAlertImpls.add(new DeviceAlertImpl(event, auditEvents));
		}

		return deviceAlertImpls;
	}

	/**
	 * Binds the start date, end date and target name, then wraps each (name, audit event) pair in
	 * a row. Rows that are equal under NotificationAuditRow's equality collapse into one entry of
	 * the set.
	 */
	@Override
	public Set<NotificationAuditRow> getPersonNotifications(String targetName, Date startDate, Date endDate)
	{
		Set<NotificationAuditRow> rowSet = new HashSet<SoapEventDAO.NotificationAuditRow>();
		Query query = this.getSession().createQuery(QUERY_AUDIT_PERSON_NTFN);
		query.setParameter(FRAGMENTS[18], startDate, Hibernate.custom(TimestampUTCUserType.class));
		query.setParameter(FRAGMENTS[17], endDate, Hibernate.custom(TimestampUTCUserType.class));
		query.setParameter(FRAGMENTS[19], targetName);

		List<Object[]> list = query.list();

		for (Object[] pair : list)
		{
			NotificationAuditRow row = new NotificationAuditRow();
			row.targetName = (String) pair[0];
			row.notificationAuditEvent = (NotificationAuditEvent) pair[1];

			rowSet.add(row);
		}

		return rowSet;
	}

	/**
	 * Returns null when nothing matches; otherwise it fills target and sub-target names from the
	 * two columns of the first row.
	 */
	@Override
	public NotificationAuditRow getRecipientName(long recipentNfEntityId)
	{
		NotificationAuditRow ntd = null;
		Query q = this.getSession().createQuery(QUERY_RECIPIENT_NAME);
		q.setParameter(FRAGMENTS[0], recipentNfEntityId);
		List<Object[]> list = q.list();
		if (list.size() > 0)
		{
			ntd = new NotificationAuditRow();
			ntd.targetName = (String) list.get(0)[0];
			ntd.subTargetName = (String) list.get(0)[1];
		}
		return ntd;
	}

	/**
	 * The dates and the recipient name are bound only when dates has exactly two entries. For any
	 * other list the query runs with none of these parameters bound.
	 */
	private List<Long> getUpdatedDeviceNotifications(String queryName, List<Date> dates, String recipientName)
	{
		Query q = this.getSession().createQuery(queryName);
		if (dates != null && dates.size() == 2)
		{
			q.setParameter(FRAGMENTS[18], dates.get(0), Hibernate.custom(TimestampUTCUserType.class));
			q.setParameter(FRAGMENTS[17], dates.get(1), Hibernate.custom(TimestampUTCUserType.class));
			q.setParameter(FRAGMENTS[19], recipientName);
		}
		return q.list();
	}

	/**
	 * pageSize must not be negative here, because ArrayList rejects a negative initial capacity. A
	 * single-column query fills only subscriptions, leaving recipients empty; a two-column query
	 * splits each row into subscription and recipient.
	 */
	private SubscriptionsPage getSubscriptionsPage(Query query,
			int pageSize)
	{
		List<Subscription> subscriptions = new ArrayList<Subscription>(pageSize);
		List<Recipient> recipients = new ArrayList<Recipient>(pageSize);

		if (query.getReturnTypes().length == 1)
		{
			subscriptions.addAll(query.list());
		}
		else
		{
			List list = query.list();

            for (Object aList : list)
            {
                Object[] pair = (Object[]) aList;

                subscriptions.add((Subscription) pair[0]);
                recipients.add((Recipient) pair[1]);
            }
		}

		SubscriptionsPage page = new SubscriptionsPageImpl();

		page.setSubscriptions(subscriptions);
		page.setRecipients(recipients);

		return page;
	}

	private boolean isDB2()
	{
		try
		{
			// Reads the product name from the JDBC metadata of the session's connection and wraps
			// any SQLException in the runtime AlarmPointDatabaseAccessException.
			return this.getSession().connection().getMetaData().getDatabaseProductName().contains(FRAGMENTS[16]);
		}
		catch (SQLException e)
		{
			throw new AlarmPointDatabaseAccessException(e);
		}
	}

	/**
	 * Get a list of ACTIVE person notifications for a recipient name. An optional domain or incident ID may be specified to further filter the list.
	 * 
	 * @param recipient recipient username
	 * @param domain optional domain name
	 * @param incidentId optional incident id
	 * @param org organization
	 * @return list of person notifications page
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<PersonNotification> getActivePersonNotifications(String recipient,
			String domain, String incidentId, Organization org)
	{
		if (StringUtility.isEmptyString(recipient))
		{
			throw new AlarmPointInvalidArgumentException(LogMessages.INVALID_NOTI_RECIP.toString());
		}

		if (org == null || org.getId() == 0)
		{
			throw new AlarmPointInvalidArgumentException(LogMessages.INVALID_ORG.toString());
		}

		// Query choice: no domain and no incident gives NO_DOMAIN, domain only gives WITH_CONTENT,
		// incident only gives USE_INCIDENT_ID_NO_DOMAIN, and both give USE_INCIDENT_ID. The
		// optional bindings below follow the same flags, so each query receives only the
		// parameters it declares.
		boolean hasDomain = !StringUtility.isEmptyString(domain);
		boolean hasIncidentId = !StringUtility.isEmptyString(incidentId);

		String query = QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_NO_DOMAIN;

		if (hasDomain)
		{
			query = QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT;
		}

		if (hasIncidentId)
		{
			query = (hasDomain ? QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_USE_INCIDENT_ID
					: QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_USE_INCIDENT_ID_NO_DOMAIN);
		}

		Query q = this.getSession().createQuery(query);
		q.setParameter(FRAGMENTS[3], recipient);
		// All active states are bound as one list parameter for an IN-style match.
		q.setParameterList(FRAGMENTS[2], PersonNotificationState.getActiveStates());
		q.setParameter(FRAGMENTS[5], org);
		if (hasDomain)
		{
			q.setParameter(FRAGMENTS[1], domain);
		}
		if (hasIncidentId)
		{
			q.setParameter(FRAGMENTS[4], incidentId);
		}

		return q.list();
	}

	// Decodes an encoded string constant
	private static String decode(String encoded)
	{
		// Each character is XORed with a key that cycles through five values by position modulo 5;
		// index 7, for example, takes the key for case 2. A one-character input is XORed once more
		// before the loop, and the result is interned so equal constants share one instance.
		char[] phrase = encoded.toCharArray();
		if (phrase.length == 1)
		{
			phrase[0] ^= 0x7f;
		}
		for (int phraseIndex = 0; phraseIndex < phrase.length; phraseIndex++)
		{
			char key;
			switch (phraseIndex % 5)
			{
				case 0:
					key = 43;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 127;
					break;
			}
			phrase[phraseIndex] = (char) (phrase[phraseIndex] ^ key);
		}
		return new String(phrase).intern();
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to its enclosing DAO. It stores
	 * the list it is given without copying it.
	 */
	public class EventsPageImpl implements EventDAO.EventsPage
	{
		List<Event> events;
		int numberOfPages;

		@Override
		public List<Event> getEvents()
		{
			return events;
		}

		@Override
		public void setEvents(List<Event> events)
		{
			this.events = events;
		}

		@Override
		public int getNumberOfPages()
		{
			return numberOfPages;
		}

		@Override
		public void setNumberOfPages(int numberOfPages)
		{
			this.numberOfPages = numberOfPages;
		}
	}
}
