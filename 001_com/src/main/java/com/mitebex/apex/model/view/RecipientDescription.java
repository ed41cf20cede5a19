/*
 * Carries a recipient's id and names for lookup lists, plus an optional device type and active
 * flag. The constructors chain: the two-argument form uses the display name as the name too, the
 * three-argument form fills all the name fields, and the five-argument form adds the device
 * fields, which the other forms leave null. Only searchableName can change after construction.
 */
package com.mitebex.apex.model.view;

import com.mitebex.apex.model.devices.DeviceType;

import java.io.Serializable;

/**
 * Short description of a recipient for type-ahead lists: its id, name,
 * display name and the text searched on; for a device also its type and
 * whether it is active.
 */
public class RecipientDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String displayName;
    private String searchableName;
    private DeviceType deviceType;
    private Boolean active;

    public RecipientDescription(Long id, String displayName) {
        // The display name serves as name and display name alike, and through the next constructor
        // it becomes the search text as well.
        this(id, displayName, displayName);
    }

    public RecipientDescription(Long id, String name, String displayName) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        // The search text starts as name, not displayName; name "ops-pager" with display "Ops
        // Pager" is searched as "ops-pager" until setSearchableName changes it.
        this.searchableName = name;
    }

    public RecipientDescription(Long id, String name, String displayName, DeviceType deviceType, Boolean active) {
        this(id, name, displayName);
        this.deviceType = deviceType;
        this.active = active;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSearchableName() {
        return searchableName;
    }

    public void setSearchableName(String searchableName) {
        this.searchableName = searchableName;
    }

    /**
     * @return the type of a device recipient, null for the others
     */
    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * @return whether a device recipient is active, null for the others
     */
    public Boolean getActive() {
        return active;
    }
}
