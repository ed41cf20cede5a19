/*
 * Carries the list that changed, as the event source, together with the one item the change
 * concerns. Listeners receive it through the callbacks of SelectableListListener.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel;

import java.util.EventObject;

/**
 * Event about one item of a {@link SelectableList}.
 * @param <T> item type
 */
public class SelectableListEvent<T> extends EventObject {

    private static final long serialVersionUID = 1L;

    private final T item;

    /**
     * @param source the list
     * @param item the item concerned
     */
    public SelectableListEvent(Object source, T item) {
        super(source);
        this.item = item;
    }

    /**
     * @return the item concerned
     */
    public T getItem() {
        return item;
    }
}
