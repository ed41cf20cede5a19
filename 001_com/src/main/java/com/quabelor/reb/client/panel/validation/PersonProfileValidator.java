/*
 * Validates a person profile's name and description and gathers the failures.
 * validatePersonProfile runs both field checks and keeps only the results that report an error, so
 * an empty ValidationResults means the profile passed.
 */
package com.quabelor.reb.client.panel.validation;

import com.quabelor.reb.client.personprofile.PersonProfile;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Validates the Person Profile's fields
 *
 * */
public class PersonProfileValidator implements Serializable {
	private static final String[] STRINGS = new String[4];

	static {
		STRINGS[0] = "".intern();
		STRINGS[1] = "".intern();
		STRINGS[2] = "".intern();
		STRINGS[3] = "".intern();
	}

    public ValidationResult validateName(PersonProfile personProfile) {
        String name = personProfile.getName();
        ValidationResult result = new ValidationResult(STRINGS[3]);

        // An empty name returns at once, so the length rule is skipped and only one message is
        // added.
        if (ValidationHelper.isEmpty(name)) {
            result.addErrorMessage(STRINGS[2]);
            return result;
        }
        // Names over 100 characters fail, and the limit is passed as a parameter for the message.
        if (ValidationHelper.isExceedMaxChars(name, 100)) {
            List<String> params = new ArrayList<String>();
            params.add(String.valueOf(100));
            result.addErrorMessage(STRINGS[1], params);
        }
        return result;
    }

    public ValidationResult validateDescription(PersonProfile personProfile) {
        String description = personProfile.getDescription();
        ValidationResult result = new ValidationResult(STRINGS[0]);
        // An empty description is allowed; only a length above 2000 fails, using the same message
        // as the name length limit.
        if (ValidationHelper.isExceedMaxChars(description, 2000)) {
            List<String> params = new ArrayList<String>();
            params.add(String.valueOf(2000));
            result.addErrorMessage(STRINGS[1], params);
        }
        return result;
    }
    
    public ValidationResults validatePersonProfile(PersonProfile personProfile) {
        ValidationResult nameResult = validateName(personProfile);
        ValidationResult descriptionResult = validateDescription(personProfile);
        
        ValidationResults personProfileResults = new ValidationResults();
        // Both field checks have already run, so a profile with a bad name and a bad description
        // gets two entries.
        if (nameResult.isError()) {
        	personProfileResults.addResult(nameResult);
        }
        if(descriptionResult.isError()) {
        	personProfileResults.addResult(descriptionResult);
        }
        
        return personProfileResults;
    }

}
