/*
 * Base of every typed action variable: it holds the name and description, and its clone gives a
 * field-by-field copy. Subclasses add the value field and deepen the copy where the value is
 * mutable.
 */
package com.mitebex.apex.model.scripts.actions.variables;

/**
 * A named variable of an action, which its template code reads.
 */
public abstract class ActionVariable implements Cloneable, java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** @return a copy of the variable */
    @Override
    public ActionVariable clone() {
        try {
            // Shallow copy: fields that refer to objects are shared with the original.
            return (ActionVariable) super.clone();
        } catch (CloneNotSupportedException e) {
            // This branch cannot be reached, because the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
