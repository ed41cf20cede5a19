package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.exceptions.AlarmPointNullArgumentException;
import com.mitebex.apex.model.apia.OutboundMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Queuing an outbound APXML message; the Hibernate template only records what it is given.
 */
public class APIAOutboundQueueDAOImplTest {

    @Test
    public void enqueueMarksTheMessageWaitingAndSavesIt() {
        final List<Object> saved = new ArrayList<Object>();
        APIAOutboundQueueDAOImpl dao = new APIAOutboundQueueDAOImpl();
        dao.setHibernateTemplate(new HibernateTemplate() {
            @Override
            public Serializable save(Object entity) {
                saved.add(entity);
                return Long.valueOf(1L);
            }
        });
        OutboundMessage message = new OutboundMessage("agent", "<apxml/>");
        message.setProcessing(true);
        long before = System.currentTimeMillis();

        dao.enqueue(message);

        assertEquals(1, saved.size());
        assertSame(message, saved.get(0));
        assertFalse(message.isProcessing());
        assertTrue(message.getSaveTime() >= before && message.getSaveTime() <= System.currentTimeMillis());
    }

    @Test(expected = AlarmPointNullArgumentException.class)
    public void enqueueRefusesNoMessage() {
        new APIAOutboundQueueDAOImpl().enqueue(null);
    }
}
