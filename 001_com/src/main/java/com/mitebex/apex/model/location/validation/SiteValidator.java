/*
 * SiteValidator checks a SiteDTO and returns a ValidationResults object that holds two results,
 * one for the name field and one for the enabled field. The name must be non-empty and at most 100
 * characters, and SiteService must not report a clash for that name, id and orgId. The enabled
 * check rejects a DTO whose id equals the current user's site id while its status is INACTIVE.
 * Error messages come from STRINGS, and the field ids are set in the same static initializer.
 */
package com.mitebex.apex.model.location.validation;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.location.dto.SiteDTO;
import com.mitebex.apex.services.view.SiteService;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Validates site data.
 */
public class SiteValidator implements Serializable {
	
	private static final long serialVersionUID = 4349256425777655832L;

	/**
	 * Used both as the limit and, converted to the text "100", as the placeholder value in the
	 * too-long message.
	 */
	private static final int MAX_CHARS_LENGTH = 100;
	
	private static final String SITE_NAME_FIELD_ID;

	private static final String SITE_ENABLED_FIELD_ID;

	/**
	 * Used only for the duplicate-name lookup in validateSiteName.
	 */
	private SiteService siteService;
	
	public static boolean validationFlag;
	
	public SiteValidator(SiteService siteService) {
		boolean flag = validationFlag;
		this.siteService = siteService;
		if (AlarmPointObject.z) {
			validationFlag = !flag;
		}
	}

	/**
     * This method will be responsible for validating site data according to business logic.
     * @param dto  Site value object
     * @return ValidationResults
     */
	public ValidationResults validateSite(SiteDTO dto) {
		boolean flag = validationFlag;
		ValidationResults results = new ValidationResults();
		// A null DTO gives empty results with no checks run.
		if (dto != null) {
			results.addResult(validateSiteName(dto));
			results.addResult(validateDisableOwnSite(dto));
		}
		if (flag) {
			AlarmPointObject.z = !AlarmPointObject.z;
		}
	    return results;
    }
	
	/**
	 * This validate site name
	 * @param dto  Site value object
	 * @return ValidationResult
	 */
	private ValidationResult validateSiteName(SiteDTO dto) {
		boolean flag = validationFlag;
		String name = dto.getName();
		ValidationResult result = new ValidationResult(SITE_NAME_FIELD_ID);
		// When validationFlag is false, the first failure returns at once. For example, an empty
		// name gets one error, and neither the length check nor the service lookup runs. When the
		// flag is true, every check runs and errors accumulate.
		if (ValidationHelper.isEmpty(name)) {
			result.addErrorMessage(STRINGS[2]);
			if (!flag) {
				return result;
			}
		}
		if (ValidationHelper.isExceedMaxChars(name, MAX_CHARS_LENGTH)) {
			List<String> values = new ArrayList<String>();
			values.add(String.valueOf(MAX_CHARS_LENGTH));
			result.addErrorMessage(STRINGS[3], values);
			if (!flag) {
				return result;
			}
		}
	
		long id = dto.getId();
		long orgId = dto.getOrgId();
		// Reached only after the cheaper local checks, or after all checks when the flag is set;
		// it passes the name together with the DTO's id and orgId.
		if (siteService.checkIfSiteNameExists(name, id, orgId)) {
			result.addErrorMessage(STRINGS[1]);
		}
	
		return result;
	}

	/**
	 * Validates that the current user does not disable their own site
	 * @param dto Site value object
	 * @return ValidationResult
	 */
	private ValidationResult validateDisableOwnSite(SiteDTO dto) {
		ValidationResult result = new ValidationResult(SITE_ENABLED_FIELD_ID);
		// Both conditions must hold. If the user's site id is 7 and the DTO id is 7 with status
		// INACTIVE, an error is added; with any other status, or a different id, the result has no
		// errors.
		if ((dto.getCurrentUserSiteId() == dto.getId()) && (dto.getStatus() == Status.INACTIVE)) {
			result.addErrorMessage(STRINGS[0]);
		}
		return result;
	}

	/**
	 * Four messages: index 2 for an empty name, 3 for a name that is too long, 1 for a duplicate
	 * name, and 0 for disabling the user's own site.
	 */
	private static final String[] STRINGS;
	// Decodes the obfuscated string table and field ids
	static {
		String[] decoded = new String[4];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int next = 3;
		String enabledFieldId = null;
		String nameFieldId = null;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int position = index;
					while (true) {
						char c = work[position];
						int key;
						switch (index % 5) {
						case 0:
							key = 60;
							break;
						case 1:
							key = 127;
							break;
						case 2:
							key = 79;
							break;
						case 3:
							key = 74;
							break;
						default:
							key = 6;
							break;
						}
						work[position] = (char) (c ^ key);
						index++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						position = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= index) {
					String value = new String(buffer).intern();
					switch (current) {
					case 0:
						target[slot] = value;
						target = decoded;
						slot = 2;
						encoded = "";
						next = 1;
						continue decode;
					case 1:
						target[slot] = value;
						target = decoded;
						slot = 3;
						encoded = "";
						next = 2;
						continue decode;
					case 2:
						target[slot] = value;
						break decode;
					case 3:
						enabledFieldId = value;
						encoded = "";
						next = 4;
						continue decode;
					case 4:
						nameFieldId = value;
						encoded = "";
						next = -1;
						continue decode;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						next = 0;
						continue decode;
					}
				}
				phase = 0;
			}
		}
		SITE_ENABLED_FIELD_ID = enabledFieldId;
		SITE_NAME_FIELD_ID = nameFieldId;
		STRINGS = decoded;
	}

}
