package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ScheduledMessagesPage;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.event.EventTemplateImpl;
import com.mitebex.apex.model.scheduling.ScheduledMessage;
import com.mitebex.apex.model.scheduling.ScheduledMessageImpl;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;

/**
 *
 * EventTemplateDAO implementation using Hibernate
 */
public class EventTemplateDAOImpl extends GenericDAOImpl<EventTemplate, Long> implements EventTemplateDAO {
    
    private LogProxy logProxy = new LogProxy(this.getClass());

    private static final String QUERY_EVENT_TEMPLATES = decode("");

    private static final String COUNT_QUERY_EVENT_TEMPLATES = decode("");

    private static final String QUERY_EVENT_TEMPLATES_BY_OWNER = decode("");

    private static final String COUNT_QUERY_EVENT_TEMPLATES_NAME_EXISTS_BY_NAME_EVENTID_OWNERID = decode("");

    // Encoded parameter names, sort fields and query fragments
    private static final String[] QUERY_STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Reverses the XOR encoding applied to the string constants of this class.
     */
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void addEventTemplate(EventTemplate eventTemplate) {
        saveOrUpdate(eventTemplate);
    }

    public void deleteEventTemplate(EventTemplate eventTemplate) {
        if (eventTemplate != null) {
            getHibernateTemplate().delete(eventTemplate);
        }
    }

    @SuppressWarnings("unchecked")
    public List<EventTemplate> getEventTemplates() {

        return getHibernateTemplate().find(QUERY_STRINGS[1]);
    }

    public EventTemplate getEventTemplateById(long eventId) {

        return (EventTemplate) getHibernateTemplate().get(EventTemplateImpl.class, Long.valueOf(eventId));
    }

    @SuppressWarnings("unchecked")
    public List<EventTemplate> getEventTemplatesByOwner(Person person) {

        final Query query = getSession().createQuery(QUERY_EVENT_TEMPLATES_BY_OWNER);

        query.setParameter(QUERY_STRINGS[0], person);

        return query.list();
    }

    /**
     * This method takes an event template and either persists it as a new one or updates an existing one
     *
     * @param eventToPersist - The event template to persist or update
     */
    public void saveOrUpdate(EventTemplate eventToPersist) {

        if (eventToPersist == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_PERM_PERSIST));
        }

        getHibernateTemplate().saveOrUpdate(eventToPersist);
    }

    /**
     * This method retrieves an instance of the logProxy class which is used for writing to the application
     * error log
     *
     * @return logProxy - The error logger
     */
    private LogProxy getLogProxy() {
        return logProxy;
    }

    @SuppressWarnings("unchecked")
    public ScheduledMessagesPage getPageOfScheduledMessages(Person person,
            PaginationSettings paginationSettings, long repeatType) {

        // Entity name used by the query builder
        final String ALIAS_NAME = QUERY_STRINGS[11];

        Query countQuery;
        Query pageQuery;

        int numberOfScheduledMessages;          // This holds the size of masterQuery, used to determine the number of pages
        int index;                              // this holds the first row to read
        int pageSize;                           // this is used to hold the page size
        List<String> orderByFields;             // this holds the fields to order by
        Comparator< ? > sortType;               // this holds the type of sort to perform on the datatable
        ScheduledMessagesPage pageOfScheduledMessages;   // this holds the final page to return
        String jpqlCondition = "";

        final int currentPageNumber = paginationSettings.getCurrentPageNumber();
        pageSize = paginationSettings.getDisplayListSize();
        index = (currentPageNumber - 1) * pageSize;
        sortType = paginationSettings.getComparator();
        final String sortDir = paginationSettings.getSortDirectionLabel();

        // Get the current Hibernate session
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();

        // Initialize the query builder
        AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();
        queryBuilder.setEntityName(ALIAS_NAME);
        queryBuilder.setUseAlias(false);
        queryBuilder.setEntityClass(EventTemplateImpl.class);
        queryBuilder.setHibernateSession(session);

        // This applies the owner search criterion for users not owning everything
        if (!person.isCompanyAdmin() && !person.isSuperAdmin()) {
            final SearchCriterion ownerCriterion = new BasicSearchCriterionImpl();
            ownerCriterion.setSearchFieldName(QUERY_STRINGS[0]);
            ownerCriterion.setOperator(SearchType.EQUALS);
            ownerCriterion.setValue(person);

            queryBuilder.and(ownerCriterion);
        }

        // Restrict the results to the given repeat type
        jpqlCondition = QUERY_STRINGS[8] + repeatType;
        queryBuilder.and(jpqlCondition);

        // Get an hql query that gets a count of the total number of rows
        countQuery = queryBuilder.getCountQuery();

        // perform the query and get the result
        if (countQuery.getReturnTypes().length == 1) {
            numberOfScheduledMessages = ((Long) countQuery.uniqueResult()).intValue();
        }
        else {
            numberOfScheduledMessages = ((Long) countQuery.list().get(0)).intValue();
        }

        // Check to see if the startIndex is greater than the number of results
        index = index > numberOfScheduledMessages ? numberOfScheduledMessages : index;

        // Set up the properties to sort by
        orderByFields = new ArrayList<String>();
        if (sortType == null) {

            orderByFields.add(QUERY_STRINGS[5]);
            orderByFields.add(QUERY_STRINGS[6]);
            orderByFields.add(QUERY_STRINGS[9]);
            orderByFields.add(QUERY_STRINGS[7]);
        }
        else if (sortType.getClass().equals(ScheduledMessageImpl.getScheduledMessageNameComparator().getClass())) {

            orderByFields.add(QUERY_STRINGS[7]);
        }
        else if (sortType.getClass().equals(ScheduledMessageImpl.getScheduledMessageOwnerComparator().getClass())) {

            orderByFields.add(QUERY_STRINGS[5]);
            orderByFields.add(QUERY_STRINGS[6]);
            orderByFields.add(QUERY_STRINGS[9]);
        }

        // Set the sort direction
        boolean sortAscending = true;
        if (QUERY_STRINGS[10].equals(sortDir)) {
            sortAscending = false;
        }

        queryBuilder.orderBy(orderByFields, sortAscending, true);
        
        pageQuery = queryBuilder.getQuery();

        if (pageSize > 0) {
            pageQuery.setMaxResults(pageSize); // sets the max number of rows to return
        }

        if (index > 0) {
            pageQuery.setFirstResult(index); // sets the row to start at
        }

        // We have the query - get an object array list
        pageOfScheduledMessages = getScheduledMessagesPage(pageQuery, pageSize);

        // Calculate the total number of pages
        int tempNumberOfPages = pageSize > 0 ? numberOfScheduledMessages / pageSize : 1; // must be integer divide to get floor number of pages
        if (pageSize > 0 && numberOfScheduledMessages % pageSize > 0) {

            tempNumberOfPages++; // this will be greater than zero when a page isn't entirely filled
        }

        pageOfScheduledMessages.setNumberOfPages(tempNumberOfPages);
        pageOfScheduledMessages.setNumberOfScheduledMessages(numberOfScheduledMessages);

        // return the selected page
        return pageOfScheduledMessages;
    }

    @SuppressWarnings("unchecked")
    private ScheduledMessagesPage getScheduledMessagesPage(Query pageQuery, int pageSize) {

        List<EventTemplate> templateResults = new ArrayList<EventTemplate>(pageSize); // holds the event template list
        ScheduledMessagesPage page = new ScheduledMessagesPageImpl();

        if (pageQuery.getReturnTypes().length == 1) {

            List<EventTemplate> tempTemplateList = pageQuery.list();

            templateResults.addAll(tempTemplateList);
        }
        else {

            for (Object[] row : (List<Object[]>) pageQuery.list()) {

                EventTemplate eventTemplate = (EventTemplate) (row[0]);
                templateResults.add(eventTemplate);
            }
        }

        // Set the templates into the page
        page.setEventTemplates(templateResults);

        return page;
    }

    /**
     * Method checks if event template name exists for a given owner.
     *
     * @param uniqueName        Name of event template
     * @param eventId           Event template id, treated as 0 when null
     * @param ownerId           Event template owner id
     * @return true if a matching event template was counted
     */
    @Override
    public boolean checkIfTemplateNameExists(String uniqueName, Long eventId, Long ownerId) {

        if (StringUtility.isEmptyString(uniqueName)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ATTRIBUTE));
        }
        
        if (eventId == null) {
            eventId = 0L;
        }
        else if (ownerId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ATTRIBUTE));
        }

        final Query query = getSession().createQuery(COUNT_QUERY_EVENT_TEMPLATES_NAME_EXISTS_BY_NAME_EVENTID_OWNERID);

        query.setParameter(QUERY_STRINGS[4], uniqueName);
        query.setParameter(QUERY_STRINGS[2], eventId);
        query.setParameter(QUERY_STRINGS[3], ownerId);

        Long rowCount = (Long) query.uniqueResult();

        if (rowCount != null && rowCount > 0) {
            return true;
        }

        return false;
    }

    /**
     * This class is used to represent a page that contains information about a scheduled message.
     */
    public class ScheduledMessagesPageImpl implements ScheduledMessagesPage {

        List<ScheduledMessage>  scheduledMessages;
        List<EventTemplate>     eventTemplates;
        int                     totalScheduledMessages;
        int                     numberOfPages;

        public List<ScheduledMessage> getScheduledMessages() {

            return this.scheduledMessages;
        }

        public void setScheduledMessages(List<ScheduledMessage> scheduledMessage) {

            this.scheduledMessages = scheduledMessage;
        }

        public int getNumberOfPages() {

            return numberOfPages;
        }

        public void setNumberOfPages(int numberOfPages) {

            this.numberOfPages = numberOfPages;
        }

        public int getNumberOfScheduledMessages() {

            return totalScheduledMessages;
        }

        public void setNumberOfScheduledMessages(int totalScheduledMessages) {

            this.totalScheduledMessages = totalScheduledMessages;
        }

        public List<EventTemplate> getEventTemplates() {

            return eventTemplates;
        }

        public void setEventTemplates(List<EventTemplate> eventTemplates) {

            this.eventTemplates = eventTemplates;
        }
    }

}
