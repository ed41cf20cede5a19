/*
 * Carries just the fields a groupable recipient must report, filled through setters. The category
 * decides whether it reports as a person or a device. The display name falls back to the target
 * name, and there is never a device name.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.location.Organization;

import java.io.Serializable;

/**
 * A groupable recipient known only by its id, category and names, as read
 * from a report query rather than loaded as an entity.
 */
public class GroupableRecipientImpl implements GroupableRecipient, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private RecipientCategory category;
    private String targetName;
    private String displayName;
    private Organization organization;
    private boolean isDeleted;

    public GroupableRecipientImpl() {
    }

    public long getId() {
        return id;
    }

    public void setId(Long id) {
        // A null id is stored as 0, so getId can return a primitive.
        this.id = id == null ? 0L : id.longValue();
    }

    public RecipientCategory getCategory() {
        return category;
    }

    public void setCategory(RecipientCategory category) {
        this.category = category;
    }

    public String getCategoryName() {
        // Null when no category is set.
        return category == null ? null : category.name();
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getDisplayName() {
        // Falls back to the target name, so an unset display name still shows something when the
        // target name is set.
        return displayName != null ? displayName : targetName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNotificationTargetName() {
        return targetName;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public DeviceName getDeviceName() {
        return null;
    }

    public boolean isPerson() {
        // With no category set, both isPerson and isDevice return false.
        return category == RecipientCategory.PERSON;
    }

    public boolean isDevice() {
        return category == RecipientCategory.DEVICE;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
