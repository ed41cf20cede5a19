/*
 * Runs CustomDAO from the backend context against the database for custom fields, attribute
 * categories, messaging panels and pages. Each test writes through the DAO, which sets the
 * entity's id, and then uses that id to read the row back in a fresh Hibernate session, so the
 * result reflects what was stored rather than an object still held by the DAO's session. Deletions
 * are checked by that fresh read coming back null. Where a load must be followed by a delete or an
 * attach, both run inside one TransactionTemplate.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.attributes.AttributeImpl;
import com.mitebex.apex.attributes.CustomAttributeCategoryImpl;
import com.mitebex.apex.dao.CustomDAO;
import com.mitebex.apex.model.CustomFieldImpl;
import com.mitebex.apex.model.CustomPageImpl;
import com.mitebex.apex.model.CustomPageType;
import com.mitebex.apex.model.CustomType;
import com.mitebex.apex.model.EventDomainImpl;
import com.mitebex.apex.model.messaging.CustomMessagingPanel;
import com.mitebex.apex.model.messaging.CustomMessagingPanelImpl;

import java.util.Arrays;
import java.util.HashSet;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Custom fields, attribute categories, messaging panels and pages stored through the context.
 */
public class CustomDAOImplTest extends BackendContextTestBase {

    /**
     * Fetches the "customDAO" bean from the test context on each call.
     */
    private static CustomDAO dao() {
        return bean("customDAO", CustomDAO.class);
    }

    /**
     * Session.get returns null when no row has the id, and casting null stays null, so callers can
     * assertNull to prove a deletion.
     */
    private static <T> T read(final Class<T> type, final long id) throws Exception {
        return inFreshSession(new HibernateCallback<T>() {
            public T doInHibernate(Session session) {
                return type.cast(session.get(type, Long.valueOf(id)));
            }
        });
    }

    @Test
    public void customFieldIsSavedWithItsValues() throws Exception {
        final CustomFieldImpl field = new CustomFieldImpl();
        field.setName("Shift");
        field.setEnumType(CustomType.LIST);
        field.setValues(new HashSet<String>(Arrays.asList("day", "night")));

        dao().saveOrUpdateCustomField(field);

        CustomFieldImpl stored = inFreshSession(new HibernateCallback<CustomFieldImpl>() {
            public CustomFieldImpl doInHibernate(Session session) {
                CustomFieldImpl read = (CustomFieldImpl) session.get(CustomFieldImpl.class, Long.valueOf(field.getId()));
                // Touching the size loads the values collection while the session is still open,
                // so the comparison below works even if the collection loads lazily.
                read.getValues().size();
                return read;
            }
        });
        assertEquals(CustomType.LIST, stored.getEnumType());
        assertEquals(new HashSet<String>(Arrays.asList("day", "night")), stored.getValues());
        assertEquals("Shift", dao().getCustomField(field.getId()).getName());
    }

    @Test
    public void attributeIsAddedToItsCategoryThenRemovedWhenNobodyHoldsIt() throws Exception {
        final CustomAttributeCategoryImpl category = new CustomAttributeCategoryImpl();
        category.setName("Skills");
        dao().saveOrUpdateCustomAttributeCategory(category);
        // The DAO's attribute methods take the category id as a String.
        String categoryId = Long.toString(category.getId());

        dao().addCustomAttribute(categoryId, "Welding");

        Attribute attribute = inFreshSession(new HibernateCallback<Attribute>() {
            public Attribute doInHibernate(Session session) {
                // Only one attribute was added, so the first one from the iterator is "Welding".
                return ((CustomAttributeCategoryImpl) session.get(CustomAttributeCategoryImpl.class,
                        Long.valueOf(category.getId()))).getAttributes().iterator().next();
            }
        });
        // The canonical name joins the category name and the attribute name with a dot: "Skills"
        // and "Welding" give "Skills.Welding".
        assertEquals("Skills.Welding", attribute.getCanonicalName());

        // Both ids go in as Strings; the test expects an empty collection back for an attribute
        // nothing else holds.
        assertTrue(dao().removeCustomAttribute(categoryId, Long.toString(attribute.getId())).isEmpty());

        assertNull(read(AttributeImpl.class, attribute.getId()));
    }

    @Test
    public void messagingPanelIsAttachedThenDeletedFromItsEventDomain() throws Exception {
        final EventDomainImpl domain = new EventDomainImpl();
        domain.setName("Incidents");
        // The domain is saved and flushed in its own session first, so the panel refers to a
        // stored domain when it is attached.
        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                session.save(domain);
                session.flush();
                return null;
            }
        });
        CustomMessagingPanelImpl panel = new CustomMessagingPanelImpl();
        panel.setName("Outage");
        panel.setEventDomain(domain);

        dao().attachCustomMessagingPanel(panel);
        // Attaching gave the panel an id, which the reads and the delete below use.
        final long id = panel.getId();

        assertEquals("Outage", read(CustomMessagingPanelImpl.class, id).getName());
        // Loading and deleting share one transaction, so the object deleted is the one just loaded
        // in it.
        new TransactionTemplate(bean("transactionManager", PlatformTransactionManager.class)).execute(
                new TransactionCallbackWithoutResult() {
                    protected void doInTransactionWithoutResult(TransactionStatus status) {
                        CustomMessagingPanel attached = dao().getCustomMessagingPanel(id);
                        dao().deleteCustomMessagingPanel(attached);
                    }
                });
        assertNull(read(CustomMessagingPanelImpl.class, id));
    }

    @Test
    public void customPageIsSavedGotAndDeleted() throws Exception {
        CustomPageImpl page = new CustomPageImpl();
        page.setName("Status board");
        // Uses the enum's first constant, whatever it is.
        page.setType(CustomPageType.values()[0]);
        page.setPageUrl("http://localhost/status");

        dao().saveOrUpdateCustomPage(page);

        assertEquals("http://localhost/status", read(CustomPageImpl.class, page.getId()).getPageUrl());
        // getCustomPage takes the id as a String.
        dao().deleteCustomPage(dao().getCustomPage(Long.toString(page.getId())));
        assertNull(read(CustomPageImpl.class, page.getId()));
    }

    @Test
    public void aDetachedCustomPageIsMergedOverTheOneInTheSession() throws Exception {
        final CustomPageImpl page = new CustomPageImpl();
        page.setName("Status board");
        page.setType(CustomPageType.values()[0]);
        page.setPageUrl("http://localhost/status");
        dao().saveOrUpdateCustomPage(page);
        // The change is made after saving, on the now-detached object only.
        page.setPageUrl("http://localhost/board");

        new TransactionTemplate(bean("transactionManager", PlatformTransactionManager.class)).execute(
                new TransactionCallbackWithoutResult() {
                    protected void doInTransactionWithoutResult(TransactionStatus status) {
                        // Loading first puts the stored copy into the transaction's session before
                        // attachCustomPage receives the detached page with the same id; the read
                        // below shows the detached page's URL is the one stored.
                        dao().getCustomPage(Long.toString(page.getId()));
                        dao().attachCustomPage(page);
                    }
                });

        assertEquals("http://localhost/board", read(CustomPageImpl.class, page.getId()).getPageUrl());
    }
}
