/*
 * Runs the message panel data access object against the backend test context, saving through the
 * DAO bean and reading back through readBack, the DAO's own queries or a session callback passed
 * to inFreshSession. The tests cover a panel with its presentation and ordered sections, and name
 * uniqueness that ignores case and surrounding spaces but depends on the panel's first constructor
 * argument. They also cover recipient rows tied to the panel id, a device filter with its devices
 * and device groups, and which panels a person may use through a direct permission or a group
 * permission.
 */
package com.quabelor.reb.services.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;
import com.mitebex.apex.model.PersonImpl;
import com.quabelor.reb.client.panel.DeviceGroupType;
import com.quabelor.reb.client.panel.FormPermission;
import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.MessagePanelDevice;
import com.quabelor.reb.client.panel.MessagePanelDeviceFilter;
import com.quabelor.reb.client.panel.MessagePanelDeviceGroup;
import com.quabelor.reb.client.panel.MessagePanelRecipient;
import com.quabelor.reb.client.panel.PanelSection;
import com.quabelor.reb.client.panel.PanelSectionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Message panels, their sections, default recipients and device filters, saved and read through the context.
 */
public class MessagePanelDAOTest extends BackendContextTestBase {

    /**
     * Looked up by bean name when the test instance is created, so every test method of this
     * instance uses the same DAO.
     */
    private final MessagePanelDAO dao = bean("messagePanelDAO", MessagePanelDAO.class);

    @Test
    public void panelSavedWithItsSectionsAndItsNameCheckedForUniqueness() throws Exception {
        MessagePanel panel = new MessagePanel(41L, "Night shift");
        panel.getPresentation().setSms("Plant alarm");
        // The panel is saved before its sections are built, because each section takes
        // panel.getId().
        dao.saveMessagePanel(null, panel);
        // The short argument is expected to set the order: section 0 comes back first from
        // retrievePanelSections and section 1 second.
        dao.saveOrUpdatePanelSection(new PanelSection(panel.getId(), null, PanelSectionType.RECIPIENTS), (short) 0);
        dao.saveOrUpdatePanelSection(new PanelSection(panel.getId(), "Details"), (short) 1);

        final long panelId = panel.getId();
        MessagePanel stored = readBack(MessagePanel.class, panelId);
        assertEquals("Night shift", stored.getName());
        assertEquals("Plant alarm", stored.getPresentation().getSms());

        List<PanelSection> sections = dao.retrievePanelSections(panelId);
        assertEquals(2, sections.size());
        assertEquals(PanelSectionType.RECIPIENTS, sections.get(0).getSectionType());
        assertEquals("Details", sections.get(1).getTitle());
        // Only one of the two sections is expected to count as custom, so the recipients section
        // is left out of this list.
        assertEquals(1, dao.retrievePanelCustomSections(panelId).size());

        // A saved panel checked against itself must not count as a duplicate of its own name.
        assertTrue(dao.isMessagePanelNameUnique(panel));
        // A leading space and different case under the same first argument, 41, are expected to
        // clash with the stored name.
        assertFalse(dao.isMessagePanelNameUnique(new MessagePanel(41L, " night SHIFT")));
        // The exact same name under first argument 42 is expected not to clash, so the check is
        // limited to panels sharing that value.
        assertTrue(dao.isMessagePanelNameUnique(new MessagePanel(42L, "Night shift")));
    }

    @Test
    public void recipientsSavedWithThePanelAndReadByItsId() throws Exception {
        MessagePanel panel = new MessagePanel(43L, "Callout");
        dao.saveMessagePanel(null, panel);
        // Recipients are added only after the first save, so this checks that saveOrUpdate writes
        // new recipient rows for a panel already stored.
        panel.addRecipient(5L);
        panel.addRecipient(7L);
        dao.saveOrUpdate(panel);

        final long panelId = panel.getId();
        // The recipients are walked inside the callback, while the session that loaded the panel
        // is still available.
        Set<Long> recipientIds = inFreshSession(new HibernateCallback<Set<Long>>() {
            public Set<Long> doInHibernate(Session session) {
                Set<Long> ids = new HashSet<Long>();
                for (MessagePanelRecipient recipient : ((MessagePanel) session.get(MessagePanel.class, panelId))
                        .getRecipients()) {
                    // Each recipient row must point back to the panel that owns it.
                    assertEquals(panelId, recipient.getMessagePanelId());
                    ids.add(recipient.getRecipientId());
                }
                return ids;
            }
        });
        // Compared as sets, so the order in which recipients come back does not matter.
        assertEquals(new HashSet<Long>(Arrays.asList(5L, 7L)), recipientIds);
    }

    @Test
    public void deviceFilterSavedWithItsDevicesAndGroups() throws Exception {
        MessagePanelDeviceFilter filter = new MessagePanelDeviceFilter(44L);
        // Device 9 with both flags true; the flags are not checked when the filter is read back.
        filter.getDevices().add(new MessagePanelDevice(9L, true, true));
        filter.getDeviceGroups().add(new MessagePanelDeviceGroup(DeviceGroupType.EMAIL, false, true));
        bean("messagePanelDeviceFilterDAO", MessagePanelDeviceFilterDAO.class)
                .createOrUpdateMessagePanelDeviceFilter(filter);

        MessagePanelDeviceFilter stored = inFreshSession(new HibernateCallback<MessagePanelDeviceFilter>() {
            public MessagePanelDeviceFilter doInHibernate(Session session) {
                // Looked up by messagePanelId rather than by the filter's own id; uniqueResult
                // fails if more than one filter matches panel 44.
                return (MessagePanelDeviceFilter) session.createCriteria(MessagePanelDeviceFilter.class)
                        .add(Restrictions.eq("messagePanelId", 44L)).uniqueResult();
            }
        });
        assertEquals(Long.valueOf(9L), stored.getDevices().iterator().next().getDeviceId());
        assertEquals(DeviceGroupType.EMAIL, stored.getDeviceGroups().iterator().next().getDeviceGroupType());
    }

    @Test
    public void permittedPanelsAreThoseOfThePersonAndOfItsRoles() throws Exception {
        MessagePanel ownPanel = new MessagePanel(45L, "Own");
        MessagePanel rolePanel = new MessagePanel(45L, "Role");
        MessagePanel otherPanel = new MessagePanel(45L, "Other");
        dao.saveMessagePanel(null, ownPanel);
        dao.saveMessagePanel(null, rolePanel);
        dao.saveMessagePanel(null, otherPanel);
        // Person 61 is granted ownPanel directly, group 62 is granted rolePanel, and person 63 is
        // granted otherPanel, which the person below must not see.
        final List<FormPermission> permissions = Arrays.asList(permission(ownPanel, 61L, null),
                permission(rolePanel, null, 62L), permission(otherPanel, 63L, null));
        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                for (FormPermission permission : permissions) {
                    session.save(permission);
                }
                // The flush makes the session write the permission rows before the DAO queries
                // them.
                session.flush();
                return null;
            }
        });
        PersonImpl person = new PersonImpl();
        person.setId(61L);
        DefaultAdministrativeGroupImpl role = new DefaultAdministrativeGroupImpl();
        role.setId(62L);
        // The person has id 61 and belongs to group 62, matching the first two permissions only.
        person.setAdministrativeGroups(Collections.<AdministrativeGroup>singleton(role));

        List<String> names = new ArrayList<String>();
        for (MessagePanel panel : dao.getPermittedPanelsByApplication(person, 45L)) {
            names.add(panel.getName());
        }
        // Compared as an ordered list, so the DAO is expected to return Own before Role and to
        // leave Other out.
        assertEquals(Arrays.asList("Own", "Role"), names);
    }

    /**
     * Builds a permission for an already saved panel; in these tests exactly one of personId and
     * roleId is set and the other stays null.
     */
    private static FormPermission permission(MessagePanel panel, Long personId, Long roleId) {
        FormPermission permission = new FormPermission();
        permission.setMessagePanelId(panel.getId());
        permission.setPersonId(personId);
        permission.setRoleId(roleId);
        return permission;
    }
}
