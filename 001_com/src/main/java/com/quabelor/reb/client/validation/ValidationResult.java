package com.quabelor.reb.client.validation;

import com.quabelor.reb.exceptions.ValidationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ValidationResult models validation results for a single parameter. It has both a status level of
 * success, warning or error as well as a key and a free-form list of strings that can be used to parameterize a message
 * with the provided key.
 *
 */
public class ValidationResult implements Serializable {
    private static final long serialVersionUID = 2605864614705681893L;

    /** Message IDs */
    private static enum Messages {
        ITEM, CATEGORY, LEVEL, TARGET, INFO, KEY
    }

    /**
     * valid status levels for a validation result
     */
    public enum Status {
        SUCCESS, WARNING, ERROR, INFO
    }

    /**
     * valid types for a validation result
     */
    public enum Type {

        PROPERTY("properties"), RECIPIENT("recipients"), DEVICEFILTER("deviceFilter"), APPLICATION("engine"), MESSAGE_PANEL(
            "form"), RESPONSE_CHOICE("response choice");

        private String type;

        private Type( String type ) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }

    }

    /** The generic messages used in this class, indexed by {@link Messages} ordinal */
    private static final String[] MESSAGES = { "", "", "", "", "", "" };

    /** string path that identifies this parameter in the application hierarchy */
    private String context = null;

    /** the key for the message of this validation result */
    private String key = null;

    /** the status of this result */
    private Status status = null;

    /** the messageArgs of this validation result */
    private List<String> messageArgs = null;

	private Type type;

    /**
     * Basic ValidationResult with no key or messageArgs. A message and key must be added later.
     * Note that a message must be added before it is 'valid' (aka can be thrown in an exception)
     */
    public ValidationResult() {
        this(null, Type.PROPERTY);
    }

    /**
     *  ValidationResult for the context with no key or messageArgs. A message and key must be
     *  added later. Note that a message must be added before it is 'valid' (aka can be thrown
     *  in an exception)
     * @param context String path that identifies this parameter in the application hierarchy
     */
    public ValidationResult(String context) {
        this(context, Type.PROPERTY);
    }

    /**
     *  ValidationResult for the context with no key or messageArgs. A message and key must be
     *  added later. Note that a message must be added before it is 'valid' (aka can be thrown
     *  in an exception)
     * @param context String path that identifies this parameter in the application hierarchy
     * @param type the type of this result context
     */
    public ValidationResult(String context, Type type) {
    	status = Status.SUCCESS;
        this.context = context;
        key = null;
        messageArgs = null;
        this.type = type;
    }


    public ValidationResult addSuccessMessage(String key) {
        addMessage(Status.SUCCESS, key, new ArrayList<String>());
        return this;
    }


    public ValidationResult addWarningMessage(String key) {
    	addWarningMessage(key, new ArrayList<String>());
    	return this;
    }


    public ValidationResult addWarningMessage(String key, List<String> messageArgs) {
    	addMessage(Status.WARNING, key, messageArgs);
    	return this;
    }


    public ValidationResult addErrorMessage(String key) {
    	addMessage(Status.ERROR, key, new ArrayList<String>());
    	return this;
    }

    public void addErrorMessage(String key, String... messageArgs) {
    	addErrorMessage(key, Arrays.asList(messageArgs));
    }

    public ValidationResult addErrorMessage(String key, List<String> messageArgs) {
    	addMessage(Status.ERROR, key, messageArgs);
    	return this;
    }

    public ValidationResult addMessage(Status level, String key, List<String> messageArgs) {
    	this.status = level;
        this.key = key;
        this.messageArgs = messageArgs;
        return this;
    }


    /**
     * @return String path that identifies this parameter in the application hierarchy
     */
    public String getContext() {
        return context;
    }

    /**
     * @return key the key for the message of this validation result
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the status of this result
     */
    public Status getStatus() {
        return status;
    }

    /**
     * @return the messageArgs of this result
     */
    public List<String> getMessageArgs() {
        return messageArgs;
    }

    /**
     * @return whether this result is a success
     */
    public boolean isSuccess() {
        return Status.SUCCESS == getStatus();
    }

    /**
     * @return whether this result is a warning
     */
    public boolean isWarning() {
        return Status.WARNING == getStatus();
    }

    /**
     * @return whether this result is an error
     */
    public boolean isError() {
        return Status.ERROR == getStatus();
    }

    /**
     * @return whether this result is informational
     */
    public boolean isInfo() {
        return Status.INFO == getStatus();
    }

    /**
     * @return the type of this result context
     */
    public Type getType() {
        return type;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Throws a ValidationException wrapping the given validation result as a ValidationResults list,
     * if the result is an error
     * @param result
     * @throws ValidationException
     */
    public static void throwAsValidationException(ValidationResult result) throws ValidationException {
        if (result.isError())
        {
            ValidationResults results = new ValidationResults();
            results.addResult(result);
            ValidationException e = new ValidationException();
            e.setValidationResults(results);
            throw e;
        }
    }

    /**
     * Provides a string representation of this class.
     * Note that the output of this method is not internationalized.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(MESSAGES[Messages.INFO.ordinal()]);
        buf.append(MESSAGES[Messages.LEVEL.ordinal()]).append(status).append(MESSAGES[Messages.CATEGORY.ordinal()]);
        buf.append(MESSAGES[Messages.TARGET.ordinal()]).append(context).append(MESSAGES[Messages.CATEGORY.ordinal()]);
        buf.append(MESSAGES[Messages.KEY.ordinal()]).append(key).append(MESSAGES[Messages.CATEGORY.ordinal()]);
        buf.append(MESSAGES[Messages.ITEM.ordinal()]);
        if(null != messageArgs) {
            for (String blob : messageArgs) {
                buf.append("(").append(blob).append(")");
            }
        } else {
            buf.append(messageArgs);
        }
        buf.append("]");

        return buf.toString();
    }
}
