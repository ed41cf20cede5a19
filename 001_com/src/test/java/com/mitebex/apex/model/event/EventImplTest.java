/*
 * Tests EventImpl token validation, the value-length check and notification delinking, with the
 * domain and notifications built as dynamic proxies. fake() answers each interface getter from a
 * map keyed by method name, so only the getters a test names carry data. finalValidateTokens
 * reports its failures through the AuditService stub, which collects every saved event in audits
 * for the tests to inspect. event() gives a domain with two predicates: Region, a required list
 * predicate allowing East or West, and Ticket, a text predicate validated against T-\d+.
 */
package com.mitebex.apex.model.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.component.communication.messages.DelinkNotificationsMessage;
import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.services.view.AuditService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class EventImplTest {

    /**
     * JUnit creates a new test instance for each test method, so this list starts empty every
     * time. It keeps events in save order, so audits.get(0) is the first failure reported.
     */
    private final List<AlarmPointAuditEvent> audits = new ArrayList<AlarmPointAuditEvent>();

    private final AuditService auditService = new AuditService() {
        public void saveOrUpdateAuditEvent(AlarmPointAuditEvent event) {
            audits.add(event);
        }

        // Phone audits are dropped; these tests only inspect events passed to
        // saveOrUpdateAuditEvent.
        public void savePhoneAuditEvent(String callUid, String countryCode, String phoneNumber, Long personId,
                Long deviceId, String deviceName, Long nodeId, AlarmPointAuditEventType type, String message,
                Long orgId) {
        }
    };

    /** A fake of the interface that answers its getters from the map. */
    private static <T> T fake(Class<T> type, final Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(EventImplTest.class.getClassLoader(), new Class<?>[] {type},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // hashCode and equals are answered by identity so proxies can sit in the
                        // HashSet children of the delink test. Going to the map would return null,
                        // and unboxing null to int or boolean throws.
                        if ("hashCode".equals(method.getName())) {
                            return System.identityHashCode(proxy);
                        }
                        if ("equals".equals(method.getName())) {
                            return proxy == args[0];
                        }
                        Object answer = answers.get(method.getName());
                        // Unmapped boolean getters, such as isRequired on Ticket, must yield
                        // false, because null for a primitive boolean return type throws when the
                        // proxy unboxes it. Other unmapped getters yield null.
                        if (answer == null && method.getReturnType() == boolean.class) {
                            return Boolean.FALSE;
                        }
                        return answer;
                    }
                }));
    }

    /**
     * Arguments are read as name, value, name, value; an odd count makes pairs[i + 1] throw
     * ArrayIndexOutOfBoundsException at the last name.
     */
    private static Map<String, Object> answers(Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static EventImpl event() {
        Organization organization = new Organization();
        organization.setName("Acme");
        // Region is required and accepts only East or West; Ticket is optional, and isRequired
        // falls back to false through fake().
        Predicate region = fake(Predicate.class, answers("getName", "Region", "isRequired", true,
                "isValidateValues", true, "isListPredicate", true, "getValues", Arrays.asList("East", "West")));
        Predicate ticket = fake(Predicate.class, answers("getName", "Ticket", "isValidateValues", true,
                "isTextPredicate", true, "getValidateRegularExpression", "T-\\d+"));
        EventImpl event = new EventImpl();
        event.setDomain(fake(EventDomain.class, answers("getPredicates", Arrays.asList(region, ticket),
                "getOrganization", organization)));
        return event;
    }

    @Test
    public void acceptsTokensThatMatchTheDomainPredicates() {
        EventImpl event = event();
        // The test expects the lower-case "region" and "t-42" to pass, so both token names and the
        // Ticket pattern are matched without regard to case.
        event.getEventCommodity().addData("region", "East");
        event.getEventCommodity().addData("Ticket", "t-42");
        assertTrue(event.finalValidateTokens(auditService));
        assertTrue(audits.isEmpty());
    }

    @Test
    public void auditsAListValueOutsideThePredicate() {
        EventImpl event = event();
        // North is not among East and West, so list validation fails, and that failure is the
        // first audit recorded.
        event.getEventCommodity().addData("Region", "North");
        assertFalse(event.finalValidateTokens(auditService));
        assertEquals(AlarmPointAuditEventType.EVENT_INVALID_PREDICATE_FAILED_LIST_VALIDATION,
                audits.get(0).getAuditEventType());
    }

    @Test
    public void aListPredicateWithoutAllowedValuesRefusesAValueAsAnEmptyListDoes() {
        // Shift has no getValues answer, so its allowed values come back null. The test expects
        // the same list-validation failure an empty list would give.
        Predicate shift = fake(Predicate.class, answers("getName", "Shift", "isValidateValues", true,
                "isListPredicate", true));
        EventImpl event = new EventImpl();
        event.setDomain(fake(EventDomain.class, answers("getPredicates", Arrays.asList(shift),
                "getOrganization", new Organization())));
        event.getEventCommodity().addData("Shift", "night");
        assertFalse(event.finalValidateTokens(auditService));
        assertEquals(AlarmPointAuditEventType.EVENT_INVALID_PREDICATE_FAILED_LIST_VALIDATION,
                audits.get(0).getAuditEventType());
    }

    @Test
    public void auditsABadTextValueAndAMissingRequiredToken() {
        EventImpl event = event();
        // "42" lacks the T- prefix, and Region is absent entirely. The test expects the
        // missing-Region audit first; Region also comes first in the domain's predicate list.
        event.getEventCommodity().addData("Ticket", "42");
        assertFalse(event.finalValidateTokens(auditService));
        assertEquals(AlarmPointAuditEventType.EVENT_INVALID_PREDICATE_MISSING, audits.get(0).getAuditEventType());
    }

    @Test
    public void flagsTooLongATokenValue() {
        EventImpl event = event();
        event.getEventCommodity().addData("Ticket", "T-1");
        assertTrue(event.checkMaxPredicateValueLength());
        // new char[4001] is all '\0', so replace() yields 4001 'n' characters. That length fails
        // the check, while the 3-character Ticket value alone passed.
        event.getEventCommodity().addData("Notes", new String(new char[4001]).replace('\0', 'n'));
        assertFalse(event.checkMaxPredicateValueLength());
    }

    @Test
    public void delinksAllButTheExcludedNotifications() {
        // Tree: source 1 has children 12 (which has child 121) and 11; source 2 has no children.
        Notification person = fake(Notification.class, answers("getId", 12L, "getCategory",
                NotificationCategory.PERSON, "getChildren", new HashSet<Notification>(
                        Arrays.asList(fake(Notification.class, answers("getId", 121L, "getChildren",
                                Collections.emptySet()))))));
        Notification live = fake(Notification.class, answers("getId", 11L, "getCategory", NotificationCategory.LIVE,
                "getChildren", Collections.emptySet()));
        SourceNotification first = fake(SourceNotification.class, answers("getId", 1L, "getChildren",
                new HashSet<Notification>(Arrays.asList(person, live))));
        SourceNotification second = fake(SourceNotification.class, answers("getId", 2L, "getChildren",
                Collections.emptySet()));
        EventImpl event = event();
        event.getSourceNotifications().addAll(Arrays.asList(first, second));

        // Excluding 1 and 12 spares only those two nodes, not what hangs below them. 11 under
        // source 1 and 121 under 12 are still delinked, as is source 2, giving {11, 121, 2}.
        DelinkNotificationsMessage message = event.getDelinkAllExceptMessage(Arrays.asList(1L, 12L));
        assertEquals(new HashSet<Long>(Arrays.asList(11L, 121L, 2L)), new HashSet<Long>(message.getNotificationIds()));
        assertEquals("Acme", message.getCompanyName());

        final List<Object> posted = new ArrayList<Object>();
        // The context proxy records the argument of each post call and returns null for every
        // method.
        NodeComponentContext context = (NodeComponentContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NodeComponentContext.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("post".equals(method.getName())) {
                            posted.add(args[0]);
                        }
                        return null;
                    }
                });
        // delinkAll posts one message naming only the source notification ids 1 and 2, not their
        // children.
        event.delinkAll(context);
        Set<Long> ids = new HashSet<Long>(((DelinkNotificationsMessage) posted.get(0)).getNotificationIds());
        assertEquals(new HashSet<Long>(Arrays.asList(1L, 2L)), ids);
    }
}
