/*
 * Carries the text used to narrow a users list by name. It starts null, and nothing here trims or
 * checks it.
 */
package com.quabelor.reb.client.user;

import java.io.Serializable;

/**
 * Filter of a users list: text that names must contain.
 */
public class UsersFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nameFilter;

    public String getNameFilter() {
        return nameFilter;
    }

    public void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
    }
}
