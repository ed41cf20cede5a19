/*
 * Collects users as ordered export rows keyed by person id, with columns in a fixed order: the
 * default headers, then device names, then custom property names. pesronDtoToMap turns a PersonDTO
 * into the field map that addUser reads. getHeaders and every Row use the same column order, so a
 * row's values line up with the headers. The static block sets OPERATION_VALUE and DEFAULT_HEADERS
 * once, before any instance is built.
 */
package com.quabelor.reb.client.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UsersExportDTO {

	/**
	 * Used only as the row key; it is not in DEFAULT_HEADERS, so it never becomes an export
	 * column.
	 */
	public static final String COL_PERSON_ID = "personId";

	public static final String COL_OPERATION = "Operation";
	public static final String COL_TARGET_NAME = "User";
	public static final String COL_FIRST_NAME = "First Name";
	public static final String COL_LAST_NAME = "Last Name";
	public static final String COL_SITE_NAME = "Site";
	public static final String COL_TIMEZONE = "Time Zone";
	public static final String COL_LANGUAGE = "Language";
	public static final String COL_SUPERVISORS = "User Supervisor";
	public static final String COL_ROLES = "Role";

	public static final String AGGREGATED_STRING_DELIMITER = "|";
	
	public static final List<String> DEFAULT_HEADERS;

	private static final String OPERATION_VALUE;
	
	/**
	 * Insertion order is the export order; a repeated person id replaces the earlier row but keeps
	 * its first position.
	 */
	private LinkedHashMap<String, Row> rows = new LinkedHashMap<String, Row>();

	private List<String> deviceNames;

	private List<String> customPropertyNames;

	public UsersExportDTO(List<String> deviceNames, List<String> customPropertyNames) {
		this.deviceNames = deviceNames;
		this.customPropertyNames = customPropertyNames;
	}

	/**
	 * Adds columns in the same order getHeaders lists them, and a field missing from the map is
	 * stored as null.
	 */
	public void addUser(Map<String, String> row) {
		Row nextRow = new Row();
		for (String field : DEFAULT_HEADERS) {
			nextRow.addColumn(field, row.get(field));
		}
		for (String field : deviceNames) {
			nextRow.addColumn(field, row.get(field));
		}
		for (String field : customPropertyNames) {
			nextRow.addColumn(field, row.get(field));
		}
		// A map without personId stores the row under a null key, which LinkedHashMap allows, and
		// a later such row replaces it.
		rows.put(row.get(UsersExportDTO.COL_PERSON_ID), nextRow);
	}

	public List<String> getHeaders() {
		List<String> headers = new ArrayList<String>();
		for (String field : DEFAULT_HEADERS) {
			headers.add(field);
		}
		for (String field : deviceNames) {
			headers.add(field);
		}
		for (String field : customPropertyNames) {
			headers.add(field);
		}
		return headers;
	}

	public List<Row> getRows() {
		// Returns a copy in insertion order, so changes to the list do not affect the stored rows.
		return new ArrayList<UsersExportDTO.Row>(rows.values());
	}

	public Set<String> getPersonIds() {
		// Returns the live key view, so removing an id here also removes its row.
		return rows.keySet();
	}

	public static Map<String, String> pesronDtoToMap(PersonDTO user) {
		Map<String, String> map = new HashMap<String, String>();
		// String.valueOf on a null id gives "null", so all such users share one row key.
		map.put(COL_PERSON_ID, String.valueOf(user.getId()));
		map.put(COL_OPERATION, OPERATION_VALUE);
		map.put(COL_TARGET_NAME, user.getUserId());
		map.put(COL_FIRST_NAME, user.getFirstName());
		map.put(COL_LAST_NAME, user.getLastName());
		map.put(COL_SITE_NAME, user.getSite());
		map.put(COL_TIMEZONE, user.getTimeZoneName());
		map.put(COL_LANGUAGE, user.getLanguageName());
		// Supervisor and role columns are not set here, so addUser stores null for them.
		return map;
	}

    static {
		// The operation value is stored XOR-encoded and decoded once when the class is loaded.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 52;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 110;
					break;
				default:
					mask = 13;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		OPERATION_VALUE = new String(chars).intern();

		// Language comes before time zone here, so exports use this order rather than the order of
		// the COL_ declarations.
		DEFAULT_HEADERS = new ArrayList<String>();
		DEFAULT_HEADERS.add(COL_OPERATION);
		DEFAULT_HEADERS.add(COL_TARGET_NAME);
		DEFAULT_HEADERS.add(COL_FIRST_NAME);
		DEFAULT_HEADERS.add(COL_LAST_NAME);
		DEFAULT_HEADERS.add(COL_SITE_NAME);
		DEFAULT_HEADERS.add(COL_LANGUAGE);
		DEFAULT_HEADERS.add(COL_TIMEZONE);
		DEFAULT_HEADERS.add(COL_SUPERVISORS);
		DEFAULT_HEADERS.add(COL_ROLES);
    }
    
    public static class Row {
    	/**
    	 * Keyed by column name in insertion order; a field name repeated across the header lists
    	 * keeps one entry at its first position with the later value, which leaves fewer values
    	 * than headers.
    	 */
    	private LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
    	
    	public void addColumn(String field, String value) {
    		data.put(field, value);
    	}
    	
    	public List<String> getValues() {
    		return new ArrayList<String>(data.values());
    	}
    }
}
