/*
 * Tests the two comparators ScheduledMessageImpl exposes, one ordering by event template name and
 * one by the display name of the template's owner. It also checks that comparing against a message
 * without a template throws ClassCastException.
 */
package com.mitebex.apex.model.scheduling;

import static org.junit.Assert.assertSame;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.EventTemplate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ScheduledMessageImplTest {

    /**
     * Returns the given answer for the one named method and null for every other call.
     */
    private static <T> T fake(Class<T> type, final String method, final Object answer) {
        return type.cast(Proxy.newProxyInstance(ScheduledMessageImplTest.class.getClassLoader(),
                new Class<?>[] {type}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        return method.equals(m.getName()) ? answer : null;
                    }
                }));
    }

    /**
     * The template answers getName with the given name and getOwner with a person carrying the
     * owner's display name; name is final so that the anonymous handler can read it.
     */
    private static ScheduledMessage message(final String name, String owner) {
        final Person person = fake(Person.class, "getDisplayName", owner);
        EventTemplate template = (EventTemplate) Proxy.newProxyInstance(ScheduledMessageImplTest.class.getClassLoader(),
                new Class<?>[] {EventTemplate.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        return "getName".equals(m.getName()) ? name : "getOwner".equals(m.getName()) ? person : null;
                    }
                });
        ScheduledMessageImpl message = new ScheduledMessageImpl();
        message.setEventTemplate(template);
        return message;
    }

    @Test
    public void sortsByTemplateNameOrOwner() {
        ScheduledMessage weekly = message("weekly report", "Zed");
        ScheduledMessage daily = message("Daily check", "amy");
        List<ScheduledMessage> list = Arrays.asList(weekly, daily);

        // Daily check comes first by name under both plain and case-blind ordering, so this sort
        // does not show how case is handled.
        Collections.sort(list, ScheduledMessageImpl.getScheduledMessageNameComparator());
        assertSame(daily, list.get(0));
        // amy coming before Zed holds only if case is ignored, because Z (90) precedes a (97) in
        // plain character order.
        Collections.sort(list, ScheduledMessageImpl.getScheduledMessageOwnerComparator());
        assertSame(daily, list.get(0));
    }

    @Test(expected = ClassCastException.class)
    public void refusesAMessageWithoutTemplate() {
        // A message with no template makes the comparator throw ClassCastException rather than a
        // null-pointer failure.
        ScheduledMessageImpl.getScheduledMessageNameComparator().compare(message("a", "b"), new ScheduledMessageImpl());
    }
}
