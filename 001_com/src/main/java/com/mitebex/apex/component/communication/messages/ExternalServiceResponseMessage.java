/*
 * Bus message answering an external service request: an ID tying it to the request, a success flag
 * and an EventCommodity holding the answer's data.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.foundation.component.communication.MessageBusMessageImpl;
import com.mitebex.foundation.type.ID;

/**
 * The answer to a request of an external service: whether it succeeded, the id of the request, and the data of the
 * answer.
 */
public class ExternalServiceResponseMessage extends MessageBusMessageImpl {

    private static final long serialVersionUID = 1L;

    private boolean wasSuccessful;
    private ID requestID;
    /**
     * Created empty with each message and never replaced; callers fill it through getCommodity,
     * and its event stays null unless one is set on it.
     */
    private final EventCommodity commodity = new EventCommodity();

    public ExternalServiceResponseMessage() {
    }

    /**
     * Defaults to false, so a message whose flag was never set reads as a failure.
     */
    public boolean getWasSuccessful() {
        return wasSuccessful;
    }

    public void setWasSuccessful(boolean wasSuccessful) {
        this.wasSuccessful = wasSuccessful;
    }

    public ID getRequestID() {
        return requestID;
    }

    public void setRequestID(ID requestID) {
        this.requestID = requestID;
    }

    /**
     * @return the data of the answer
     */
    public EventCommodity getCommodity() {
        return commodity;
    }
}
