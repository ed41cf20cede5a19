package com.mitebex.apex.toolkit.scriptide.datamodel;

import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * Model for a collection of items in a list.  Items can be added to the list or removed from the list.  The
 * list may have no selection or may require a selection.
 * 
 * <ul>
 * <li>Properties: none</li>
 * <li>Errors:
 * <ul>
 * <li>{@link IllegalStateException} if attempting to get a selection from a list with no selection</li>
 * </ul>
 * </li>
 * </ul>
 * 
 * @param <T> - The type of items contained in the list
 * 
 */
public class SelectableList<T>
{
  /**
   * Error message when attempting to get a selection from a list with no selection.
   */
  private static final String SELECTION_ERROR = unmask("");


  /**
   * Flag to control if list requires a selection. If {@code true}, the first item added to a list without a
   * selection automatically becomes selected.
   */
  private boolean requireSelection;

  /**
   * List containing items.
   */
  private Vector<T> items;

  /**
   * Currently selected item.
   */
  private T selItem;

  /**
   * A list of listeners.
   */
  private EventListenerList listenerList;


  /**
   * Constructs a selectable list.
   * 
   * @param requireSelection - If {@code true}, an item is selected automatically whenever the list has items but
   *          no selection after an add or remove
   */
  public SelectableList(final boolean requireSelection)
  {
    // Set configuration setting
    this.requireSelection = requireSelection;

    // Set up list of items
    items = new Vector<T>();

    // Allocate listener lists
    listenerList = new EventListenerList();
  }


  /**
   * Adds a selectable list listener which is notified when this list changes.
   * 
   * @param theListener - {@link SelectableListListener} - The listener to add
   */
  public void addSelectableListListener(final SelectableListListener<T> theListener)
  {
    Validator.nonnull(theListener);
    listenerList.add(SelectableListListener.class, theListener);
  }


  /**
   * Removes a selectable list listener.
   * 
   * @param theListener - {@link SelectableListListener} - The listener to remove
   */
  public void removeSelectableListListener(final SelectableListListener<T> theListener)
  {
    Validator.nonnull(theListener);
    listenerList.remove(SelectableListListener.class, theListener);
  }


  /**
   * Getter for the number of items in this list.
   * 
   * @return {@code int} - number of items in this list
   */
  public int getNumItems()
  {
    return items.size();
  }


  /**
   * Fetches a given item from the list.
   * 
   * @param i - {@code int} - index of the item in the list. Range: [0, N-1], where N is the number of items in the list
   * @return {@link Object} - item at index {@code i}
   */
  public T getItem(final int i)
  {
    // Validate range
    Validator.inRange(i, 0, getNumItems() - 1);

    return items.elementAt(i);
  }


  /**
   * Returns an enumeration of the items in this list.
   * 
   * @return {@link Enumeration} - Enumerates items in this list
   */
  public Enumeration<T> getItems()
  {
    return items.elements();
  }


  /**
   * Getter for the index of an item.
   * 
   * @param item - {@link Object} - item to get the index of
   * @return {@code int} - index of item
   */
  public int getIndexOf(final T item)
  {
    // Item must exist in this collection
    Validator.contains(items, item);

    return items.indexOf(item);
  }


  /**
   * Finds and returns a reference to the version of the item that is stored in the list.
   * 
   * @param item - {@link Object} - item to find in list
   * 
   * @return {@link Object} - item as stored in the list
   */
  public T getListItem(final T item)
  {
    // Item must exist in this collection
    Validator.contains(items, item);

    return getItem(getIndexOf(item));
  }


  /**
   * Adds an item to the list. The item must not already be in the list.
   * 
   * @param item - {@link Object} - item to add to the list
   */
  public void add(final T item)
  {
    // Item must not already exist in this collection
    Validator.doesNotContain(items, item);

    // Add item to list
    items.add(item);
    fireItemAdded(new SelectableListEvent<T>(this, item));

    // Select the added item when a selection is required and none exists
    if (requireSelection && hasSelection() == false)
    {
      select(item);
    }
  }


  /**
   * Removes an item from the list.
   * 
   * @param item - {@link Object} - item to remove from the list
   */
  public void remove(final T item)
  {
    // Removed item must exist in this collection
    Validator.contains(items, item);

    // Fetch item being removed
    T oldItem = getListItem(item);

    // Ensure that selection is removed before the item
    if (selItem == oldItem)
    {
      clearSelection();
    } // end if

    // Get index of old item before removing it
    int oldIdx = getIndexOf(oldItem);

    // Remove item from collection
    items.removeElementAt(oldIdx);
    fireItemRemoved(new SelectableListEvent<T>(this, oldItem));

    // Before selecting next item, check if this item was the LAST item in the list
    if ((requireSelection && hasSelection() == false) && getNumItems() > 0)
    {
      // Case 1: Not last item, select the next item which is current at the removed index
      if (oldIdx < getNumItems())
      {
        select(getItem(oldIdx));
      }
      // Case 2: Removed last item, select the new last item which is one less than the removed index
      else
      {
        select(getItem(oldIdx - 1));
      }
    }
  }


  /**
   * Method called to force notification to listeners that the properties of an item in this list has changed.
   * 
   * @param item - {@link Object} - item that has changed
   */
  public void changed(final T item)
  {
    // The changed item must be in the collection
    Validator.contains(items, item);

    // Notify listeners that the item has changed
    fireItemChanged(new SelectableListEvent<T>(this, getListItem(item)));
  }


  /**
   * Determines if an item is in the list.
   * 
   * @param item - {@link Object} - item to find in the list
   * @return {@code boolean} - {@code true} if {@code item} is in the list ({@code equals} is used for the comparison)
   */
  public boolean contains(final T item)
  {
    return items.contains(item);
  }


  /**
   * Determines whether there is an active selection in the list.
   * 
   * @return {@code boolean} - {@code true} if the list has a selection
   */
  public boolean hasSelection()
  {
    return selItem != null;
  }


  /**
   * Getter for the current selected item.
   * 
   * @return {@link Object} - currently selected item
   */
  public T getSelection()
  {
    if (selItem == null)
    {
      throw StandardExceptions.newInstance(IllegalStateException.class, SELECTION_ERROR);
    } // end if

    return selItem;
  }


  /**
   * Clears any current selection.
   * 
   * @return {@code boolean} - {@code true} if a selection existed and was removed
   */
  public boolean clearSelection()
  {
    // Selection can only be cleared when a selection exists
    if (selItem != null)
    {
      SelectableListEvent<T> evt = new SelectableListEvent<T>(this, selItem);
      selItem = null;
      fireSelectionCleared(evt);
      return true;
    }

    return false;
  }


  /**
   * Selects a specific item in the list.
   * 
   * @param item - {@link Object} - item to select
   */
  public void select(final T item)
  {
    // Selected item must exist in the collection
    Validator.contains(items, item);

    // Change selection and notify listeners
    selItem = getListItem(item);
    fireItemSelected(new SelectableListEvent<T>(this, selItem));
  }


  /**
   * Notifies all listeners that an item has been added to the list.
   * 
   * @param evt - {@link SelectableListEvent} - event to forward to listeners
   */
  private void fireItemAdded(final SelectableListEvent<T> evt)
  {
    for (SelectableListListener<T> l : listenerList.getListeners(SelectableListListener.class))
    {
      l.itemAdded(evt);
    }
  }


  /**
   * Notifies all listeners that an item has been removed from the list.
   * 
   * @param evt - {@link SelectableListEvent} - event to forward to listeners
   */
  private void fireItemRemoved(final SelectableListEvent<T> evt)
  {
    for (SelectableListListener<T> l : listenerList.getListeners(SelectableListListener.class))
    {
      l.itemRemoved(evt);
    }
  }


  /**
   * Notifies all listeners that an item has been changed.
   * 
   * @param evt - {@link SelectableListEvent} - event to forward to listeners
   */
  private void fireItemChanged(final SelectableListEvent<T> evt)
  {
    for (SelectableListListener<T> l : listenerList.getListeners(SelectableListListener.class))
    {
      l.itemChanged(evt);
    }
  }


  /**
   * Notifies all listeners that an item has been selected.
   * 
   * @param evt - {@link SelectableListEvent} - event to forward to listeners
   */
  private void fireItemSelected(final SelectableListEvent<T> evt)
  {
    for (SelectableListListener<T> l : listenerList.getListeners(SelectableListListener.class))
    {
      l.itemSelected(evt);
    }
  }


  /**
   * Notifies all listeners that the selection has been cleared.
   * 
   * @param evt - {@link SelectableListEvent} - event to forward to listeners
   */
  private void fireSelectionCleared(final SelectableListEvent<T> evt)
  {
    for (SelectableListListener<T> l : listenerList.getListeners(SelectableListListener.class))
    {
      l.selectionCleared(evt);
    }
  }


  /**
   * Decodes a masked string literal by XOR-ing each character with a repeating five-value key.
   * 
   * @param theMasked - masked string
   * @return {@code String} - decoded, interned string
   */
  private static String unmask(final String theMasked)
  {
    char[] chars = theMasked.toCharArray();
    for (int i = 0; i < chars.length; ++i)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 53;
          break;
        case 1:
          key = 7;
          break;
        case 2:
          key = 124;
          break;
        case 3:
          key = 19;
          break;
        default:
          key = 52;
          break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }
}
