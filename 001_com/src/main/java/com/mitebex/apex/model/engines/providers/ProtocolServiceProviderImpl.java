/*
 * Base protocol service provider: a named, auditable model object tagged with a MessageProtocol
 * category and a soft-delete flag. Subclasses add their own settings, override checkProtocolData
 * to throw on bad values, and override generateNotificationContent to supply per-protocol fields.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.notifications.NotificationEventContext;
import java.util.HashMap;
import java.util.Map;

/**
 * A service provider that delivers by one protocol; the subclasses add the protocol's settings and checks.
 */
public class ProtocolServiceProviderImpl extends AlarmPointAuditableModelObject implements ProtocolServiceProvider {

    private static final long serialVersionUID = 1L;
    private String name;
    private MessageProtocol protocolCategory;
    private boolean isDeleted;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MessageProtocol getProtocolCategory() {
        return protocolCategory;
    }

    public void setProtocolCategory(MessageProtocol protocolCategory) {
        this.protocolCategory = protocolCategory;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    @Override
    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /** Checks the provider's settings; throws when one is invalid. The base has nothing to check. */
    protected void checkProtocolData() {
    }

    /**
     * @return the protocol-specific content of a notification to the device (none by default)
     */
    public Map<String, String> generateNotificationContent(Device device, NotificationEventContext context) {
        // Returns a new mutable map on each call, so a caller or subclass can add entries without
        // touching other notifications' content. An empty map means the notification has no
        // protocol-specific content.
        return new HashMap<String, String>();
    }
}
