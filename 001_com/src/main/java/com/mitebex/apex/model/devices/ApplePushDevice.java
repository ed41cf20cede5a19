/*
 * DeviceImpl subclass for a push-notified app on an Apple device. The constructor marks it as an
 * active device recipient and stamps lastUpdate with the current time. setApnToken stamps it
 * again, while setLastUpdate sets it directly. Besides the token and device id it keeps a delay, a
 * priority threshold and two flags. getDetails reports the Apple device id rather than the token.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.notifications.NotificationPriority;

import java.util.Date;

/**
 * A device reached through the Apple push notification service: an app on
 * an Apple device, known by its push token.
 */
public class ApplePushDevice extends DeviceImpl {

    private static final long serialVersionUID = 1L;

    /** The push notification token of the app on the device. */
    private String apnToken;

    /** The id of the Apple device. */
    private String appleDeviceId;

    /** When the device last registered its token. */
    private Date lastUpdate;

    /** Minutes to wait before the device is notified. */
    private int delay;

    /** The lowest priority of notifications the device receives. */
    private NotificationPriority priorityThreshhold;

    private boolean emergencyDevice;

    private boolean externallyOwned;

    public ApplePushDevice() {
        setCategory(RecipientCategory.DEVICE);
        setStatus(DeviceStatus.ACTIVE);
        // Set at construction, so a new device has a timestamp before any token is registered.
        lastUpdate = new Date();
    }

    public String getApnToken() {
        return apnToken;
    }

    /**
     * Sets the push token; the device counts as updated now.
     */
    public void setApnToken(String apnToken) {
        this.apnToken = apnToken;
        // Because this stamps lastUpdate again, a stored lastUpdate set before the token is
        // replaced by the current time; to keep a stored value, set it after the token.
        this.lastUpdate = new Date();
    }

    public String getAppleDeviceId() {
        return appleDeviceId;
    }

    public void setAppleDeviceId(String appleDeviceId) {
        this.appleDeviceId = appleDeviceId;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public NotificationPriority getPriorityThreshhold() {
        return priorityThreshhold;
    }

    public void setPriorityThreshhold(NotificationPriority priorityThreshhold) {
        this.priorityThreshhold = priorityThreshhold;
    }

    /**
     * @return true when the device is also used when the owner is not on duty
     */
    public boolean isEmergencyDevice() {
        return emergencyDevice;
    }

    public void setEmergencyDevice(boolean emergencyDevice) {
        this.emergencyDevice = emergencyDevice;
    }

    /**
     * @return true when the device is managed by an external system
     */
    public boolean isExternallyOwned() {
        return externallyOwned;
    }

    public void setExternallyOwned(boolean externallyOwned) {
        this.externallyOwned = externallyOwned;
    }

    /**
     * @return the owner's user id and the device name, as shown in type-ahead lists
     */
    public String getTypeAheadDisplayName() {
        // Delegates to the inherited getNotificationTargetName, so type-ahead lists show the same
        // text used for notification targets.
        return getNotificationTargetName();
    }

    @Override
    public String getDetails() {
        // Reports the device id, not the push token, as the device's details.
        return appleDeviceId;
    }
}
