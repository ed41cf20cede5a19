/*
 * Saves a message domain with one predicate through the DAO and confirms the predicate was stored
 * with it. A direct session read of the domain finds exactly one predicate, and the DAO finds both
 * the predicate and the domain by their own ids. The predicate is never saved on its own, so its
 * id comes only from saving the domain.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.MessageDomainDAO;
import com.mitebex.apex.model.messaging.MessageDomainImpl;
import com.mitebex.apex.model.messaging.MessageDomainPredicateImpl;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * A message domain saved with a predicate, then both got by id, through the context.
 */
public class MessageDomainDAOImplTest extends BackendContextTestBase {

    @Test
    public void domainIsSavedWithItsPredicate() throws Exception {
        MessageDomainDAO dao = bean("messageDomainDAO", MessageDomainDAO.class);
        final MessageDomainImpl domain = new MessageDomainImpl();
        domain.setName("Outages");
        MessageDomainPredicateImpl predicate = new MessageDomainPredicateImpl();
        predicate.setDefaultValue("high");
        domain.addPredicate(predicate);

        dao.saveOrUpdateMessageDomain(domain);

        MessageDomainImpl stored = inFreshSession(new HibernateCallback<MessageDomainImpl>() {
            public MessageDomainImpl doInHibernate(Session session) {
                MessageDomainImpl read = (MessageDomainImpl) session.get(MessageDomainImpl.class, domain.getId());
                // The predicate collection is sized inside the callback so that it is loaded
                // before the session closes; the size assertion after the callback depends on
                // that.
                read.getPredicates().size();
                return read;
            }
        });
        assertEquals("Outages", stored.getName());
        assertEquals(1, stored.getPredicates().size());
        assertEquals("high", dao.getPredicateById(predicate.getId()).getDefaultValue());
        assertEquals("Outages", dao.getMessageDomainById(domain.getId()).getName());
    }
}
