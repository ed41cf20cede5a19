/*
 * Holds the text of one APXML message and the events built from it. MessageTransformer creates it
 * with the text and adds the single event it makes.
 */
package com.mitebex.apex.component.hub;

import com.mitebex.apex.model.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * The events that an APXML message stands for, together with the message text.
 */
public class APXMLData {

    private final String xml;
    private final List<Event> events = new ArrayList<Event>();

    /**
     * @param xml the APXML text of the message
     */
    public APXMLData(String xml) {
        this.xml = xml;
    }

    /**
     * @param event an event of the message
     */
    public void addEvent(Event event) {
        events.add(event);
    }

    /**
     * @return the events of the message, in message order
     */
    public List<Event> extractEvents() {
        // Returns the list itself, so events added later also appear in it, and callers can change
        // it.
        return events;
    }

    /**
     * @return the APXML text of the message
     */
    public String getXML() {
        return xml;
    }
}
