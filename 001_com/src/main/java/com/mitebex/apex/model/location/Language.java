/*
 * Serializable language identified by its name: equality, hash code and ordering all use the name
 * alone. Two languages with the same name but different ids are therefore equal.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;

/**
 * A language the system can speak; languages sort by name.
 */
public class Language implements Comparable<Language>, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;

    public Language() {
    }

    public Language(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(Language other) {
        if (name == null) {
            // Null names sort first: a null name against "English" gives -1, and two null names
            // give 0. The ordering is case-sensitive, unlike Country's.
            return other.name == null ? 0 : -1;
        }
        return other.name == null ? 1 : name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Language)) {
            return false;
        }
        // Matches compareTo and hashCode, so languages behave consistently in both sorted and
        // hashed collections.
        return name == null ? ((Language) other).name == null : name.equals(((Language) other).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
