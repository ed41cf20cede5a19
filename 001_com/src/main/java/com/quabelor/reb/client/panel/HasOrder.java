/*
 * Lets an object expose its list position as a short, for storage.
 */
package com.quabelor.reb.client.panel;

/**
 * An object whose position in a list is stored with it.
 */
public interface HasOrder {

    short getOrderforDAO();

    void setOrderForDAO(short order);
}
