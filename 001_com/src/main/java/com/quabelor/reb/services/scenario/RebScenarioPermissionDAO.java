package com.quabelor.reb.services.scenario;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;
import com.quabelor.reb.client.scenario.RebScenarioPermission;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Reb Scenario Permission DAO
 *
 */
public class RebScenarioPermissionDAO extends HibernateDaoSupport
{

	private static final String DELETE_SCEN_PERMS_FOR_SCENARIO_ID = decode("");

	private static final String MESSAGE_PANEL_ID = decode("");

	private static final String POST_FIX_REBSCENARIO_PERSON_BY_ID = decode("");

	private static final String QUERY_PERSONS_BY_ID = decode("");

	private static final String POST_FIX_REBSCENARIO_PERSON_BY_ID_OR_ROLE_ID = decode("");

	private static final String REB_SCENARIO_ID = decode("");

	private static final String ROLES = decode("");

	private static final String POST_FIX_SCENARIO_SUPER = decode("");

	private static final String QUERY_ROLES_BY_ID = decode("");

	private static final String QUERY_BY_REBSCENARIO_ID = decode("");

	private static final String POST_FIX_REBSCENARIO_ROLE_BY_ID = decode("");

	private static final String PERSON_ID = decode("");

	private static final String QUERY_BY_MESSAGE_PANEL_ID = decode("");

	private static final String ROLE_ID = decode("");

	/** Separator, description format and the complete permission queries. */
	private static final String[] strings = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	/**
	 * Decode a string that is stored in obfuscated form.
	 *
	 * @param value  the stored string
	 * @return the decoded string
	 */
	private static String decode(final String value)
	{
		final char[] chars = value.toCharArray();
		int index = 0;
		do
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 11;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 15;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Get the query for all the persons attached to the scenario security
	 *
	 * @param permissions  the list of RebScenarioPermissions to get
	 * @return null if there are no persons, else the query as a string
	 */
	private String getPersonQuery(final List<RebScenarioPermission> permissions)
	{
		final StringBuffer buffer = new StringBuffer();
		boolean hasPerson = false;
		for (RebScenarioPermission permission : permissions)
		{
			if (permission.isPerson())
			{
				if (hasPerson)
				{
					buffer.append(strings[0]);
				}
				buffer.append(permission.getPersonId());
				hasPerson = true;
			}
		}
		return hasPerson ? String.format(QUERY_PERSONS_BY_ID, buffer.toString()) : null;
	}

	/**
	 * Copy the person names and descriptions into the given scenario permissions.
	 *
	 * @param permissions  the scenario permissions
	 * @param persons  the list of persons to get the name information from
	 */
	private void copyPersonNameAndDescriptions(
			final List<RebScenarioPermission> permissions,
			final List<Person> persons)
	{
		for (Person p : persons)
		{
			for (RebScenarioPermission permission : permissions)
			{
				if (permission.isPerson() && p.getId() == permission.getPersonId())
				{
					permission.setName(p.getFullName());
					permission.setDescription(String.format(strings[1], p.getFullName(), p.getTargetName()));
					break;
				}
			}
		}
	}

	/**
	 * Get the query for all the roles attached to the scenario security
	 *
	 * @param permissions  the list of RebScenarioPermissions to get
	 * @return null if there are no roles, else the query as a string
	 */
	private String getRolesQuery(final List<RebScenarioPermission> permissions)
	{
		final StringBuffer buffer = new StringBuffer();
		boolean hasRole = false;
		for (RebScenarioPermission permission : permissions)
		{
			if (permission.isRole())
			{
				if (hasRole)
				{
					buffer.append(strings[0]);
				}
				buffer.append(permission.getRoleId());
				hasRole = true;
			}
		}
		return hasRole ? String.format(QUERY_ROLES_BY_ID, buffer.toString()) : null;
	}

	/**
	 * Copy the role names and descriptions into the given scenario permissions.
	 *
	 * @param permissions  the scenario permissions
	 * @param administrativeGroups  the list of administrative groups to get the name information from
	 */
	private void copyRoleNamesAndDescriptions(final List<RebScenarioPermission> permissions, final List<AdministrativeGroup> administrativeGroups)
	{
		for (AdministrativeGroup ag : administrativeGroups)
		{
			for (RebScenarioPermission permission : permissions)
			{
				if (permission.isRole() && ag.getId() == permission.getRoleId())
				{
					permission.setName(ag.getName());
					permission.setDescription(ag.getName());
					break;
				}
			}
		}
	}

	/**
	 * Get all the roles and people that have permission to this scenario.
	 *
	 * @param rebScenarioId  the id of scenario get the permission for
	 * @return the list of RebScenarioPersmissions
	 */
	public List<RebScenarioPermission> findPermissionByRebScenarioId(final GwtFriendlyUuid rebScenarioId)
	{
		// First get all the permissions for the given scenario
		Query query = getSession().createQuery(QUERY_BY_REBSCENARIO_ID);
		query.setParameter(REB_SCENARIO_ID, rebScenarioId);
		final List<RebScenarioPermission> permissions = (List<RebScenarioPermission>) query.list();

		// Then go get all the names of the persons
		final String personQuery = getPersonQuery(permissions);
		if (personQuery != null)
		{
			query = getSession().createQuery(personQuery);
			final List<Person> persons = (List<Person>) query.list();
			copyPersonNameAndDescriptions(permissions, persons);
		}

		// Then go get all the names of the roles
		final String rolesQuery = getRolesQuery(permissions);
		if (rolesQuery != null)
		{
			query = getSession().createQuery(rolesQuery);
			final List<AdministrativeGroup> administrativeGroups = (List<AdministrativeGroup>) query.list();
			copyRoleNamesAndDescriptions(permissions, administrativeGroups);
		}

		// Get the list, sort, and send it back
		Collections.sort(permissions, new Comparator<RebScenarioPermission>()
		{
			@Override
			public int compare(RebScenarioPermission objOne, RebScenarioPermission objTwo)
			{
				// Permissions without a name sort first
				int result;
				if (objOne.getName() == null && objTwo.getName() == null)
				{
					result = 0;
				}
				else if (objOne.getName() != null && objTwo.getName() == null)
				{
					result = 1;
				}
				else if (objOne.getName() == null && objTwo.getName() != null)
				{
					result = -1;
				}
				else
				{
					result = objOne.getName().compareTo(objTwo.getName());
				}
				return result;
			}
		});

		return permissions;
	}

	/**
	 * Save scenario permissions
	 * @param rebScenarioId the id of the scenario to save permissions for
	 * @param permissions the permissions to save
	 */
	public void saveScenarioPermissions(GwtFriendlyUuid rebScenarioId, Set<RebScenarioPermission> permissions)
	{
		// Find existing permissions first.
		List<RebScenarioPermission> existingPermissions = findPermissionByRebScenarioId(rebScenarioId);

		// Delete any permissions that no longer exist in the new set.
		for (RebScenarioPermission existingPermission: existingPermissions)
		{
			if (!permissions.contains(existingPermission))
			{
				getHibernateTemplate().delete(existingPermission);
			}
		}

		// Add or update permissions.
		for (RebScenarioPermission permission: permissions)
		{
			if (!existingPermissions.contains(permission))
			{
				getHibernateTemplate().saveOrUpdate(permission);
			}
			else
			{
				getHibernateTemplate().merge(permission);
			}
		}
	}

	/**
	 * Delete all the scenario permissions for the given scenario.
	 *
	 * @param rebScenarioId the id of the scenario to delete permissions for
	 */
	public void deleteRebScenarioPermissions(final GwtFriendlyUuid rebScenarioId)
	{
		Query query = getSession().createQuery(DELETE_SCEN_PERMS_FOR_SCENARIO_ID);
		query.setParameter(REB_SCENARIO_ID, rebScenarioId);
		query.executeUpdate();
	}

	/**
	 * Add a reb scenario permission for a user or role.
	 *
	 * @param permission  the permission to save or update
	 */
	public void addRebScenarioPermission(final RebScenarioPermission permission)
	{
		getHibernateTemplate().saveOrUpdate(permission);
	}

	/**
	 * Delete the user permission for the given scenario.
	 *
	 * @param rebScenarioId  the id of the scenario to delete permissions for
	 * @param personId  the person id to delete permissions for
	 */
	public void deleteRebScenarioPermissionByIdForPerson(final GwtFriendlyUuid rebScenarioId, long personId)
	{
		Query query = getSession().createQuery(strings[3]);
		query.setParameter(REB_SCENARIO_ID, rebScenarioId);
		query.setParameter(PERSON_ID, personId);

		final RebScenarioPermission permission = (RebScenarioPermission) query.uniqueResult();
		if (permission != null)
		{
			getHibernateTemplate().delete(permission);
		}
	}


	/**
	 * Delete the role permission for the given scenario.
	 *
	 * @param rebScenarioId  the id of the scenario to delete permissions for
	 * @param roleId  the role id to delete permissions for
	 */
	public void deleteRebScenarioPermissionByIdForRole(final GwtFriendlyUuid rebScenarioId, final long roleId)
	{
		final Query query = getSession().createQuery(strings[5]);
		query.setParameter(REB_SCENARIO_ID, rebScenarioId);
		query.setParameter(ROLE_ID, roleId);

		final RebScenarioPermission permission = (RebScenarioPermission) query.uniqueResult();
		if (permission != null)
		{
			getHibernateTemplate().delete(permission);
		}
	}

	/**
	 * Get the role ids from the given person.
	 *
	 * @param person  the person to get the roles from
	 * @return the roles ids as a list
	 */
	@SuppressWarnings("unchecked")
	private List<Long> getRoleIds(Person person)
	{
		final List<Long> roles = new ArrayList<Long>();
		for (AdministrativeGroup ag : person.getAdministrativeGroups())
		{
			roles.add(ag.getId());
		}
		return roles;
	}

	/**
	 * Has scenario initiator permission for this scenario, person and role.
	 * This is for any scenario in a panel.
	 *
	 * @param messagePanelId  the id of the panel containing the scenario
	 * @param person  the person to check the permission for
	 * @return boolean if person has permission
	 */
	public boolean hasScenarioInitiatorPermission(final Long messagePanelId, final Person person)
	{
		final Query query = getSession().createQuery(strings[6]);
		query.setParameter(MESSAGE_PANEL_ID, messagePanelId);
		query.setParameter(PERSON_ID, person.getId());
		query.setParameterList(ROLES, getRoleIds(person));

		final List list = query.list();

		return (list != null && list.size() > 0);
	}

	/**
	 * Has scenario specific initiator permission for this scenario, person and role.
	 *
	 * @param rebScenarioId  the id of the scenario to get the permission for
	 * @param person  the person to check the permission for
	 * @return boolean if person has permission
	 */
	public boolean hasScenarioSpecificInitiatorPermission(GwtFriendlyUuid rebScenarioId, Person person)
	{
		final Query query = getSession().createQuery(strings[2]);
		query.setParameter(PERSON_ID, person.getId());
		query.setParameterList(ROLES, getRoleIds(person));
		query.setParameter(REB_SCENARIO_ID, rebScenarioId);

		final List list = query.list();

		return (list != null && list.size() > 0);
	}

	/**
	 * Check whether the person has scenario specific super permission.
	 *
	 * @param rebScenarioId  the id of the scenario to check
	 * @param person  the person to check the permission
	 * @return boolean if the person has super permission on scenario
	 */
	public boolean hasScenarioSuperPermission(GwtFriendlyUuid rebScenarioId, Person person)
	{
		final Query query = getSession().createQuery(strings[4]);
		query.setParameter(REB_SCENARIO_ID, rebScenarioId);
		query.setParameter(PERSON_ID, person.getId());
		query.setParameterList(ROLES, getRoleIds(person));

		final List list = query.list();

		return (list != null && list.size() > 0);
	}

	/**
	 * Find permission for user and scenario.
	 *
	 * @param rebScenarioId  the id scenario to query
	 * @param person  the person to query
	 * @return the list of permissions for the given scenario and user
	 */
	@SuppressWarnings("unchecked")
	public List<RebScenarioPermission> findPermissionForUserAndScenario(GwtFriendlyUuid rebScenarioId, final Person person)
	{
		final Query query = getSession().createQuery(strings[2]);
		query.setParameter(REB_SCENARIO_ID, rebScenarioId);
		query.setParameter(PERSON_ID, person.getId());
		query.setParameterList(ROLES, getRoleIds(person));

		return (List<RebScenarioPermission>) query.list();
	}

	/**
	 * Add a user to a scenario permission.
	 *
	 * @param rebScenarioId  the id to add the user to
	 * @param person  the person to add as the initiator
	 */
	public void addRebScenarioForPerson(GwtFriendlyUuid rebScenarioId, final Person person)
	{
		RebScenarioPermission permission = new RebScenarioPermission(rebScenarioId, null, person.getId(), person.getFullName(), String.format(strings[1], person.getFullName(), person.getTargetName()), true);

		getHibernateTemplate().saveOrUpdate(permission);
	}
}
