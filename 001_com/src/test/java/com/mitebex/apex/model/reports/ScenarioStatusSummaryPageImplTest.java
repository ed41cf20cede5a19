/*
 * Builds a ScenarioStatusSummaryPageImpl from a faked event page, a faked enhanced message and a
 * NotificationReport of id lists. It checks the counts and display strings the page derives from
 * them. fake() is public and static, and EnhancedMessageServiceImplTest imports it.
 */
package com.mitebex.apex.model.reports;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.messaging.DurationDisplayType;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.web.reports.NotificationReport;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ScenarioStatusSummaryPageImplTest {

    /** A fake of the interface that answers the named methods with the values that follow their names. */
    public static <T> T fake(Class<T> type, final Object... answers) {
        // Each call scans the pairs in order, and the first matching method name wins. Any other
        // method returns null, which throws for a primitive return type, including hashCode and
        // equals. So every primitive getter a test reaches must be named.
        return type.cast(Proxy.newProxyInstance(ScenarioStatusSummaryPageImplTest.class.getClassLoader(),
                new Class<?>[] {type}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        for (int i = 0; i < answers.length; i += 2) {
                            if (answers[i].equals(method.getName())) {
                                return answers[i + 1];
                            }
                        }
                        return null;
                    }
                }));
    }

    @Test
    public void countsTheNotificationsAndShowsTheDuration() {
        // Duration 7200 with HOURS display and an additional fill count of 3.
        EnhancedMessage message = fake(EnhancedMessage.class, "getDuration", 7200,
                "getDurationDisplay", DurationDisplayType.HOURS, "getAdditionalFillCount", 3);
        EventSummaryPage event = fake(EventSummaryPage.class, "getIncidentId", "INC-7");
        NotificationReport report = new NotificationReport();
        report.setAllIds(Arrays.asList(1L, 2L, 3L, 4L));
        report.setSuccessOneWayIds(Arrays.asList(1L));
        report.setSuccessTwoWayIds(Arrays.asList(2L, 3L));
        report.setFailureIds(Arrays.asList(4L));

        ScenarioStatusSummaryPageImpl page = new ScenarioStatusSummaryPageImpl(event, message,
                new HashMap<String, List<String>>(), new HashMap<String, List<Recipient>>(), report);

        // The recipient count is the size of all ids (4). The notified count adds the one-way and
        // two-way successes, 1 + 2 = 3. Failed is the single failure id, returned as the string
        // "1".
        assertEquals(4, page.getRecipientCount());
        assertEquals(3, page.getNotifiedCount());
        assertEquals("1", page.getFailed());
        // 7200 shown in hours is expected as "2", that is 7200 / 3600.
        assertEquals("2", page.getDuration());
        assertEquals("Hours", page.getDurationDisplay());
        assertEquals("3", page.getMiscRequiredFillCount());
        // No launcher answer is faked, and the page is expected to show an empty string rather
        // than null.
        assertEquals("", page.getLauncher());
        assertEquals("INC-7", page.getIncidentId());
    }
}
