/*
 * Data access for scenario initiator records, built on Spring's HibernateDaoSupport. It searches
 * people and roles inside an organization by free-text words, counts matches, and creates,
 * updates, removes and loads initiator rows. Query texts and most parameter names come from the
 * STRINGS table, which the static initializer fills at class load before any method can run. The
 * search and count methods share one pattern: split the name into words, build the clause with
 * createPersonQuery or createRoleQuery, then bind each non-empty word under a parameter name that
 * carries its index. Every method works on the current session from getSession().
 */
package com.mitebex.apex.dao.hibernate.messaging;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.ScenarioInitiator;
import com.mitebex.apex.model.view.RecipientDescription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ScenarioInitiatorDAO extends HibernateDaoSupport {
	/**
	 * Decoded text table that methods use by fixed index, so reordering or removing entries in the
	 * encoded array changes every query that uses a later index.
	 */
	private static final String[] STRINGS;

	// query fragments and parameter names are kept XOR-encoded and decoded once at class load
	static {
		// Each entry decodes to a string of the same length; methods use indexes up to 27, so the
		// array needs at least 28 entries.
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// The key position j restarts at 0 for every entry, so each string decodes
				// independently of the others.
				chars[j] = (char) (chars[j] ^ keyAt(j));
			}
			// intern() makes equal decoded strings share one pooled instance.
			STRINGS[i] = new String(chars).intern();
		}
	}

	/**
	 * Returns a key that repeats every five positions; for example position 7 gives 7 % 5 = 2 and
	 * so 44, the same key as positions 2 and 12.
	 */
	private static int keyAt(int position) {
		switch (position % 5) {
			case 0:
				return 109;
			case 1:
				return 28;
			case 2:
				return 44;
			case 3:
				return 83;
			default:
				return 50;
		}
	}

	@SuppressWarnings("unchecked")
	public List<RecipientDescription> findPersons(Organization organization, String name, int maxResults) {
		// name must not be null, since split is called on it; any empty words split yields are
		// skipped here and in createPersonQuery.
		String[] words = name.split(STRINGS[0]);
		// STRINGS[1] is the organization parameter, bound the same way in every person and role
		// query.
		String query = STRINGS[2] + createPersonQuery(words) + STRINGS[3];
		Query q = getSession().createQuery(query);
		// Caps the rows returned here; countMatchingPersons applies no such cap.
		q.setMaxResults(maxResults);
		q.setParameter(STRINGS[1], organization);
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if (!word.isEmpty()) {
				// The suffix is the word's original index, as in createPersonQuery: for words
				// {"ann", "", "lee"} suffixes 0 and 2 are used and 1 is skipped in both places, so
				// both loops must keep the same skip rule.
				q.setParameter(STRINGS[5] + i, word);
			}
		}
		List<RecipientDescription> recipients = new ArrayList<RecipientDescription>();
		// Each row is read by position as id, first name and last name, so the selected columns
		// must keep that order and those types.
		for (Object[] row : (List<Object[]>)q.list()) {
			Long personId = (Long) row[0];
			String firstName = (String) row[1];
			String lastName = (String) row[2];
			// The display text joins first and last name with a separator fragment, while only the
			// first name becomes the searchable name.
			RecipientDescription recipient = new RecipientDescription(personId, firstName + STRINGS[4] + lastName + "");
			recipient.setSearchableName(firstName);
			recipients.add(recipient);
		}
		return recipients;
	}

	public int countMatchingPersons(Organization organization, String name) {
		String[] words = name.split(STRINGS[0]);
		String query = STRINGS[6] + createPersonQuery(words);
		Query q = getSession().createQuery(query);
		q.setParameter(STRINGS[1], organization);
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if (!word.isEmpty()) {
				q.setParameter(STRINGS[5] + i, word);
			}
		}
		int count = 0;
		// iterate() may yield several numeric rows; they are summed, and no rows gives 0.
		for (Iterator it = q.iterate(); it.hasNext(); ) {
			Number n = (Number)it.next();
			count += n.intValue();
		}
		return count;
	}
	
	/**
	 * Starts from a fixed fragment and appends one clause per non-empty word, each naming that
	 * word's indexed parameter three times, so one bound value is used in three places; if every
	 * word is empty, only the starting fragment is returned.
	 */
	private String createPersonQuery(String[] words) {
		String query = STRINGS[10];
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if (word.isEmpty()) {
				continue;
			}
			query += STRINGS[13] + i + STRINGS[12] + STRINGS[15] + i + STRINGS[12] + STRINGS[14] + i + STRINGS[11];
		}
		return query;
	}

	/**
	 * Same splitting, binding and summing as countMatchingPersons, but the clause comes from
	 * createRoleQuery.
	 */
	public int countMatchingRoles(Organization organization, String name) {
		String[] words = name.split(STRINGS[0]);
		String query = STRINGS[16] + createRoleQuery(words);
		Query q = getSession().createQuery(query);
		q.setParameter(STRINGS[1], organization);
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if (!word.isEmpty()) {
				q.setParameter(STRINGS[5] + i, word);
			}
		}
		int count = 0;
		for (Iterator it = q.iterate(); it.hasNext(); ) {
			Number n = (Number)it.next();
			count += n.intValue();
		}
		return count;
	}
	
	@SuppressWarnings("unchecked")
	public List<RecipientDescription> findRoles(Organization organization, String name, int maxResults) {
		String[] words = name.split(STRINGS[0]);
		// Rows are read as id and role name, and the role name serves as both display and
		// searchable text.
		String query = STRINGS[26] + createRoleQuery(words) + STRINGS[27];
		Query q = getSession().createQuery(query);
		q.setMaxResults(maxResults);
		q.setParameter(STRINGS[1], organization);
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if (!word.isEmpty()) {
				q.setParameter(STRINGS[5] + i, word);
			}
		}
		List<RecipientDescription> recipients = new ArrayList<RecipientDescription>();
		for (Object[] row : (List<Object[]>)q.list()) {
			Long roleId = (Long) row[0];
			String roleName = (String) row[1];
			RecipientDescription recipient = new RecipientDescription(roleId, roleName);
			recipient.setSearchableName(roleName);
			recipients.add(recipient);
		}
		return recipients;
	}
	
	/**
	 * Like createPersonQuery, but each non-empty word adds a clause naming its indexed parameter
	 * once.
	 */
	private String createRoleQuery(String[] words) {
		String query = STRINGS[20];
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if (word.isEmpty()) {
				continue;
			}
			query += STRINGS[21] + i + STRINGS[12];
		}
		return query;
	}

	@SuppressWarnings("unchecked")
	public List<ScenarioInitiator> findInitiatorsByScenario(Scenario scenario) {
		String query = STRINGS[17];
		// Binds the scenario as an entity parameter and returns every matching initiator.
		return getSession().createQuery(query).setEntity("", scenario).list();
	}

	/**
	 * Builds a new initiator from the scenario, role, person and eleven permission flags, saves it
	 * in the current session and returns that same instance.
	 */
	public ScenarioInitiator add(Scenario scenario, AdministrativeGroup role, Person person, boolean test, boolean launch, boolean editConferenceBridge, boolean editMessage, boolean editAttachments, boolean editPredicates, boolean editRecipients, boolean editResponses, boolean editHandling, boolean editDevices, boolean editStatusMessages) {
		ScenarioInitiator scenarioInitiator = new ScenarioInitiator();
		scenarioInitiator.setScenario(scenario);
		scenarioInitiator.setRole(role);
		scenarioInitiator.setPerson(person);
		scenarioInitiator.setTestAllowed(test);
		scenarioInitiator.setLaunchAllowed(launch);
		scenarioInitiator.setEditConferenceBridgeAllowed(editConferenceBridge);
		scenarioInitiator.setEditMessageAllowed(editMessage);
		scenarioInitiator.setEditAttachmentsAllowed(editAttachments);
		scenarioInitiator.setEditPredicatesAllowed(editPredicates);
		scenarioInitiator.setEditRecipientsAllowed(editRecipients);
		scenarioInitiator.setEditResponsesAllowed(editResponses);
		scenarioInitiator.setEditHandlingAllowed(editHandling);
		scenarioInitiator.setEditDevicesAllowed(editDevices);
		scenarioInitiator.setEditStatusMessagesAllowed(editStatusMessages);
		getSession().save(scenarioInitiator);
		return scenarioInitiator;
	}

	public void remove(Organization organization, List<Long> scenarioInitiatorIds) {
		String query = STRINGS[7];
		// Runs as native SQL, so it binds the organization's numeric id rather than the entity and
		// expands the ids as a list parameter; the affected-row count from executeUpdate is
		// discarded, and initiators already loaded in the session are not changed by this bulk
		// statement.
		getSession().createSQLQuery(query).setLong(STRINGS[8], organization.getId()).setParameterList(STRINGS[9], scenarioInitiatorIds).executeUpdate();
	}
	
	public void update(Organization organization, Long scenarioInitiatorId, boolean test, boolean launch, boolean editConferenceBridge, boolean editMessage, boolean editAttachments, boolean editPredicates, boolean editRecipients, boolean editResponses, boolean editHandling, boolean editDevices, boolean editStatusMessages) {
		// The lookup binds the organization together with the id; uniqueResult throws if more than
		// one row matches.
		ScenarioInitiator scenarioInitiator = (ScenarioInitiator) getSession().createQuery(STRINGS[19]).setParameter(STRINGS[1], organization).setParameter(STRINGS[18], scenarioInitiatorId).uniqueResult();
		scenarioInitiator.setTestAllowed(test);
		scenarioInitiator.setLaunchAllowed(launch);
		scenarioInitiator.setEditConferenceBridgeAllowed(editConferenceBridge);
		scenarioInitiator.setEditMessageAllowed(editMessage);
		scenarioInitiator.setEditAttachmentsAllowed(editAttachments);
		scenarioInitiator.setEditPredicatesAllowed(editPredicates);
		scenarioInitiator.setEditRecipientsAllowed(editRecipients);
		scenarioInitiator.setEditResponsesAllowed(editResponses);
		scenarioInitiator.setEditHandlingAllowed(editHandling);
		scenarioInitiator.setEditDevicesAllowed(editDevices);
		scenarioInitiator.setEditStatusMessagesAllowed(editStatusMessages);
		// Writes back all eleven flags, leaving scenario, role and person as loaded.
		getSession().update(scenarioInitiator);
	}
	
	@SuppressWarnings("unchecked")
	public ScenarioInitiator findByScenarioAndPerson(Scenario scenario, Person person) {
		// The first query gives at most one initiator, possibly null; the second gives a list, and
		// both bind the same scenario and person.
		ScenarioInitiator personScenarioInitiator = (ScenarioInitiator) getSession().createQuery(STRINGS[22]).setParameter(STRINGS[24], scenario).setParameter(STRINGS[23], person).uniqueResult();
		List<ScenarioInitiator> roleScenarioInitiators = getSession().createQuery(STRINGS[25]).setParameter(STRINGS[24], scenario).setParameter(STRINGS[23], person).list();
		List<ScenarioInitiator> scenarioInitiators = new ArrayList<ScenarioInitiator>(roleScenarioInitiators);
		if (personScenarioInitiator != null) {
			scenarioInitiators.add(personScenarioInitiator);
		}
		// The result is a fresh object that is not saved here; each flag becomes true when any
		// source grants it and otherwise keeps the new object's default, and with no sources it
		// still returns a non-null object holding only the person and scenario.
		ScenarioInitiator combinedScenarioInitiator = new ScenarioInitiator();
		combinedScenarioInitiator.setPerson(person);
		combinedScenarioInitiator.setScenario(scenario);
		for (ScenarioInitiator scenarioInitiator : scenarioInitiators) {
			if (scenarioInitiator.isTestAllowed()) {
				combinedScenarioInitiator.setTestAllowed(true);;
			}
			if (scenarioInitiator.isLaunchAllowed()) {
				combinedScenarioInitiator.setLaunchAllowed(true);;
			}
			if (scenarioInitiator.isEditConferenceBridgeAllowed()) {
				combinedScenarioInitiator.setEditConferenceBridgeAllowed(true);;
			}
			if (scenarioInitiator.isEditMessageAllowed()) {
				combinedScenarioInitiator.setEditMessageAllowed(true);;
			}
			if (scenarioInitiator.isEditAttachmentsAllowed()) {
				combinedScenarioInitiator.setEditAttachmentsAllowed(true);;
			}
			if (scenarioInitiator.isEditPredicatesAllowed()) {
				combinedScenarioInitiator.setEditPredicatesAllowed(true);;
			}
			if (scenarioInitiator.isEditRecipientsAllowed()) {
				combinedScenarioInitiator.setEditRecipientsAllowed(true);;
			}
			if (scenarioInitiator.isEditResponsesAllowed()) {
				combinedScenarioInitiator.setEditResponsesAllowed(true);;
			}
			if (scenarioInitiator.isEditHandlingAllowed()) {
				combinedScenarioInitiator.setEditHandlingAllowed(true);;
			}
			if (scenarioInitiator.isEditDevicesAllowed()) {
				combinedScenarioInitiator.setEditDevicesAllowed(true);;
			}
			if (scenarioInitiator.isEditStatusMessagesAllowed()) {
				combinedScenarioInitiator.setEditStatusMessagesAllowed(true);;
			}
		}
		return combinedScenarioInitiator;
	}
}
