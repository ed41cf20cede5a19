/*
 * Adds two audit fields to the model base: the time of the last change and who made it. Both are
 * plain properties that start null, and nothing here sets them, so callers fill them on each
 * change.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * Model object whose changes are audited: it records when and by whom it was last changed.
 */
public abstract class AlarmPointAuditableModelObject extends AlarmPointModelObject {

    private static final long serialVersionUID = 1L;
    private Date lastModified;
    private String lastModifiedBy;

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }
}
