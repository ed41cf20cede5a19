/*
 * Read-only view of an event: its identifying names, device PIN and type, free-form string
 * properties, status, sender, organization id, delivery windows and callback URLs. It declares no
 * setters.
 */
package com.mitebex.apex.model.b2c;

import com.mitebex.apex.model.messaging.NotificationCallbackItem;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An event raised by a business-to-consumer application.
 */
public interface B2CEvent {

    long getId();

    String getDevicePIN();

    String getFormName();

    String getProviderName();

    String getEngineName();

    String getUserServiceProviderName();

    Map<String, String> getProperties();

    Date getCreateDate();

    String getStatus();

    String getSender();

    int getOrgId();

    List<String> getDeliveryWindows();

    short getDeviceType();

    List<NotificationCallbackItem> getCallbackUrls();
}
