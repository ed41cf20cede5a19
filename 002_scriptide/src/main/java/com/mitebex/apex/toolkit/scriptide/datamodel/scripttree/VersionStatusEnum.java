/*
 * Translates script package version statuses to and from display labels taken from Localization,
 * using two static lookup tables filled once when the class loads. getStatus and getString
 * validate their argument, look it up, and throw an IllegalArgumentException carrying the
 * unmatched value when there is no entry. getStatuses and getStrings expose the values and keys of
 * the label-to-status table.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Hashtable;

public class VersionStatusEnum {
	
	/**
	 * Status-to-label table used by getString; an EnumMap keyed by the status enum.
	 */
	private static EnumMap<ScriptPackageVersionStatus, String> statusToString = new EnumMap<ScriptPackageVersionStatus, String>(ScriptPackageVersionStatus.class);
	/**
	 * Label-to-status table used by getStatus, getStatuses and getStrings; a Hashtable accepts no
	 * null keys or values.
	 */
	private static Hashtable<String, ScriptPackageVersionStatus> stringToStatus = new Hashtable<String, ScriptPackageVersionStatus>();
	private final static String errorMessage;
	
	static {
		errorMessage = "";
		statusToString.put(ScriptPackageVersionStatus.PRODUCTION, Localization.getLabel(""));
		statusToString.put(ScriptPackageVersionStatus.DEVELOPMENT, Localization.getLabel(""));
		statusToString.put(ScriptPackageVersionStatus.ARCHIVE, Localization.getLabel(""));
		stringToStatus.put(Localization.getLabel(""), ScriptPackageVersionStatus.PRODUCTION);
		stringToStatus.put(Localization.getLabel(""), ScriptPackageVersionStatus.DEVELOPMENT);
		stringToStatus.put(Localization.getLabel(""), ScriptPackageVersionStatus.ARCHIVE);
	}
	
	public static ScriptPackageVersionStatus getStatus(String statusName) {
		Validator.nonempty(statusName);
		ScriptPackageVersionStatus status = stringToStatus.get(statusName);
		if (status == null) {
			// The unmatched name goes to StandardExceptions along with errorMessage so the
			// exception text can include it.
			throw StandardExceptions.newInstance(IllegalArgumentException.class, errorMessage, statusName);
		}
		return status;
	}
	
	public static String getString(ScriptPackageVersionStatus expectedStatus) {
		Validator.nonnull(expectedStatus);
		String results = statusToString.get(expectedStatus);
		if (results == null) {
			throw StandardExceptions.newInstance(IllegalArgumentException.class, errorMessage, expectedStatus);
		}
		return results;
	}
	
	/**
	 * Hashtable enumerations follow no defined order, so callers should not rely on the order in
	 * which the statuses were added.
	 */
	public static Enumeration<ScriptPackageVersionStatus> getStatuses() {
		return stringToStatus.elements();
	}
	
	/**
	 * Both enumerations read the reverse table, so its keys are the labels that getStatus accepts.
	 */
	public static Enumeration<String> getStrings() {
		return stringToStatus.keys();
	}
	
}
