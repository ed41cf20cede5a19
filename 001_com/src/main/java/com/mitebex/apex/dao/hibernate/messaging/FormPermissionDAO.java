/*
 * Reads and replaces the FormPermission rows of one panel through the current Hibernate session.
 * Finding loads the panel's permissions by a named parameter and then runs at most two more
 * queries, one for persons and one for roles, built from the ids collected. Matching names and
 * descriptions are copied onto the permissions, which are then sorted by name. Saving deletes
 * every permission of the panel first and then saves each given one, so the list passed in becomes
 * the full set.
 */
package com.mitebex.apex.dao.hibernate.messaging;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;
import com.quabelor.reb.client.panel.FormPermission;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FormPermissionDAO extends HibernateDaoSupport {

	private static final String QUERY_FORM_PERMS_BY_PANEL_ID = decode("");
	/**
	 * Used as String.format templates that receive a joined id list, unlike the two queries bound
	 * through the STRINGS[0] parameter.
	 */
	private static final String QUERY_PERSONS_BY_ID = decode("");
	private static final String QUERY_ROLES_BY_ID = decode("");
	private static final String DELETE_FORM_PERMS_FOR_PANEL = decode("");

	// Encoded string table, decoded once when the class is loaded
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/**
	 * Uses the same XOR scheme with masks 106, 109, 113, 120 and 54 cycling by i % 5; index 3, for
	 * example, uses 120.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 106;
				break;
			case 1:
				mask = 109;
				break;
			case 2:
				mask = 113;
				break;
			case 3:
				mask = 120;
				break;
			default:
				mask = 54;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public List<FormPermission> findFormPermissionsByPanelId(long panelId) {

		Query query = getSession().createQuery(QUERY_FORM_PERMS_BY_PANEL_ID);
		query.setParameter(STRINGS[0], panelId);
		List<FormPermission> formPermissionList = query.list();

		// A null query means no permission is a person, so the extra query is skipped.
		String personQueryString = getPersonQuery(formPermissionList);
		if (personQueryString != null) {
			copyPersonNameAndDescriptions(formPermissionList, getSession().createQuery(personQueryString).list());
		}

		String roleQueryString = getRolesQuery(formPermissionList);
		if (roleQueryString != null) {
			copyRoleNamesAndDescriptions(formPermissionList, getSession().createQuery(roleQueryString).list());
		}

		// A null name sorts before any non-null name and two nulls compare equal; other names use
		// String's case-sensitive natural order.
		Collections.sort(formPermissionList, new Comparator<FormPermission>() {
			@Override
			public int compare(FormPermission first, FormPermission second) {
				int retval;
				if (first.getName() == null && second.getName() == null) retval = 0;
				else if (first.getName() != null && second.getName() == null) retval = 1;
				else if (first.getName() == null && second.getName() != null) retval = -1;
				else
					retval = first.getName().compareTo(second.getName());

				return retval;
			}
		});

		return formPermissionList;
	}

	/**
	 * The separator STRINGS[1] goes only before the second and later ids: ids 4 then 9 give "4" +
	 * STRINGS[1] + "9". Repeated ids are not removed.
	 */
	private String getPersonQuery(List<FormPermission> formPermissionList) {
		boolean hasPersons = false;
		StringBuffer idList = new StringBuffer();

		for (FormPermission permission : formPermissionList) {
			if (permission.isPerson()) {
				if (hasPersons)
					idList.append(STRINGS[1]);
				idList.append(permission.getPersonId());
				hasPersons = true;
			}
		}

		return hasPersons ? String.format(QUERY_PERSONS_BY_ID, idList.toString()) : null;
	}

	/**
	 * For each person only the first matching permission is filled before the break, so a second
	 * permission with the same person id keeps its old name and description.
	 */
	private void copyPersonNameAndDescriptions(List<FormPermission> permissionList, List<Person> personList) {

		for (Person person : personList) {

			for (FormPermission permission : permissionList) {
				if (permission.isPerson() && person.getId() == permission.getPersonId().longValue()) {
					permission.setName(person.getFullName());
					// Formatted from STRINGS[2] with the full name first and the target name
					// second.
					permission.setDescription(String.format(STRINGS[2], person.getFullName(), person.getTargetName()));
					break;
				}
			}
		}
	}

	private String getRolesQuery(List<FormPermission> formPermissionList) {
		boolean hasRoles = false;
		StringBuffer idList = new StringBuffer();

		for (FormPermission permission : formPermissionList) {
			if (permission.isRole()) {
				if (hasRoles)
					idList.append(STRINGS[1]);
				idList.append(permission.getRoleId());
				hasRoles = true;
			}
		}

		return hasRoles ? String.format(QUERY_ROLES_BY_ID, idList.toString()) : null;
	}

	/**
	 * The role name serves as both name and description; as with persons, only the first matching
	 * permission is filled.
	 */
	private void copyRoleNamesAndDescriptions(List<FormPermission> permissionList, List<AdministrativeGroup> roleList) {

		for (AdministrativeGroup role : roleList) {

			for (FormPermission permission : permissionList) {
				if (permission.isRole() && role.getId() == permission.getRoleId().longValue()) {
					permission.setName(role.getName());
					permission.setDescription(role.getName());
					break;
				}
			}
		}
	}

	/**
	 * Because the delete runs first, permissions missing from the list are removed, and an empty
	 * list leaves the panel with none.
	 */
	public void saveFormPermissions(long panelId, List<FormPermission> formPermissionList) {

		deleteFormPermissions(panelId);

		for (FormPermission permission : formPermissionList) {
			getSession().saveOrUpdate(permission);
		}
	}

	/**
	 * A bulk HQL delete through executeUpdate, so it works on the database directly rather than on
	 * entities loaded in the session.
	 */
	public void deleteFormPermissions(long panelId) {

		Query query = getSession().createQuery(DELETE_FORM_PERMS_FOR_PANEL);
		query.setParameter(STRINGS[0], panelId);
		query.executeUpdate();
	}
}
