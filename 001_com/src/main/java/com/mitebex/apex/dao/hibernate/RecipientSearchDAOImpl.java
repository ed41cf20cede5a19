/*
 * Builds the Hibernate query for searching people within an organization, combining person
 * criteria, optional additional criteria and a clause built from custom-field criteria.
 * getHibernateUtil creates a builder and setupQueryUtil configures it: organization equality,
 * entity, current session, then the custom-field clause from getCustomFieldCriteriaClause. That
 * clause is assembled as text from STRINGS fragments, with per-criterion HibernateQueryUtil
 * objects whose layout depends on ALL versus ANY logic. STRINGS is filled by the static block at
 * the end of the class, before any method can run.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.CustomValueImpl;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Collection;
import java.util.HashSet;

import org.hibernate.Query;
import org.hibernate.classic.Session;

public class RecipientSearchDAOImpl extends DBMetaDataDAOImpl {

    // Properties
    private LogProxy logProxy = new LogProxy(this.getClass());

    // Constants
    private static final String[] STRINGS;

    /**
     * Overridable hook: it creates a fresh builder on every call, so no query state carries over
     * between searches.
     */
    protected HibernateQueryUtil getHibernateUtil(final Organization organization,
            final SearchCriteria personSearchCriteria, final SearchCriteria additionalSearchCriteria,
            final SearchCriteria customFieldSearchCriteria) {
        // set up a specific query for recipient search
        final AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();

        return setupQueryUtil(queryBuilder, organization, personSearchCriteria, additionalSearchCriteria,
                customFieldSearchCriteria);
    }

    private HibernateQueryUtil setupQueryUtil(final AlarmPointQueryBuilder queryBuilder, final Organization organization,
            final SearchCriteria personSearchCriteria, final SearchCriteria additionalSearchCriteria,
            final SearchCriteria customFieldSearchCriteria) {
        // A search without an organization is rejected before any session or criteria work is
        // done.
        if (organization == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_ORG, new Object[0]));
        }
        final Session currentSession = getHibernateTemplate().getSessionFactory().getCurrentSession();

        // The organization restriction is always the first criterion added, so every search is
        // scoped to one organization.
        final SearchCriterion searchOrgCriterion = new BasicSearchCriterionImpl();
        searchOrgCriterion.setSearchFieldName(STRINGS[3]);
        searchOrgCriterion.setOperator(SearchType.EQUALS);
        searchOrgCriterion.setValue(organization);

        queryBuilder.setEntityName(STRINGS[4]);
        queryBuilder.setUseAlias(false);
        queryBuilder.setEntityClass(PersonImpl.class);
        queryBuilder.setHibernateSession(currentSession);
        queryBuilder.and(searchOrgCriterion);

        // Search based on the custom field selections
        queryBuilder.andWithCustomField(personSearchCriteria, getCustomFieldCriteriaClause(customFieldSearchCriteria));

        // Additional criteria are only added when they are present and contain at least one
        // criterion.
        if (additionalSearchCriteria != null && additionalSearchCriteria.hasCriterion()) {
            queryBuilder.and(additionalSearchCriteria);
        }

        return queryBuilder;
    }


    /**
     * @return the current hibernate session.
     */
    protected org.hibernate.Session getCurrentSession() {
        return getHibernateTemplate().getSessionFactory().getCurrentSession();
    }

    /**
     * @param ids
     * @return a collection of longs from the set of string representations passed in.
     */
    protected Collection<Long> getLongIds(final Collection<String> ids) {
        // A HashSet collapses duplicates: {"5","5","7"} becomes {5,7}. A non-numeric id makes
        // Long.valueOf throw NumberFormatException.
        final Collection<Long> longIds = new HashSet<Long>();
        for (String id : ids) {
            longIds.add(Long.valueOf(id));
        }
        return longIds;
    }

    /**
     * @return a new {@link HibernateQueryUtil}.
     */
    private HibernateQueryUtil getSearchCriteriaHibernateQueryUtil() {
        // Each call returns a new util for CustomValueImpl carrying the same two fixed conditions,
        // so criteria never share state unless the caller reuses one.
        final HibernateQueryUtil queryUtil = new HibernateQueryUtil();
        queryUtil.setEntityName(STRINGS[2]);
        queryUtil.setUseAlias(false);
        queryUtil.setEntityClass(CustomValueImpl.class);
        queryUtil.and(STRINGS[0]);
        queryUtil.and(STRINGS[1]);

        return queryUtil;
    }

    /**
     * Under ANY, one opening fragment and one shared util are used: the first criterion is added
     * with and, later ones with or, and the util is closed once after the loop. Under ALL, each
     * criterion gets a fresh util, later blocks are separated by STRINGS[7], and each block is
     * closed at once. i stays 0 until the first non-boolean criterion, becomes 1 there and 2 after
     * the first ALL block is closed.
     */
    protected String getCustomFieldCriteriaClause(final SearchCriteria customFieldSearchCriteria) {
        final Collection<SearchCriterion> customFieldCriteria = customFieldSearchCriteria.getSearchCriterion();
        final StringBuffer criteriaClause = new StringBuffer(128);
        String booleanFieldClause = "";
        HibernateQueryUtil searchCriteriaHibernateQueryUtil = null;
        int i = 0;

        // Null or empty criteria leave criteriaClause empty, so the result is either the boolean
        // clause or an empty string.
        if (customFieldCriteria != null && !customFieldCriteria.isEmpty()) {
            if (customFieldSearchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ANY)) {
                criteriaClause.append(STRINGS[17]);
                searchCriteriaHibernateQueryUtil = getSearchCriteriaHibernateQueryUtil();
            }

            for (SearchCriterion criterion : customFieldCriteria) {
                // Every criterion must be a CustomFieldSearchCriterionImpl, or this cast throws
                // ClassCastException.
                final CustomFieldSearchCriterionImpl customFieldCriterion = (CustomFieldSearchCriterionImpl) criterion;
                criterion.setSearchFieldName(STRINGS[8]);
                // The parameter exists only to normalise the criterion's value through
                // getParameterValue; its name is never used.
                final HibernateQueryUtil.HibernateQueryParameter parameter = new HibernateQueryUtil.HibernateQueryParameter("");
                parameter.setOperator(customFieldCriterion.getOperator());
                parameter.setValue(customFieldCriterion.getValue());

                // boolean operators with this parameter value get a separate clause
                String parameterValue = parameter.getParameterValue();
                // Boolean operators whose normalised value equals STRINGS[5] are written to
                // booleanFieldClause instead of a util, using a different leading fragment for ALL
                // and for ANY.
                if (customFieldCriterion.getOperator().isBoolean() && STRINGS[5].equals(parameterValue)) {
                    if (customFieldSearchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)) {
                        booleanFieldClause += STRINGS[10];
                    } else {
                        booleanFieldClause += STRINGS[6];
                    }
                    booleanFieldClause += STRINGS[9];
                    booleanFieldClause += STRINGS[12] + String.valueOf(customFieldCriterion.getCustomField().getId()) + " ";
                    booleanFieldClause += STRINGS[15];
                    // continue skips the ALL append below and leaves i unchanged, so boolean
                    // criteria never open or close a util block.
                    continue;
                } else {
                    // handle everything else the customary way

                    if (customFieldSearchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)) {
                        // i greater than 0 means an earlier non-boolean criterion has already been
                        // written, so a separator is needed first.
                        if (i > 0) {
                            criteriaClause.append(STRINGS[7]);
                        }
                        // now start a new query util
                        criteriaClause.append(STRINGS[17]);
                        searchCriteriaHibernateQueryUtil = getSearchCriteriaHibernateQueryUtil();
                    }

                    // now build up the util clause
                    final String clauseValue = searchCriteriaHibernateQueryUtil.getClause(customFieldCriterion,
                            parameterValue);
                    final String customFieldIdClausePart = STRINGS[16] + String.valueOf(customFieldCriterion.getCustomField().getId());
                    final String customFieldClause = clauseValue + STRINGS[7] + customFieldIdClausePart;
                    // The first non-boolean criterion gets the STRINGS[14] prefix and moves i to
                    // 1. Later criteria are joined with and under ALL and with or under ANY.
                    if (i == 0) {
                        searchCriteriaHibernateQueryUtil.and(STRINGS[14] + customFieldClause, false);
                        i++;
                    } else if (customFieldSearchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)) {
                        // now add and clause for the list
                        searchCriteriaHibernateQueryUtil.and(customFieldClause);
                    } else {
                        // now add or clause for the list
                        searchCriteriaHibernateQueryUtil.or(customFieldClause);
                    }
                }

                if (customFieldSearchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)) {
                    criteriaClause.append(searchCriteriaHibernateQueryUtil.getQueryString());
                    // Only the first ALL block ends with STRINGS[13], and i moves to 2 so later
                    // blocks end with STRINGS[11].
                    if (i == 1) {
                        criteriaClause.append(STRINGS[13]);
                        i++;
                    } else {
                        criteriaClause.append(STRINGS[11]);
                    }
                }

            }

            // now add all util to the search query string
            if (customFieldSearchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ANY)) {
                // Under ANY the single shared util is written out and closed once, after all
                // criteria have been added to it.
                criteriaClause.append(searchCriteriaHibernateQueryUtil.getQueryString());
                criteriaClause.append(STRINGS[13]);
            }
        }

        if (i == 0 && !StringUtility.isEmptyString(booleanFieldClause)) {
            // When only boolean criteria were present, the first four characters of
            // booleanFieldClause are dropped, removing them from its first fragment (STRINGS[10]
            // or STRINGS[6]).
            return booleanFieldClause.substring(4);
        }

        // Boolean clauses always follow the util-based clauses when both kinds exist.
        criteriaClause.append(booleanFieldClause);

        return criteriaClause.toString();
    }

    /**
     * @param person
     * @return true if the person has supervisees
     */
    public boolean hasSupervisees(Person person) {
        final Query query = getSession().createQuery(STRINGS[18]);
        query.setParameter("", person);
        // The count from uniqueResult is unboxed as a Long, and any count above zero means the
        // person supervises someone.
        return (Long) query.uniqueResult() > 0;
    }



    private LogProxy getLogProxy() {
        return logProxy;
    }


    static {
        // decode the string constants in order
        String[] strings = new String[19];
        // Each pass XORs the text with the same five-key positional cycle and stores the result in
        // the next slot, stopping once slot 18 is filled.
        int index = 0;
        String encoded = "";
        while (true) {
            char[] chars = encoded.toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            strings[index] = new String(chars).intern();
            if (index == 18) {
                break;
            }
            index++;
            encoded = "";
        }
        STRINGS = strings;
    }
}
