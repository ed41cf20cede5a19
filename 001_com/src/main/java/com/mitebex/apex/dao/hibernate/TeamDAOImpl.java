/*
 * Hibernate-backed data access for teams: it loads, saves, soft-deletes, searches by free-text
 * term, rotates scheduled teams and purges deleted rows. The static block fills the query fields
 * and the STRINGS table once at class load, passing each value through toXorChars and then
 * cryptoFailsafe, and every method builds its queries and parameter names from those values. Most
 * methods go through Spring's HibernateTemplate or the current session, so the caller's session
 * and transaction decide when changes are flushed. rotateEventBasedRoundRobinTeams is the only
 * method that begins and commits its own transaction. The search methods come in count/find pairs
 * that share one scheme for splitting terms and binding parameters.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.TeamDAO;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.TeamImpl;
import com.mitebex.apex.model.TeamType;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.time.DateUtil;
import com.mitebex.apex.model.view.RecipientDescription;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Transaction;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateSystemException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Extends HibernateDaoSupport, so a SessionFactory must be injected before getHibernateTemplate or
 * getSession can be used.
 */
public class TeamDAOImpl extends HibernateDaoSupport implements TeamDAO {

    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    private LogProxy logProxy = new LogProxy(getClass());

    // Query strings
    private static String QUERY_FIND_BY_EXTERNAL_KEY;
    private static String QUERY_FIND_BY_ROTATION_SCHEDULE_ID;
    private static String QUERY_ALL_TEAM_IDS_IN_ORG;
    private static String QUERY_CHECK_UNIQUE_SUB_TARGET_NAME_IN_GROUP;
    private static String QUERY_ALL_TEAMS_TO_BE_ROTATED;
    private static String QUERY_ORPHANED_TEAMS;
    /**
     * The two purge statements are final; the other query strings are non-final statics, but all
     * of them are assigned only in the static block below.
     */
    private static final String PURGE_DELETED_TEAMS;
    private static final String PURGE_ORPHANED_RECIPIENTS;

    static { // statics block
        // Query fragments and parameter names are stored encoded and decoded
        // when the class is loaded.
        String[] d = new String[30];
        // Slots are filled out of index order, but each index from 0 to 29 is assigned exactly
        // once before the array is published, so no entry of STRINGS is left null.
        d[1] = cryptoFailsafe(toXorChars(""));
        d[2] = cryptoFailsafe(toXorChars(""));
        d[6] = cryptoFailsafe(toXorChars(""));
        d[3] = cryptoFailsafe(toXorChars(""));
        d[9] = cryptoFailsafe(toXorChars(""));
        d[4] = cryptoFailsafe(toXorChars(""));
        d[20] = cryptoFailsafe(toXorChars(""));
        d[5] = cryptoFailsafe(toXorChars(""));
        d[22] = cryptoFailsafe(toXorChars(""));
        d[23] = cryptoFailsafe(toXorChars(""));
        d[24] = cryptoFailsafe(toXorChars(""));
        d[25] = cryptoFailsafe(toXorChars(""));
        d[7] = cryptoFailsafe(toXorChars(""));
        d[8] = cryptoFailsafe(toXorChars(""));
        d[10] = cryptoFailsafe(toXorChars(""));
        d[11] = cryptoFailsafe(toXorChars(""));
        d[12] = cryptoFailsafe(toXorChars(""));
        d[13] = cryptoFailsafe(toXorChars(""));
        d[14] = cryptoFailsafe(toXorChars(""));
        d[16] = cryptoFailsafe(toXorChars(""));
        d[15] = cryptoFailsafe(toXorChars(""));
        d[17] = cryptoFailsafe(toXorChars(""));
        d[18] = cryptoFailsafe(toXorChars(""));
        d[21] = cryptoFailsafe(toXorChars(""));
        d[28] = cryptoFailsafe(toXorChars(""));
        d[27] = cryptoFailsafe(toXorChars(""));
        d[26] = cryptoFailsafe(toXorChars(""));
        d[29] = cryptoFailsafe(toXorChars(""));
        d[19] = cryptoFailsafe(toXorChars(""));
        d[0] = cryptoFailsafe(toXorChars(""));
        // STRINGS is declared final further down; assigning it here by simple name is legal, and
        // the query methods index into it, so it must be set before any of them runs.
        STRINGS = d;

        // Queries for TeamDAO
        QUERY_FIND_BY_EXTERNAL_KEY = cryptoFailsafe(toXorChars(""));
        QUERY_FIND_BY_ROTATION_SCHEDULE_ID = cryptoFailsafe(toXorChars(""));
        QUERY_ALL_TEAM_IDS_IN_ORG = cryptoFailsafe(toXorChars(""));
        QUERY_CHECK_UNIQUE_SUB_TARGET_NAME_IN_GROUP = cryptoFailsafe(toXorChars(""));
        // The rotation query is assembled from decoded fragments with the two rotating TeamType
        // constants inserted by their string form; it reuses d[3], which is why d[3] must already
        // be set above this point.
        QUERY_ALL_TEAMS_TO_BE_ROTATED = new StringBuilder()
                .append(cryptoFailsafe(toXorChars("")))
                .append(TeamType.TIME_BASED_ROUND_ROBIN)
                .append(cryptoFailsafe(toXorChars("")))
                .append(TeamType.COVERAGE_BASED_ROTATION)
                .append(d[3])
                .append(cryptoFailsafe(toXorChars("")))
                .toString();
        QUERY_ORPHANED_TEAMS = cryptoFailsafe(toXorChars(""));

        // Delete queries
        PURGE_ORPHANED_RECIPIENTS = cryptoFailsafe(toXorChars(""));
        PURGE_DELETED_TEAMS = cryptoFailsafe(toXorChars(""));
    }// end statics block.

    private LogProxy getLogProxy() {
        return logProxy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mitebex.apex.dao.TeamDAO#attachTeam(com.mitebex.apex.
     * model .Team)
     */
    @Override
    @SuppressWarnings("rawtypes")
    public Team attachTeam(Team team) {
        // saveOrUpdate reattaches the given instance; if Spring reports a
        // HibernateSystemException, merge is used instead and returns a separate managed copy, so
        // callers must use the returned team rather than their argument.
        Team attached = null;
        try {
            getHibernateTemplate().saveOrUpdate(team);
            attached = team;
        } catch (HibernateSystemException e) {
            attached = getHibernateTemplate().merge(team);
        }
        return attached;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mitebex.apex.dao.TeamDAO#persistTeam(com.mitebex.apex.
     * model.Team)
     */
    @Override
    public void persistTeam(Team team) {
        // this will apply all changes made in the session to the db.
        getHibernateTemplate().flush();

        // this removes all objects from the session just in case they have
        // changed.
        getHibernateTemplate().clear();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mitebex.apex.dao.TeamDAO#getTeam(long)
     */
    @Override
    public Team getTeam(long teamId) {
        // HibernateTemplate.get returns null when no row has this id, instead of a lazy proxy.
        return (Team) getHibernateTemplate().get(TeamImpl.class, teamId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mitebex.apex.dao.TeamDAO#getTeamByOrgExternalKey(long,
     * java.lang.String)
     */
    @Override
    @SuppressWarnings("rawtypes")
    public Team getTeamByOrgExternalKey(long orgId, String externalKey) {
        // Positional parameters: orgId binds first and externalKey second, matching the
        // placeholder order in the query.
        List teamList = getHibernateTemplate().find(
                QUERY_FIND_BY_EXTERNAL_KEY, new Object[] { orgId, externalKey });
        // When several teams match, only the first row is returned; null means no match.
        if (!teamList.isEmpty()) {
            return (Team) teamList.get(0);
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mitebex.apex.dao.TeamDAO#getTeamsByRotationScheduleId(long)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Team> getTeamsByRotationScheduleId(long scheduleId) {
        Query query = getSession().createQuery(
                QUERY_FIND_BY_ROTATION_SCHEDULE_ID);
        // The name in STRINGS[16] must match the named parameter in the decoded query text, or
        // Hibernate rejects the binding.
        query.setParameter(STRINGS[16], scheduleId);

        return query.list();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mitebex.apex.dao.TeamDAO#mergeTeam(com.mitebex.apex.model
     * .Team)
     */
    @Override
    public Team mergeTeam(Team team) {
        // The argument stays detached; only the returned instance is tracked by the session.
        return getHibernateTemplate().merge(team);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mitebex.apex.dao.TeamDAO#saveOrUpdateTeam(com.mitebex.apex
     * . model.Team)
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void saveOrUpdateTeam(Team team) {
        // A null team is rejected with a message from the log proxy before it can reach Hibernate.
        if (team == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(
                    getLogProxy().logString(
                            LogMessages.INVALID_TEAM_PERSIST, new Object[0]));
        }
        getHibernateTemplate().saveOrUpdate(team);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mitebex.apex.dao.TeamDAO#deleteTeam(com.mitebex.apex.model
     * .Team)
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void deleteTeam(Team team) {
        if (team == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy()
                    .logString(LogMessages.INVALID_TEAM_REMOVE, new Object[0]));
        }
        // Soft delete: only the flag is set and saved, and the row stays in the table until
        // purgeDeletedTeams removes it.
        team.setIsDeleted(true);
        getHibernateTemplate().saveOrUpdate(team);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mitebex.apex.dao.TeamDAO#filterTeams(com.mitebex.apex.model
     * .location.Organization, com.mitebex.apex.model.search.SearchCriteria)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Team> filterTeams(Organization organization,
            SearchCriteria searchCriteria) {
        // The organization filter is always added first, so results never span organizations;
        // caller criteria are ANDed only when searchCriteria holds at least one criterion or
        // nested criteria.
        if (organization == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy()
                    .logString(LogMessages.INVALID_ORG, new Object[0]));
        }

        // getCurrentSession needs a session already bound to the current context, normally by a
        // surrounding transaction.
        Session session = getHibernateTemplate().getSessionFactory()
                .getCurrentSession();
        HibernateQueryUtil query = new HibernateQueryUtil();
        query.setEntityClass(TeamImpl.class);
        query.setHibernateSession(session);
        SearchCriterion c1 = new BasicSearchCriterionImpl();
        c1.setSearchFieldName(STRINGS[24]);
        c1.setOperator(SearchType.EQUALS);
        c1.setValue(organization);
        query.and(c1);

        if (searchCriteria.hasCriterion() || searchCriteria.hasCriteria()) {
            query.and(searchCriteria);
        }

        return query.list();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mitebex.apex.dao.TeamDAO#countWithMatchingTerm(com.mitebex
     * .apex.model.location.Organization, java.lang.String, java.lang.Long,
     * java.lang.Long)
     */
    @Override
    public int countWithMatchingTerm(Organization organization, String term,
            Long restrictToOrganization, Long recipientExceptions) {
        // escape database wildcards before breaking them up
        String[] split = HibernateQueryUtil.escapeDBWildcardCharacters(term)
                .split(" ");
        // createHqlQuery adds one clause group per word, and each group refers to parameter
        // STRINGS[8] + i. For the term "ab cd" the split gives two words, bound below to names
        // ending in 0 and 1. Two spaces in a row yield an empty word that still gets its own
        // clause and parameter.
        String hqlQueryString = STRINGS[7] + createHqlQuery(split);
        Query query = getSession().createQuery(hqlQueryString);

        // set parameters
        query.setParameter(STRINGS[10], organization);
        query.setParameter(STRINGS[15], restrictToOrganization);
        query.setParameter(STRINGS[9], recipientExceptions);
        for (int i = 0; i < split.length; i++) {
            query.setParameter(STRINGS[8] + i, split[i]);
        }
        int countOfMatchingRecipients = 0;
        // Every result is read as a Number and summed, so several count rows add up to one total,
        // and no rows give 0.
        for (Iterator i = query.iterate(); i.hasNext();) {
            Number number = (Number) i.next();
            countOfMatchingRecipients += number.intValue();
        }

        return countOfMatchingRecipients;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mitebex.apex.dao.TeamDAO#findWithMatchingTerm(com.mitebex
     * .apex.model.location.Organization, java.lang.String, java.lang.Long,
     * java.lang.Long, int)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<RecipientDescription> findWithMatchingTerm(
            Organization organization, String term,
            Long restrictToOrganization, Long recipientExceptions,
            int maxRetrieve) {
        // escape database wildcards before breaking them up
        String[] split = HibernateQueryUtil.escapeDBWildcardCharacters(term)
                .split(" ");
        String hqlQueryString;

        // Same where-clause as the count, wrapped between the STRINGS[14] prefix and the
        // STRINGS[11] suffix; setMaxResults caps the rows at maxRetrieve.
        hqlQueryString = STRINGS[14] + createHqlQuery(split) + STRINGS[11];
        Query query = getSession().createQuery(hqlQueryString);
        query.setMaxResults(maxRetrieve);

        // set parameters
        query.setParameter(STRINGS[10], organization);
        query.setParameter(STRINGS[15], restrictToOrganization);
        query.setParameter(STRINGS[9], recipientExceptions);
        for (int i = 0; i < split.length; i++) {
            query.setParameter(STRINGS[8] + i, split[i]);
        }

        List<RecipientDescription> recipientDisplays = new ArrayList<RecipientDescription>();
        List<Object[]> result = query.list();

        // Columns are read by position: id at 0, name at 1 and an optional extra value at 2. With
        // name "Ops" and extra "X", displayName is "Ops" + STRINGS[12] + "X", and searchableName
        // appends " X" to that once more.
        for (Object[] row : result) {
            Long id = (Long) row[0];
            String name = row[1].toString();
            String displayName = row[2] == null ? name : name
                    + STRINGS[12] + row[2];
            String searchableName = displayName;
            if (row[2] != null) {
                searchableName += " " + row[2];
            }

            RecipientDescription recDescription = new RecipientDescription(id,
                    displayName);
            recDescription.setSearchableName(searchableName);
            recipientDisplays.add(recDescription);
        }

        return recipientDisplays;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mitebex.apex.dao.TeamDAO#countWithMatchingTerm(com.mitebex
     * .apex.model.Person, java.lang.String, java.lang.Long)
     */
    @Override
    public int countWithMatchingTerm(Person person, String term,
            Long recipientExceptions) {
        // escape database wildcards before breaking them up
        String[] split = HibernateQueryUtil.escapeDBWildcardCharacters(term)
                .split(" ");
        // The person variant takes the organization from the person. createGlobalHqlQuery adds
        // clauses only under the same admin and exception conditions used below, and a parameter
        // is bound only when its clause exists.
        String hqlQueryString = STRINGS[7]
                + createGlobalHqlQuery(split, recipientExceptions, person);
        Query query = getSession().createQuery(hqlQueryString);

        // set parameters
        query.setParameter(STRINGS[10], person.getOrganization());
        // Mirrors the admin check in createGlobalHqlQuery; a person who is neither company admin
        // nor super admin gets the extra restriction clause and its id parameter.
        if (!person.isCompanyAdmin() && !person.isSuperAdmin()) {
            query.setParameter(STRINGS[6], person.getId());
        }
        // Bound only when not null, matching the clause that createGlobalHqlQuery adds only in
        // that case.
        if (recipientExceptions != null) {
            query.setParameter(STRINGS[9], recipientExceptions);
        }

        for (int i = 0; i < split.length; i++) {
            query.setParameter(STRINGS[8] + i, split[i]);
        }
        int countOfMatchingRecipients = 0;
        for (Iterator i = query.iterate(); i.hasNext();) {
            Number number = (Number) i.next();
            countOfMatchingRecipients += number.intValue();
        }

        return countOfMatchingRecipients;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mitebex.apex.dao.TeamDAO#findWithMatchingTerm(com.mitebex
     * .apex.model.Person, java.lang.String, java.lang.Long, int)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<RecipientDescription> findWithMatchingTerm(Person person,
            String term, Long recipientExceptions, int maxRetrieve) {
        // escape database wildcards before breaking them up
        String[] split = HibernateQueryUtil.escapeDBWildcardCharacters(term)
                .split(" ");
        String hqlQueryString;

        hqlQueryString = STRINGS[13]
                + createGlobalHqlQuery(split, recipientExceptions, person)
                + STRINGS[11];
        Query query = getSession().createQuery(hqlQueryString);
        query.setMaxResults(maxRetrieve);

        // set parameters
        query.setParameter(STRINGS[10], person.getOrganization());
        if (!person.isCompanyAdmin() && !person.isSuperAdmin()) {
            query.setParameter(STRINGS[6], person.getId());
        }
        if (recipientExceptions != null) {
            query.setParameter(STRINGS[9], recipientExceptions);
        }
        for (int i = 0; i < split.length; i++) {
            query.setParameter(STRINGS[8] + i, split[i]);
        }

        List<RecipientDescription> recipientDisplays = new ArrayList<RecipientDescription>();
        List<Object[]> result = query.list();

        // Here column 3 supplies the owner's last name. displayName defaults to owner +
        // STRINGS[12] + name and is replaced by column 2 when that is non-null. searchableName is
        // always owner + " " + name, even when column 2 is shown.
        for (Object[] row : result) {
            Long id = (Long) row[0];
            String name = row[1].toString();
            Object ownerLastName = row[3];
            String displayName = ownerLastName + STRINGS[12] + name;
            String searchableName = ownerLastName + " " + name;

            displayName = row[2] != null ? row[2].toString() : displayName;

            RecipientDescription recDescription = new RecipientDescription(id,
                    displayName);
            recDescription.setSearchableName(searchableName);
            recipientDisplays.add(recDescription);
        }

        return recipientDisplays;
    }

    /**
     * Starts from STRINGS[0] and appends, for each word index i, a group with two parameter
     * references that both carry the suffix i, so callers must bind STRINGS[8] + i for every word.
     */
    private String createHqlQuery(String[] splitTerm) {
        String hqlQuery = STRINGS[0];

        for (int i = 0; i < splitTerm.length; i++) {
            hqlQuery += STRINGS[2] + i + STRINGS[5] + "" + STRINGS[4]
                    + STRINGS[1] + i + STRINGS[5] + "" + STRINGS[3];
        }
        return hqlQuery;
    }

    /**
     * The leading operator is STRINGS[28], plus STRINGS[26] when exceptions are given and
     * STRINGS[27] for non-admins. Each word then adds a group of four parameter references, each
     * with suffix i.
     */
    private String createGlobalHqlQuery(String[] splitTerm,
            Long recipientExceptions, Person person) {
        String operator = STRINGS[28]
                + (recipientExceptions == null ? "" : STRINGS[26]);

        if (!person.isCompanyAdmin() && !person.isSuperAdmin()) {
            operator += STRINGS[27];
        }

        String hqlQuery = "";

        hqlQuery += operator;
        for (int i = 0; i < splitTerm.length; i++) {
            hqlQuery += STRINGS[2] + i + STRINGS[5] + "" + STRINGS[4]
                    + STRINGS[1] + i + STRINGS[5] + "" + STRINGS[4]
                    + STRINGS[29] + i + STRINGS[5] + "" + STRINGS[4]
                    + STRINGS[25] + i + STRINGS[5] + "" + STRINGS[3];
        }
        return hqlQuery;
    }

    /**
     * Each id string goes through Long.parseLong, so a null or non-numeric entry throws
     * NumberFormatException. An empty input skips the query and returns an empty list. Ids with no
     * matching team are simply absent, and the result order is not tied to the input order.
     */
    @Override
    public Collection<Team> getTeams(Collection<String> teamIDList) {
        Collection<Team> teams = new LinkedList<Team>();
        Collection<Long> ids = new LinkedList<Long>();

        for (String id : teamIDList) {
            ids.add(Long.parseLong(id));
        }

        if (ids.size() > 0) {
            Session session = getHibernateTemplate().getSessionFactory()
                    .getCurrentSession();
            Criteria criteria = session.createCriteria(TeamImpl.class);
            criteria.add(Restrictions.in(STRINGS[21], ids));

            teams.addAll(criteria.list());
        }

        return teams;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mitebex.apex.dao.TeamDAO#getAllTeamIDsInOrg(long)
     */
    @Override
    public Collection<Long> getAllTeamIDsInOrg(long organizationId) {
        // STRINGS[20] is also the parameter name that checkIfSubTargetNameIsTaken binds to
        // groupId.
        Query query = getSession().createQuery(QUERY_ALL_TEAM_IDS_IN_ORG);
        query.setParameter(STRINGS[20], organizationId);

        return query.list();
    }

    @Override
    public boolean checkIfSubTargetNameIsTaken(String subTargetName,
            String groupName, long rootTeamId, long groupId) {
        boolean isNameTaken = false;

        Query query = getSession().createQuery(
                QUERY_CHECK_UNIQUE_SUB_TARGET_NAME_IN_GROUP);
        query.setParameter(STRINGS[19], subTargetName);
        query.setParameter(STRINGS[17], groupName);
        query.setParameter(STRINGS[18], rootTeamId);
        query.setParameter(STRINGS[20], groupId);

        // uniqueResult returns null for no row and throws if more than one row matches, so any
        // single match means the name is taken.
        if (query.uniqueResult() != null) {
            isNameTaken = true;
        }

        return isNameTaken;
    }

    @SuppressWarnings("unchecked")
    private Collection<Team> getRotationTeams(Date date) {
        // The session filter named by STRINGS[23] is turned on only around this query and turned
        // off again afterwards, so other queries on the same session are not narrowed by it.
        getSession().enableFilter(STRINGS[23]);

        Query query = getSession().createQuery(QUERY_ALL_TEAMS_TO_BE_ROTATED);
        query.setParameter(STRINGS[22], date);

        Collection<Team> teams = (ArrayList<Team>) query.list();

        getSession().disableFilter(STRINGS[23]);

        return teams;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Long> rotateTimeBasedRoundRobinTeams() {
        // Teams due at the current moment are selected. rotateTeam handles its own failures, so an
        // id is also added for a team that was switched to BASIC.
        List<Long> notifications = new ArrayList<Long>();
        Collection<Team> rotateTeams = getRotationTeams(Calendar.getInstance()
                .getTime());

        for (Team team : rotateTeams) {
            rotateTeam(team);
            notifications.add(team.getId());
        }

        return notifications;
    }

    /**
     * Rotates the team and schedules its next rotation. If this fails, the
     * error is logged and the team is turned into a basic team.
     * 
     * @param team
     *            the team to rotate
     */
    @Override
    public void rotateTeam(Team team) {
        try {
            // Order matters: lastRotated takes the old nextRotation before updateNextRotation
            // computes the new one; swapping the two lines would record the future time as the
            // last rotation.
            team.rotateTeam();
            team.setLastRotated(team.getNextRotation());

            team.updateNextRotation();
            saveOrUpdateTeam(team);
        } catch (Exception failed) {
            getLogProxy()
                    .logError(
                            LogMessages.UNEXPECTED_ERROR_TEAM_ROTATION,
                            new Object[] {
                                    team.getDisplayName(),
                                    team.getId(),
                                    team.getOwner() != null ? team.getOwner()
                                            .getDisplayName() : "",
                                    team.getOwner() != null ? team.getOwner()
                                            .getId() : "" });
            getLogProxy().logStackTrace(failed);
            // Fallback: switching the type to BASIC takes the team out of the two rotating types
            // the rotation query is built around, so a failing team is not picked up again each
            // cycle.
            team.setType(TeamType.BASIC);
            saveOrUpdateTeam(team);
        }
    }

    @Override
    public void rotateEventBasedRoundRobinTeams(Team team,
            List<GroupableRecipient> recipientGroupList) {
        org.hibernate.Session session = getSession();
        // Runs in its own transaction. LockMode.UPGRADE takes a pessimistic row lock so that
        // concurrent callers go one at a time. The refresh after the lock reloads the row, so
        // orderAvailableRecipients works from the latest lastContactedIndex. On failure the
        // transaction is rolled back and the exception is only logged, not rethrown.
        Transaction transaction = session.beginTransaction();

        try {

            Team teamFromDb = getTeam(team.getId());
            session.lock(teamFromDb, LockMode.UPGRADE);

            getSession().refresh(teamFromDb);

            teamFromDb.setLastContactedIndex(teamFromDb
                    .orderAvailableRecipients(recipientGroupList));
            transaction.commit();
        } catch (Exception failed) {
            transaction.rollback();
            getLogProxy().logStackTrace(failed);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mitebex.apex.dao.TeamDAO#getOrphanedTeams()
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Team> getOrphanedTeams() {
        org.hibernate.Session session = getSession();
        // Takes no parameters; the decoded query alone decides which teams count as orphaned.
        Query query = session.createQuery(QUERY_ORPHANED_TEAMS);
        List<Team> list = query.list();
        return list;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mitebex.apex.dao.TeamDAO#purgeDeletedTeams(long)
     */
    @Override
    @SuppressWarnings("unchecked")
    public long purgeDeletedTeams(long purgeRetentionMillis) {
        // Native SQL with positional parameters: slots 0 and 1 get -1L, and slot 2 gets a cutoff
        // of GMT now minus the retention. For example, a retention of 86,400,000 ms gives a cutoff
        // one day before now.
        SQLQuery query = getSession().createSQLQuery(PURGE_DELETED_TEAMS);
        query.setParameter(0, -1L);
        query.setParameter(1, -1L);
        query
                .setParameter(2, new Date(DateUtil.getInstance().getGMTDate()
                        .getTime()
                        - purgeRetentionMillis));
        // Only the team delete count is returned; the count from the follow-up recipient purge is
        // dropped.
        int deleteCount = query.executeUpdate();
        getSession().createSQLQuery(PURGE_ORPHANED_RECIPIENTS).executeUpdate();
        return deleteCount;
    }

    /**
     * Filled by the static block above.
     */
    private final static String[] STRINGS;

    // First decoding step: single-character values get their only char
    // XOR-ed with 4, longer values are passed on unchanged.
    private static char[] toXorChars(String val) {
        // toCharArray returns a fresh array, so changing it in place never touches the source
        // literal.
        char[] ch = val.toCharArray();
        if (ch.length < 2) {
            if (ch.length == 0) {
                return ch;
            }
        } else {
            return ch;
        }
        // Only a one-character value reaches this line.
        ch[0] = ((char) (ch[0] ^ 0x04 ));
        return ch;
    }

    // Second decoding step: XOR every char with a five-value rolling key.
    private static String cryptoFailsafe(char[] ch) {
        // XOR undoes itself, so applying the same key stream twice restores the input. The key
        // repeats every five positions, so for example positions 0, 5 and 10 share a key. The
        // passed array is changed in place.
        for (int i = 0; i < ch.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x17;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 0x77;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 0x04;
            }
            ch[i] = ((char) (ch[i] ^ key));
        }
        // intern returns the pooled canonical instance, so equal decoded strings share one object.
        return new String(ch).intern();
    }
}
