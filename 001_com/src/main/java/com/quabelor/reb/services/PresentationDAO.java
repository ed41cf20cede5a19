/*
 * Reads and writes Presentation entities and the response, contribution and property data tied to
 * them, through Spring's Hibernate support. Each lookup builds either an HQL query or a native SQL
 * query from a constant decoded once at class load. It then binds parameters whose names come from
 * PARAMETER_NAMES and reduces the result list to one value. When nothing matches, a lookup returns
 * a fallback instead of failing: null, INVALID_RESPONSE, an empty string, 0, default form data, or
 * an empty list or map.
 */
package com.quabelor.reb.services;

import com.mitebex.apex.model.Contribution;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.panel.ResponseChoiceAction;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.services.deploy.statusupdate.ApplicationStatusUpdateEngineFormData;
import com.quabelor.reb.services.hibernate.GwtFriendlyUuidServerSideHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The unchecked suppression covers the casts of raw query result lists to typed lists throughout
 * the class.
 */
@SuppressWarnings({ "deprecation", "unchecked" })
public class PresentationDAO extends HibernateDaoSupport {

	// These query texts are decoded once during static initialization, and the methods below only
	// reuse them.
	private static final String GET_RESPONSE_CHOICE_BY_TEXT_RESPONSE = decode("");

	private static final String GET_RESPONSE_CHOICE_BY_TEXT_RESPONSE_FROM_CLAUSE = decode("");

	private static final String GET_TEXT_RESPONSE_TRANSLATIONS_BY_EVENT = decode("");

	private static final String GET_TEXT_RESPONSE_FOR_AUDIT_BY_NOTIFICATION = decode("");

	private static final String GET_RESPONSE_ACTION_BY_TEXT_RESPONSE = decode("");

	private static final String GET_RESPONSE_CONTRIBUTION_BY_TEXT_RESPONSE = decode("");

	private static final String COUNT_CONTRIBUTION_BY_TYPE = decode("");

	private static final String GET_PRESENTATION_BY_MESSAGE_PANEL_ID = decode("");

	private static final String GET_ENGINE_FORM_DATA_BY_PRESENTATION_ID = decode("");

	private static final String GET_PRESENTATION_ID_BY_EVENT = decode("");

	private static final String GET_PROPERTY_SEC_ITEM_UUIDS_BY_PROPERTY_NAMES = decode("");

	// Hibernate's get returns null when no row has this id, and callers must handle that.
	public Presentation getById(long sysId) {
		return getHibernateTemplate().get(Presentation.class,
				sysId);
	}

	// Only the first row is kept, so when several rows match, the query's ordering decides which
	// one is returned; an empty result gives null.
	public Presentation getByMessagePanelId(long pMessagePanelId) {
		Presentation returnPresentation = null;

		List<Presentation> results = (List<Presentation>) getHibernateTemplate()
				.find(GET_PRESENTATION_BY_MESSAGE_PANEL_ID, pMessagePanelId);

		if (!results.isEmpty()) {
			returnPresentation = results.get(0);
		}

		return returnPresentation;
	}

	public ResponseChoice getResponseChoiceByTextResponse(long pGroupId,
			String pTextResponse) {
		ResponseChoice responseChoice = null;

		Query sql = getSession().createQuery(
				GET_RESPONSE_CHOICE_BY_TEXT_RESPONSE);

		// Index 4 is also bound to message and presentation ids elsewhere, so that name acts as
		// the shared id parameter, while index 3 carries the response text.
		sql.setParameter(PARAMETER_NAMES[4], pGroupId);
		sql.setParameter(PARAMETER_NAMES[3], pTextResponse);

		List<ResponseChoice> results = sql.list();
		if (!results.isEmpty()) {
			responseChoice = results.get(0);
		}

		return responseChoice;
	}

	public ResponseChoiceAction getResponseActionByText(long pMessageId,
			String pTextResponse) {
		// Starts from INVALID_RESPONSE so callers always get an action, even when the text matches
		// no row.
		ResponseChoiceAction action = ResponseChoiceAction.INVALID_RESPONSE;

		Query sql = getSession().createQuery(
				GET_RESPONSE_ACTION_BY_TEXT_RESPONSE);

		sql.setParameter(PARAMETER_NAMES[4], pMessageId);
		sql.setParameter(PARAMETER_NAMES[3], pTextResponse);

		List<ResponseChoiceAction> results = sql.list();
		if (!results.isEmpty()) {
			action = results.get(0);
		}

		return action;
	}

	public boolean hasPostiveContribution(long pMessageId) {
		Query sql = getSession().createQuery(COUNT_CONTRIBUTION_BY_TYPE);

		sql.setParameter(PARAMETER_NAMES[4], pMessageId);
		sql.setParameter(PARAMETER_NAMES[6], Contribution.POSITIVE);

		// Expects the query to yield a single Long count; for example, 3 gives true and 0 gives
		// false.
		return ((Long) sql.uniqueResult()) > 0;
	}

	public Contribution getContributionForResponse(long pMessageId,
			String pTextResponse) {
		Contribution contribution = null;

		Query sql = getSession().createQuery(
				GET_RESPONSE_CONTRIBUTION_BY_TEXT_RESPONSE);

		sql.setParameter(PARAMETER_NAMES[4], pMessageId);
		sql.setParameter(PARAMETER_NAMES[3], pTextResponse);

		List<Contribution> results = sql.list();
		if (!results.isEmpty()) {
			contribution = results.get(0);
		}

		return contribution;
	}

	public Presentation savePresentation(Presentation presentation) {
		// A new entity is saved in place, so the passed object itself becomes persistent. A
		// detached one is merged, which returns a different managed instance, so callers must use
		// the returned object.
		if (presentation.isNew()) {
			getHibernateTemplate().save(presentation);
		} else {
			presentation = getHibernateTemplate().merge(
					presentation);
		}

		return presentation;
	}

	public ApplicationStatusUpdateEngineFormData getEngineFormDataByPresentationId(
			long presentationId) {
		Query query = getSession().createSQLQuery(
				GET_ENGINE_FORM_DATA_BY_PRESENTATION_ID);
		query.setParameter(PARAMETER_NAMES[4], presentationId);

		ApplicationStatusUpdateEngineFormData engineFormData;
		List results = query.list();

		// Only exactly one row fills the form data from its columns; zero rows or several rows
		// both yield default-constructed form data, never null.
		if (results != null && results.size() == 1) {
			Object[] responseTimeInfo = (Object[]) results.get(0);
			engineFormData = new ApplicationStatusUpdateEngineFormData(responseTimeInfo);
		}
		else{
			engineFormData = new ApplicationStatusUpdateEngineFormData();
		}

		return engineFormData;
	}

	public List<String> getTextResponseTranslationsByEventId(long sysId,
			String pPhrase) {
		List<String> results = new ArrayList<String>();

		// An empty or null phrase, as StringUtility judges it, skips the query and returns an
		// empty list. Otherwise the list starts with the phrase itself, followed by each query
		// row; for example, "yes" with two translations gives three entries.
		if (!StringUtility.isEmptyString(pPhrase)) {
			results.add(pPhrase);
			SQLQuery sql = getSession().createSQLQuery(
					GET_TEXT_RESPONSE_TRANSLATIONS_BY_EVENT);

			sql.setLong(PARAMETER_NAMES[0], sysId);
			sql.setString(PARAMETER_NAMES[2], pPhrase);

			List<String> translatedResults = sql.list();

			if (translatedResults != null && !translatedResults.isEmpty()) {
				for (String phrase : translatedResults) {
					results.add(phrase);
				}
			}
		}

		return results;
	}

	public String getTextResponseForAuditByNotificationId(long pNotifSysId,
			String pPhrase) {
		// Falls back to an empty string rather than null when no row matches.
		String phrase = "";

		SQLQuery sql = getSession().createSQLQuery(
				GET_TEXT_RESPONSE_FOR_AUDIT_BY_NOTIFICATION);

		sql.setLong(PARAMETER_NAMES[1], pNotifSysId);
		sql.setString(PARAMETER_NAMES[2], pPhrase);

		List<String> results = sql.list();
		if (results != null && !results.isEmpty()) {
			phrase = results.get(0);
		}

		return phrase;
	}

	public long getPresentationIdByEventId(long pEventId) {
		long presentationId = 0L;
		SQLQuery sql = getSession().createSQLQuery(GET_PRESENTATION_ID_BY_EVENT);

		sql.setLong(PARAMETER_NAMES[0], pEventId);

		// Rows are read through Number because a native query may return any numeric type for the
		// id, and longValue() normalises it; no row leaves 0.
		List<Number> results = sql.list();
		if (results != null && !results.isEmpty()) {
			presentationId = results.get(0).longValue();
		}

		return presentationId;
	}

	public Map<String, String> getPropertySectionItemUUIDsFromPropertyNames(
			long presentationId, Set<String> propertyNames) {
		Map<String, String> propertyMap = new HashMap<String, String>();
		// A null or empty name set returns an empty map without running the query.
		if (propertyNames != null && !propertyNames.isEmpty()) {
			Query sql = getSession()
					.createSQLQuery(
							GET_PROPERTY_SEC_ITEM_UUIDS_BY_PROPERTY_NAMES);

			sql.setParameter(PARAMETER_NAMES[4], presentationId);
			sql.setParameterList(PARAMETER_NAMES[5], propertyNames);

			List results = sql.list();
			for (Object object : results) {
				Object[] row = (Object[]) object;

				// the driver may return any numeric type for the uuid column
				BigInteger sectionItemUUID = new BigInteger(String.valueOf((Number) row[0]));
				GwtFriendlyUuid uuidWrapper = GwtFriendlyUuidServerSideHelper
						.convertToGwtFriendlyUuid(sectionItemUUID);
				String uuid = uuidWrapper.getUuid();

				// The map is keyed by uuid with lowercased names, so a later row with the same
				// uuid overwrites the earlier name.
				String itemName = ((String) row[1]).toLowerCase();

				propertyMap.put(uuid, itemName);
			}
		}
		return propertyMap;
	}

	// Decodes a stored constant by XOR-ing each char with a rotating five-value key.
	private static String decode(String encoded) {
		// XOR is its own inverse, so this same routine also produces the stored form, and the key
		// for each position depends only on its index modulo 5. The result is interned, so equal
		// decoded strings share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 117;
				break;
			case 1:
				key = 72;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 32;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// Usage fixes the roles of the entries: 0 event id, 1 notification id, 2 phrase, 3 response
	// text, 4 shared id, 5 property-name list, 6 contribution type. Declaring this array after the
	// query constants is harmless because only instance methods read it, and they run after class
	// initialization finishes.
	private static final String[] PARAMETER_NAMES = new String[] { decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
}
