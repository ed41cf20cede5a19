/*
 * Gives the application's objects two shared behaviours on top of the keyed logging they inherit:
 * validation and value equality. ensureValid walks the list that registerRequired returns and
 * fails on the first null entry, and ensureValidParameter applies that check to any parameter that
 * is itself such an object. equals and hashCode both work from the list that registerMyEquates
 * returns, so a subclass that overrides it gets value equality within its own class, while one
 * that keeps the default null stays with identity.
 */
package com.mitebex.apex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mitebex.apex.exceptions.AlarmPointIncompleteInitializationException;
import com.mitebex.apex.exceptions.AlarmPointNullArgumentException;
import com.mitebex.foundation.FoundationObject;

/**
 * Base class of the application's objects: keyed logging (from {@link FoundationObject}), a check
 * that the registered required members are set, and equality over the registered "equates".
 */
public class AlarmPointObject extends FoundationObject {

    private static final long serialVersionUID = 1L;

    public static boolean z;
    public static boolean flag;

    public AlarmPointObject() {
    }

    /**
     * @return the values that decide equality of two objects of the same class, or null to use identity
     */
    public List<Object> registerMyEquates() {
        return null;
    }

    protected List<Object> createEquatesList(Object... equates) {
        // The varargs array is copied into a new ArrayList, so the returned list can be changed;
        // equality then compares the lists element by element, in order.
        return new ArrayList<Object>(Arrays.asList(equates));
    }

    /**
     * Checks that every registered required member is set.
     *
     * @throws AlarmPointIncompleteInitializationException if one is null
     */
    public void ensureValid() {
        List<Object> required = registerRequired();
        if (required == null) {
            // No registered required members means there is nothing to check.
            return;
        }
        for (int i = 0; i < required.size(); i++) {
            if (required.get(i) == null) {
                // The index in the message is the position in the registered list, so a null third
                // entry is reported as member 2.
                throw new AlarmPointIncompleteInitializationException(
                        getClass().getName() + " required member " + i + " is not set");
            }
        }
    }

    /**
     * Checks a parameter: it must be set, and an {@link AlarmPointObject} must have its required members set.
     *
     * @param parameter the parameter
     * @throws AlarmPointNullArgumentException if the parameter is null
     */
    protected void ensureValidParameter(Object parameter) {
        if (parameter == null) {
            throw new AlarmPointNullArgumentException(getClass().getName() + " got a null parameter");
        }
        if (parameter instanceof AlarmPointObject) {
            ((AlarmPointObject) parameter).ensureValid();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Objects of different classes, even a subclass and its parent, are never equal, which
        // keeps equals symmetric.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        List<Object> mine = registerMyEquates();
        if (mine == null) {
            // Without equates, only the identity test above can make two objects equal.
            return false;
        }
        return mine.equals(((AlarmPointObject) obj).registerMyEquates());
    }

    @Override
    public int hashCode() {
        List<Object> mine = registerMyEquates();
        // Equal objects have equal equate lists and so equal list hash codes; objects without
        // equates use the identity hash, which matches identity equality.
        return mine == null ? System.identityHashCode(this) : mine.hashCode();
    }
}
