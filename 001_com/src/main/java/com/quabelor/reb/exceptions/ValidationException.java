package com.quabelor.reb.exceptions;

import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;

/**
 * Wraps a set of ValidationResults as an exception.
 *
 */
public class ValidationException extends Exception implements Serializable
{

    /**
     * Creates the exception without any ValidationResults
     */
    public ValidationException()
    {
        super();
    }

    public ValidationException(ValidationResults validationResults)
    {
        super();
        setValidationResults(validationResults);
    }

    /**
     * @return the validationResults
     */
    public ValidationResults getValidationResults()
    {
        return validationResults;
    }

    /**
     * Sets the validation results; null is replaced by an empty set of results.
     *
     * @param validationResults the validationResults to set
     */
    public void setValidationResults(ValidationResults validationResults)
    {
        if (validationResults == null)
        {
            validationResults = new ValidationResults();
        }

        this.validationResults = validationResults;
    }

    private ValidationResults validationResults = null;

}
