package com.quabelor.reb.services.application;

import com.quabelor.reb.client.application.Application;
import com.quabelor.reb.client.application.validation.ApplicationValidator;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;

/**
 * This class provides validations for Application entities on the server.
 */
public class ApplicationServerSideValidator implements Serializable
{
    private static final String NAME_NOT_UNIQUE_MESSAGE = decode("");
    
    protected ApplicationValidator validator =  null;
    protected ApplicationService service = null;
    
    public static boolean flag;
    
    /**
     * Constructs an application server-side validator
     * @param service Service used to access application data
     */
    public ApplicationServerSideValidator(ApplicationService service)
    {
        this(service, new ApplicationValidator());
    }
    
    /**
     * Constructs an application server-side validator
     * @param service Service used to access application data
     * @param validator The validator used for the field checks
     */
    protected ApplicationServerSideValidator(ApplicationService service, ApplicationValidator validator)
    {
        this.service = service;
        this.validator = validator;
    }
    
    /**
     * Validates an application's fields
     * @param application
     * @return The validation results
     */
    public ValidationResults validateApplication(Application application)
    {
        ValidationResults clientSideResults = new ValidationResults();
        clientSideResults.addResult(validateName(application));
        clientSideResults.addResult(validateDescription(application));
        return clientSideResults;
    }
    
    /**
     * Validates the name with the application validator and, if that succeeds,
     * checks that the name is unique.
     * @param application The application to validate with
     * @return The validation result
     */
    public ValidationResult validateName(Application application)
    {
        ValidationResult results = validator.validateName(application);
        
        if (results.isSuccess()) {
            if (!service.isApplicationNameUnique(application)) {
                results.addErrorMessage(NAME_NOT_UNIQUE_MESSAGE);
            }
        }
        
        return results;
    }
    
    /**
     * Validates the description with the application validator.
     * @param application The application to validate with
     * @return The validation result
     */
    public ValidationResult validateDescription(Application application)
    {
        return validator.validateDescription(application);
    }
    
    /**
     * Restores a string that is stored in scrambled form.
     */
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 97;
                break;
            case 1:
                key = 28;
                break;
            case 2:
                key = 69;
                break;
            case 3:
                key = 73;
                break;
            default:
                key = 25;
                break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
}
