package com.mitebex.apex.dao.hibernate.util;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaContainerImpl;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchCriterionType;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Iterator;

import org.hibernate.Session;

public class AlarmPointQueryBuilder extends HibernateQueryUtil {

	private String join;
	
	LogProxy logProxy = new LogProxy(getClass());

	private static final int BUFFER_SIZE = 1024;

	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode("") };

	/**
	 * Reverses the XOR masking applied to the stored string constants.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 57;
				break;
			case 1:
				mask = 126;
				break;
			case 2:
				mask = 113;
				break;
			case 3:
				mask = 28;
				break;
			default:
				mask = 123;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public AlarmPointQueryBuilder() {

	}

	/**
	 * Construct an alarm point query for the AlarmPoint class.
	 * 
	 * @param searchClass
	 *            Alarm point search class
	 */
	public AlarmPointQueryBuilder(Class searchClass) {
		super();
		this.setEntityClass(searchClass);
		initializeQueryString();
	}

	/**
	 * Construct an alarm point query for a subclass of AlarmPoint
	 * 
	 * @param searchClass
	 *            Alarm point subclass
	 * @param session
	 *            hibernate session from which query will be executed
	 */
	public AlarmPointQueryBuilder(Class searchClass, Session session) {
		super(searchClass);
		this.setHibernateSession(session);
	}

	/**
	 * Write the base query text from the entity class, the entity name and
	 * the optional join.
	 */
	@Override
	public void initializeQueryString() {
		String query = STRINGS[14] + getEntityClass().getCanonicalName()
				+ STRINGS[13] + getEntityName();
		if (!StringUtility.isEmptyString(getJoin())) {
			query = query.concat(" " + getJoin());
		}
		query = query.concat(STRINGS[15]);

		setQueryString(query);
	}

	public String getJoin() {
		return join;
	}

	public void setJoin(String join) {
		this.join = join;
	}

	/**
	 * Add an and expression for all searchCriterion contained in the search
	 * criteria to the query.
	 * 
	 * @param searchCriteria
	 *            Alarm point search criteria
	 */
	public void and(SearchCriteria searchCriteria, String tableName) {
		if (searchCriteria == null || searchCriteria.isEmpty()) {
			throw new AlarmPointInvalidArgumentException(getLogProxy()
					.logString(LogMessages.INVALID_CRI));
		}

		StringBuilder query = new StringBuilder(BUFFER_SIZE);
		query.append(getQueryString());

		Iterator<SearchCriterion> searchCriterion = searchCriteria
				.getSearchCriterion().iterator();
		StringBuilder clause = new StringBuilder();

		while (searchCriterion.hasNext()) {
			SearchCriterion criterion = searchCriterion.next();
			HibernateQueryParameter param = addQueryParameter(criterion,
					tableName);
			String appendClause = param == null ? null : getClause(criterion, param, tableName);
			if (appendClause != null && !appendClause.isEmpty()) {
				if (clause.length() != 0) {
					clause.append(getCriteriaClause(searchCriteria));
				}
				clause.append(appendClause);
			}
		}
		if (clause.length() > 0) {
			query.append(STRINGS[16]);
			query.append(clause.toString());
			query.append("");
		}
		setQueryString(query.toString());
	}

	/**
	 * Add parameter based on searchCriterion for all searchCriterion
	 * 
	 * @param searchCriterion
	 *            Alarm point search criteria
	 */
	private HibernateQueryParameter addQueryParameter(
			SearchCriterion searchCriterion, String tableName) {
		return addQueryParameter(searchCriterion, true);
	}

	/**
	 * Adds a query parameter based on searchCriterion for all searchCriterion
	 * 
	 * @param searchCriterion
	 *            Alarm point search criteria
	 * @param isAdditionalBase
	 *            true, if no parameter should be added for custom field criteria
	 * @return HibernateQueryParameter, or null for a skipped custom field criterion
	 */
	private HibernateQueryParameter addQueryParameter(
			SearchCriterion searchCriterion, boolean isAdditionalBase) {
		if (isAdditionalBase
				&& searchCriterion.getSearchCriterionType().equals(
						SearchCriterionType.CUSTOM_FIELD)) {
			return null;
		}

		HibernateQueryParameter param = new HibernateQueryParameter(
				getNextParameterName());
		param.setOperator(searchCriterion.getOperator());
		param.setValue(searchCriterion.getValue());
		param.setEscapeWildcards(searchCriterion.isEscapeWildcards());
		addParameter(param);
		return param;
	}

	/**
	 * Add an and expression for a single search criterion to the query.
	 * 
	 * @param searchCriterion
	 *            Alarm point search criterion
	 */
	public void and(SearchCriterion searchCriterion, String tableName) {
		HibernateQueryParameter param = addQueryParameter(searchCriterion,
				false);
		StringBuilder query = new StringBuilder(BUFFER_SIZE);
		query.append(getQueryString());

		String clause = getClause(searchCriterion, param, tableName);
		if (clause != null && !clause.isEmpty()) {
			query.append(STRINGS[16]);
			query.append(clause);
			query.append("");
		}
		setQueryString(query.toString());
	}

	/**
	 * Get clause for criterion
	 * 
	 * @param searchCriterion
	 *            Alarm point search criteria
	 * @param param
	 *            Valid HibernateQueryParameter
	 * @return String Clause
	 */
	public String getClause(SearchCriterion searchCriterion, HibernateQueryParameter param,
			String tableName) {

		String paramName = "" + param.getName();
		return getClause(searchCriterion, paramName, tableName);
	}

	/**
	 * Get clause for criterion
	 * 
	 * @param searchCriterion
	 *            Alarm point search criteria
	 * @param paramName
	 *            paramName
	 * @return String Clause
	 */
	public String getClause(SearchCriterion searchCriterion, String paramName,
			String tableName) {
		SearchType operator = searchCriterion.getOperator();

		StringBuilder clause = new StringBuilder(BUFFER_SIZE);
		boolean ignoreCase = searchCriterion.isCaseInsensitive();
		ignoreCase = ignoreCase
				& searchCriterion.getValue() instanceof String ? true : false;
		boolean allowWildcards = searchCriterion.isEscapeWildcards();
		String fieldName = getFullSearchFieldName(searchCriterion, tableName);

		if (operator.equals(SearchType.BEGINS_WITH)
				|| operator.equals(SearchType.ENDS_WITH)
				|| operator.equals(SearchType.CONTAINS)
				|| (operator.equals(SearchType.EQUALS) && ignoreCase)) {

			String restriction = STRINGS[6];
			appendUpperCompare(clause, fieldName, restriction, paramName,
					allowWildcards);
			return clause.toString();
		}
		if (operator.equals(SearchType.LESS_THAN)) {
			String restriction = STRINGS[4];
			if (ignoreCase) {
				appendUpperCompare(clause, fieldName, restriction, paramName);
			}
			else {
				appendCompare(clause, fieldName, restriction, paramName);
			}
			return clause.toString();
		}
		if (operator.equals(SearchType.IS)) {
			String restriction = STRINGS[10];
			if (ignoreCase) {
				appendUpperCompare(clause, fieldName, restriction, paramName);
			}
			else {
				appendCompare(clause, fieldName, restriction, paramName);
			}
			return clause.toString();
		}
		if (operator.equals(SearchType.GREATER_THAN)) {
			String restriction = STRINGS[11];
			if (ignoreCase) {
				appendUpperCompare(clause, fieldName, restriction, paramName);
			}
			else {
				appendCompare(clause, fieldName, restriction, paramName);
			}
			return clause.toString();
		}

		if (operator.equals(SearchType.EQUALS)) {
			appendCompare(clause, fieldName, STRINGS[10], paramName);
			return clause.toString();
		}
		if (operator.equals(SearchType.IN)) {
			clause.append(paramName);
			if (searchCriterion.isNegated()) {
				clause.append(STRINGS[5]);
			}
			clause.append(STRINGS[3]);
			clause.append(fieldName);
			clause.append("");
			return clause.toString();
		}
		if (operator.equals(SearchType.INVERSE_IN)) {
			clause.append(fieldName);
			clause.append(STRINGS[9]);
			clause.append(paramName);
			clause.append("");
			return clause.toString();
		}

		if (operator.isBoolean()) {
			clause.append(STRINGS[1]);
			clause.append(getFullSearchFieldName(searchCriterion, tableName));
			clause.append("");

			if (searchCriterion instanceof CustomFieldSearchCriterionImpl) {
				if (operator == SearchType.FALSE) {
					clause.append(STRINGS[7]);
				}
				else {
					clause.append(STRINGS[12]);
				}
				return clause.toString();
			}

			if (operator == SearchType.FALSE) {
				clause.append(STRINGS[2]);
			}
			else {
				clause.append(STRINGS[8]);
			}
			return clause.toString();
		}
		else {
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
							LogMessages.INVALID_SEARCH_TYPE, operator));
		}
	}

	/**
	 * Get the full search field name for a given search criterion. A field
	 * name already prefixed with the table name is returned unchanged;
	 * otherwise, if an entity name is set, the field name is prefixed with
	 * the table name or, when that is empty, with the entity name.
	 * 
	 * @param searchCriterion
	 * @param tableName
	 * @return String Full search field name
	 */
	private String getFullSearchFieldName(SearchCriterion searchCriterion,
			String tableName) {
		String searchFieldName = searchCriterion.getSearchFieldName();
		if (searchFieldName.startsWith(tableName + '.')) {
			return searchFieldName;
		}
		StringBuilder fieldName = new StringBuilder();
		if (getEntityName() != null && getEntityName().length() > 0) {
			if (!StringUtility.isEmptyString(tableName)) {
				fieldName.append(tableName);
			}
			else {
				fieldName.append(getEntityName());
			}

			fieldName.append("");
		}
		fieldName.append(searchCriterion.getSearchFieldName());
		return fieldName.toString();
	}

	@Override
	public void and(SearchCriteria searchCriteria) {
		if (searchCriteria == null || searchCriteria.isEmpty()) {
			throw new AlarmPointInvalidArgumentException(getLogProxy()
					.logString(LogMessages.INVALID_CRI));
		}
		StringBuilder query = new StringBuilder(BUFFER_SIZE);
		query.append(getQueryString());
		String clause = appendCriteria(searchCriteria);
		if (clause != null && !clause.isEmpty()) {
			query.append(STRINGS[16]);
			query.append(clause);
			query.append(STRINGS[17]);
		}
		String queryString = query.toString();
		if (queryString.endsWith(QUERY_EMPTY_END)) {
			queryString = queryString.substring(0, queryString.length()
					- QUERY_EMPTY_END.length());
		}
		setQueryString(queryString);

	}

	/**
	 * Appends the criteria looking for any custom fields
	 * 
	 * @param searchCriteria
	 *            Alarm point search criteria
	 * @param tableName
	 *            table name used for the custom field clause
	 */
	public void andWithCustomField(SearchCriteria searchCriteria,
			String tableName) {
		StringBuilder query = new StringBuilder(BUFFER_SIZE);
		query.append(getQueryString());

		if (searchCriteria != null && !searchCriteria.isEmpty()
				&& searchCriteria.hasCriterion()) {
			String clause = appendCriteria(searchCriteria);
			if (!StringUtility.isEmptyString(clause)) {
				query.append(STRINGS[16]);
				query.append(clause);

				if (!searchCriteria.hasCriterion()
						|| (searchCriteria.getSearchCriteriaLogic() != null && searchCriteria
								.getSearchCriteriaLogic().equals(
										SearchCriteriaLogic.ALL))) {
					query.append(buildCustomFieldClause(STRINGS[18], tableName));
				}
				else {
					query.append(buildCustomFieldClause(STRINGS[19], tableName));
				}
				query.append(STRINGS[17]);

			}
			else {
				query.append(buildCustomFieldClause(STRINGS[18], tableName));
			}
		}
		else {
			query.append(buildCustomFieldClause(STRINGS[18], tableName));
		}

		String queryString = query.toString();
		if (queryString.endsWith(QUERY_EMPTY_END)) {
			queryString = queryString.substring(0, queryString.length()
					- QUERY_EMPTY_END.length());
		}
		setQueryString(queryString);
	}

	public String appendCriteria(SearchCriteria criteria) {
		StringBuilder clause = new StringBuilder();

		for (SearchCriterion criterion : criteria.getSearchCriterion()) {
			String appendClause = null;
			if (criterion.getClass().equals(SearchCriteriaContainerImpl.class)) {
				appendClause = appendCriteriaContainer((SearchCriteriaContainerImpl) criterion);
				} else {
					HibernateQueryParameter queryParameter = addQueryParameter(
							criterion);
					appendClause = getClause(criterion, queryParameter);
				}
				if (appendClause != null && !appendClause.isEmpty()) {
					if (clause.length() > 0) {
						clause.append(getCriteriaClause(criteria));
					}
					clause.append(appendClause);
				}
			}
		return clause.toString();
	}

	private String appendCriteriaContainer(
			SearchCriteriaContainerImpl searchCriterion) {
		SearchCriteria criteria = (SearchCriteria) searchCriterion.getValue();
		if (!criteria.hasCriterion()) {
			return null;
		}
		String criteriaClause = appendCriteria(criteria);
		if (criteriaClause == null || criteriaClause.isEmpty()) {
			return null;
		}
		StringBuilder clause = new StringBuilder();
		clause.append(STRINGS[21]);
		clause.append(criteriaClause);
		clause.append(STRINGS[20]);
		return clause.toString();
	}

	private String buildCustomFieldClause(String fieldName, String tableName) {
		String clause = STRINGS[0];
		if (StringUtility.isEmptyString(tableName)
				|| StringUtility.isEmptyString(fieldName)) {
			clause = "";
		}
		else {
			clause = String.format(clause, fieldName, tableName);
		}
		return clause;
	}

	private LogProxy getLogProxy() {
		return logProxy;
	}
	
	private static final String QUERY_EMPTY_END = decode("");
}
