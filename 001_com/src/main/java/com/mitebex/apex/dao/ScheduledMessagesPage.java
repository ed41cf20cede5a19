/*
 * Declares a mutable holder for one page of scheduled messages: every value has a getter and a
 * setter, so a producer fills it through the setters and a reader reads it back.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.scheduling.ScheduledMessage;

import java.util.List;

/**
 * One page of scheduled messages: the event templates read for the page, the
 * scheduled messages made from them, the page count and the total count.
 */
public interface ScheduledMessagesPage {

    List<ScheduledMessage> getScheduledMessages();

    void setScheduledMessages(List<ScheduledMessage> scheduledMessages);

    /**
     * Both counts are primitive int, so they can't be null.
     */
    int getNumberOfPages();

    void setNumberOfPages(int numberOfPages);

    int getNumberOfScheduledMessages();

    void setNumberOfScheduledMessages(int numberOfScheduledMessages);

    List<EventTemplate> getEventTemplates();

    void setEventTemplates(List<EventTemplate> eventTemplates);
}
