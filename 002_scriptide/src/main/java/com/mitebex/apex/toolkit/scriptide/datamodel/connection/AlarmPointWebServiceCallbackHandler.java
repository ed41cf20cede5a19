/*
 * Receives the outcome of the stub's asynchronous list and check-out calls. For each call the stub
 * invokes the result method with the parsed answer, or the error method with the failure. The
 * empty bodies let a subclass override only the operations it starts, and clientData lets whoever
 * starts a call pass context along to the handler.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

/**
 * Receives the answers of the asynchronous operations of {@link AlarmPointWebServiceStub}. Subclasses
 * override the methods of the operations they start; the others do nothing.
 */
public abstract class AlarmPointWebServiceCallbackHandler {

    /** Data the caller hands to the handler. */
    protected Object clientData;

    /**
     * Creates a handler without client data.
     */
    public AlarmPointWebServiceCallbackHandler() {
        // Without client data, getClientData returns null.
        this(null);
    }

    /**
     * @param clientData data the caller hands to the handler
     */
    public AlarmPointWebServiceCallbackHandler(Object clientData) {
        this.clientData = clientData;
    }

    /**
     * @return the client data
     */
    public Object getClientData() {
        return clientData;
    }

    /**
     * @param result answer of ListScriptItems
     */
    public void receiveResultListScriptItems(AlarmPointWebServiceStub.ListScriptItemsResponse result) {
    }

    /**
     * @param e failure of ListScriptItems
     */
    public void receiveErrorListScriptItems(Exception e) {
    }

    /**
     * @param result answer of CheckOutScriptItem
     */
    public void receiveResultCheckOutScriptItem(AlarmPointWebServiceStub.CheckOutScriptItemResponse result) {
    }

    /**
     * @param e failure of CheckOutScriptItem
     */
    public void receiveErrorCheckOutScriptItem(Exception e) {
    }
}
