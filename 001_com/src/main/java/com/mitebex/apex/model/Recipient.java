/*
 * Defines what every notification target exposes: id, names for display and delivery, organization
 * and category, plus isPerson and isDevice so callers can branch on kind without casting.
 * getDeviceName carries a value only for devices.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.location.Organization;

/**
 * Someone or something a notification can be sent to: a person, a device, a group or a team.
 */
public interface Recipient {

    long getId();

    String getTargetName();

    String getDisplayName();

    String getNotificationTargetName();

    Organization getOrganization();

    RecipientCategory getCategory();

    String getCategoryName();

    /** @return the device name of a device recipient, null for the others */
    DeviceName getDeviceName();

    boolean isPerson();

    boolean isDevice();
}
