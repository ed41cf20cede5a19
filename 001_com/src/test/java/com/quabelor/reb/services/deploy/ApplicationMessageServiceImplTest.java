/*
 * Checks that the conference responses for a notification id are the response choices of the
 * presentation linked to the parent's event, and that none are returned once that parent is
 * terminated. The path set up is: the notification service returns a notification, whose parent is
 * a device notification, whose event gives presentation id 7, and that id gives the presentation.
 * Every dependency is a reflection proxy answering by method name, except the presentation
 * service, which is a stub that knows only id 7.
 */
package com.quabelor.reb.services.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.services.node.NotificationService;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.services.PresentationService;

public class ApplicationMessageServiceImplTest {

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, final Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] args) {
                if (!answers.containsKey(m.getName())) {
                    throw new UnsupportedOperationException(m.getName());
                }
                return answers.get(m.getName());
            }
        });
    }

    /**
     * Reads alternating name and value arguments into a map. An odd count throws
     * ArrayIndexOutOfBoundsException at the last name, and a non-String name throws
     * ClassCastException.
     */
    private static Map<String, Object> answers(Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Wires a fresh service whose notification service returns, for any id, a notification whose
     * parent is the given one.
     */
    private ApplicationMessageServiceImpl service(Notification parent, final Presentation presentation) {
        Notification notification = fake(Notification.class, answers("getParent", parent));
        ApplicationMessageServiceImpl service = new ApplicationMessageServiceImpl();
        service.setNotificationService(fake(NotificationService.class, answers("getNotification", notification)));
        service.setPresentationService(new PresentationService() {
            @Override
            public Presentation getPresentationByID(long presentationId) {
                // Only id 7 resolves to the presentation; any other id gives null.
                return presentationId == 7L ? presentation : null;
            }
        });
        return service;
    }

    @Test
    public void conferenceResponsesAreThoseOfTheEventsPresentation() {
        // The boxed 7L is the presentation id that the stub resolves.
        Event event = fake(Event.class, answers("getPresentationId", 7L));
        Presentation presentation = new Presentation();
        List<ResponseChoice> choices = new ArrayList<ResponseChoice>();
        choices.add(new ResponseChoice());
        presentation.setResponseChoices(choices);

        DeviceNotification live = fake(DeviceNotification.class, answers("isTerminated", false, "getEvent", event));
        // While the parent is live, the result equals the presentation's choice list.
        assertEquals(choices, service(live, presentation).getConferenceResponses(1L));

        DeviceNotification ended = fake(DeviceNotification.class, answers("isTerminated", true, "getEvent", event));
        // A terminated parent gives an empty result, even though the same event and presentation
        // are reachable.
        assertTrue(service(ended, presentation).getConferenceResponses(1L).isEmpty());
    }
}
