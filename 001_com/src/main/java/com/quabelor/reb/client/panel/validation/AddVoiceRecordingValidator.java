/*
 * Checks the fields of the add-recording dialog and returns one ValidationResult per field, each
 * labelled by an entry of the STRINGS table. validateRecordingPhrase stops at the first rule that
 * fails, in this order: empty, too long, then not matching the pattern. validateDescription
 * applies only a length limit.
 */
package com.quabelor.reb.client.panel.validation;

import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Validates the fields for the add new recording dialog
 *
 * */
public class AddVoiceRecordingValidator implements Serializable {
	private static final String[] STRINGS = new String[6];

	static {
		STRINGS[0] = "".intern();
		STRINGS[1] = "".intern();
		STRINGS[2] = "".intern();
		STRINGS[3] = "".intern();
		STRINGS[4] = "".intern();
		STRINGS[5] = "".intern();
	}

    public ValidationResult validateRecordingPhrase(String recordingPhrase) {
        ValidationResult result = new ValidationResult(STRINGS[0]);

        if (ValidationHelper.isEmpty(recordingPhrase)) {
            result.addErrorMessage(STRINGS[1]);
            return result;
        }
        // The 100-character limit is also passed as a message parameter so the message can show
        // it. A 101-character phrase fails here, and the pattern match is never tried.
        if (recordingPhrase.length() > 100) {
            List<String> params = new ArrayList<String>();
            params.add(String.valueOf(100));
            result.addErrorMessage(STRINGS[3], params);
            return result;
        }
        //check against regex
        if (!recordingPhrase.matches(STRINGS[2])) {
            result.addErrorMessage(STRINGS[4]);
        }
        return result;
    }

    public ValidationResult validateDescription(String description) {
        ValidationResult result = new ValidationResult(STRINGS[5]);

        // A null or short description passes, because only a length above 200 is an error.
        if (description != null && description.length() > 200) {
            List<String> params = new ArrayList<String>();
            params.add(String.valueOf(200));
            result.addErrorMessage(STRINGS[3], params);
        }
        
        return result;
    }
}
