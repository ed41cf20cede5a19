/*
 * Bus message that gathers, in the order they are added, the resources the nodes are to
 * synchronize; a sender fills it through addItem.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.foundation.component.communication.MessageBusMessageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the nodes to synchronize resources (recordings) that changed.
 */
public class SynchResourceMessage extends MessageBusMessageImpl {

    private static final long serialVersionUID = 1L;

    private final List<SynchResourceMessageItem> items = new ArrayList<SynchResourceMessageItem>();

    public SynchResourceMessage() {
    }

    public void addItem(SynchResourceMessageItem item) {
        items.add(item);
    }

    public List<SynchResourceMessageItem> getItems() {
        // Returns the list itself rather than a copy, so changes made by a caller show in the
        // message.
        return items;
    }
}
