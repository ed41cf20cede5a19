package com.mitebex.apex.dao.hibernate.util;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.GroupSearchFieldName;
import com.mitebex.apex.model.search.PersonSearchFieldName;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchCriterionType;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Utility class used for building dynamic Hibernate queries.
 */
public class HibernateQueryUtil {

    public static final String ESCAPE_CHAR = "";

    private static final String SELECT = "";

    private static final String DISTINCT = "";

    private static final String COUNT = "";

    private static final String QUERY_ALIAS = "";

    private static final String EQ = "";

    private static final String LIKE = "";

    private static final int IN_CLAUSE_MAX_PARAMS = 1000;

    private static final String IN_CLAUSE_PARAM_POSTFIX = "";

    private List<HibernateQueryParameter> parameterList = new ArrayList<HibernateQueryParameter>();

    private List<String> columnsToOrder;

    private StringBuilder stringBuilder = new StringBuilder(128);

    private Session session;

    private Class entityClass;

    /* If this is set to true the we add an alias to the query for this type. */
    private boolean useAlias = true;

    /* The query name should be the entity name unless this is populated */
    private String entityName = "";

    /*
     * When this is true, we build a query with distinct.
     */
    private boolean selectDistinct = false;

    /*
     * If set to true, the query string is built with a select statement at the
     * beginning, otherwise only the clauses are returned.
     */
    private boolean includeSelect = false;

    /* By default we upper case the columns we order by */
    private boolean upperOrderColumns = true;

    /*
     * If this is set to false, entity name will not be prepended to columns in
     * the ORDER BY clause.
     */
    private boolean useEntityNameInOrderBy = true;

    /* If this is set to false, order columns will not be included in SELECT. */
    private boolean includeOrderColumnsInSelect = true;

    /*
     * First row to return. If this value is less than 0, no value will be used
     * with Hibernate.
     */
    private int firstResult = -1;

    /*
     * Maximum number of rows to return. If this value is less than 0, no value
     * will be used with Hibernate.
     */
    private int maxResults = -1;

    private final LogProxy logProxy = new LogProxy(this.getClass());

    /**
     * Constructor
     */
    public HibernateQueryUtil() {
    }

    /**
     * Constructor
     */
    public HibernateQueryUtil(final Class entityClass) {
        //Store the entity class
        setEntityClass(entityClass);

        initializeQueryString();
    }

    /**
     * Constructor
     */
    public HibernateQueryUtil(final Class entityClass, final Session session) {
        this(entityClass);

        //Set the session
        setHibernateSession(session);
    }

    /**
     * Initializes the query string
     */
    public void initializeQueryString() {
        setQueryString("" +
                getEntityClass().getCanonicalName() +
                "" +
                getEntityName() +
                "");
    }

    /**
     * Runs a query and returns the matching elements.
     *
     * @param searchCriteria the criteria used to build the query.
     * @return List the list of matching elements.
     */
    public List list(final SearchCriteria searchCriteria) {
        //Check if the criteria isAnd the AND operator
        if (searchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)) {
            //Add this criteria to the query
            and(searchCriteria);
        } else {
            //Add this criteria to the query
            or(searchCriteria);
        }
        //Return a list of matching entities
        return list();
    }

    /**
     * Runs the query and returns a list of matching elements.
     *
     * @return List the list of matching elements.
     */
    public List list() {
        //Get the query to execute
        final Query query = getQuery();

        //Return the list
        return query.list();
    }


    /**
     * Sets the first result.
     */
    public void setFirstResult(final int firstResult) {
        this.firstResult = firstResult;
    }

    /**
     * Sets the max results.
     */
    public void setMaxResults(final int maxResults) {
        this.maxResults = maxResults;
    }

    /**
     * Flag indicating whether or not entity name will be prepended to columns
     * in the ORDER BY clause.
     */
    public boolean isUseEntityNameInOrderBy() {
        return useEntityNameInOrderBy;
    }

    /**
     * Sets the use of entity name in the ORDER BY clause.
     */
    public void setUseEntityNameInOrderBy(final boolean useEntityNameInOrderBy) {
        this.useEntityNameInOrderBy = useEntityNameInOrderBy;
    }

    /**
     * Gets the clause used to tie together the search criterion of
     * the passed criteria instance.
     *
     * @param criteria The criteria.
     * @return The clause.
     */
    public String getCriteriaClause(final SearchCriteria criteria) {
        if (criteria == null || criteria.isEmpty()) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_CRI));
        }

        if (criteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * Builds an AND'd query using the passed search criteria.
     *
     * @param criteria The search criteria.
     */
    public void and(final SearchCriteria criteria) {
        if (criteria == null || criteria.isEmpty()) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_CRI));
        }

        final StringBuilder sb = new StringBuilder(512);

        //Append the current query string
        sb.append(getQueryString());

        sb.append("");

        //Recursively build the criteria using the hierarchy of criteria
        buildCriteriaQuery(sb, criteria);

        sb.append("");

        setQueryString(sb.toString());
    }

    /**
     * Builds a query using the passed search criteria.
     *
     * @param criteria The search criteria:
     */
    protected void buildCriteriaQuery(final StringBuilder query, final SearchCriteria criteria) {
        if (criteria.hasCriteria()) {
            for (final Iterator i = criteria.getSearchCriteria().iterator(); i.hasNext(); ) {
                query.append("");

                //Get the search criteria
                final SearchCriteria nextCriteria = (SearchCriteria) i.next();

                buildCriteriaQuery(query, nextCriteria);

                query.append("");

                //Add the criteria clause to the query if there is another criteria or
                //if there isa search criterion
                if (i.hasNext() || (!i.hasNext() && criteria.hasCriterion())) {
                    query.append(getCriteriaClause(criteria));
                }
            }
        }

        //Build a clause using the criteria
        final StringBuilder sb = new StringBuilder();
        for (final Iterator i = criteria.getSearchCriterion().iterator(); i.hasNext(); ) {

            final SearchCriterion sc = (SearchCriterion) i.next();

            //Add the query parameter to the object
            final HibernateQueryParameter qp = addQueryParameter(sc);

            final String clause = getClause(sc, qp);
            if (clause != null && !clause.isEmpty()) {
                if (sb.length() != 0) {
                    sb.append(getCriteriaClause(criteria));
                }

                //Add the clause to the query
                sb.append(clause);
            }
        }
        query.append(sb.toString());
    }

    /**
     * Initializes a query parameter for the passed search criterion and adds it to the
     * parameter list.
     *
     * @param criterion The search criterion.
     * @return The query parameter.
     */
    protected HibernateQueryParameter addQueryParameter(final SearchCriterion criterion) {
        return addQueryParameter(criterion, true);
    }

    /**
     * Initializes a query parameter for the passed search criterion and adds it to the
     * parameter list.
     *
     * @param criterion The search criterion.
     * @return The query parameter.
     */
    private HibernateQueryParameter addQueryParameter(final SearchCriterion criterion, final boolean excludePersistedCustomFields) {
        //Do nothing for custom field searches
        if (excludePersistedCustomFields &&
                SearchCriterionType.CUSTOM_FIELD.equals(criterion.getSearchCriterionType())) {
            return null;
        }

        //Create a new parameter
        final HibernateQueryParameter qp = new HibernateQueryParameter(getNextParameterName());
        qp.setOperator(criterion.getOperator());
        qp.setValue(criterion.getValue());
        qp.setEscapeWildcards(criterion.isEscapeWildcards());

        //Add the parameter to the hibernate util
        addParameter(qp);

        //Return the parameter
        return qp;
    }

    /**
     * Adds an OR clause to the current query with the passed criteria instance.
     *
     * @param criteria The criteria instance.
     */
    public void or(final SearchCriteria criteria) {
        if (criteria == null || criteria.isEmpty()) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_CRI));
        }

        final StringBuilder sb = new StringBuilder(512);

        //Append the current query string
        sb.append(getQueryString());

        final StringBuilder searchClause = new StringBuilder();
        //Find the search criterion and get the clause string value for each
        for (final Iterator i = criteria.getSearchCriterion().iterator(); i.hasNext(); ) {
            //Get the criterion
            final SearchCriterion sc = (SearchCriterion) i.next();

            //Add the query parameter to the object
            final HibernateQueryParameter qp = addQueryParameter(sc, false);

            final String clause = getClause(sc, qp);
            if (clause != null && !clause.isEmpty()) {
                if (searchClause.length() != 0) {
                    searchClause.append(getCriteriaClause(criteria));
                }

                //Add the clause to the statemet
                searchClause.append(clause);
            }
        }

        //Add the nested criteria, built as the AND clause builds them
        if (criteria.hasCriteria()) {
            for (final Iterator i = criteria.getSearchCriteria().iterator(); i.hasNext(); ) {
                if (searchClause.length() != 0) {
                    searchClause.append(getCriteriaClause(criteria));
                }
                buildCriteriaQuery(searchClause, (SearchCriteria) i.next());
            }
        }

        //Make sure the search clause has content
        if (searchClause.length() > 0) {
            sb.append("");

            sb.append(searchClause.toString());

            sb.append("");
        }

        //Set the query string
        setQueryString(sb.toString());
    }

    /**
     * Adds an AND clause to the current query with the passed criterion and assigns
     * a unique parameter for the value.
     *
     * @param criterion The criterion to add.
     */
    public void and(final SearchCriterion criterion) {
        if (criterion == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_CRI));
        }

        //Create a new parameter
        final HibernateQueryParameter qp = new HibernateQueryParameter(getNextParameterName());
        qp.setOperator(criterion.getOperator());
        qp.setValue(criterion.getValue());
        qp.setEscapeWildcards(criterion.isEscapeWildcards());

        //Add the parameter to the hibernate util
        addParameter(qp);

        final StringBuilder sb = new StringBuilder(512);

        //Append the current query string
        sb.append(getQueryString());

        //Add the criterion as an AND clause
        final String clause = getClause(criterion, qp);
        if (clause != null && !clause.isEmpty()) {
            sb.append("");

            sb.append(clause);

            sb.append("");
        }

        //Set the query string
        setQueryString(sb.toString());
    }

    /**
     * Adds an OR clause to the current query with the passed criterion and assigns
     * a unique parameter for the value.
     *
     * @param criterion The criterion to add.
     */
    public void or(final SearchCriterion criterion) {
        if (criterion == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_CRI));
        }

        //Create a new parameter
        final HibernateQueryParameter qp = new HibernateQueryParameter(getNextParameterName());
        qp.setOperator(criterion.getOperator());
        qp.setValue(criterion.getValue());
        qp.setEscapeWildcards(criterion.isEscapeWildcards());

        //Add the parameter to the hibernate util
        addParameter(qp);

        final StringBuilder sb = new StringBuilder(512);

        //Append the current query string
        sb.append(getQueryString());

        //Add the criterion as an OR clause
        final String clause = getClause(criterion, qp);
        if (clause != null && !clause.isEmpty()) {
            sb.append("");

            sb.append(clause);

            sb.append("");
        }

        //Set the query string
        setQueryString(sb.toString());
    }

    /**
     * Adds the passed clause using the AND operator to the query.
     *
     * @param clause The raw query string to append.
     */
    public void and(final String clause) {
        and(clause, true);
    }

    /**
     * Adds the passed clause using the AND operator to the query.
     *
     * @param clause     The raw query string to append.
     * @param wrapclause Indicates whether or not the clause should be wrapped.
     */
    public void and(final String clause, final boolean wrapclause) {
        getStringBuilder().append("");

        addClause(clause, wrapclause);
    }

    /**
     * Adds the passed clause using the OR operator to the query.
     *
     * @param clause The raw query string to append.
     */
    public void or(final String clause) {
        or(clause, true);
    }

    /**
     * Adds the passed clause using the OR operator to the query.
     *
     * @param clause     The raw query string to append.
     * @param wrapclause Indicates whether or not the clause should be wrapped.
     */
    public void or(final String clause, final boolean wrapclause) {
        getStringBuilder().append("");

        addClause(clause, wrapclause);
    }

    /**
     * Adds the passed clause to the query.
     *
     * @param clause     The raw query string to append.
     * @param wrapclause Indicates whether or not the clause should be wrapped.
     */
    public void addClause(final String clause, final boolean wrapclause) {
        if (clause == null || clause.trim().isEmpty()) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_CLAUSE));
        }

        if (wrapclause) {
            getStringBuilder().append("");
        }

        //Append the clause string
        getStringBuilder().append(clause);

        if (wrapclause) {
            getStringBuilder().append("");
        }
    }

    /**
     * Gets the query string clause associated with the passed search criterion instance.
     *
     * @param sc The search criterion.
     * @param qp The hibernate query parameter for the criteria.
     * @return The query string clause.
     */
    public String getClause(final SearchCriterion sc, final HibernateQueryParameter qp) {
        //If there is no query parameter, then exit
        if (qp == null) {
            return null;
        }

        //Call the getClause(SearchCriterion, String) and pass the query to create the clause
        return getClause(sc, "" + qp.getName());
    }

    protected void appendCompare(final StringBuilder sb, final String fieldName, final String comparison, final String parameterName) {
        appendCompare(sb, fieldName, comparison, parameterName, false);
    }

    protected void appendCompare(final StringBuilder sb, final String fieldName, final String comparison, final String parameterName, final boolean escapeWildcards) {
        sb.append(fieldName).append(" ").append(comparison).append(" ");

        if (escapeWildcards) {
            sb.append(parameterName).append("").append("").append("");
            return;
        }
        sb.append(parameterName);
    }

    protected String appendUpper(final String stringName) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("").append(stringName).append("");
        return stringBuilder.toString();
    }

    protected String appendLower(final String stringName) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("").append(stringName).append("");
        return stringBuilder.toString();
    }

    protected void appendUpperCompare(final StringBuilder sb, final String fieldName, final String comparison, final String parameterName) {
        appendUpperCompare(sb, fieldName, comparison, parameterName, false);
    }

    protected void appendUpperCompare(final StringBuilder sb, final String fieldName, final String comparison, final String parameterName, final boolean escapeWildcards) {
        appendCompare(sb, appendUpper(fieldName), comparison, appendUpper(parameterName), escapeWildcards);
    }

    protected void appendLowerCompare(final StringBuilder sb, final String fieldName, final String comparison, final String parameterName) {
        appendCompare(sb, fieldName, comparison, appendLower(parameterName));
    }

    /**
     * Gets the query string clause associated with the passed search criterion instance.
     *
     * @param criterion     The search criterion.
     * @param parameterName The hibernate parameter name for the criteria.
     * @return The query string clause.
     */
    public String getClause(final SearchCriterion criterion, final String parameterName) {
        //Get the operator
        final SearchType operator = criterion.getOperator();

        //Declare a string builder to build a parameter value
        final StringBuilder sb = new StringBuilder(256);

        final boolean isCaseInsensitive = criterion.isCaseInsensitive();
        final Object value = criterion.getValue();
        final boolean isValidStringSearch = value instanceof String && !((String) value).matches("");
        final boolean isCaseInsensitiveSearch = isCaseInsensitive && isValidStringSearch;
        final boolean escapeWildcards = criterion.isEscapeWildcards();
        String searchFieldName = getFullSearchFieldName(criterion);

        clause:
        {
            //BEGINS WITH clause
            if (operator == SearchType.BEGINS_WITH
                    || operator == SearchType.ENDS_WITH
                    || operator == SearchType.CONTAINS
                    || ((operator == SearchType.EQUALS) && isCaseInsensitiveSearch)) {
                //Append the criterion
                final String qo = (operator == SearchType.EQUALS) ? EQ : LIKE;

                final String fieldName = criterion.getSearchFieldName();
                if (operator == SearchType.BEGINS_WITH ||
                        operator == SearchType.ENDS_WITH ||
                        operator == SearchType.CONTAINS) {
                    searchFieldName = "" + searchFieldName + "";
                }

                // Lowercase it if we are doing a case insensitive search on group name;
                // always lowercase username
                if (((isCaseInsensitiveSearch && operator == SearchType.EQUALS &&
                        fieldName.equals(GroupSearchFieldName.NAME.getAccessorName()))) ||
                        fieldName.equals(PersonSearchFieldName.USER_ID.getAccessorName())) {
                    appendLowerCompare(sb, searchFieldName, qo, parameterName);
                    break clause;
                }

                if (isCaseInsensitiveSearch) {
                    appendUpperCompare(sb, searchFieldName, qo, parameterName, escapeWildcards);
                } else {
                    appendCompare(sb, searchFieldName, qo, parameterName, escapeWildcards);
                }
                break clause;
            }

            //LESS THAN clause
            if (operator == SearchType.LESS_THAN) {
                final String qo = "";

                if (isCaseInsensitiveSearch) {
                    appendUpperCompare(sb, searchFieldName, qo, parameterName);
                } else {
                    appendCompare(sb, searchFieldName, qo, parameterName);
                }
                break clause;
            }

            if (operator == SearchType.IS) {
                final String qo = EQ;

                if (isCaseInsensitiveSearch) {
                    appendUpperCompare(sb, searchFieldName, qo, parameterName);
                } else {
                    appendCompare(sb, searchFieldName, qo, parameterName);
                }
                break clause;
            }

            //GREATER THAN clause
            if (operator == SearchType.GREATER_THAN) {
                final String qo = "";

                if (isCaseInsensitiveSearch) {
                    appendUpperCompare(sb, searchFieldName, qo, parameterName);
                } else {
                    appendCompare(sb, searchFieldName, qo, parameterName);
                }
                break clause;
            }

            //EQUALS clause
            if (operator == SearchType.EQUALS) {
                appendCompare(sb, searchFieldName, EQ, parameterName);
                break clause;
            }

            //NOT_EQUALS clause
            if (operator == SearchType.NOT_EQUALS) {
                appendCompare(sb, searchFieldName, "", parameterName);
                break clause;
            }

            //In and inverse in
            if (operator == SearchType.IN) {
                sb.append(parameterName);
                if (criterion.isNegated()) {
                    sb.append("");
                }
                sb.append("");
                sb.append(searchFieldName).append("");
                break clause;
            }
            if (operator == SearchType.INVERSE_IN) {
                sb.append(searchFieldName).append("").append(parameterName).append("");
                break clause;
            }

            //BOOLEAN clause
            if (operator.isBoolean()) {
                //If the criterion is a custom field criterion, search the value strings
                if (criterion instanceof CustomFieldSearchCriterionImpl) {
                    if (operator == SearchType.FALSE) {
                        sb.append(appendUpper(searchFieldName));
                        sb.append("");
                        break clause;
                    }
                    sb.append(appendUpper(searchFieldName)).append("");
                    break clause;
                }

                if (operator == SearchType.FALSE) {
                    sb.append(searchFieldName);
                    sb.append("");
                    break clause;
                }
                sb.append(searchFieldName).append("");
                break clause;
            }
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_SEARCH_TYPE));
        }

        final String uqc = sb.toString();
        return uqc;
    }

    /**
     * Sets the order by clause of the query.
     *
     * @param criterion The criterion object to add to the order by clause.
     */
    public void orderBy(final Order criterion) {
        final StringBuilder sb = new StringBuilder(512);
        sb.append(getQueryString());

        sb.append("");

        //If we are using an alias, prepend it before the column name
        if (isUseEntityNameInOrderBy() && !StringUtility.isEmptyString(getEntityName())) {
            if (criterion.toString().indexOf('.') < 0) {
                sb.append(getEntityName());
                sb.append("");
            }
        }

        //Append
        sb.append(criterion.toString());

        setQueryString(sb.toString());
    }

    /**
     * Sets the order by clause of the query.
     *
     * @param columns   The list of columns to order
     * @param ascending True for an ascending sort, false for descending
     */
    public void orderBy(final List<String> columns, final boolean ascending) {
        //Just call the method that takes booleans
        orderBy(columns, ascending, false);
    }

    /**
     * Sets the order by clause of the query.
     *
     * @param columns   The list of columns to order
     * @param ascending True for an ascending sort, false for descending
     * @param upper     Upper-case order columns.
     */
    public void orderBy(final List<String> columns, final boolean ascending, final boolean upper) {
        //Assert that there are columns
        if (columns.size() > 0) {
            final StringBuilder sb = new StringBuilder(512);
            sb.append(getQueryString());
            sb.append("");

            for (final Iterator i = columns.iterator(); i.hasNext(); ) {
                final String column = (String) i.next();

                if (upper)
                    sb.append("");

                //If we are using an alias, prepend it before the column name
                if (isUseEntityNameInOrderBy() && !StringUtility.isEmptyString(getEntityName())) {
                    if (column.indexOf('.') < 0) {
                        sb.append(getEntityName());
                        sb.append("");
                    }
                }

                //Append the column name to the string
                sb.append(column);

                if (upper)
                    sb.append("");

                //Append the sort direction
                if (ascending) {
                    sb.append("");
                } else {
                    sb.append("");
                }

                //If there is another column in the list then append the separator
                if (i.hasNext()) {
                    sb.append("");
                }
            }

            //Set the query string
            setQueryString(sb.toString());

            //Set the columns to order
            setColumnsToOrder(columns);

            //Set the upper case flag and the list of order column field names
            setUpperOrderColumns(upper);
        }
    }

    /**
     * Builds a Hibernate count query based on the parameters.
     *
     * @return The count query.
     */
    public Query getCountQuery() {
        return getQuery(true);
    }

    /**
     * Builds a Hibernate query based on the parameters.
     *
     * @return The query.
     */
    public Query getQuery() {
        return getQuery(false);
    }

    /**
     * Builds a Hibernate query based on the parameters. If countOnly is set
     * to true, then just build a count query.
     *
     * @param countOnly True to just build a count query.
     * @return The query.
     */
    private Query getQuery(final boolean countOnly) {
        final Query query = getHibernateSession().createQuery(getQueryString(isIncludeSelect(), countOnly));

        //Set first result and max results if we are not just running a count query
        if (!countOnly) {
            //Set the first result
            if (firstResult >= 0) {
                query.setFirstResult(firstResult);
            }

            //Set the max results
            if (maxResults >= 0) {
                query.setMaxResults(maxResults);
            }
        }

        //Set the parameter values by name
        for (final Iterator i = getParameters().iterator(); i.hasNext(); ) {
            final HibernateQueryParameter parameter = (HibernateQueryParameter) i.next();

            //If the parameter is boolean, continue to the next parameter
            if (parameter.getOperator().isBoolean()) {
                continue;
            }

            //If we are using entities as the value, then this will always be a list of entities
            if (parameter.isEntityCollection()) {
                query.setParameterList(parameter.getName(), parameter.getCollectionValue().toArray());
            } else if (parameter.isString()) {
                //Set the parameter value
                query.setParameter(parameter.getName(), parameter.getStringParameter());
            } else {
                query.setParameter(parameter.getName(), parameter.getValue());
            }
        }
        return query;
    }

    /**
     * Returns the current query string.
     *
     * @return String The query string.
     */
    public String getQueryString() {
        return getQueryString(false, false);
    }

    /**
     * Returns the current query string.
     *
     * @return String The query string.
     */
    public String getQueryString(final boolean includeSelect, final boolean buildCountQuery) {

        //If we are not building the query with the select clause, just return the query string
        if (!includeSelect && !buildCountQuery) {
            return getStringBuilder().toString();
        }

        //Return the select clause along with the query string
        return getSelectClause(buildCountQuery) + getStringBuilder().toString();
    }

    private String getSelectClause(final boolean buildCountQuery) {
        // By default, select just the entity name
        final StringBuffer s = new StringBuffer(SELECT);

        if (buildCountQuery) {
            s.append("");
        }

        if (selectDistinct) {
            s.append(DISTINCT);
        }

        s.append(getEntityName());

        if (buildCountQuery) {
            s.append("");
        }

        if (!buildCountQuery) {
            if (includeOrderColumnsInSelect && getColumnsToOrder() != null) {
                for (final Iterator i = getColumnsToOrder().iterator(); i.hasNext(); ) {
                    final String column = (String) i.next();

                    s.append(',');

                    if (isUpperOrderColumns()) {
                        s.append("");
                    }

                    if (column.indexOf('.') == -1) {
                        s.append(getEntityName());
                        s.append("");
                    }

                    //Append the column name
                    s.append(column);

                    if (isUpperOrderColumns()) {
                        s.append("");
                    }
                }
            }
        }

        s.append(" ");

        //Return a string
        return s.toString();
    }

    /**
     * Sets the current query string.
     */
    public void setQueryString(final String queryString) {
        final StringBuilder sb = new StringBuilder(128);
        sb.append(queryString);

        setStringBuilder(sb);
    }

    private StringBuilder getStringBuilder() {
        return this.stringBuilder;
    }

    /**
     * Sets the string builder.
     *
     * @param sb The string builder.
     */
    public void setStringBuilder(final StringBuilder sb) {
        this.stringBuilder = sb;
    }

    /**
     * Adds a parameter to the list of parameters.
     *
     * @param qp The hibernate query parameter.
     */
    public void addParameter(final HibernateQueryParameter qp) {
        //Add the parameter object to the list
        getParameters().add(qp);
    }

    /**
     * Gets the parameter list.
     */
    private List<HibernateQueryParameter> getParameters() {
        return this.parameterList;
    }

    /**
     * Sets the hibernate session.
     *
     * @param session The hibernate session.
     */
    public void setHibernateSession(final Session session) {
        this.session = session;
    }

    /**
     * Gets the hibernate session.
     *
     * @return The hibernate session.
     */
    public Session getHibernateSession() {
        return this.session;
    }

    /**
     * Sets the entity class.
     *
     * @param entityClass The entity class.
     */
    public void setEntityClass(final Class entityClass) {
        //Store the entity class
        this.entityClass = entityClass;

        //Reinitialize the query string
        initializeQueryString();
    }

    /**
     * Gets the entity class the utility is operating on.
     *
     * @return Class The entity class used by the query utility.
     */
    public Class getEntityClass() {
        return this.entityClass;
    }

    /**
     * Gets the next unique parameter name.
     *
     * @return String the unique parameter name.
     */
    public String getNextParameterName() {
        return "" + getParameters().size();
    }

    /**
     * Returns the entity name string used for building the query. If an alias is
     * used, the alias is returned, otherwise the name passed in the setEntityName() method.
     *
     * @return String The entity name.
     */
    public String getEntityName() {
        return ((this.useAlias) ? QUERY_ALIAS : this.entityName);
    }

    /**
     * Returns true if the select statement will use an alias, false otherwise.
     *
     * @return boolean True if the select statement will use an alias, false otherwise.
     */
    public boolean isUseAlias() {
        return this.useAlias;
    }

    /**
     * Sets the flag indicating whether or not the select statement should use and alias.
     * <p/>
     * NOTE: If this is set to false, you can set the entity name with the setEntityName method.
     *
     * @param useAlias True if we want to use an alias in the select statement.
     */
    public void setUseAlias(final boolean useAlias) {
        this.useAlias = useAlias;
    }

    /**
     * Indicates whether or not the query builder will build a select statement using the
     * select distinct operator.
     *
     * @return True if the query builder will build a select statement using the
     *         select distinct operator, false otherwise.
     */
    public boolean isSelectDistinct() {
        return this.selectDistinct;
    }

    /**
     * Sets the flag indicating whether or not the query builder will build a select
     * statement build with the select distinct operator.
     *
     * @param selectDistinct True if we should return distinct values.
     */
    public void setSelectDistinct(final boolean selectDistinct) {
        this.selectDistinct = selectDistinct;

        //If we want the distinct operator, the select clause is required
        if (selectDistinct) {
            setIncludeSelect(true);
        }
    }

    /**
     * Indicates whether or not the query builder will build a select statement using the
     * select operator.
     *
     * @return True if the query builder will build a select statement using the
     *         select operator, false otherwise.
     */
    public boolean isIncludeSelect() {
        return this.includeSelect;
    }

    /**
     * Sets the flag indicating whether or not the query builder will build a select statement
     * using the select operator.
     *
     * @param includeSelect True if we include the select clause.
     */
    public void setIncludeSelect(final boolean includeSelect) {
        this.includeSelect = includeSelect;
    }

    /**
     * Sets the entity name that will be used for building the query.
     * <p/>
     * NOTE: In order to use this as the entity name, you must setUseAlias(false).
     *
     * @param entityName The entity name used for building the query.
     */
    public void setEntityName(final String entityName) {
        //Set the instance variable
        this.entityName = entityName;
    }

    /**
     * Builds an IN clause that supports an arbitrary number of query
     * parameters.
     */
    public <T> String buildInClause(final String logicalOperator, final String propertyName, final String parameterName, final Collection<T> parameterList) {
        final StringBuilder inClause = new StringBuilder();

        //Verify we have parameters
        if (propertyName != null && parameterName != null && parameterList != null &&
                parameterList.size() > 0) {
            //If the logical operator has been specified, build the operator text
            if (logicalOperator != null) {
                inClause.append(" ").append(logicalOperator).append(" ");
            }

            //Get the number of params
            final int numParams = parameterList.size();

            // Build query with the specified parameters, one group per IN_CLAUSE_MAX_PARAMS values
            final int numInClauseParams = ((numParams - 1) /
                    IN_CLAUSE_MAX_PARAMS) + 1;
            //Start the first in clause
            inClause.append("");
            for (int i = 0; i < numInClauseParams; i++) {
                //Append the field name
                inClause.append(propertyName).append("");

                //Append the parameter name
                inClause.append("");
                inClause.append(parameterName);
                inClause.append("");

                //Append the parameter index
                inClause.append(i);
                inClause.append(IN_CLAUSE_PARAM_POSTFIX);

                //If we have more than one inClause, we must add a separator
                if (i != numInClauseParams - 1) {
                    inClause.append("");
                }
            }

            //Append the end
            inClause.append("");
        }

        //Return the inClause
        return inClause.toString();
    }

    /**
     * Sets the parameters of the query using the passed list of parameters. The parameters
     * will be set to generated parameter names that corresponds to the buildInClause
     * method of this class.
     */
    public <T> void setInClauseParameters(final Query query, final String parameterName, final Collection<T> parameterList) {
        //Verify we have parameters
        if (query != null && parameterName != null && parameterList != null &&
                parameterList.size() > 0) {
            //Convert the parameters to a list
            final List<T> params = new ArrayList<T>(parameterList);

            // Set the necessary number of parameters on the query
            final int numInClauseParams = ((parameterList.size() - 1) /
                    IN_CLAUSE_MAX_PARAMS) + 1;

            int paramIndex = 0;
            for (int i = 0; i < numInClauseParams; i++) {

                //Get the end of the collection sublist
                final int subListEnd = ((i + 1) * IN_CLAUSE_MAX_PARAMS) > parameterList.size() ?
                        parameterList.size() : ((i + 1) * IN_CLAUSE_MAX_PARAMS);

                final StringBuilder sb = new StringBuilder(parameterName);
                sb.append("").append(i);

                //Set the parameter
                query.setParameterList(sb.toString(), params.subList(paramIndex, subListEnd));

                paramIndex = subListEnd;
            }
        }
    }

    /**
     * Gets the full search field name for the criterion.
     */
    private String getFullSearchFieldName(final SearchCriterion criterion) {
        // The search field already contains the fully qualified name so don't prepend anything to it
        if (criterion.getSearchFieldName().indexOf('.') > -1)
            return criterion.getSearchFieldName();

        final StringBuilder sb = new StringBuilder();

        if (getEntityName() != null && getEntityName().length() > 0) {
            sb.append(getEntityName());
            sb.append("");
        }

        sb.append(criterion.getSearchFieldName());

        return sb.toString();
    }

    /**
     * Gets the log proxy instace for the instance.
     */
    private LogProxy getLogProxy() {
        return this.logProxy;
    }

    /**
     * Gets the properties that are to be part of the order by. They will be upper-case or not depending on
     * what isUpperOrderColumns() returns.
     */
    public List<String> getColumnsToOrder() {
        return this.columnsToOrder;
    }

    /**
     * Sets the properties that are to be part of the order by.
     *
     * @param columnsToOrder The property names.
     */
    public void setColumnsToOrder(final List<String> columnsToOrder) {
        this.columnsToOrder = columnsToOrder;
    }

    /**
     * Sets a flag that indicates whether or order columns should be included in select. Defaults to true.
     */
    public void setIncludeOrderColumnsInSelect(final boolean includeOrderColumnsInSelect) {
        this.includeOrderColumnsInSelect = includeOrderColumnsInSelect;
    }

    /**
     * Gets a flag that indicates whether or order columns should be upper-case. Defaults to true.
     */
    public boolean isUpperOrderColumns() {
        return this.upperOrderColumns;
    }

    /**
     * Sets a flag that indicates whether or order columns should be upper-case. Defaults to true.
     */
    public void setUpperOrderColumns(final boolean upperOrderColumns) {
        this.upperOrderColumns = upperOrderColumns;
    }

    /**
     * Helper method for escaping special characters needed in a LIKE clause of a
     * Database.
     *
     * @param parameterValue Parameter value - may be null for nullable column
     *                       searches - this is okay
     * @return Escaped parameter value.
     */
    private static String escapeSpecialDBCharacters(final String parameterValue) {
        String escapedValue = parameterValue;

        if (escapedValue != null) {
            escapedValue = escapedValue.replaceAll("", "");

            return escapedValue;
        }

        return null;
    }

    /**
     * Helper for escaping wildcard characters used in searches.
     *
     * @param parameterValue Parameter value.
     *
     * @return Returns With proper DB wildcard characters.
     */
    public static String escapeDBWildcardCharacters(final String parameterValue) {
        String escapedValue = parameterValue;

        escapedValue = escapedValue.replace("", "");
        escapedValue = escapedValue.replace("", "");

        return escapedValue;
    }

    /**
     * This class represents a single parameter that will be set on a hibernate query
     * using positionally named parameters.
     */
    public static class HibernateQueryParameter {
        public static final String TYPE_BOOLEAN = "";
        public static final String TYPE_STRING = "";
        public static final String TYPE_LONG = "";
        public static final String TYPE_ENTITY = "";
        public static final String TYPE_ENTITY_COLLECTION = "";

        private String name;
        private Object value;
        private SearchType operator;
        private boolean escapeWildcards;

        /**
         * Constructor: Hide the default constructor.
         */
        public HibernateQueryParameter(final String name) {
            setName(name);
        }

        /**
         * The name of the parameter.
         */
        public String getName() {
            return this.name;
        }

        /**
         * Sets the parameter name.
         */
        public void setName(final String parameterName) {
            this.name = parameterName;
        }

        /**
         * Whether wildcards should be escaped.
         */
        public boolean isEscapeWildcards() {
            return escapeWildcards;
        }

        /**
         * Set to true to escape wildcards or false otherwise.
         */
        public void setEscapeWildcards(final boolean escapeWildcards) {
            this.escapeWildcards = escapeWildcards;
        }

        /**
         * Method to check to see if this parameter contains a boolean.
         */
        public boolean isBoolean() {
            return getType().equals(TYPE_BOOLEAN);
        }

        /**
         * Method to check to see if this parameter contains a string.
         */
        public boolean isString() {
            return getType().equals(TYPE_STRING);
        }

        /**
         * Method to check to see if this parameter contains an entity.
         */
        public boolean isEntity() {
            return getType().equals(TYPE_ENTITY);
        }

        /**
         * Method to check to see if this parameter contains a collection of entities.
         */
        public boolean isEntityCollection() {
            return getType().equals(TYPE_ENTITY_COLLECTION);
        }

        /**
         * Gets the parameter value.
         */
        public String getStringParameter() {
            //Begins with type
            if (getOperator().equals(SearchType.BEGINS_WITH)) {
                return getValue() + "";
            }

            //Contains type
            if (getOperator().equals(SearchType.CONTAINS)) {
                return "" + getValue() + "";
            }

            //Ends with type
            if (getOperator().equals(SearchType.ENDS_WITH)) {
                return "" + getValue();
            }

            //If the parameter is boolean then use the operation name
            if (isBoolean()) {
                return getOperator().getName();
            }

            //Set the param value
            return getValue() == null ? null : getValue().toString();
        }

        /**
         * Gets the parameter value.
         */
        public String getParameterValue() {
            //For strings, escape special DB characters
            if (isString()) {
                String paramValue;
                paramValue =
                        HibernateQueryUtil.escapeSpecialDBCharacters((String) getValue());

                //Begins with type
                if (getOperator().equals(SearchType.BEGINS_WITH)) {
                    return "" + paramValue + "";
                }

                //Contains type
                if (getOperator().equals(SearchType.CONTAINS)) {
                    return "" + paramValue + "";
                }

                //Ends with type
                if (getOperator().equals(SearchType.ENDS_WITH)) {
                    return "" + paramValue + "";
                }

                return "" + paramValue + "";
            }
            if (isBoolean()) {
                //Use the operation name
                return "" + getOperator().getName() + "";
            }

            //Set the param value
            return getStringParameter();
        }

        /**
         * Gets the collection parameter value.
         */
        public Collection<Object> getCollectionValue() {
            return (Collection<Object>) getValue();
        }

        /**
         * Sets the parameter value.
         */
        public void setValue(final Object parameterValue) {
            //Set the parameter value
            this.value = parameterValue;
        }

        /**
         * Sets the operator.
         */
        public void setOperator(final SearchType operator) {
            this.operator = operator;
        }

        /**
         * Gets the parameter value type.
         */
        public String getType() {
            //String is the default type
            if (getValue() instanceof Long) {
                return TYPE_LONG;
            } else if (getValue() instanceof String) {
                return TYPE_STRING;
            } else if (getOperator().equals(SearchType.BEGINS_WITH) ||
                    getOperator().equals(SearchType.ENDS_WITH) ||
                    getOperator().equals(SearchType.CONTAINS) ||
                    getOperator().equals(SearchType.IS)) {
                return TYPE_STRING;
            } else if (getOperator().isBoolean()) {
                return TYPE_BOOLEAN;
            } else if (getOperator().equals(SearchType.INVERSE_IN)) {
                return TYPE_ENTITY;
            } else {
                return TYPE_STRING;
            }
        }

        /**
         * Gets the parameter value.
         */
        public Object getValue() {
            if (escapeWildcards && value instanceof String)
                return escapeDBWildcardCharacters(value.toString());
            else
                return value;
        }

        /**
         * Gets the operator.
         */
        public SearchType getOperator() {
            return this.operator;
        }
    }
}
