/*
 * Loads, saves, deletes, searches and pages dynamic-team entities through Spring's Hibernate
 * template and the current Hibernate session. Deletion reattaches the team and then asks the
 * injected subscription, team-template, scenario and message-panel DAOs to drop it as a recipient
 * before it is marked deleted, so all four collaborators must be set before a delete. Term search
 * builds its HQL from one shared fragment builder and binds parameters in the same order the
 * fragments were numbered. Paging derives a count query and a page query from one
 * HibernateQueryUtil. All HQL text and parameter names come from constants filled once by the
 * static initializer at the end.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.DynamicTeamDAO;
import com.mitebex.apex.dao.DynamicTeamPage;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ScenarioDAO;
import com.mitebex.apex.dao.SubscriptionDAO;
import com.mitebex.apex.dao.TeamTemplateDAO;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.DynamicTeamImpl;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.view.RecipientDescription;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.services.panel.MessagePanelRecipientDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Filter;
import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.springframework.orm.hibernate3.HibernateSystemException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Spring DAO whose Hibernate access goes through the template and session supplied by
 * HibernateDaoSupport; the session factory must be injected before any method runs.
 */
public class DynamicTeamDAOImpl extends HibernateDaoSupport implements DynamicTeamDAO {

    private LogProxy logProxy = new LogProxy(this.getClass());
    /**
     * Both query constants are blank finals assigned at the end of the static initializer, so they
     * are set before any instance exists.
     */
    private static final String QUERY_DYNAMIC_TEAM_BY_ORG;
    private static final String QUERY_DYNAMIC_TEAMS_BY_IDS;
    /**
     * Collaborators injected through the setters below; deleteDynamicTeam calls the first three
     * through their getters and calls the message-panel DAO as well.
     */
    private SubscriptionDAO subscriptionDAO;
    private TeamTemplateDAO teamTemplateDAO;
    private ScenarioDAO scenarioDAO;
    private MessagePanelRecipientDAO messagePanelRecipientDAO;
    /**
     * Twenty-six HQL fragments, field names, filter names and parameter names, read by index
     * throughout the class and filled in slots 0 to 25 by the static initializer.
     */
    private static final String[] STRINGS;

    public DynamicTeamDAOImpl() {
        super();
    }

    /** {@inheritDoc} **/
    public DynamicTeam attachDynamicTeam(DynamicTeam dynamicTeam) {
        // saveOrUpdate reattaches the given instance; if Hibernate rejects that, for example
        // because another instance with the same id is already in the session, merge is used
        // instead and a different managed copy is returned, so callers must keep the returned
        // object rather than the argument.
        try {
            getHibernateTemplate().saveOrUpdate(dynamicTeam);
            return dynamicTeam;
        } catch (HibernateSystemException e) {
            return getHibernateTemplate().merge(dynamicTeam);
        }
    }

    /** {@inheritDoc} **/
    public void persistDynamicTeam(DynamicTeam dynamicTeam) {
        // Flushing writes every pending change in the session to the database, and clearing then
        // detaches all loaded entities, so any entity the caller still holds is detached
        // afterwards.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    /** {@inheritDoc} **/
    public DynamicTeam getDynamicTeam(long dynamicTeamId) {
        // Hibernate's get returns null when no row has this id, so callers must check the result.
        return (DynamicTeam)getHibernateTemplate().get(DynamicTeamImpl.class, new Long(dynamicTeamId));
    }

    /** {@inheritDoc} **/
    public DynamicTeam mergeDynamicTeam(DynamicTeam dynamicteam) {
        // merge copies the state of the argument onto a managed instance and returns that
        // instance; the argument itself stays detached.
        return getHibernateTemplate().merge(dynamicteam);
    }

    /** {@inheritDoc} **/
    public void deleteDynamicTeam(DynamicTeam dynamicteam) {
        // A null team is rejected before any collaborator is touched, so nothing is partly
        // removed.
        if (dynamicteam == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_REMOVE_DTEAM));
        }
        // Reattaching first lets the deleted flag set at the end be picked up by the session, and
        // the four removals run before that flag is set.
        getHibernateTemplate().saveOrUpdate(dynamicteam);
        getSubscriptionDAO().removeRecipientFromSubscriptions(dynamicteam);
        getTeamTemplateDAO().removeRecipientFromTeamTemplates(dynamicteam);
        getScenarioDAO().removeRecipientFromScenario(dynamicteam);
        getMessagePanelRecipientDAO().deleteMessagePanelRecipient(dynamicteam.getId());
        dynamicteam.setIsDeleted(true);
    }

    /** {@inheritDoc} **/
    public void saveOrUpdateDynamicTeam(DynamicTeam dynamicTeam) {
        if (dynamicTeam == null) {
            // The message for a null team is the fixed text in STRINGS[8]; nothing is saved in
            // that case.
            throw new AlarmPointInvalidArgumentException(DynamicTeamDAOImpl.STRINGS[8]);
        }
        getHibernateTemplate().saveOrUpdate(dynamicTeam);
    }

    /** {@inheritDoc} **/
    public Collection<DynamicTeam> getDynamicTeams(Organization organization) {
        // The organization is bound as the single positional parameter of the by-organization
        // query.
        return getHibernateTemplate().find(QUERY_DYNAMIC_TEAM_BY_ORG, organization);
    }

    /** {@inheritDoc} **/
    public Collection<DynamicTeam> getDynamicTeamMemberships(Person recipient) {
        // Loads every team in the recipient's organization and keeps only those whose hasMember
        // accepts the recipient, so the cost grows with the number of teams in the organization
        // rather than with the recipient's memberships.
        boolean isAddTeam = false;
        Collection<DynamicTeam> teams = getDynamicTeams(recipient.getOrganization());
        Collection<DynamicTeam> sharedDynamicTeams = new ArrayList<DynamicTeam>();
        for (DynamicTeam team : teams) {
            isAddTeam = team.hasMember(recipient);
            if (isAddTeam) {
                sharedDynamicTeams.add(team);
            }
        }
        return sharedDynamicTeams;
    }

    /** {@inheritDoc} **/
    public List<DynamicTeam> filterDynamicTeam(Organization organization, SearchCriteria criteria) {
        // A null organization fails here with the could-not-save exception rather than producing
        // an unscoped search.
        if (organization == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_ORG));
        }
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        HibernateQueryUtil queryUtil = new HibernateQueryUtil();
        queryUtil.setEntityClass(DynamicTeamImpl.class);
        queryUtil.setHibernateSession(session);
        // The organization criterion, on the field named by STRINGS[7], is always ANDed first, so
        // results never leave the given organization; the caller's criteria are added only when
        // they hold at least one criterion.
        SearchCriterion orgCriterion = new BasicSearchCriterionImpl();
        orgCriterion.setSearchFieldName(DynamicTeamDAOImpl.STRINGS[7]);
        orgCriterion.setOperator(SearchType.EQUALS);
        orgCriterion.setValue(organization);
        queryUtil.and(orgCriterion);
        if (criteria.hasCriterion()) {
            queryUtil.and(criteria);
        }
        return queryUtil.list();
    }

    /** {@inheritDoc} **/
    public int countWithMatchingTerm(Person user, String term) {
        int count = 0;
        String searchAll = null;
        String query = null;
        // Wildcard characters in the term are escaped before splitting, so a user's term matches
        // literally in the LIKE-style fragments.
        searchAll = HibernateQueryUtil.escapeDBWildcardCharacters(term);
        // Splitting on single spaces means "a  b" yields three terms, the middle one empty, and
        // each still gets its own fragment and parameter; an empty term yields one empty term.
        String[] searchTerms = searchAll.split(" ");
        // The count prefix in STRINGS[11] is placed before the shared fragment text so the same
        // filtering as findWithMatchingTerm is counted.
        query = DynamicTeamDAOImpl.STRINGS[11] + this.createHqlQuery(searchTerms, user);
        Query q = this.getSession().createQuery(query);
        q.setParameter(DynamicTeamDAOImpl.STRINGS[10], user.getOrganization());

        // This restricted-user test must match the one in createHqlQuery, because the parameter
        // named by STRINGS[13] exists in the HQL only when that branch added its fragment; binding
        // it otherwise would fail.
        if (!user.isCompanyAdmin() && !user.isSuperAdmin() && !user.isSupportUser()) {
            q.setParameter(DynamicTeamDAOImpl.STRINGS[13], Long.valueOf(user.getId()));
        }

        // Each term is bound to the name STRINGS[12] plus its position, so with terms "x" and "y"
        // the suffixes are 0 and 1, the same indexes createHqlQuery wrote into the fragments.
        int searchIndex = 0;
        for (int i = 0; i < searchTerms.length; i++) {

            q.setParameter(DynamicTeamDAOImpl.STRINGS[12] + searchIndex, searchTerms[i]);

            searchIndex++;
        }
        // Each row of the iterator is a number and the rows are summed, so a count query that
        // returns several rows still gives one total.
        Iterator iterator = q.iterate();
        while (iterator.hasNext()) {
            count += ((Number)iterator.next()).intValue();
        }

        return count;
    }

    /** {@inheritDoc} **/
    public List<RecipientDescription> findWithMatchingTerm(Person user, String searchString, int numberOfResults) {
        String cascadeString = null;
        String query = null;
        cascadeString = HibernateQueryUtil.escapeDBWildcardCharacters(searchString);
        String[] searchTerms = cascadeString.split(" ");
        // The select prefix STRINGS[23] and the trailing text STRINGS[24] wrap the shared
        // fragments; the result is capped at numberOfResults rows.
        query = DynamicTeamDAOImpl.STRINGS[23] + this.createHqlQuery(searchTerms, user)
                + DynamicTeamDAOImpl.STRINGS[24];
        Query q = this.getSession().createQuery(query);
        q.setMaxResults(numberOfResults);
        q.setParameter(DynamicTeamDAOImpl.STRINGS[10], user.getOrganization());
        // Same restricted-user binding as in countWithMatchingTerm; it has to mirror the condition
        // inside createHqlQuery.
        if (!user.isCompanyAdmin() && !user.isSuperAdmin() && !user.isSupportUser()) {
            q.setParameter(DynamicTeamDAOImpl.STRINGS[13], Long.valueOf(user.getId()));
        }
        int searchIndex = 0;
        for (int i = 0; i < searchTerms.length; i++) {
            q.setParameter(DynamicTeamDAOImpl.STRINGS[12] + searchIndex, searchTerms[i]);
            searchIndex++;
        }
        List<Object[]> data = q.list();
        List<RecipientDescription> descriptions = new ArrayList<RecipientDescription>();
        RecipientDescription rd = null;
        // Each row is read as id, name, optional extra value; the description and searchable name
        // take column 1 alone, while the display name appends STRINGS[25] and column 2 when column
        // 2 is not null.
        for (Object[] curRow : data) {
            Long id = (Long)curRow[0];
            String name = curRow[1].toString();
            String desc = curRow[1].toString();
            Object tmp = curRow[2];
            if (tmp != null) {
                name += DynamicTeamDAOImpl.STRINGS[25] + tmp;
            }
            rd = new RecipientDescription(id, desc, name);
            rd.setSearchableName(desc);
            descriptions.add(rd);
        }
        return descriptions;
    }

    /**
     * Builds the shared WHERE text: STRINGS[3], then STRINGS[2] for users who are not company
     * admin, super admin or support user, then one fragment per term.
     */
    private String createHqlQuery(String[] searchTerms, Person user) {
        String query = DynamicTeamDAOImpl.STRINGS[3];
        if (!user.isCompanyAdmin() && !user.isSuperAdmin() && !user.isSupportUser()) {
            query += DynamicTeamDAOImpl.STRINGS[2];
        }
        // For term i the fragment embeds index i twice, once after STRINGS[5] and once after
        // STRINGS[6], so two-term input produces two fragments numbered 0 and 1 whose parameter
        // names the callers bind with the same numbers.
        for (int i = 0; i < searchTerms.length; i++) {
            query += DynamicTeamDAOImpl.STRINGS[5] + i
                    + DynamicTeamDAOImpl.STRINGS[0] + ""
                    + DynamicTeamDAOImpl.STRINGS[4]
                    + DynamicTeamDAOImpl.STRINGS[6]
                    + i + DynamicTeamDAOImpl.STRINGS[0] + ""
                    + DynamicTeamDAOImpl.STRINGS[1];
        }
        return query;
    }

    /* (non-Javadoc)
     * @see com.mitebex.apex.dao.DynamicTeamDAO#getPageofDynamicTeams(com.mitebex.apex.model.Person
     * , com.mitebex.apex.model.location.Organization, com.mitebex.apex.model.search.SearchCriteria,
     * java.util.Collection, int, int, java.util.Comparator, java.lang.String, boolean)
     */
    public DynamicTeamPage getPageofDynamicTeams(Person user, Organization organization, SearchCriteria searchCriteria,
            Collection<String> longIds, int pageNumber, int pageSize, Comparator<DynamicTeam> comparator,
            String direction, boolean count) {
        DynamicTeamPageImpl dynamicTeamPage = new DynamicTeamPageImpl();
        try {
            // The user's administrative groups are copied into a set so the same collection can be
            // bound as a parameter list to both the count and the page query.
            Collection<Object> userGroups = new HashSet<Object>(128);
            userGroups.addAll(user.getAdministrativeGroups());
            // Zero-based first row of the requested page; pageNumber 3 with pageSize 10 gives 20,
            // and pageNumber 1 gives 0.
            int start = (pageNumber - 1) * pageSize;
            Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
            HibernateQueryUtil queryUtil = new HibernateQueryUtil();
            // Names the entity with STRINGS[14], turns off aliasing and asks for a select clause,
            // so the page query returns rows of arrays whose first element is the team, which the
            // loop below relies on.
            queryUtil.setEntityName(DynamicTeamDAOImpl.STRINGS[14]);
            queryUtil.setUseAlias(false);
            queryUtil.setEntityClass(DynamicTeamImpl.class);
            queryUtil.setHibernateSession(session);
            queryUtil.setIncludeSelect(true);
            SearchCriterion orgCriterion = new BasicSearchCriterionImpl();
            orgCriterion.setSearchFieldName(DynamicTeamDAOImpl.STRINGS[7]);
            orgCriterion.setOperator(SearchType.EQUALS);
            orgCriterion.setValue(organization);
            queryUtil.and(orgCriterion);
            if (searchCriteria != null && searchCriteria.hasCriterion()) {
                queryUtil.and(searchCriteria);
            }
            Collection<Long> longIdCollection;
            // When ids are given, the session filter named by STRINGS[19] is enabled with the ids
            // bound as STRINGS[22]; the finally block disables it again so later queries in the
            // same session are not limited by it.
            if (longIds != null && !longIds.isEmpty()) {
                Filter filter = getSession().enableFilter(DynamicTeamDAOImpl.STRINGS[19]);
                longIdCollection = getLongIds(longIds);
                filter.setParameterList(DynamicTeamDAOImpl.STRINGS[22], longIdCollection);
            }

            // Restricted users get an extra condition: STRINGS[15] when they supervise no dynamic
            // teams, otherwise STRINGS[20]; the binding blocks below must follow the same split,
            // because STRINGS[18] is bound only in the supervised case.
            if (!user.isCompanyAdmin() && !user.isSuperAdmin() && !user.isSupportUser()) {
                if (user.getDynamicTeamsSupervised().isEmpty()) {
                    queryUtil.and(DynamicTeamDAOImpl.STRINGS[15]);
                } else {
                    queryUtil.and(DynamicTeamDAOImpl.STRINGS[20]);
                }
            }

            // The count query is taken before ordering and paging are applied, so it counts every
            // matching team.
            Query queryCount = queryUtil.getCountQuery();

            if (!user.isCompanyAdmin() && !user.isSuperAdmin() && !user.isSupportUser()) {
                // Each Query object holds its own bindings, so the group list and supervising user
                // are bound here and again on the page query.
                queryCount.setParameterList(DynamicTeamDAOImpl.STRINGS[21], userGroups);
                if (!user.getDynamicTeamsSupervised().isEmpty()) {
                    queryCount.setParameter(DynamicTeamDAOImpl.STRINGS[18], user);
                }
            }
            // The count comes back as a Long and is narrowed to int for the page object.
            Integer totalCount = ((Long)queryCount.uniqueResult()).intValue();
            // A count-only request returns just the total; the finally block still disables the id
            // filter.
            if (count) {
                dynamicTeamPage.setTotal(totalCount);
                return dynamicTeamPage;
            }

            // A start past the end is pulled back to the total, so an out-of-range page number
            // yields an empty page instead of a negative or oversized offset.
            if (start > totalCount) {
                start = totalCount;
            }
            List<String> orderby = new ArrayList<String>();
            orderby.add(DynamicTeamDAOImpl.STRINGS[17]);

            boolean ascending = true;
            // Sorting is on STRINGS[17]; only an exact match of direction with STRINGS[16] makes
            // it descending, and null or empty direction stays ascending.
            if (!StringUtility.isEmptyString(direction)) {
                if (direction.equals(DynamicTeamDAOImpl.STRINGS[16])) {
                    ascending = false;
                }
            }
            queryUtil.orderBy(orderby, ascending, true);
            Query query = queryUtil.getQuery();

            if (!user.isCompanyAdmin() && !user.isSuperAdmin() && !user.isSupportUser()) {
                query.setParameterList(DynamicTeamDAOImpl.STRINGS[21], userGroups);
                if (!user.getDynamicTeamsSupervised().isEmpty()) {
                    query.setParameter(DynamicTeamDAOImpl.STRINGS[18], user);
                }
            }

            // A page size of zero or less leaves the row count unlimited, and a start of zero or
            // less, as from pageNumber 0, leaves the offset unset.
            if (pageSize > 0) {
                query.setMaxResults(pageSize);
            }
            if (start > 0) {
                query.setFirstResult(start);
            }

            List<Object[]> dts = query.list();
            List<DynamicTeam> dynamicTeams = new ArrayList<DynamicTeam>(dts.size());

            // Only the first element of each row is kept, since the select clause enabled above
            // returns arrays.
            for (Object[] tmp : dts) {
                dynamicTeams.add((DynamicTeam)tmp[0]);
            }
            dynamicTeamPage.setDynamicTeams(dynamicTeams);

            // Pages round up: totalCount 23 with pageSize 10 gives 2, then the remainder 3 adds
            // one for 3 pages; without a positive page size everything is one page.
            int numberOfPages = pageSize > 0 ? totalCount / pageSize : 1;
            if (pageSize > 0 && totalCount % pageSize > 0) {
                numberOfPages++;
            }

            dynamicTeamPage.setNumberOfPages(numberOfPages);
            dynamicTeamPage.setTotal(totalCount);
            // The next page number is always pageNumber plus one, even on the last page.
            dynamicTeamPage.setNextPageNumber(pageNumber + 1);
        } finally {
            getSession().disableFilter(DynamicTeamDAOImpl.STRINGS[19]);
        }
        return dynamicTeamPage;
    }

    /**
     * Inner, non-static page holder, so each instance keeps a reference to the DAO that created
     * it.
     */
    public class DynamicTeamPageImpl implements DynamicTeamPage {

        private List<DynamicTeam> dynamicTeams;
        private int numberOfPages;
        private int total;
        private int nextRecordNumber;

        public DynamicTeamPageImpl() {
            super();
        }

        /** {@inheritDoc} **/
        public List<DynamicTeam> getDynamicTeams() {
            // An unset list is replaced by an empty one, so callers never receive null.
            if (dynamicTeams == null) {
                dynamicTeams = new ArrayList<DynamicTeam>();
            }
            return dynamicTeams;
        }

        /** {@inheritDoc} **/
        public void setDynamicTeams(List<DynamicTeam> dynamicTeams) {
            this.dynamicTeams = dynamicTeams;
        }

        public int getNextPageNumber() {
            // Negative values read back as 0, although the setter already stores 0 for them.
            if (nextRecordNumber < 0) {
                return 0;
            } else {
                return nextRecordNumber;
            }
        }

        public void setNextPageNumber(int nextRecordNumber) {
            // Negative page numbers are stored as 0.
            if (nextRecordNumber > -1) {
                this.nextRecordNumber = nextRecordNumber;
            } else {
                this.nextRecordNumber = 0;
            }
        }

        /** {@inheritDoc} **/
        public int getNumberOfPages() {
            return numberOfPages;
        }

        /** {@inheritDoc} **/
        public void setNumberOfPages(int numberOfPages) {
            this.numberOfPages = numberOfPages;
        }

        /** {@inheritDoc} **/
        public int getTotal() {
            return total;
        }

        /** {@inheritDoc} **/
        public void setTotal(int total) {
            this.total = total;
        }
    }

    /** {@inheritDoc} **/
    public Collection<DynamicTeam> getDynamicTeams(Collection<String> ids) {
        // Ids are parsed with Long.parseLong, so a non-numeric id throws NumberFormatException
        // before any query runs.
        Collection<DynamicTeam> dynamicTeams = new ArrayList<DynamicTeam>();
        Collection<Long> dynamicTeamIds = new ArrayList<Long>();
        for (String id : ids) {
            dynamicTeamIds.add(Long.parseLong(id));
        }
        // An empty id collection skips the query and returns an empty list, since an empty IN list
        // is not sent to the database.
        if (dynamicTeamIds.size() > 0) {
            List<DynamicTeam> dynamicTeamList = getSession().createQuery(QUERY_DYNAMIC_TEAMS_BY_IDS)
                    .setParameterList(DynamicTeamDAOImpl.STRINGS[9], dynamicTeamIds).list();
            // The query result is copied into the returned list, so callers get a list the session
            // does not hand back again.
            if (dynamicTeamList != null) {
                dynamicTeams.addAll(dynamicTeamList);
            }
        }
        return dynamicTeams;
    }

    /** @return the subscriptionDAO */
    public SubscriptionDAO getSubscriptionDAO() {
        return subscriptionDAO;
    }

    /** @param subscriptionDAO
     *            the subscriptionDAO to set */
    public void setSubscriptionDAO(SubscriptionDAO subscriptionDAO) {
        this.subscriptionDAO = subscriptionDAO;
    }

    /** @return the teamTemplateDAO */
    public TeamTemplateDAO getTeamTemplateDAO() {
        return teamTemplateDAO;
    }

    /** @param teamTemplateDAO
     *            the teamTemplateDAO to set */
    public void setTeamTemplateDAO(TeamTemplateDAO teamTemplateDAO) {
        this.teamTemplateDAO = teamTemplateDAO;
    }

    /** @return the scenarioDAO */
    public ScenarioDAO getScenarioDAO() {
        return scenarioDAO;
    }

    /** @param scenarioDAO
     *            the scenarioDAO to set */
    public void setScenarioDAO(ScenarioDAO scenarioDAO) {
        this.scenarioDAO = scenarioDAO;
    }

    private LogProxy getLogProxy() {
        return logProxy;
    }

    private Collection<Long> getLongIds(Collection<String> ids) {
        // Collecting into a set drops duplicate ids, so "5" listed twice is bound once;
        // Long.valueOf throws on non-numeric text.
        Collection<Long> longIds = new HashSet<Long>();
        for (String id : ids) {
            longIds.add(Long.valueOf(id));
        }
        return longIds;
    }

    public MessagePanelRecipientDAO getMessagePanelRecipientDAO() {
        return messagePanelRecipientDAO;
    }

    public void setMessagePanelRecipientDAO(MessagePanelRecipientDAO messagePanelRecipientDAO) {
        this.messagePanelRecipientDAO = messagePanelRecipientDAO;
    }

    // Unmasks the two query constants and the query fragments and parameter names held in STRINGS.
    static {
        // The values are gathered in locals and copied to the static finals only at the end,
        // because a blank final must be assigned exactly once.
        String[] ss = new String[26];
        String[] ss1 = ss;
        String teamsByIds = null;
        String teamByOrg = null;
        int i = 0;
        String s = "";
        // The state starts at 25, so the two query constants are produced first, then the default
        // branch fills slot 0, and cases 0 to 24 fill slots 1 to 25 in order.
        int j = 25;
        decode:
        do {
            int k = j;
            char ac[] = s.toCharArray();
            int l = ac.length;
            int i1 = 0;
            do {
                // Once every character has been transformed, the interned result is stored
                // according to the current state, and the state, slot index and input are advanced
                // for the next pass.
                if (l <= i1) {
                    String s1 = (new String(ac)).intern();
                    switch (k) {
                    case 0: // '\0'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 2;
                        s = "";
                        j = 1;
                        break;

                    case 1: // '\001'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 3;
                        s = "";
                        j = 2;
                        break;

                    case 2: // '\002'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 4;
                        s = "";
                        j = 3;
                        break;

                    case 3: // '\003'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 5;
                        s = "";
                        j = 4;
                        break;

                    case 4: // '\004'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 6;
                        s = "";
                        j = 5;
                        break;

                    case 5: // '\005'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 7;
                        s = "";
                        j = 6;
                        break;

                    case 6: // '\006'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 8;
                        s = "";
                        j = 7;
                        break;

                    case 7: // '\007'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 9;
                        s = "";
                        j = 8;
                        break;

                    case 8: // '\b'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 10;
                        s = "";
                        j = 9;
                        break;

                    case 9: // '\t'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 11;
                        s = "";
                        j = 10;
                        break;

                    case 10: // '\n'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 12;
                        s = "";
                        j = 11;
                        break;

                    case 11: // '\013'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 13;
                        s = "";
                        j = 12;
                        break;

                    case 12: // '\f'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 14;
                        s = "";
                        j = 13;
                        break;

                    case 13: // '\r'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 15;
                        s = "";
                        j = 14;
                        break;

                    case 14: // '\016'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 16;
                        s = "";
                        j = 15;
                        break;

                    case 15: // '\017'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 17;
                        s = "";
                        j = 16;
                        break;

                    case 16: // '\020'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 18;
                        s = "";
                        j = 17;
                        break;

                    case 17: // '\021'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 19;
                        s = "";
                        j = 18;
                        break;

                    case 18: // '\022'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 20;
                        s = "";
                        j = 19;
                        break;

                    case 19: // '\023'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 21;
                        s = "";
                        j = 20;
                        break;

                    case 20: // '\024'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 22;
                        s = "";
                        j = 21;
                        break;

                    case 21: // '\025'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 23;
                        s = "";
                        j = 22;
                        break;

                    case 22: // '\026'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 24;
                        s = "";
                        j = 23;
                        break;

                    case 23: // '\027'
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 25;
                        s = "";
                        j = 24;
                        break;

                    case 24: // '\030'
                        // Slot 25 is the last entry; the labelled break leaves both loops so the
                        // final assignments can run.
                        ss1[i] = s1;
                        break decode;

                    case 25: // '\031'
                        teamsByIds = s1;
                        s = "";
                        j = 26;
                        break;

                    case 26: // '\032'
                        teamByOrg = s1;
                        s = "";
                        // Minus one falls through to the default branch on the next pass, which
                        // writes slot 0 and moves to state 0.
                        j = -1;
                        break;

                    default:
                        ss1[i] = s1;
                        ss1 = ss;
                        i = 1;
                        s = "";
                        j = 0;
                        break;
                    }
                    // Leaves the inner loop so the outer loop starts over with the new state and
                    // input.
                    break;
                }
                int c = ac[i1];
                char c1;
                // Each character is XORed with one of five key characters chosen by its position
                // modulo 5.
                switch (i1 % 5) {
                case 0: // '\0'
                    c1 = 'F';
                    break;

                case 1: // '\001'
                    c1 = '\021';
                    break;

                case 2: // '\002'
                    c1 = '\036';
                    break;

                case 3: // '\003'
                    c1 = '3';
                    break;

                default:
                    c1 = '\036';
                    break;
                }
                ac[i1] = (char)(c ^ c1);
                i1++;
            } while (true);
        } while (true);
        // The finals are set only after the loop has filled all 26 slots and both query strings.
        QUERY_DYNAMIC_TEAMS_BY_IDS = teamsByIds;
        QUERY_DYNAMIC_TEAM_BY_ORG = teamByOrg;
        STRINGS = ss;
    }
}
