package com.mitebex.apex.component.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.services.scheduling.ScheduledMessagingService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.SimpleTrigger;
import org.quartz.spi.TriggerFiredBundle;

public class ScheduledMessageJobTest {

    /** Calls made to the fake service, as "method:argument". */
    private final List<String> calls = new ArrayList<String>();

    /** The template's properties, as its setters leave them. */
    private final Map<String, Object> template = new HashMap<String, Object>();

    private <T> T fake(Class<T> type, final InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, handler));
    }

    private ScheduledMessagingService service() {
        final EventTemplate eventTemplate = fake(EventTemplate.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if (name.startsWith("set")) {
                    template.put(name.substring(3), args[0]);
                    return null;
                }
                return template.get(name.substring(3));
            }
        });
        return fake(ScheduledMessagingService.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                calls.add(method.getName() + ":" + (args == null ? "" : args[0]));
                return "getEventTemplate".equals(method.getName()) ? eventTemplate : null;
            }
        });
    }

    private JobExecutionContext context(long eventTemplateId, Date nextFireTime) {
        JobDetail detail = new JobDetail("job", "group", ScheduledMessageJob.class);
        // the job data key is the writer's hidden key, which is "" at run time
        detail.getJobDataMap().put("", eventTemplateId);
        SimpleTrigger trigger = new SimpleTrigger("trigger", "group");
        trigger.setNextFireTime(nextFireTime);
        Date now = new Date();
        return new JobExecutionContext(null,
                new TriggerFiredBundle(detail, trigger, null, false, now, now, null, nextFireTime),
                new ScheduledMessageJob());
    }

    @Test
    public void countsDownTheOccurrencesAndDeletesTheTriggerAfterTheLast() throws Exception {
        ScheduledMessageJob job = new ScheduledMessageJob();
        job.setScheduledMessagingService(service());
        template.put("ScheduleOccurrences", Integer.valueOf(1));

        job.execute(context(7L, new Date(System.currentTimeMillis() + 60000L)));

        assertEquals(Integer.valueOf(0), template.get("ScheduleOccurrences"));
        assertNotNull(template.get("LastFireTime"));
        assertTrue(calls.contains("deleteScheduleMessageTrigger:7"));
        assertEquals("injectEvent:7", calls.get(calls.size() - 1));
    }

    @Test
    public void keepsTheTriggerWhileOccurrencesRemain() throws Exception {
        ScheduledMessageJob job = new ScheduledMessageJob();
        job.setScheduledMessagingService(service());
        template.put("ScheduleOccurrences", Integer.valueOf(3));

        job.execute(context(7L, new Date(System.currentTimeMillis() + 60000L)));

        assertEquals(Integer.valueOf(2), template.get("ScheduleOccurrences"));
        assertTrue(!calls.contains("deleteScheduleMessageTrigger:7"));
        assertTrue(calls.contains("injectEvent:7"));
    }
}
