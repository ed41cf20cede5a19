package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.validation.MessagePanelValidator;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;

/**
 * Delegates validation to the {@link MessagePanelValidator} and performs the necessary server-side
 * validations that aren't performed on the client, i.e. checking uniqueness of the name.
 * 
 */
public class MessagePanelServerSideValidator implements Serializable {

    private static final String NAME_NOT_UNIQUE_MESSAGE =
            "";

    protected MessagePanelValidator validator = null;
    protected MessagePanelService service = null;

    /**
     * Construct a message panel server side validator using the default client side validator.
     */
    public MessagePanelServerSideValidator(MessagePanelService service) {
        this(service, new MessagePanelValidator());
    }

    /**
     * This constructor exists to allow extensions of this class to use their own validation 
     * implementations of the {@link MessagePanelValidator}.
     */
    protected MessagePanelServerSideValidator(MessagePanelService service, MessagePanelValidator clientSideValidator) {
        this.service = service;
        validator = clientSideValidator;
    }
    
    /**
     * Validate all the message panel data in the specified {@link MessagePanel} instance.
     * @param aMessagePanel The instance to validate.
     * @return {@link ValidationResults} instance containing the validation results.
     */
    public ValidationResults validateMessagePanel(MessagePanel aMessagePanel) {
        ValidationResults results = new ValidationResults();

        results.addResult(validateName(aMessagePanel));
        results.addResult(validateDescription(aMessagePanel));

        return results;
    }

    /**
     * Validate the specified message panel's name.
     * @param aMessagePanel The message panel to be validated.
     * @return The result of the validation attempt.
     */
    public ValidationResult validateName(MessagePanel aMessagePanel) {
        ValidationResult result = validator.validateName(aMessagePanel);
        if (result.isSuccess() && !service.isMessagePanelNameUnique(aMessagePanel)) {
            result.addErrorMessage(NAME_NOT_UNIQUE_MESSAGE);
        }
        return result;
    }

    /**
     * Validate the specified message panel's description.
     * @param aMessagePanel The message panel to be validated.
     * @return The result of the validation attempt.
     */
    public ValidationResult validateDescription(MessagePanel aMessagePanel) {
        return validator.validateDescription(aMessagePanel);
    }
}
