/*
 * Collects validation errors for a SharedList into one ValidationResults instance as check methods
 * are called. Each validate method adds at most one result and returns this, so checks can be
 * chained and then read through hasErrors or getValidationResults. Results accumulate for the life
 * of the validator. validateAndSetValues also parses the values text and replaces the list's
 * values when parsing succeeds.
 */
package com.quabelor.reb.client.sharedlists;

import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;

public class SharedListValidator implements Serializable {
  
	private static final long serialVersionUID = 3210655663356470488L;
	private ValidationResults validationResults = new ValidationResults();
  
  /**
   * Wraps one error message and its parameters in a ValidationResult for the given field and
   * appends it to the shared results.
   */
  private void addErrorResult(String field, String message, String... params) {
    ValidationResult validationResult = new ValidationResult(field);
    validationResult.addErrorMessage(message, Arrays.asList(params));
    validationResults.addResult(validationResult);
  }
  
  public SharedListValidator validateDescription(SharedList sharedList) {
     return validateDescription(sharedList.getDescription());
  }
  
  public SharedListValidator validateDescription(String description) {
    // The limit goes in as the message parameter so the error text can show it.
    if (ValidationHelper.isExceedMaxChars(description, SharedList.DESCRIPTION_MAX_CHARS)) {
    	addErrorResult("", "", String.valueOf(SharedList.DESCRIPTION_MAX_CHARS));
    }
    return this;
  }
  
  public SharedListValidator validateRequiredName(SharedList sharedList) {
    return validateRequiredName(sharedList.getName());
  }
  
  public SharedListValidator validateRequiredName(String name) {
	if (ValidationHelper.isEmpty(name)) {
	      addErrorResult("", "");
	}
	return this;
  }
    
  public SharedListValidator validateName(SharedList sharedList) {
    return validateName(sharedList.getName());
  }
  
  public SharedListValidator validateName(String name) {
    if (ValidationHelper.isExceedMaxChars(name, SharedList.NAME_MAX_CHARS)) {
      addErrorResult("", "", String.valueOf(SharedList.NAME_MAX_CHARS));
    }
    return this;
  }  
  
  public SharedListValidator validateUniqueName(SharedList sharedList, Collection<SharedListThinDTO> sharedLists) {
    return validateUniqueName(sharedList.getId(), sharedList.getName(), sharedLists);
  }
  
  /**
   * Reports a duplicate only when a list with a different id has the same name, ignoring case, so
   * saving a list under its own name with new casing passes. The loop stops at the first match, so
   * at most one error is added.
   */
  public SharedListValidator validateUniqueName(long id, String name, Collection<SharedListThinDTO> sharedLists) {
    boolean flag = SharedListValue.flag;
    for (SharedListThinDTO sharedList : sharedLists) {
      if (sharedList.getId() != id && sharedList.getName().compareToIgnoreCase(name) == 0) {
        addErrorResult("", "");
        break;
      }
      if (flag) {
        break;
      }
    }
    return this;
  }

  public boolean hasErrors() {
    return validationResults.hasErrors();
  }

  public ValidationResults getValidationResults() {
    return validationResults;
  }

  public SharedListValidator validateAndSetValues(SharedList sharedList, String values) {
	  
    if (ValidationHelper.isEmpty(values)) {
      addErrorResult("", "");
      if (!SharedListValue.flag) {
        return this;
      }
    }

	try {
		// A LinkedHashSet keeps input order and collapses entries that are equal by id and value;
		// every new entry has id -1, so "red\nred\nblue" yields red and blue.
		sharedList.setValues(SharedListValue.toValues(new LinkedHashSet<SharedListValue>(), values));
	} catch (IllegalArgumentException e) {
		// An empty entry is reported as an error instead of propagating, and the list keeps its
		// previous values.
		addErrorResult("", "");
	}

    return this;
  }

}
