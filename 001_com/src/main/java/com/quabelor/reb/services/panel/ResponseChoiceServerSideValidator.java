/*
 * Gives the server its own class for ResponseChoiceValidator without adding any rules or state, so
 * every check comes from the parent.
 */
package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.panel.validation.ResponseChoiceValidator;

/**
 * Validates the response choices of a message panel on the server, with the same rules as the
 * client-side {@link ResponseChoiceValidator}.
 */
public class ResponseChoiceServerSideValidator extends ResponseChoiceValidator {

    private static final long serialVersionUID = 1L;

    public ResponseChoiceServerSideValidator() {
        super();
    }
}
