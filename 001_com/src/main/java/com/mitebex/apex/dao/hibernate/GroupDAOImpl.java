/*
 * Provides Hibernate data access for groups (called coverages here), their schedules (coverage
 * timeframes) and coverage vacation replacements, built on Spring's HibernateDaoSupport. Query
 * texts are held in static constants, and named-parameter names and HQL fragments come from the
 * shared STRINGS table by index, so each index used in a method must match what its query text
 * expects. Search, count and report methods assemble HQL piece by piece while filling a parameter
 * map, then create the query and bind the map; counts run first so an empty result skips the row
 * query. Deleting a group detaches it from subscriptions, team templates, scenarios and message
 * panels and then only flags it deleted. Collaborating DAOs arrive through setters and must be set
 * before delete, performance report or paging calls.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.CoveragePage;
import com.mitebex.apex.dao.GroupDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.dao.ScenarioDAO;
import com.mitebex.apex.dao.SubscriptionDAO;
import com.mitebex.apex.dao.TeamTemplateDAO;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.CoverageStatus;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.GroupSearchFieldName;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.CoverageTimeframeImpl;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRule;
import com.mitebex.apex.model.time.DateUtil;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.apex.model.time.HolidayContainer;
import com.mitebex.apex.model.time.RepeatingPattern;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.apex.model.view.RecipientDescription;
import com.mitebex.apex.services.utils.XsltProcessor;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.common.Id;
import com.quabelor.reb.client.group.GroupDTO;
import com.quabelor.reb.client.group.GroupsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;
import com.quabelor.reb.client.reporting.GroupPerformanceReportFilter;
import com.quabelor.reb.client.reporting.PerformanceReportDTO;
import com.quabelor.reb.helper.sorting.SortableField;
import com.quabelor.reb.services.group.GroupSortingUtil;
import com.quabelor.reb.services.panel.MessagePanelRecipientDAO;
import com.quabelor.reb.services.report.PerformanceReportSortingUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.hibernate.Criteria;
import org.hibernate.Filter;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.type.CustomType;
import org.springframework.orm.hibernate3.HibernateSystemException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Mixes two session sources: getSession() inherited from HibernateDaoSupport and
 * getCurrentSession(), which asks the session factory for its contextual session; Criteria-based
 * lookups use the latter, most HQL queries the former.
 */
public class GroupDAOImpl extends HibernateDaoSupport implements GroupDAO
{
    /**
     * Used only to build the message text of the exceptions thrown on invalid arguments, through
     * logString.
     */
    private LogProxy logProxy = new LogProxy(this.getClass());
    
    /**
     * Body of the group search HQL; buildFindGroupsHqlQuery appends filter and permission
     * fragments to it, and callers prefix it with either a select or a count clause.
     */
    private static final String QUERY_COVERAGES = decode("");

    private static final String QUERY_GROUP_BY_ID = decode("");

    private static final String QUERY_FIND_BY_TARGET_NAME = decode("");

    private static final String QUERY_FIND_BY_EXTERNAL_KEY = decode("");

    private static final String QUERY_FIND_SCHEDULE_BY_EXTERNAL_KEY = decode("");

    private static final String QUERY_ALL_COVERAGE_IDS_IN_ORG = decode("");

    private static final String QUERY_ALL_SCHEDULE_IDS_IN_ORG = decode("");

    /**
     * Shared by the recurring and the holiday schedule lookups, which both load whole timeframes
     * and then filter them in memory by rule type.
     */
    private static final String QUERY_ALL_SCHEDULE_IN_ORG = decode("");
    
    private static final String QUERY_ALL_ONE_TIME_SCHEDULE_IN_ORG = decode("");

    private static final String QUERY_BY_SUPERVISOR = decode("");
    
    private static final String QUERY_GROUPS_BY_SITE = decode("");
    
    private static final String QUERY_COUNT_ACTIVE_SYSTEM_GROUPS = decode("");
    
    private static final String QUERY_COUNT_ACTIVE_GROUPS_BY_ORG = decode("");
    
    private static final String QUERY_COUNT_ACTIVE_GROUPS = decode("");

    private static final String QUERY_REPLACEMENT_BY_ID = decode("");

    private static final String QUERY_REPLACEMENT = decode("");

    /**
     * Takes three positional parameters, bound in order as name, group id and schedule id by
     * checkIfScheduleNameExists.
     */
    private static final String QUERY_CHECK_IF_SCHEDULE_NAME_EXISTS = decode("");

    private static final String QUERY_GROUPS_I_BELONG_TO = decode("");

    private static final String QUERY_INDIRECT_GROUPS_I_BELONG_TO = decode("");

    private static final String QUERY_CHECK_IF_TARGET_NAME_EXISTS = decode("");
    
    private static final String QUERY_SCHEDULE_BY_TEAM = decode("");

    private static final String QUERY_SCHEDULE_BY_GROUP = decode("");
    
    /**
     * Takes the group as its single positional parameter; used by both isOwnedTeamsEmpty and
     * getOwnedTeamCount.
     */
    private static final String QUERY_COUNT_OWNED_TEAMS = decode("");

    private static final String COUNT_HOLIDAY_SCHEDULES_FOR_GROUP = decode("");
    
    private static final String DELINK_ONETIME_EXCLUSION = decode("");
    
    /**
     * Native SQL, not HQL, with three positional parameters bound by purgeDeletedGroups.
     */
    private static final String PURGE_DELETED_GROUPS = decode("");
       
    private PersonDAO personDAO;
    private SubscriptionDAO subscriptionDAO;
    private TeamTemplateDAO teamTemplateDAO;
    private ScenarioDAO scenarioDAO;
    private MessagePanelRecipientDAO messagePanelRecipientDAO;

    // Encoded query fragments, parameter names and keys, looked up by index
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Decodes an encoded string literal with the repeating XOR key.
     */
    private static String decode(String encoded)
    {
        // toCharArray returns a fresh array, so rewriting chars in place leaves the argument
        // untouched.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key is picked by position modulo five, so keys repeat every five characters; for
            // example index 7 gives 7 % 5 = 2 and uses the third key, and index 10 wraps back to
            // the first.
            switch (i % 5)
            {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 54;
                    break;
            }
            // XOR with the same key is its own inverse, so running the result through this method
            // again yields the input; the cast keeps each result within the 16-bit char range.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share a single String instance across all the constants.
        return new String(chars).intern();
    }

    @Override
    public Group attachCoverage(Group coverage)
    {
        try
        {
            // saveOrUpdate reattaches the very instance passed in, so on success the caller's
            // reference is the managed one.
            getHibernateTemplate().saveOrUpdate(coverage);
            return coverage;
        }
        catch (HibernateSystemException e)
        {
            // Fall back to merging when the instance cannot be reattached
            return getHibernateTemplate().merge(coverage);
        }
    }

    @Override
    public void persistCoverage(Group coverage)
    {
        // Works on the whole session rather than on the given group: every pending change is
        // written by flush, then clear evicts all loaded entities, so objects callers still hold
        // become detached and lazy associations on them can no longer load.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    @Override
    public Group getCoverage(long id)
    {
        // uniqueResult yields null when no group has this id and throws when the query returns
        // more than one row.
        Query query = getSession().createQuery(QUERY_GROUP_BY_ID);
        query.setParameter(STRINGS[63], Long.valueOf(id));
        return (Group) query.uniqueResult();
    }

    @Override
    public Group getCoverageByTargetName(Organization org, String targetName)
    {
        // Positional parameters, bound in the order organization then target name; the first row
        // wins when several match, in whatever order the query returns them.
        List grps =
            getHibernateTemplate().find(QUERY_FIND_BY_TARGET_NAME, new Object[]
            { org, targetName });
        if (!grps.isEmpty())
        {
            return (Group) grps.get(0);
        }
        return null;
    }

    @Override
    public Group getCoverageByOrgName(long orgId, String externalKey)
    {
        // orgId is autoboxed to a Long for the first positional parameter; returns null when
        // nothing matches.
        List coverage =
            getHibernateTemplate().find(QUERY_FIND_BY_EXTERNAL_KEY, new Object[]
            { orgId, externalKey });
        if (!coverage.isEmpty())
        {
            return (Group) coverage.get(0);
        }
        return null;
    }
    
    @Override
    public CoverageTimeframeImpl getScheduleByOrgName(long orgId, String externalKey)
    {
        Query query = getSession().createQuery(QUERY_FIND_SCHEDULE_BY_EXTERNAL_KEY);
        // STRINGS[0] is the parameter name every organization-scoped query in this class binds the
        // organization id to.
        query.setParameter(STRINGS[0], Long.valueOf(orgId));
        query.setParameter(STRINGS[32], externalKey);
        return (CoverageTimeframeImpl) query.uniqueResult();
    }

    @Override
    public Collection<Long> getAllCoverageIDsInOrg(long orgID)
    {
        Query query = getSession().createQuery(QUERY_ALL_COVERAGE_IDS_IN_ORG);
        query.setParameter(STRINGS[0], Long.valueOf(orgID));
        // The list is returned as-is under an unchecked cast; its element type depends on the
        // query selecting ids.
        return query.list();
    }

    @Override
    public Collection<Long> getAllScheduleIDsInOrg(long orgID)
    {
        Query query = getSession().createQuery(QUERY_ALL_SCHEDULE_IDS_IN_ORG);

        query.setParameter(STRINGS[0], Long.valueOf(orgID));
        return query.list();
    }

    @Override
    public Collection<Long> getAllRecurringScheduleIDsInOrg(long orgID)
    {
        Query query = getSession().createQuery(QUERY_ALL_SCHEDULE_IN_ORG);
        query.setParameter(STRINGS[0], Long.valueOf(orgID));
        Collection<Long> ids = new ArrayList<Long>();

        // Whole timeframes are loaded because the recurring test is done on rule types in Java,
        // not in the query.
        List<CoverageTimeframe> coverageTimeframes = query.list();

        for (CoverageTimeframe ct : coverageTimeframes)
        {
            // A timeframe qualifies when any included rule is a RepeatingPattern; the break stops
            // after the first match, so a timeframe with rules [DateRange, RepeatingPattern,
            // RepeatingPattern] adds its id exactly once.
            for (DateRule dateRule : ct.getIncludedRules())
            {
                if (dateRule instanceof RepeatingPattern)
                {
                    ids.add(Long.valueOf(ct.getId()));
                    break;
                }
            }
        }

        return ids;
    }
    
    @Override
    public Collection<Long> getAllOneTimeScheduleIDsInOrg(long orgID)
    {
        Query query = getSession().createQuery(QUERY_ALL_ONE_TIME_SCHEDULE_IN_ORG);

        query.setParameter(STRINGS[0], Long.valueOf(orgID));
        // Unlike the recurring and holiday lookups, the one-time selection is done entirely by the
        // query.
        return query.list();
    }

    @Override
    public Collection<Long> getAllHolidayScheduleIDsInOrg(long orgID)
    {
        Query query = getSession().createQuery(QUERY_ALL_SCHEDULE_IN_ORG);
        query.setParameter(STRINGS[0], Long.valueOf(orgID));
        Collection<Long> ids = new ArrayList<Long>();

        List<CoverageTimeframe> coverageTimeframes = query.list();

        for (CoverageTimeframe ct : coverageTimeframes)
        {
            // Same in-memory scan as the recurring lookup but testing for HolidayContainer; a
            // timeframe holding both rule kinds appears in both id lists.
            for (DateRule dateRule : ct.getIncludedRules())
            {
                if (dateRule instanceof HolidayContainer)
                {
                    ids.add(Long.valueOf(ct.getId()));
                    break;
                }
            }
        }
        
        return ids;
    }

    @Override
    public Group mergeCoverage(Group coverage)
    {
        // Returns the managed copy; the argument itself is not attached to the session afterwards.
        return getHibernateTemplate().merge(coverage);
    }
    
    @Override
    public void saveOrUpdate(Group coverage)
    {
        // Rejects null before touching the session, so no Hibernate call is made for it.
        if( coverage == null )
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(
                                                        LogMessages.INVALID_GROUP));
        getHibernateTemplate().saveOrUpdate(coverage);
    }
    
    @Override
    public void saveOrUpdateCoverageVacation(CoverageVacationReplacement cvr)
    {
        // Same null guard as saveOrUpdate, with its own vacation-specific message.
        if( cvr == null )
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(
                                                        LogMessages.INVALID_GROUP_VA));
        getHibernateTemplate().saveOrUpdate(cvr);
    }

    @Override
    public void deleteCoverage(Group coverage)
    {
        // The null check must precede the cleanup calls, which all dereference the group.
        if (coverage == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
                                                        LogMessages.INVALID_GROUP_REMOVE));
        }
        // References from subscriptions, team templates, scenarios and message panels are removed
        // first, so nothing keeps pointing at a group that is about to be hidden; all four DAOs
        // must be injected or this throws NullPointerException.
        getSubscriptionDAO().removeRecipientFromSubscriptions(coverage);
        getTeamTemplateDAO().removeRecipientFromTeamTemplates(coverage);
        getScenarioDAO().removeRecipientFromScenario(coverage);
        getMessagePanelRecipientDAO().deleteMessagePanelRecipient(coverage.getId());

        // A soft delete: the row is kept and only flagged, so the id stays valid for the cleanup
        // calls above.
        coverage.setIsDeleted(true);

        // Persists the deleted flag; the update reaches the database at the next flush or commit.
        getHibernateTemplate().saveOrUpdate(coverage);
    }
    
    @Override
    public List<Group> filterCoverages(Organization organization, String description, String name,
            String supervisorName,String matchMode,String status)
    {
        // organization must be non-null, because its id is read for the mandatory restriction
        // below.
        Criteria criteria = getCurrentSession().createCriteria(Group.class, STRINGS[17]);
        criteria.createAlias(STRINGS[79], STRINGS[27]);
        criteria.add(Restrictions.eq(STRINGS[85],organization.getId()));
        
        if(StringUtility.isEmptyString(description) == false)
        {
            // The description is matched with like and without lowercasing, unlike the name and
            // supervisor, which are lowercased before comparison.
            criteria.add(Restrictions.like(GroupSearchFieldName.DESCRIPTION.getAccessorName(),
                                          "" + description + ""));
        }
        if(StringUtility.isEmptyString(name) == false)
        {
            // Exact match is the default; only a matchMode equal, ignoring case, to STRINGS[82]
            // switches the name to a like comparison.
            SimpleExpression nameExpression = Restrictions.eq(GroupSearchFieldName.NAME.getAccessorName(),name.toLowerCase());
            if (StringUtility.isEmptyString(matchMode) == false &&
                matchMode.equalsIgnoreCase(STRINGS[82]))
                nameExpression = Restrictions.like(GroupSearchFieldName.NAME.getAccessorName(), name.toLowerCase());
            criteria.add(nameExpression);
        }
        if(StringUtility.isEmptyString(supervisorName) == false)
        {
           // The two extra aliases are created only when a supervisor name is given, so the joins
           // they need are added just for that case.
           criteria.createAlias(STRINGS[77], STRINGS[66]);
           criteria.createAlias(STRINGS[83], STRINGS[84]);
           criteria.add(Restrictions.eq(STRINGS[81], supervisorName.toLowerCase()));
           // Restricts the supervisor join to the same organization as the groups themselves.
           criteria.add(Restrictions.eq(STRINGS[80], organization));
        }
        if(StringUtility.isEmptyString(status) == false)
        {
            // The same STRINGS[82] entry that turns on like matching for the name also selects
            // ACTIVE here; a status that matches neither entry adds no status restriction at all.
            if (status.equalsIgnoreCase(STRINGS[82]))
                criteria.add(Restrictions.eq(GroupSearchFieldName.STATUS.getAccessorName(), CoverageStatus.ACTIVE));
            else if (status.equalsIgnoreCase(STRINGS[78]))
                criteria.add(Restrictions.eq(GroupSearchFieldName.STATUS.getAccessorName(), CoverageStatus.INACTIVE));
        }

        return criteria.list();
    }

    @Override
    public int countWithMatchingTerm(Person currentUser, String searchTerm, Long excludeGrpsUnderGrpId)
    {
        // For each keyword we have to create a new named variable,
        // so we can't construct a single query and then set the parameters, We need to programmatically build
        // the query for our comparison.
        String[] searchTerms = HibernateQueryUtil.escapeDBWildcardCharacters(searchTerm).split(" ");
        // STRINGS[38] is the count prefix; the where clause comes from createHqlQuery, so the
        // parameters bound below must mirror the clauses it added.
        String query = STRINGS[38] + createHqlQuery(searchTerms, excludeGrpsUnderGrpId, currentUser);

        Query q = getSession().createQuery(query);
        q.setParameter(STRINGS[37], currentUser.getOrganization());

        // Same test createHqlQuery uses to add the permission clause; if the two diverged
        // Hibernate would fail on a missing or unknown parameter.
        if (!currentUser.isCompanyAdmin() && !currentUser.isSuperAdmin())
        {
            q.setParameter(STRINGS[21], Long.valueOf(currentUser.getId()));
        }

        if (excludeGrpsUnderGrpId != null)
        {
            q.setParameter(STRINGS[35], excludeGrpsUnderGrpId);
        }

        int i = 0;
        /* Now set the search term parameters */
        for (i = 0; i < searchTerms.length; i++)
        {
            // Binds one value per keyword index, i = 0, 1, ..., matching the numbered names
            // createHqlQuery appended for the same index.
            q.setParameter(STRINGS[36] + i, searchTerms[i]);
        }

        int result = 0;

        // Adds up every returned number, so a single count row gives that count, several rows give
        // their total, and no rows give 0.
        Iterator iter = q.iterate();
        while (iter.hasNext())
        {
            result += ((Number) iter.next()).intValue();
        }
        return result;
    }
    
    @Override
    public List<RecipientDescription> findWithMatchingTerm(Person currentUser, String searchTerm, Long excludeGrpsUnderGrpId, int maxCount)
    {
        // For each keyword we have to create a new named variable,
        // so we can't construct a single query and then set the parameters, We need to programmatically build
        // the query for our comparison.
        String[] searchTerms = HibernateQueryUtil.escapeDBWildcardCharacters(searchTerm).split(" ");
        // Built from the same where clause as countWithMatchingTerm, between the select prefix
        // STRINGS[57] and the suffix STRINGS[58], so both methods see the same matches.
        String query = STRINGS[57] + createHqlQuery(searchTerms, excludeGrpsUnderGrpId, currentUser)
               + STRINGS[58];

        Query q = getSession().createQuery(query);
        // Caps the number of rows the database returns; the count method applies no such cap.
        q.setMaxResults(maxCount);
        q.setParameter(STRINGS[37], currentUser.getOrganization());

        if (!currentUser.isCompanyAdmin() && !currentUser.isSuperAdmin())
        {
            q.setParameter(STRINGS[21], Long.valueOf(currentUser.getId()));
        }

        if (excludeGrpsUnderGrpId != null)
        {
            q.setParameter(STRINGS[35], excludeGrpsUnderGrpId);
        }

        int i = 0;
        /* Now set the search term parameters */
        for (i = 0; i < searchTerms.length; i++)
        {
            q.setParameter(STRINGS[36] + i, searchTerms[i]);
        }

        // Convert the result rows into recipient descriptions.
        // Each row is an Object[] with the id first, then the name and an optional extra text.
        List<RecipientDescription> recipientDescription = new ArrayList<RecipientDescription>();

        Long id = null;
        String displayName, searchableName;
        Object displayText2;

        List<Object[]> results = q.list();
        // Each row carries the id, the name and an optional extra text; the name must be non-null,
        // since toString is called on it.
        for (Object[] tensor : results)
        {
            id = (Long) tensor[0];
            displayName = tensor[1].toString();
            searchableName = tensor[1].toString();
            displayText2 = tensor[2];
            if (displayText2 != null)
            {
                // For a row (7, "Ops", "East") the display name becomes "Ops" followed by the
                // STRINGS[59] separator and "East", while the searchable name stays "Ops".
                displayName = displayName + STRINGS[59] + displayText2;
            }
            RecipientDescription recipient = new RecipientDescription(id, searchableName, displayName);
            recipient.setSearchableName(searchableName);
            recipientDescription.add(recipient);
        }
        return recipientDescription;

    }

    /**
     * Assembles the where clause shared by the keyword count and search; clauses are appended in a
     * fixed order (default, permission, exclusion, then keywords) and the callers bind parameters
     * under the same conditions.
     */
    private String createHqlQuery(String[] keyWords, Long excludeId, Person currentUser)
    {
        String query = "";

        // Add the default where clause
        query += STRINGS[72];

        // Non-admin users get an extra clause that needs the user id parameter the callers bind
        // under this same test.
        if (!currentUser.isCompanyAdmin() && !currentUser.isSuperAdmin())
        {
            query += STRINGS[70];
        }

        // Added only when an id to exclude is given; the callers bind it only in that case too.
        if (excludeId != null)
        {
            query += STRINGS[74];
        }

        // One pair of named parameter conditions per keyword
        for (int i = 0; i < keyWords.length; i++)
        {
            // Each keyword index i adds a fragment carrying i in its parameter names; two keywords
            // add the fragments for 0 and 1, which the callers fill by the same index.
            query += STRINGS[68] + i
                  + STRINGS[71] + STRINGS[69] + STRINGS[75] + i
                  + STRINGS[71] + STRINGS[73];
        }
        return query;
    }

    @Override
    public List<GroupDTO> getGroups(final List<Long> groupIds)
    {
        List<GroupDTO> coveragesDTO = new ArrayList<GroupDTO>();

        // Null or empty input returns an empty list with no query, since an empty in-list is not
        // valid SQL in most dialects.
        if ((groupIds != null) && (groupIds.size() > 0))
        {
            Criteria criteria = getCurrentSession().createCriteria(GroupImpl.class);
            criteria.add(Restrictions.in(STRINGS[63], groupIds));
            // A null user means the read-only flag is set only by the externally-owned check in
            // buildGroupDTO.
            coveragesDTO = buildGroupDTOList(criteria.list(), null);
        }
        return coveragesDTO;
    }

    @Override
    public BufferedResults<GroupDTO> findGroups(int startIndex, 
                                                int bufferSize,
                                                SortableField sortableField,
                                                boolean ascending,
                                                Person currentUser,
                                                GroupsFilter filter)
    {
        // Counts with the same where clause first, both to fill totalSize and to skip the row
        // query when there are no matches.
        int totalSize = findGroupsCount(currentUser, filter);

        // If no results are found don't bother querying the database
        if (totalSize == 0)
        {
            // The empty result keeps BufferedResults defaults instead of echoing startIndex and
            // bufferSize.
            return new BufferedResults<GroupDTO>();
        }

        Map<String, Object> queryParamMap = new HashMap<String, Object>();

        StringBuilder queryStringBuffer = new StringBuilder(STRINGS[76]);
        // The builder fills queryParamMap as a side effect, so the map is complete only after this
        // append and must be bound after createQuery.
        queryStringBuffer.append(buildFindGroupsHqlQuery(currentUser, filter, queryParamMap));

        if (sortableField != null)
        {
            queryStringBuffer.append(GroupSortingUtil.buildOrderByClause(sortableField, ascending));
        }

        Query query = getSession().createQuery(queryStringBuffer.toString());

        // startIndex is zero-based: 20 with bufferSize 10 returns rows 21 to 30, while totalSize
        // still reports the full match count; zero or negative values skip the offset and a
        // bufferSize of zero or less means no limit.
        if (startIndex > 0)
        {
            query.setFirstResult(startIndex);
        }
        if (bufferSize > 0)
        {
            query.setMaxResults(bufferSize);
        }

        // set query parameter
        addQueryParameters(query, queryParamMap);
        List<GroupDTO> queryResult = buildGroupDTOList(query.list(), currentUser);

        // Set additional values in BufferedResults object
        BufferedResults<GroupDTO> bufferedResults = new BufferedResults<GroupDTO>();
        bufferedResults.setStartIndex(startIndex);
        bufferedResults.setBufferSize(bufferSize);
        bufferedResults.setTotalSize(totalSize);
        bufferedResults.setResults(queryResult);

        return bufferedResults;
    }

    @Override
    public BufferedResults<PerformanceReportDTO> generateGroupPerformanceReport(int startIndex,
                                                                          int bufferSize,
                                                                          SortableField sortableField,
                                                                          boolean sortAscending,
                                                                          Person currentUser, 
                                                                          GroupPerformanceReportFilter filter)
    {
        // Counts with the report where clause first; a zero count returns an empty result without
        // building the row query.
        int totalSize = findGroupPerformanceReportCount(currentUser, filter);
        
        // If no results are found don't bother querying the database
        if (totalSize == 0)
        {
            return new BufferedResults<PerformanceReportDTO>();
        }
        
        Map<String, Object> queryParamMap = new HashMap<String, Object>();
        
        StringBuilder queryStringBuffer = new StringBuilder(STRINGS[29]);
        // A non-empty parent-group list changes the select and closing text and also the row shape
        // read further down, so all of these checks must agree.
        if (filter.getParentGroupIds().size() > 0)
            queryStringBuffer.append(STRINGS[28]);
        // The person DAO contributes its part of the report HQL, read from the field directly
        // rather than through the getter.
        queryStringBuffer.append(personDAO.buildPerformanceReportHqlQuery());
        queryStringBuffer.append(buildFindGroupPerformanceReportHqlQuery(currentUser, filter, queryParamMap));
        queryStringBuffer.append(STRINGS[30]);
        if (filter.getParentGroupIds().size() > 0)
            queryStringBuffer.append(STRINGS[28]);
        
        if (sortableField != null)
            queryStringBuffer.append(PerformanceReportSortingUtil.buildOrderByClause(sortableField, 
                                                                                     sortAscending));

        Query query = getSession().createQuery(queryStringBuffer.toString());

        if (startIndex > 0)
            query.setFirstResult(startIndex);
        if (bufferSize > 0)
            query.setMaxResults(bufferSize);

        // Execute the query and parse the result into a list of DTOs
        addQueryParameters(query, queryParamMap);
        List<PerformanceReportDTO> queryResult = new ArrayList<PerformanceReportDTO>();
        List<Object[]> rows = query.list();
        for (Object[] row : rows)
        {
            // With parent groups each row has 16 columns, otherwise 13; the casts read columns by
            // position, so the select text and these indexes must change together.
            if (filter.getParentGroupIds().size() > 0)
            {
                queryResult.add(new PerformanceReportDTO(new Id(((Long)row[0]).toString()),
                                                         (String)row[1],
                                                         (String)row[2],
                                                         (String)row[3],
                                                         (String)row[4],
                                                         (String)row[5],
                                                         (Long)row[6],
                                                         (Long)row[7],
                                                         (Double)row[8],
                                                         (Long)row[9],
                                                         (Long)row[10],
                                                         (Long)row[11],
                                                         (Double)row[12],
                                                         (Double)row[13],
                                                         (Long)row[14],
                                                         (Long)row[15]));
            }
            else
            {
                queryResult.add(new PerformanceReportDTO(new Id(((Long)row[0]).toString()),
                                                         (String)row[1],
                                                         (String)row[2],
                                                         (Long)row[3],
                                                         (Long)row[4],
                                                         (Double)row[5],
                                                         (Long)row[6],
                                                         (Long)row[7],
                                                         (Long)row[8],
                                                         (Double)row[9],
                                                         (Double)row[10],
                                                         (Long)row[11],
                                                         (Long)row[12]));
            }
        }

        // Set additional values in BufferedResults object
        BufferedResults<PerformanceReportDTO> bufferedResults = new BufferedResults<PerformanceReportDTO>();
        bufferedResults.setStartIndex(startIndex);
        bufferedResults.setBufferSize(bufferSize);
        bufferedResults.setTotalSize(totalSize);
        bufferedResults.setResults(queryResult);

        return bufferedResults;
    }

    private void addQueryParameters(Query query, Map<String, Object> queryParamMap)
    {
        // Walks every entry the HQL builders put in the map, so every key must appear as a named
        // parameter in the built text or Hibernate rejects it.
        for (Map.Entry<String, Object> paramEntry : queryParamMap.entrySet())
        {
            if (paramEntry.getValue() instanceof Date)
            {
                // Date values are bound with the TimestampUTCUserType custom type instead of the
                // type Hibernate would infer, which is how the report date bounds are passed.
                query.setParameter(paramEntry.getKey(),
                                   paramEntry.getValue(),
                                   new CustomType(new TimestampUTCUserType()));
            }
            else
            {
                query.setParameter(paramEntry.getKey(), paramEntry.getValue());
            }
        }
    }

    private List<GroupDTO> buildGroupDTOList(List<Group> coverages, Person currentUser)
    {
        List<GroupDTO> coveragesDTO = new ArrayList<GroupDTO>();
        // The stylesheet is loaded once per list and shared by all groups in it; it is null when
        // the resource cannot be found.
        XsltProcessor xsltProcessor = getScheduleXsltProcessor();
        for (Group coverage : coverages)
        {
            coveragesDTO.add(buildGroupDTO(coverage, currentUser, xsltProcessor));
        }

        return coveragesDTO;
    }

    private GroupDTO buildGroupDTO(Group coverage, Person currentUser, XsltProcessor xsltProcessor)
    {
        // Runs before isComplete is read for the DTO below.
        coverage.checkCompleteness();
        // The untransformed timeframe XML doubles as the fallback for schedulesXML when no
        // stylesheet is available.
        String timeframesXML = coverage.getTimeframesXML(false, STRINGS[31]);
        String schedulesXML = timeframesXML;

        if (null != xsltProcessor)
        {
            try
            {
                // On a TransformerException schedulesXML keeps the raw XML, so both XML fields of
                // the DTO then hold the same text.
                schedulesXML = xsltProcessor.process(timeframesXML);
            }
            catch (TransformerException e)
            {
                // Keep the untransformed XML
            }
        }

        GroupDTO groupDTO =
            new GroupDTO(new Id(Long.valueOf(coverage.getId()).toString()),
                         coverage.getDisplayName(),
                         coverage.getDescription(),
                         coverage.getStatus().getFormattedName(),
                         coverage.isComplete(),
                         schedulesXML,
                         timeframesXML,
                         coverage.isSimpleGroup());
        
        // A simple group is expected to have a first schedule, whose id is read without a null
        // check.
        if (coverage.isSimpleGroup())
            groupDTO.setFirstSchedule(coverage.getFirstSchedule().getId());
        if (currentUser != null)
        {
            // Company admins and supervisors of the group get an editable DTO; without a user this
            // step is skipped.
            if (currentUser.isCompanyAdmin() || currentUser.hasCoverageSupervised(coverage))
            {
                groupDTO.setReadOnly(false);
            }
        }
        // Runs last, so an externally owned group is read-only even for a company admin or
        // supervisor.
        if (coverage.isExternallyOwned())
        {
            groupDTO.setReadOnly(true);
        }
        return groupDTO;
    }

    private XsltProcessor getScheduleXsltProcessor()
    {
        XsltProcessor xsltProcessor = null;
        InputStream xsltInputStream =
            this.getClass().getClassLoader().getResourceAsStream(STRINGS[67]);
        if (xsltInputStream != null)
        {
            try
            {
                xsltProcessor = new XsltProcessor(xsltInputStream);
            }
            catch (TransformerConfigurationException e)
            {
                // A stylesheet that is found but cannot be compiled becomes an
                // AlarmPointInvalidArgumentException instead of being ignored.
                throw new AlarmPointInvalidArgumentException(e);
            }
        }
        return xsltProcessor;
    }

    @Override
    public int findGroupsCount(Person currentUser, GroupsFilter filter)
    {
        Map<String, Object> queryParamMap = new HashMap<String, Object>();
        // STRINGS[26] is the count prefix shared with the report count, so it must combine with
        // both query bodies.
        StringBuilder queryStringBuffer = new StringBuilder(STRINGS[26]);
        queryStringBuffer.append(buildFindGroupsHqlQuery(currentUser, filter, queryParamMap));
        Query query = getSession().createQuery(queryStringBuffer.toString());
        // set query parameter
        addQueryParameters(query, queryParamMap);

        int result = 0;
        // Sums every returned number in the same way as countWithMatchingTerm; no rows give 0.
        Iterator iter = query.iterate();
        while (iter.hasNext())
        {
            result += ((Number) iter.next()).intValue();
        }
        return result;

    }

    @Override
    public int findGroupPerformanceReportCount(Person currentUser, GroupPerformanceReportFilter filter)
    {
        Map<String, Object> queryParamMap = new HashMap<String, Object>();
        StringBuilder queryStringBuffer = new StringBuilder(STRINGS[26]);
        // Built with the same report builder as generateGroupPerformanceReport, so the count
        // matches the rows that method pages through.
        queryStringBuffer.append(buildFindGroupPerformanceReportHqlQuery(currentUser, filter, queryParamMap));
        Query query = getSession().createQuery(queryStringBuffer.toString());
        // set query parameter
        addQueryParameters(query, queryParamMap);
        
        int result = 0;
        Iterator iter = query.iterate();
        while (iter.hasNext())
        {
            result += ((Number) iter.next()).intValue();
        }
        return result;
    }

    private String buildFindGroupsHqlQuery(Person currentUser,
                                           GroupsFilter filter,
                                           Map<String, Object> queryParamMap)
    {
        StringBuilder builder = new StringBuilder("");

        // base query
        builder.append(QUERY_COVERAGES);

        // filter group
        builder.append(STRINGS[64]);
        builder.append(buildFindGroupsSearchHqlQuery(filter, queryParamMap));

        // permission filter for the current user
        builder.append(buildFindGroupsPermissionHqlQuery(currentUser, queryParamMap));

        builder.append(STRINGS[65]);

        // Set organization parameter
        queryParamMap.put(STRINGS[37], currentUser.getOrganization());
        return builder.toString();
    }
    
    private String buildFindGroupPerformanceReportHqlQuery(Person currentUser,
                                                           GroupPerformanceReportFilter filter,
                                                           Map<String, Object> queryParamMap)
    {
        StringBuilder builder = new StringBuilder("");

        // Base query
        builder.append(STRINGS[39]);
        // Parent groups select a different set of base fragments than the plain group report.
        if (filter.getParentGroupIds().size() > 0)
        {
            builder.append(STRINGS[43]);
            builder.append(STRINGS[40]);
            builder.append(STRINGS[42]);
        }
        else
        {
            builder.append(STRINGS[41]);
            builder.append(STRINGS[44]);
        }
        
        // Group search and permission filters apply only when no parent group is given
        if (filter.getParentGroupIds().size() == 0)
        {
            builder.append(buildFindGroupsSearchHqlQuery(filter, queryParamMap));
            builder.append(buildFindGroupsPermissionHqlQuery(currentUser, queryParamMap));
        }
        
        // Group performance report filters
        builder.append(buildPerformanceReportFilter(filter, queryParamMap));
        
        // Set organization parameter
        queryParamMap.put(STRINGS[37], currentUser.getOrganization());
        return builder.toString();
    }
    
    /**
     * Each filter field that is non-null adds one HQL fragment and one map entry, so the fragment
     * and the parameter name it uses must stay paired.
     */
    private String buildFindGroupsSearchHqlQuery(GroupsFilter filter,
                                                 Map<String, Object> queryParamMap)
    {
        StringBuilder builder = new StringBuilder("");

        // supervisor id
        if (filter.getSupervisorId() != null)
        {
            builder.append(STRINGS[15]);
            // Supervisor id is bound as a primitive long value.
            queryParamMap.put(STRINGS[12], filter.getSupervisorId().longValue());
        }
        // group name
        if (filter.getName() != null)
        {
            builder.append(STRINGS[14]);
            // Name and description are lowercased before binding; a blank but non-null value still
            // adds its condition.
            queryParamMap.put(STRINGS[16], filter.getName().toLowerCase());
        }
        // group desc
        if (filter.getDescription() != null)
        {
            builder.append(STRINGS[11]);
            queryParamMap.put(STRINGS[13],
                              filter.getDescription().toLowerCase());
        }

        return builder.toString();
    }
    
    private String buildPerformanceReportFilter(GroupPerformanceReportFilter filter,
                                                Map<String, Object> queryParamMap)
    {
        StringBuilder builder = new StringBuilder("");
        
        // Date range filter
        if (filter.getReportDateRange() != null)
        {
            // Each date bound is optional; a range with only a start date adds just the lower
            // bound, and both Dates are later bound with the UTC custom type.
            if (filter.getReportDateRange().getStartDate() != null)
            {
                builder.append(STRINGS[5]);
                queryParamMap.put(STRINGS[4],
                                  filter.getReportDateRange().getStartDate());
            }
            if (filter.getReportDateRange().getEndDate() != null)
            {
                builder.append(STRINGS[7]);
                queryParamMap.put(STRINGS[9],
                                  filter.getReportDateRange().getEndDate());
            }
        }
        
        // Chain of parent groups, walked from the last one backwards
        int groupCount = 0;
        if (filter.getParentGroupIds().size() > 0)
        {
            builder.append(STRINGS[6]);
            // The iterator starts past the last element, so previous() returns the last parent id
            // first; with ids [A, B, C], C binds to STRINGS[10], B to STRINGS[10] + "1" and A to
            // STRINGS[10] + "2".
            ListIterator<Id> groupIds = filter.getParentGroupIds().listIterator(filter.getParentGroupIds().size()); 
            queryParamMap.put(STRINGS[10], groupIds.previous().longValue());
            if (groupIds.hasPrevious())
            {
                // The pre-increment passes 1, so the first nested parameter is numbered 1 while
                // the last id uses the unnumbered name.
                builder.append(buildFilterChain(groupIds,
                                                ++groupCount,
                                                queryParamMap));
            }
        }
        else
        {
            builder.append(STRINGS[3]);
        }

        // The closing fragment is appended whether or not parent groups were given.
        builder.append(STRINGS[8]);
        
        return builder.toString();
    }
    
    /**
     * Recurses once per remaining parent id, so the depth equals the number of ids left in the
     * iterator.
     */
    private String buildFilterChain(ListIterator<Id> parentGroups,
                                    int groupCount,
                                    Map<String, Object> queryParamMap)
    {
        StringBuilder builder = new StringBuilder("");

        if (parentGroups.hasPrevious())
        {
            // Appends the opening fragment numbered with groupCount, matching the parameter name
            // put into the map on the next line.
            builder.append(STRINGS[60])
                   .append(groupCount);
            queryParamMap.put(STRINGS[10] + groupCount, 
                              parentGroups.previous().longValue());
            builder.append(buildFilterChain(parentGroups, ++groupCount, queryParamMap));
            // The closing fragment follows the recursive call, so fragments nest: for two
            // remaining ids the text is open 1, open 2, close, close.
            builder.append(STRINGS[61]);
        }

        return builder.toString();
    }

    private String buildFindGroupsPermissionHqlQuery(Person currentUser, Map<String, Object> queryParamMap)
    {
        StringBuilder builder = new StringBuilder("");

        // Company admins, super admins and support users see every group of the organization; the
        // keyword search exempts only the first two.
        if (!currentUser.isCompanyAdmin() && !currentUser.isSuperAdmin() && !currentUser.isSupportUser())
        {
            builder.append(STRINGS[20]);
            builder.append(STRINGS[25]);
            builder.append(STRINGS[18]);
            builder.append(STRINGS[22]);
            builder.append(STRINGS[19]);
            builder.append(STRINGS[24]);
            builder.append(STRINGS[23]);
            // Binds the Person entity itself, whereas the keyword search binds the user id under
            // the same STRINGS[21] name.
            queryParamMap.put(STRINGS[21], currentUser);
        }

        return builder.toString();
    }

    @Override
    public Collection<Group> getCoverages(Collection<String> coverageIds)
    {
        // A TreeSet keeps groups in their natural order and collapses any that compare equal, so
        // Group instances must be Comparable.
        Collection<Group> coverages = new TreeSet<Group>();

        if ((coverageIds != null) && (coverageIds.size() > 0))
        {
            List<Long> ids = new ArrayList<Long>();
            for (String coverageId : coverageIds)
            {
                // Each id must be numeric; Long.valueOf throws NumberFormatException otherwise.
                ids.add(Long.valueOf(coverageId));
            }
            Criteria criteria = getCurrentSession().createCriteria(GroupImpl.class);
            criteria.add(Restrictions.in(STRINGS[63], ids));
            coverages.addAll(criteria.list());
        }

        return coverages;
    }

    @Override
    public Collection<Group> getCoverages(Organization organization)
    {
        Collection<Group> coverage = new TreeSet<Group>();

        // A null organization yields an empty set without querying.
        if (organization != null)
        {
            Criteria criteria = getCurrentSession().createCriteria(GroupImpl.class);
            criteria.add(Restrictions.eq(STRINGS[27], organization));
            coverage.addAll(criteria.list());
        }

        return coverage;
    }

    @Override
    public Collection<Group> getSupervisedCoverages(Person person)
    {
        Collection<Group> coverages = new TreeSet<Group>();
                
        // Holders of the STRINGS[62] role get every group of their organization; everyone else
        // gets only the groups the supervisor query returns for them.
        if (person.hasRole(STRINGS[62]))
        {
            coverages = getCoverages(person.getOrganization());
        }
        else
        {
            coverages.addAll(getHibernateTemplate().find(QUERY_BY_SUPERVISOR, person));
        }

        return coverages;
    }

    @Override
    public Collection<Group> getGroupsInSite(Site site)
    {
        if (site == null)
        {
            // A null site is rejected before any query runs.
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SITE));
        }
        return getHibernateTemplate().find(QUERY_GROUPS_BY_SITE, site);
    }
    
    private Session getCurrentSession()
    {
        // Uses the session factory's contextual session, which must be bound to the current
        // context for this call to succeed.
        return getHibernateTemplate().getSessionFactory().getCurrentSession();
    }

    @Override
    public Collection<CoverageVacationReplacement> getCoverageVacationReplacements(Person person)
    {
        StringBuilder query = new StringBuilder(128);
        query.append(QUERY_REPLACEMENT);
        // The query text is passed through unchanged; the person is its single positional
        // parameter.
        return getHibernateTemplate().find(query.toString(), person);
    }

    @Override
    public CoverageVacationReplacement getCoverageVacationReplacementById(long id)
    {
        CoverageVacationReplacement result = null;
        StringBuilder query = new StringBuilder();
        query.append(QUERY_REPLACEMENT_BY_ID);
        List list = getHibernateTemplate().find(query.toString(), Long.valueOf(id));
        // The first row wins; null means no replacement has this id.
        if (list.size() > 0)
        {
            result = (CoverageVacationReplacement) list.get(0);
        }
        return result;
    }

    @Override
    public CoverageVacationReplacement mergeVacationReplacement(CoverageVacationReplacement replacement)
    {
        return (CoverageVacationReplacement) getHibernateTemplate().merge(replacement);
    }

    @Override
    public CoverageVacationReplacement getCoverageVacationReplacementById(String id)
    {
        // The id string must be a valid long; a null or non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        return getCoverageVacationReplacementById(Long.parseLong(id));
    }
    
    @Override
    public boolean checkIfScheduleNameExists(String scheduleName, Long grpId, Long scheduleId)
    {
        // All three arguments are required; each missing one raises its own
        // AlarmPointInvalidDataException before any query runs.
        if (StringUtility.isEmptyString(scheduleName) == true)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_NAME));
        }
        if (grpId == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COVERAGE_ID));
        }
        if (scheduleId == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SCH_ID));
        }

        Query query = getSession().createQuery(QUERY_CHECK_IF_SCHEDULE_NAME_EXISTS);
        query.setParameter(0, scheduleName);
        query.setParameter(1, grpId);
        query.setParameter(2, scheduleId);
        Long count = (Long) query.uniqueResult();
        // True only when the count is exactly one: a count of 0 or 2 both return false.
        return (count != null && count.longValue() == 1L);
    }
        
    @Override
    public boolean checkIfTargetNameExistsForOrg(String targetName, long orgId, long grpId)
    {
        if (StringUtility.isEmptyString(targetName) == true)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_TARGET_NAME));
        }
        Query query = getSession().createQuery(QUERY_CHECK_IF_TARGET_NAME_EXISTS);
        query.setParameter(STRINGS[1], targetName);
        query.setParameter(STRINGS[0], Long.valueOf(orgId));
        // Rows may be people or groups sharing the target name within the organization; rows of
        // any other type are ignored.
        List result = query.list();
        for (Object ro : result)
        {
            // Any person with the name counts as a clash.
            if (ro instanceof Person)
                return true;
            else if (ro instanceof Group)
            {
                // A group clashes only if it is not the group being checked: with grpId 5, results
                // [group 5] give false, while [group 5, group 9] give true.
                if (((Group)ro).getId() != grpId)
                    return true;
            }
        }
        return false;
    }
    
    @Override
    public Collection<CoverageTimeframe> getSchedulesByTeam(Team team)
    {
        Query query = getSession().createQuery(QUERY_SCHEDULE_BY_TEAM);
        // Binds the team as an entity under the STRINGS[66] name.
        query.setParameter(STRINGS[66], team);
        return query.list();
    }
    
    @Override
    public Collection<CoverageTimeframe> getSchedulesByGroup(Group group)
    {
        Query query = getSession().createQuery(QUERY_SCHEDULE_BY_GROUP);
        // Binds the group as an entity under the STRINGS[17] name.
        query.setParameter(STRINGS[17], group);
        return query.list();
    }
    
    public PersonDAO getPersonDAO()
    {
        return personDAO;
    }

    public void setPersonDAO(PersonDAO personDAO)
    {
        this.personDAO = personDAO;
    }

    @Override
    public int getSystemActiveGroupCount()
    {
        Long groupCount = (Long) getSession().createQuery(QUERY_COUNT_ACTIVE_SYSTEM_GROUPS).uniqueResult();
        
        // A null count is reported as zero.
        if (groupCount == null)
            return 0;
        else
            return groupCount.intValue();
        
    }
    
    @Override
    public Map<Group,Group> getCoveragesIIndirectlyBelongTo(GroupableRecipient person)
    {
        Query query = getSession().createQuery(QUERY_INDIRECT_GROUPS_I_BELONG_TO);
        // setEntity binds the recipient as a mapped entity, so it must be a persistent instance
        // with an id.
        query.setEntity(STRINGS[2], person);
        Collection queryResult = query.list();
        Map<Group,Group> returnMap = new HashMap<Group, Group>();
        for (Object recipientTuple : queryResult)
        {
            // Each row pairs two groups, the first used as the key; if two rows share a key the
            // later row's value replaces the earlier one.
            returnMap.put((Group)((Object[])recipientTuple)[0],
                          (Group)((Object[])recipientTuple)[1]);
        }
              
        return returnMap;
    }
    
    @Override
    public Collection<Group> getCoveragesIBelongTo(GroupableRecipient person)
    {
        Query query = getSession().createQuery(QUERY_GROUPS_I_BELONG_TO);
        query.setEntity(STRINGS[2], person);
        return query.list();
    }
        
    @Override
    public CoveragePage getPageOfCoverages(Person viewer, Organization org,
                                            SearchCriteria condition, Collection<String> widgetGroupFilter,
                                            boolean excludeInactive, boolean onlySupervised,
                                            int page, int pageSize,
                                            Comparator<Group> comparator,
                                            String sortOrder)
    {
        // Delegates with onlyCount false, so the page of groups is loaded as well as the total.
        return getPageOfCoverages(viewer, org, condition, widgetGroupFilter, excludeInactive, onlySupervised,
                                  page, pageSize, comparator,
                                  sortOrder, false);        
    }

    /**
     * Binds every entry of the map to the query; collections are bound as parameter lists,
     * all other values as single parameters.
     */
    Query setParametersToQuery(Query query, Map<String, Object> filterParameters)
    {
        for (String key : filterParameters.keySet())
        {
            Object val = filterParameters.get(key);
            // A Collection value, such as the administered-groups set, is expanded with
            // setParameterList for an in-list; every other value is bound as a single parameter.
            if (val instanceof Collection)
            {
                query.setParameterList(key, (Collection) val);
            }
            else
            {
                query.setParameter(key, filterParameters.get(key));
            }
        }
        return query;
    }

    @Override
    public CoveragePage getPageOfCoverages(Person viewer, Organization org,
                                            SearchCriteria condition, Collection<String> widgetGroupFilter,
                                            boolean excludeInactive, boolean onlySupervised,
                                            int page, int pageSize,
                                            Comparator<Group> comparator,
                                            String sortOrder, boolean onlyCount)
    {
        try
        {
            /*
             * Load the viewer from the DB.
             */
            CoveragePageImpl coveragePage = new CoveragePageImpl();
            // Only the viewer's id is taken from the argument; roles, organization and group lists
            // below come from the reloaded person.
            Person personToUse = getPersonDAO().getPerson(viewer.getId());
           
            Collection<Object> administeredGroupss = new HashSet<Object>() ;
            administeredGroupss.addAll(personToUse.getAdministrativeGroups());
        
            // Pages are numbered from 1: page 3 with pageSize 25 starts at row 50, and page 0
            // gives a negative index that the offset check below skips.
            int startIndex = (page - 1) * pageSize;
            
            /*
             * Build the query. First step is the SELECT clause to be used in both the COUNT and SELECT queries.
             */
            Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
            HibernateQueryUtil util = new HibernateQueryUtil();
            util.setEntityName(STRINGS[47]);
            util.setUseAlias(false);
            util.setEntityClass(GroupImpl.class);
            util.setHibernateSession(session);
            // One HibernateQueryUtil collects all conditions and ordering and produces both the
            // count query and the row query from them.
            util.setIncludeSelect(true);

            // Add the organization parameter
            SearchCriterion orgCriterion = new BasicSearchCriterionImpl();
            orgCriterion.setSearchFieldName(STRINGS[27]);
            orgCriterion.setOperator(SearchType.EQUALS);
            orgCriterion.setValue(org);
            // The organization restriction is always added first, so every further condition is
            // combined with it.
            util.and(orgCriterion);
            
            // Now add the filter from the user, if present
            if(condition != null && condition.hasCriterion())
            {
                util.and(condition);
            }
            
            // The session filter narrows results to the given widget group ids and stays enabled
            // until the finally block disables it.
            if( widgetGroupFilter != null && !widgetGroupFilter.isEmpty())
            {
                // Add a new filter with a set of groupID
                getSession().enableFilter(STRINGS[45]).
                              setParameterList(STRINGS[51], getLongIds(widgetGroupFilter));
            }
            /*
             * Now build up the match filters to get the COUNT first then to get the results.
             */
            
            Map<String, Object> filterParameters = new LinkedHashMap<String, Object>();
            
            // onlySupervised takes precedence over the role checks, even for admins, and needs the
            // person bound under STRINGS[12].
            if(onlySupervised)
            {
                util.and(STRINGS[52]);
                filterParameters.put(STRINGS[12], personToUse);
            }
            else if(!personToUse.isCompanyAdmin() && !personToUse.isSuperAdmin() 
                    && !personToUse.isSupportUser()  && personToUse.getCoveragesSupervised().isEmpty() 
                    && personToUse.getOrganization().getId() != org.getId())
            {
                util.and(STRINGS[46]);
                filterParameters.put(STRINGS[49], administeredGroupss);
            }
            else if(!personToUse.isCompanyAdmin() && !personToUse.isSuperAdmin() 
                    && !personToUse.isSupportUser())
            {
                util.and(STRINGS[50]);
                filterParameters.put(STRINGS[49], administeredGroupss);
                filterParameters.put(STRINGS[12], personToUse);
            }
            
            // Exclude inactive coverages
            if(excludeInactive)
            {
                // The active status is written into the condition text by string concatenation
                // instead of being bound as a parameter.
                util.and(STRINGS[54] + Status.ACTIVE +"");
            }
            
            // The count query is taken before ordering is added, so it carries only the
            // conditions.
            Query query = util.getCountQuery();
            
            // Add the filter parameters and execute the query.
            setParametersToQuery(query, filterParameters);
            // The count arrives as a Long and is narrowed to an int.
            Integer totalResults = ((Long)query.uniqueResult()).intValue();
            if (onlyCount)
            {
                // Count-only callers get a page whose group list stays empty and whose page count
                // is left at zero.
                coveragePage.setTotal(totalResults.intValue());
                return coveragePage;
            }
            
            // Set the start index to the last item
            if( startIndex > totalResults )
            {
                // Clamping keeps an index past the end from going further: total 30 with page 5
                // and size 10 gives 40, reduced to 30, which returns an empty page.
                startIndex = totalResults;
            }
            
            // Add the ORDER BY clause if present and execute the query.
            List<String> sortList = new ArrayList<String>();
            // Sort columns are chosen by comparing the comparator's class with the classes of
            // GroupImpl's own comparators, so only those exact classes pick an alternate column;
            // null or any other comparator falls back to STRINGS[1].
            if (comparator != null && comparator.getClass().equals(GroupImpl.getDescriptionComparator().getClass()))
            {
                sortList.add(STRINGS[56]);
            }
            else if (comparator != null
                && comparator.getClass().equals(GroupImpl.getActiveComparator().getClass()))
            {
                sortList.add(STRINGS[48]);
            }
            else if (comparator != null
                    && comparator.getClass().equals(GroupImpl.getCompleteComparator().getClass()))
                {
                sortList.add(STRINGS[55]);
            }
            else
            {
                sortList.add(STRINGS[1]);
            }
            boolean sortAscending = true;
            // Only a sortOrder exactly equal, case included, to STRINGS[53] sorts descending;
            // anything else, including null, sorts ascending.
            if (StringUtility.isEmptyString(sortOrder) == false
                && sortOrder.equals(STRINGS[53]))
                sortAscending = false;
            util.orderBy(sortList, sortAscending, true);
            
            query = util.getQuery();
            // Add the filter parameters and execute the query.
            query = setParametersToQuery(query, filterParameters);
            
            // Limit the results
            if( pageSize > 0 )
            {
                query.setMaxResults(pageSize);
            }
            if( startIndex > 0 )
            {
                query.setFirstResult(startIndex);
            }
          
            // Execute the query and generate the needed results.
            List<Object[]> queryResults = query.list();
            List<Group> coverages = new ArrayList<Group>(queryResults.size());
            for(Object[] row : queryResults)
            {
                // Each row is an array whose first element is the group; any other columns are not
                // read.
                coverages.add((Group)row[0]);
            }
            coveragePage.setCoverages(coverages);
            
            // Sets the number of pages, counting a partial last page.
            int numberOfPages = pageSize > 0 ? ((int)(((double)totalResults.intValue() / (double)pageSize)) ) : 1;
            // The pageSize > 0 test runs first, so the remainder is never taken with a zero
            // divisor.
            if (pageSize > 0 && totalResults % pageSize > 0)
            {
                numberOfPages++;
            }
            
            coveragePage.setNumberOfPages(numberOfPages);
            
            coveragePage.setTotal(totalResults.intValue());

            // Set to page + 1 without checking whether that page exists.
            coveragePage.setNextPageNumber(page + 1);
            return coveragePage;
        }
        finally
        {
            // Runs on every exit, including count-only returns and exceptions, so the widget
            // filter never stays active on the session for later queries.
            getSession().disableFilter(STRINGS[45]);
        }
    }

    private Collection<Long> getLongIds(Collection<String> widgetGroupFilter)
    {
        // The HashSet drops duplicate ids; each string must be numeric or Long.valueOf throws
        // NumberFormatException.
        Collection<Long> longIds = new HashSet<Long>();
        for (String id : widgetGroupFilter)
        {
            longIds.add(Long.valueOf(id));
        }
                
        return longIds;
    }
    
    /**
     * A non-static inner class, so each page object keeps a reference to the DAO that created it.
     */
    public class CoveragePageImpl implements CoveragePage
    {

        private List<Group> coverages;
        private int numberOfPages;
        private int total;
        /**
         * Despite its name, holds the next page number set by setNextPageNumber.
         */
        private int nextRecordNumber;

        @Override
        public List<Group> getCoverages()
        {
            // Lazily creates the list, so getCoverages never returns null and addCoverages can
            // append to it.
            if( coverages == null )
            {
                coverages = new ArrayList<Group>();
            }
            return coverages;
        }

        @Override
        public void setCoverages(List<Group> coverages)
        {
            this.coverages = coverages;
        }
        
        public void addCoverages(Collection<Group> newCoverages)
        {
            getCoverages().addAll(newCoverages);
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
        
        @Override
        public int getTotal()
        {
            return total;
        }
        
        @Override
        public void setTotal(int total)
        {
            this.total = total;
        }

        public int getNextPageNumber()
        {
            // Returns zero for a negative stored value, matching the clamping the setter applies.
            if( nextRecordNumber < 0 )
            {
                return 0;
            }
            else
            {
            return nextRecordNumber;
            }
        }

        public void setNextPageNumber(int nextRecordNumber)
        {
            // Negative values are stored as zero, so -3 becomes 0 while 0 and above are kept
            // unchanged.
            if( nextRecordNumber > -1 )
            {
            this.nextRecordNumber = nextRecordNumber;
            }
            else
            {
                this.nextRecordNumber = 0;
            }
        }        
    }

    public SubscriptionDAO getSubscriptionDAO()
    {
        return subscriptionDAO;
    }

    public void setSubscriptionDAO(SubscriptionDAO subscriptionDAO)
    {
        this.subscriptionDAO = subscriptionDAO;
    }

    public TeamTemplateDAO getTeamTemplateDAO()
    {
        return teamTemplateDAO;
    }

    public void setTeamTemplateDAO(TeamTemplateDAO teamTemplateDAO)
    {
        this.teamTemplateDAO = teamTemplateDAO;
    }

    public ScenarioDAO getScenarioDAO()
    {
        return scenarioDAO;
    }

    public void setScenarioDAO(ScenarioDAO scenarioDAO)
    {
        this.scenarioDAO = scenarioDAO;
    }

    private LogProxy getLogProxy()
    {
        return logProxy;
    }
    
    @Override
    public boolean isOwnedTeamsEmpty(Group group)
    {
        Query query = getSession().createQuery(QUERY_COUNT_OWNED_TEAMS);
        query.setParameter(0, group);
        Long count = (Long) query.uniqueResult();
        // True when the owned-team count is zero or less.
        return (count <= 0) ? true: false;
    }
    
    @Override
    public Long getOwnedTeamCount(Group group)
    {
        Query query = getSession().createQuery(QUERY_COUNT_OWNED_TEAMS);
        query.setParameter(0, group);
        Long count = (Long) query.uniqueResult();
        // Returns the count exactly as the query produced it, without substituting zero for null.
        return count;
    }
    @Override
    public boolean checkIfHolidaySchedulesExists(long grpId)
    {
        Query query = getSession().createQuery(COUNT_HOLIDAY_SCHEDULES_FOR_GROUP);
        query.setParameter(0, Long.valueOf(grpId));
        Long count = (Long) query.uniqueResult();
        // True when at least one holiday schedule is counted for the group.
        return (count > 0);
    }

    @Override
    public int getActiveGroupCountByOrg(Organization org)
    {
        Query query = getSession().createQuery(QUERY_COUNT_ACTIVE_GROUPS_BY_ORG);
        query.setParameter(0, org);
        Long groupCount = (Long) query.uniqueResult();
        // A null count is reported as zero, as in getSystemActiveGroupCount.
        if (groupCount == null)
            return 0;
        else
            return groupCount.intValue();
    }
    
    @Override
    public Map<Long, Long> getActiveGroupCounts()
    {
        Map<Long, Long> activeGroupsPerOrg = new HashMap<Long, Long>();
        
        List<Object[]> list = getSession().createQuery(QUERY_COUNT_ACTIVE_GROUPS).list();
        for (Object[] record : list)
        {
            // Each row is an (organization id, active group count) pair; a repeated organization
            // id keeps the last count read.
            activeGroupsPerOrg.put((Long)record[0], (Long)record[1]);
        }
            
        return activeGroupsPerOrg;
    }

    @Override
    public void delinkOneTimeExclusion(DateRange dr)
    {
        // Temporarily disable the session filter while the update runs
        Filter globalFilter = getSession().getEnabledFilter(STRINGS[33]);
        if (globalFilter != null)
            getSession().disableFilter(STRINGS[33]);
        
        Query query = getSession().createQuery(DELINK_ONETIME_EXCLUSION);
        query.setParameter(STRINGS[34], Long.valueOf(dr.getId()));
        // A bulk update runs directly in the database and does not touch entities already loaded
        // in this session.
        query.executeUpdate();
        
        // Re enable the DB filter
        if (globalFilter != null)
            getSession().enableFilter(STRINGS[33]);
    }
    
    @Override
    public long purgeDeletedGroups(long age)
    {
        SQLQuery query = getSession().createSQLQuery(PURGE_DELETED_GROUPS);
        // The first two positional parameters take fixed values; only the third depends on the
        // arguments.
        query.setParameter(0, Long.valueOf(-1));
        query.setParameter(1, Long.valueOf(-1));
        // The cutoff is age milliseconds before the current time from DateUtil's GMT date; an age
        // of 86400000 sets it one day back.
        query.setParameter(2, new Date(DateUtil.getInstance().getGMTDate().getTime() - age));
        // Returns the row count reported by executeUpdate, widened to long.
        return query.executeUpdate();
    }
    
    /**
     * Injected collaborator that deleteCoverage calls to drop message panel entries for the group.
     */
    public MessagePanelRecipientDAO getMessagePanelRecipientDAO() {
        return messagePanelRecipientDAO;
    }

    public void setMessagePanelRecipientDAO(MessagePanelRecipientDAO messagePanelRecipientDAO) {
        this.messagePanelRecipientDAO = messagePanelRecipientDAO;
    }
}
