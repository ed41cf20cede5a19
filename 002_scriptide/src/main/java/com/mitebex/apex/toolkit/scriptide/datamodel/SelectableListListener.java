package com.mitebex.apex.toolkit.scriptide.datamodel;

import java.util.EventListener;

/**
 * Listens to the changes of a {@link SelectableList}.
 * @param <T> item type
 */
public interface SelectableListListener<T> extends EventListener {

    /** @param e an item was added */
    void itemAdded(SelectableListEvent<T> e);

    /** @param e an item was removed */
    void itemRemoved(SelectableListEvent<T> e);

    /** @param e an item changed */
    void itemChanged(SelectableListEvent<T> e);

    /** @param e an item was selected */
    void itemSelected(SelectableListEvent<T> e);

    /** @param e the selection was cleared */
    void selectionCleared(SelectableListEvent<T> e);
}
