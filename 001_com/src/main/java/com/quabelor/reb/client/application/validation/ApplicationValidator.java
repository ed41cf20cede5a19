/*
 * Checks an Application's name and description separately. Each call returns a ValidationResult
 * tagged with its field context and holding at most one error: a message key, plus the limit as
 * text for length errors.
 */
package com.quabelor.reb.client.application.validation;

import com.quabelor.reb.client.application.Application;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;

import java.io.Serializable;

/**
 * Validates the fields of an {@link Application}: the name is required and at most
 * {@link #MAX_NAME_LENGTH} characters, the description at most {@link #MAX_DESCRIPTION_LENGTH}.
 */
public class ApplicationValidator implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int MAX_NAME_LENGTH = 100;
    public static final int MAX_DESCRIPTION_LENGTH = 2000;

    /** Context of the name result. */
    public static final String NAME_CONTEXT = "name";
    /** Context of the description result. */
    public static final String DESCRIPTION_CONTEXT = "description";
    /** Message key: the name is missing. */
    public static final String REQUIRED_KEY = "required";
    /** Message key: the text is too long; the argument is the maximum length. */
    public static final String MAX_LENGTH_KEY = "maxLength";

    /**
     * A null application throws NullPointerException at getName.
     */
    public ValidationResult validateName(Application application) {
        String name = application.getName();
        ValidationResult result = new ValidationResult(NAME_CONTEXT);
        // The branches exclude each other, so an empty name gets only REQUIRED_KEY and never the
        // length error.
        if (ValidationHelper.isEmpty(name)) {
            result.addErrorMessage(REQUIRED_KEY);
        } else if (ValidationHelper.isExceedMaxChars(name, MAX_NAME_LENGTH)) {
            // The limit is passed as message argument text, here "100".
            result.addErrorMessage(MAX_LENGTH_KEY, String.valueOf(MAX_NAME_LENGTH));
        }
        return result;
    }

    public ValidationResult validateDescription(Application application) {
        ValidationResult result = new ValidationResult(DESCRIPTION_CONTEXT);
        // The description is optional: there is no emptiness check, only the length limit.
        if (ValidationHelper.isExceedMaxChars(application.getDescription(), MAX_DESCRIPTION_LENGTH)) {
            result.addErrorMessage(MAX_LENGTH_KEY, String.valueOf(MAX_DESCRIPTION_LENGTH));
        }
        return result;
    }
}
