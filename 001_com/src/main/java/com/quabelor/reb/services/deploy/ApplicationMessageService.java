/*
 * Declares the per-notification side of application messages: building the commodity for one
 * recipient, event and device, handling a reply commodity, and returning a message's voice content
 * as a VoiceXML tree or its conference responses.
 */
package com.quabelor.reb.services.deploy;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.helper.xstream.voice.VoiceXML;

import java.util.List;

/**
 * Builds the content of application-message notifications and handles the replies.
 */
public interface ApplicationMessageService {

    NotificationCommodity handleApplicationMessage(Recipient recipient, Event event, DeviceType deviceType,
            long notificationDeviceId, Notification notification);

    void handleResponse(SourceNotification sourceNotification, NotificationEvent notificationEvent,
            NotificationCommodity replyCommodity);

    /**
     * Returns the voice model tree, whose prompts and phrases VoicePromptConverter and
     * SayAsConverter can write out as XML.
     */
    VoiceXML getVoiceContentAsVoiceXml(long recipientId, long notificationId);

    List<ResponseChoice> getConferenceResponses(long notificationId);
}
