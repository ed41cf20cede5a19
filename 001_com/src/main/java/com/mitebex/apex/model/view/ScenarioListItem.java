/*
 * Holds one read-only row of a person's scenario list: every field is final and set by the single
 * constructor, and there are only getters, so an item never changes after it is created. The
 * permission flags and the scheduled flag are fixed at construction, so a change in a person's
 * rights shows only in newly built items.
 */
package com.mitebex.apex.model.view;

import java.io.Serializable;

/**
 * One line of a person's scenario list: the scenario's id, name, description and message domain, with what the
 * person may do with it.
 */
public class ScenarioListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;

    private final String name;

    private final String description;

    private final String messageDomainName;

    /**
     * Independent of the permission flags; the constructor derives none of them from another, so
     * editAllowed true with viewAllowed false is stored as given.
     */
    private final boolean supervisor;

    private final boolean viewAllowed;

    private final boolean editAllowed;

    private final boolean manageAllowed;

    private final boolean scheduled;

    /**
     * Five booleans follow one another, so swapping two arguments still compiles; the order is
     * supervisor, view, edit, manage, scheduled.
     */
    public ScenarioListItem(Long id, String name, String description, String messageDomainName, boolean supervisor,
            boolean viewAllowed, boolean editAllowed, boolean manageAllowed, boolean scheduled) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.messageDomainName = messageDomainName;
        this.supervisor = supervisor;
        this.viewAllowed = viewAllowed;
        this.editAllowed = editAllowed;
        this.manageAllowed = manageAllowed;
        this.scheduled = scheduled;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getMessageDomainName() {
        return messageDomainName;
    }

    /**
     * @return <code>true</code> if the person supervises someone who may use the scenario
     */
    public boolean isSupervisor() {
        return supervisor;
    }

    public boolean isViewAllowed() {
        return viewAllowed;
    }

    public boolean isEditAllowed() {
        return editAllowed;
    }

    public boolean isManageAllowed() {
        return manageAllowed;
    }

    /**
     * @return <code>true</code> if the scenario has scheduled sendings
     */
    public boolean isScheduled() {
        return scheduled;
    }
}
