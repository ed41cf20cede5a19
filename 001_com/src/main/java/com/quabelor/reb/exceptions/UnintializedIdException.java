package com.quabelor.reb.exceptions;

import com.mitebex.apex.exceptions.InternationalizedRuntimeException;
import com.quabelor.reb.client.properties.PropertyMessages;

/**
 * An exception for when an object has not been initialized.
 *
 */
public class UnintializedIdException extends InternationalizedRuntimeException {

    private static final long serialVersionUID = -2456516993124229948L;

    /** The key for identifying messages */
    private static final String MESSAGE_KEY = PropertyMessages.OBJECT_CREATION_ERROR.toString();

    private static final String TECHNICAL_MESSAGE = "";

    public UnintializedIdException() {
        super(MESSAGE_KEY, TECHNICAL_MESSAGE);
    }

}
