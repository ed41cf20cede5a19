/*
 * Builds the payload for Apple push notifications and registers the APPLEPUSH protocol category
 * when constructed. generateNotificationContent asks the event context's alert reporting service
 * for the device owner's active alert count and returns it as a one-entry map holding a decimal
 * string. checkProtocolData is overridden to do nothing.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.notifications.NotificationEventContext;

import java.util.HashMap;
import java.util.Map;

public class ApplePushServiceProvider extends ProtocolServiceProviderImpl {
	private static final long serialVersionUID = -2278442849637967796L;
	
	// custom payload key under which the active alert count is sent
	private static final String key = "".intern();
	
    public ApplePushServiceProvider() {
        setProtocolCategory(MessageProtocol.APPLEPUSH);
    }

    protected void checkProtocolData() {
    }
    
	@Override
	public Map<String, String> generateNotificationContent(Device device,
			NotificationEventContext context) {
		Map<String, String> contentMap = new HashMap<String, String>();
		Long alertCount = context.getAlertReportingService().getPersonActiveAlertCount(device.getOwner());
		// Long.toString takes a primitive long, so a null count from the service would throw a
		// NullPointerException when it is unboxed.
		contentMap.put(key, Long.toString(alertCount));
		return contentMap;
	}
}
