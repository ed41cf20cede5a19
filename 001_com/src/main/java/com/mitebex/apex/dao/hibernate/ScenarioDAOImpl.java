/*
 * Stores and queries scenarios through Spring's HibernateTemplate and the current Hibernate
 * session, along with their attachments, responses, predicates, recipients, and scheduled and
 * fast-access entries. Query text and parameter names live in static strings built by unmask when
 * the class loads, and each lookup binds its arguments into one of them. Each attach method calls
 * saveOrUpdate and, if Spring raises a DataAccessException, merges instead and returns the merged
 * instance. The persist methods only flush and then clear the session, so they take effect only
 * after those attach calls. The listing methods run native SQL, and toSupervisorItems turns the
 * rows into ScenarioListItem objects filtered by the person's permissions and per-row counts.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ScenarioDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.FastAccessScenario;
import com.mitebex.apex.model.messaging.FileAttachment;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.ScenarioImpl;
import com.mitebex.apex.model.messaging.ScenarioPredicate;
import com.mitebex.apex.model.messaging.ScenarioRecipient;
import com.mitebex.apex.model.messaging.ScenarioResponse;
import com.mitebex.apex.model.messaging.ScheduledScenario;
import com.mitebex.apex.model.search.ScenarioPredicateSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchCriterionType;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.view.ScenarioListItem;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Implements the ScenarioDAO for the persistence of Scenarios using Hibernate.
 */
public class ScenarioDAOImpl extends HibernateDaoSupport implements ScenarioDAO {
    /**
     * Each query string is computed once, when the class is initialised, by passing its stored
     * text through unmask. Methods then hand these constants to find, createQuery or
     * createSQLQuery unchanged.
     */
    private static final String QUERY_FROM = unmask("");
    private static final String QUERY_SCENARIO_RECIPIENTS = unmask("");
    private static final String QUERY_ORG_SCEN_IGNORE_VISIBLILITY = unmask("");
    private static final String QUERY_VIEWABLE_SCENARIOS = unmask("");
    private static final String QUERY_ADDITIONAL_FILL_COUNT = unmask("");
    private static final String QUERY_FOR_FAST_ACCESS = unmask("");
    private static final String QUERY_WHERE_ORG = unmask("");
    private static final String QUERY_FROM_FAST_ACCESS = unmask("");
    private static final String QUERY_FAVOURITE_SCENARIOS = unmask("");
    private static final String QUERY_ORDER = unmask("");
    private static final String QUERY_ALL_ATTACHMENTS = unmask("");
    private static final String QUERY_MSG_DMN_SCEN = unmask("");
    private static final String QUERY_SCENARIOS_BY_RECIPIENT = unmask("");
    private static final String QUERY_UNIQUE_ATTACHMENT = unmask("");
    private static final String QUERY_SCENS_BY_SCEN_ORG = unmask("");

    /** Masked string fragments used for parameter names, permissions and query parts. */
    private static final String[] STRINGS = {
            unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
            unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
            unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask("") };

    /** Class name logger. */
    @SuppressWarnings("hiding")
    private static final LogProxy logProxy = new LogProxy(ScenarioDAOImpl.class);

    /**
     * Reverses the XOR masking applied to the stored strings.
     * 
     * @param masked - the masked text.
     * @return the interned plain text.
     */
    private static String unmask(String masked) {
        // Works on a copy of the characters, so the argument itself is untouched. An empty
        // argument skips the loop and returns an empty interned string.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The key cycles with the character index modulo 5. For example, index 7 gives 7 % 5 =
            // 2 and uses 39, and index 10 wraps back to 51. Because XOR undoes itself, applying
            // the same key sequence twice gives back the input.
            switch (i % 5) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning lets equal results share one String instance across the static constants.
        return new String(chars).intern();
    }

    /**
     * Retrieve LogProxy.
     * 
     * @return LogProxy - LogProxy reference.
     */
    private LogProxy getLogProxy() {
        return logProxy;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException if provided null. {@inheritDoc}
     */
    @Override
    public Scenario attachScenario(Scenario scenario) {
        if (scenario == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCE_PERSIST));
        }
        Scenario mergedScenario;

        try {
            // If the object is new it is inserted, otherwise it is reattached to this session. A
            // DataAccessException here typically means the session already holds another instance
            // with the same identifier.
            getHibernateTemplate().saveOrUpdate(scenario);
            mergedScenario = scenario;
        }
        catch (DataAccessException e) {
            // merge copies the state onto the session's own instance and returns that instance.
            // Callers must keep using the returned object, not the argument they passed in.
            mergedScenario = getHibernateTemplate().merge(scenario);
        }

        return mergedScenario;
    }

    @Override
    public void deleteScenario(Scenario scenario) {
        // Soft delete: the scenario is marked as deleted rather than removed.
        scenario.setDeletedId(scenario.getId());
        // No null check is made here, so a null scenario fails on the first call above before
        // anything reaches Hibernate.
        getHibernateTemplate().saveOrUpdate(scenario);
    }

    @Override
    public void deleteScheduledScenario(ScheduledScenario ss) {
        // Unlike scenarios and attachments, a scheduled scenario is removed outright rather than
        // marked.
        getHibernateTemplate().delete(ss);
    }

    @Override
    public List<Scenario> getIgnoreVisibilityScenariosByOrganization(Organization organization) {
        // The organization is bound as the single positional parameter of the HQL query.
        return getHibernateTemplate().find(QUERY_ORG_SCEN_IGNORE_VISIBLILITY, organization);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public List<Scenario> getScenariosByMessageDomain(MessageDomain md) {
        // The message domain is bound as the single positional parameter of the query.
        return getHibernateTemplate().find(QUERY_MSG_DMN_SCEN, md);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public Scenario getScenarioById(long scenarioId) {
        // HibernateTemplate.get returns null when no row has this id, and that null is passed
        // straight back.
        Scenario scenario = (Scenario) getHibernateTemplate().get(ScenarioImpl.class, Long.valueOf(scenarioId));
        if (scenario != null) {
            // Forces the message domain to load now, so callers can read it after the session
            // closes without a lazy-loading failure.
            Hibernate.initialize(scenario.getMessageDomain());
        }

        return scenario;
    }

    @Override
    public Scenario getScenarioByName(Organization org, String scenarioName) {
        // Both the organization and the name are required. Either one being null raises the same
        // invalid-data exception.
        if ((org == null) || scenarioName == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ORG_DMOMAIN));
        }

        Query q = getSession().createQuery(QUERY_SCENS_BY_SCEN_ORG);
        // Positional parameters: index 0 is the organization entity and index 1 is the scenario
        // name.
        q.setEntity(0, org);
        q.setParameter(1, scenarioName);
        List<Scenario> scen = q.list();

        // A name is expected to match at most one scenario per organization. No match returns
        // null, one match returns that scenario, and two or more throw TOO_MANY_DATA.
        if (scen.size() == 0) {
            return null;
        }
        else if (scen.size() == 1) {
            return scen.get(0);
        }

        throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA));
    }

    @Override
    public List<ScenarioListItem> getFavouriteScenarios(Person person) {

        // Native SQL on the current session binds the organization id under the STRINGS[0] name
        // and the person id under the other name. The selected columns must keep the order that
        // toSupervisorItems reads.
        Query query = getHibernateTemplate().getSessionFactory().getCurrentSession().createSQLQuery(QUERY_FAVOURITE_SCENARIOS)
                .setParameter(STRINGS[0], Long.valueOf(person.getOrganization().getId())).setParameter("", Long.valueOf(person.getId()));

        return toSupervisorItems(person, query.list());
    }

    /**
     * Converts native-query rows into list items and keeps only rows the person may view, edit or
     * manage. The row layout is: column 0 is the scenario id, columns 1 to 3 are text, and columns
     * 4 to 8 are numeric counts. The three permission flags are read once, before the loop, and
     * apply to every row.
     */
    private List<ScenarioListItem> toSupervisorItems(Person person, List<Object[]> queryItems) {
        List<ScenarioListItem> filteredScenarioList = new ArrayList<ScenarioListItem>(queryItems.size());
        final boolean managePermission = person.hasPermission(STRINGS[15]);
        final boolean editPermission = person.hasPermission(STRINGS[17]);
        final boolean supervisePermission = person.hasPermission(STRINGS[16]);

        for (Object[] queryItem : queryItems) {
            // Fetch the values for the current queryItem.
            final Long supervisorItems = ((Number) queryItem[4]).longValue();
            final boolean changeItem = Long.valueOf(((Number) queryItem[5]).longValue()) > 0;
            final Long managerItems = ((Number) queryItem[6]).longValue();
            final Long superviseItems = ((Number) queryItem[7]).longValue();
            final Long schedulingItems = ((Number) queryItem[8]).longValue();

            // Now determine if person is allowed to view/edit/manage this
            // scenario
            final boolean viewAllowed = managePermission || managerItems > 0 || superviseItems > 0;
            // A positive count in column 5 grants both edit and manage for this row, whatever the
            // person's permissions.
            final boolean editAllowed = editPermission || changeItem;
            final boolean manageAllowed = supervisePermission || changeItem;
            final boolean scheduled = (schedulingItems > 0);

            // A row that grants none of view, edit or manage is dropped, so the result can be
            // shorter than the query's result set.
            if (viewAllowed || editAllowed || manageAllowed) {
                // The supervisor flag passed to the item is true when column 4 is positive. The
                // scheduled flag comes from column 8.
                ScenarioListItem sli = new ScenarioListItem(Long.valueOf(((Number) queryItem[0]).longValue()), (String) queryItem[1], (String) queryItem[2],
                        (String) queryItem[3], (supervisorItems > 0), viewAllowed, editAllowed, manageAllowed, scheduled);
                filteredScenarioList.add(sli);
            }
        }
        return filteredScenarioList;
    }

    @Override
    public List<ScenarioListItem> getScenariosViewableBy(Person person) {
        // Same shape as getFavouriteScenarios, with both parameters bound by name, so their order
        // in the chain does not matter. The rows go through the same permission filter.
        Query query = getHibernateTemplate().getSessionFactory().getCurrentSession().createSQLQuery(QUERY_VIEWABLE_SCENARIOS)
                .setParameter("", Long.valueOf(person.getId()))
                .setParameter(STRINGS[0], Long.valueOf(person.getOrganization().getId()));

        return toSupervisorItems(person, query.list());
    }

    @Override
    public List<Scenario> getScenariosByRecipient(GroupableRecipient recipient) {
        Query query = getSession().createQuery(QUERY_SCENARIOS_BY_RECIPIENT);
        // The recipient entity is bound under the parameter name held in STRINGS[14].
        query.setParameter(STRINGS[14], recipient);
        return query.list();
    }

    @Override
    public List<ScenarioListItem> findScenarios(Person person, SearchCriteria searchCriteria) {

        // Parameters are collected in the order their placeholders appear in the final SQL, then
        // bound by index. The base query in STRINGS[9] takes five: the person id four times, then
        // the organization id.
        List<Object> params = new ArrayList<Object>();
        String criteriaString = STRINGS[9];
        params.add(person.getId());
        params.add(person.getId());
        params.add(person.getId());
        params.add(person.getId());
        params.add(person.getOrganization().getId());

        // searchWhere starts at the STRINGS[6] fragment, and that value doubles as a marker. If it
        // is still equal to STRINGS[6] after the loop, no predicate was added and no WHERE text is
        // appended.
        String searchWhere = STRINGS[6];
        for (SearchCriterion criterion : searchCriteria.getSearchCriterion()) {
            // Only scenario-predicate criteria affect the query. Criteria of any other type are
            // skipped silently.
            if (criterion.getSearchCriterionType() == SearchCriterionType.SCENARIO_PREDICATE) {
                ScenarioPredicateSearchCriterionImpl predicateCriterion = (ScenarioPredicateSearchCriterionImpl) criterion;

                // Every criterion after the first is joined by STRINGS[13] when the criteria logic
                // is ANY, and by STRINGS[8] otherwise.
                if (!searchWhere.equals(STRINGS[6])) {
                    searchWhere += (searchCriteria.getSearchCriteriaLogic() == SearchCriteriaLogic.ANY) ? STRINGS[13] : STRINGS[8];
                }

                searchWhere += STRINGS[4];
                String predicateValue = predicateCriterion.getPredicateValue().replaceAll("", STRINGS[12]);
                // The operator changes only the value used in the first comparison. Operators
                // other than BEGINS_WITH, CONTAINS and ENDS_WITH leave it as it is after
                // replaceAll.
                if (predicateCriterion.getOperator() == SearchType.BEGINS_WITH) {
                    predicateValue += "";
                }
                else if (predicateCriterion.getOperator() == SearchType.CONTAINS) {
                    predicateValue = "" + predicateValue + "";
                }
                else if (predicateCriterion.getOperator() == SearchType.ENDS_WITH) {
                    predicateValue = "" + predicateValue;
                }

                searchWhere += STRINGS[11];
                // Each criterion adds four parameters: the name and adjusted value, then the name
                // and the raw value. For example, two criteria give 5 + 8 = 13 parameters, bound
                // at indexes 0 to 12.
                params.add(predicateCriterion.getPredicateName());
                params.add(predicateValue);
                searchWhere += STRINGS[13];
                searchWhere += STRINGS[7];
                params.add(predicateCriterion.getPredicateName());
                params.add(predicateCriterion.getPredicateValue());

                searchWhere += STRINGS[10];
            }
        }

        // Add the where clause, if it was altered
        if (!searchWhere.equals(STRINGS[6])) {
            // One more closing fragment is appended after the per-criterion fragments, and only
            // when at least one criterion was added.
            searchWhere += STRINGS[10];
            criteriaString += searchWhere;
        }

        criteriaString += STRINGS[5];

        Query query = getSession().createSQLQuery(criteriaString);

        // Loop through the parameters and bind each one at a time to their
        // corresponding index in the query.
        int i = 0;
        // i advances with the iterator, so each parameter is bound at its position in params,
        // starting from 0.
        for (Iterator<Object> iterator = params.iterator(); iterator.hasNext(); i++) {
            Object param = iterator.next();
            query.setParameter(i, param);
        }

        // The result goes through the same permission filter as the favourite and viewable lists.
        return toSupervisorItems(person, query.list());
    }

    @Override
    public void persistScenario(Scenario scenario) {
        if (scenario == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCE_PERSIST));
        }

        // Only flushes pending changes and then clears the session; the argument is used just for
        // the null check. Flushing first matters, because clear discards unflushed changes and
        // detaches every entity loaded so far.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    @Override
    public FastAccessScenario attachFastAccessScenario(FastAccessScenario fs) {

        if (fs == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCE_FAST));
        }
        FastAccessScenario mergedScenario;
        try {
            // Same save-or-merge pattern as attachScenario. Use the returned instance, not the
            // argument.
            getHibernateTemplate().saveOrUpdate(fs);
            mergedScenario = fs;
        }
        catch (DataAccessException e) {
            mergedScenario = getHibernateTemplate().merge(fs);
        }

        return mergedScenario;
    }

    @Override
    public ScenarioResponse attachScenarioResponse(ScenarioResponse scenarioResponse) {

        if (scenarioResponse == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCE_RES));
        }
        ScenarioResponse mergedScenario;
        try {
            // Same save-or-merge pattern as attachScenario.
            getHibernateTemplate().saveOrUpdate(scenarioResponse);
            mergedScenario = scenarioResponse;
        }
        catch (DataAccessException e) {
            mergedScenario = getHibernateTemplate().merge(scenarioResponse);
        }

        return mergedScenario;

    }

    @Override
    public ScenarioPredicate attachScenarioPredicate(ScenarioPredicate sp) {
        if (sp == null) {
            // A null predicate reports the same log message as a null scenario response.
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCE_RES));
        }
        ScenarioPredicate mergedScenario;
        try {
            // Same save-or-merge pattern as attachScenario.
            getHibernateTemplate().saveOrUpdate(sp);
            mergedScenario = sp;
        }
        catch (DataAccessException e) {
            mergedScenario = getHibernateTemplate().merge(sp);
        }

        return mergedScenario;

    }

    @Override
    public List<FastAccessScenario> getFastAccessScenarios(Person person) {
        if (person == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_SCE_USE));
        }

        // The person is bound as the single positional parameter of the fast-access query.
        return getHibernateTemplate().find(QUERY_FOR_FAST_ACCESS, person);
    }

    @Override
    public void persistFastAccessScenario(FastAccessScenario fas) {
        if (fas == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_FSCE_PERSIST));
        }

        // Flushes and clears the whole session, not only this fast-access scenario, so every
        // loaded entity becomes detached.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    @Override
    public ScheduledScenario attachScheduledScenario(ScheduledScenario scenario) {
        if (scenario == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCE_SCH_PERSIST));
        }
        ScheduledScenario mergedScenario;
        try {
            // Same save-or-merge pattern as attachScenario.
            getHibernateTemplate().saveOrUpdate(scenario);
            mergedScenario = scenario;
        }
        catch (DataAccessException e) {
            mergedScenario = getHibernateTemplate().merge(scenario);
        }

        return mergedScenario;
    }

    @Override
    public void persistScheduledScenario(ScheduledScenario scenario) {
        if (scenario == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCE_SCH_PERSIST));
        }

        // Like persistScenario, this writes and then detaches everything in the session.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    /**
     * Remove recipient from all the scenarios that might have it.
     * 
     * @param recipient - Recipient to be removed.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void removeRecipientFromScenario(GroupableRecipient recipient) {
        if (recipient == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_SCE_REC_REMOVE));
        }

        // No save call is made here. The in-memory removals reach the database only if the loaded
        // scenarios stay attached to the session until it is flushed.
        List<Scenario> scenarios = getScenariosByRecipient(recipient);
        for (Scenario tmpScen : scenarios) {
            Scenario scen = tmpScen;
            scen.removeRecipient(recipient);
        }

    }

    @Override
    public FileAttachment attachFile(FileAttachment fa) {
        if (fa == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_FILE_ATTACHMENT));
        }

        FileAttachment mergedAttachment;
        try {
            // Look up an existing attachment matching this one's scenario and file name.
            Query q = getSession().createQuery(QUERY_UNIQUE_ATTACHMENT);
            // The scenario and file name are bound under the names in STRINGS[3] and STRINGS[2].
            // This makes the pair act as a uniqueness key for attachments.
            q.setParameter(STRINGS[3], fa.getScenario());
            q.setParameter(STRINGS[2], fa.getFileName());
            FileAttachment fa2 = (FileAttachment) q.uniqueResult();
            if (fa2 != null) {
                // Reuse the existing ID so Hibernate updates it instead of inserting a new one.
                fa.setId(fa2.getId());
            }

            // If the lookup or the save raises a DataAccessException, merge runs with the possibly
            // copied id, so an existing row is still updated.
            getHibernateTemplate().saveOrUpdate(fa);
            mergedAttachment = fa;
        }
        catch (DataAccessException e) {
            mergedAttachment = getHibernateTemplate().merge(fa);
        }

        return mergedAttachment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<FileAttachment> getAttachments(long scenarioId) {
        Query q = getSession().createQuery(QUERY_ALL_ATTACHMENTS);
        // The scenario id is bound as a Long under the same STRINGS[3] name used by attachFile.
        q.setParameter(STRINGS[3], Long.valueOf(scenarioId));
        return q.list();
    }

    @Override
    public void removeAttachment(long attachmentId) {
        // An unknown id yields null and the method does nothing.
        FileAttachment fa = getHibernateTemplate().get(FileAttachment.class, Long.valueOf(attachmentId));
        if (fa != null) {
            // The attachment is marked as deleted with its own id, like deleteScenario.
            fa.setDeletedId(attachmentId);
            getHibernateTemplate().saveOrUpdate(fa);
            // The owning scenario is reloaded through getScenarioById, and the attachment is
            // removed from its collection so the scenario no longer lists it.
            Scenario s = getScenarioById(fa.getScenario().getId());
            s.getAttachments().remove(fa);
            getHibernateTemplate().saveOrUpdate(s);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FileAttachment getAttachment(long fileId) {
        // Returns null when no attachment has this id.
        return getHibernateTemplate().get(FileAttachment.class, Long.valueOf(fileId));
    }

    @Override
    public List<ScenarioRecipient> getRecipients(long scenarioID) {

        Query q = getSession().createQuery(QUERY_SCENARIO_RECIPIENTS);
        // The scenario id is bound as a Long under the name held in STRINGS[1].
        q.setParameter(STRINGS[1], Long.valueOf(scenarioID));
        return q.list();
    }

    @Override
    public Integer getAdditionalFillCount(long scenarioID) {

        Query q = getSession().createQuery(QUERY_ADDITIONAL_FILL_COUNT);
        q.setParameter(STRINGS[1], Long.valueOf(scenarioID));

        // uniqueResult returns null when the query finds no row, so callers can receive null as
        // well as a count.
        return (Integer) q.uniqueResult();
    }
}
