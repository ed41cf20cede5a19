/*
 * Runs the Hibernate reads and writes behind message panels, using HQL strings built from entity
 * class names and a session from Spring's HibernateDaoSupport. Panels belong to an application and
 * sections to a panel, and each list is kept in place by an order value that the save methods take
 * from the list position or the current count. Deleting goes from sections to panel, and
 * permission lookups join panels with FormPermission rows for the person and the person's roles.
 * Several checks read across entities: name uniqueness, the active state of panel and application,
 * unused properties, and whether a presentation's voice steps play a property.
 */
package com.quabelor.reb.services.panel;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;
import com.quabelor.reb.client.application.Application;
import com.quabelor.reb.client.panel.FormPermission;
import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.PanelSection;
import com.quabelor.reb.client.panel.PanelSectionItem;
import com.quabelor.reb.client.panel.PanelSectionType;
import com.quabelor.reb.client.panel.PlayPropertyStep;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.panel.VoiceScriptStep;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * DAO for message panels, their sections and section items.
 */
@SuppressWarnings("unchecked")
public class MessagePanelDAO extends HibernateDaoSupport {

    /**
     * Entity names come from the classes, so the HQL below follows a class rename.
     */
    private static final String PANEL = MessagePanel.class.getName();
    private static final String SECTION = PanelSection.class.getName();
    private static final String ITEM = PanelSectionItem.class.getName();

    private static final String HQL_PANELS_BY_APPLICATION =
            "from " + PANEL + " p where p.applicationId = :applicationId order by p.order";
    /**
     * distinct is needed because one panel can match several permission rows, one for the person
     * and one for each role; only active panels are returned.
     */
    private static final String HQL_PERMITTED_PANELS_BY_APPLICATION =
            "select distinct p from " + PANEL + " p, " + FormPermission.class.getName() + " fp"
            + " where fp.messagePanelId = p.id and p.applicationId = :applicationId and p.active = true"
            + " and (fp.personId = :personId or fp.roleId in (:roleIds)) order by p.order";
    private static final String HQL_PANEL_NAME =
            "select p.name from " + PANEL + " p where p.id = :panelId";
    /**
     * Compares against lower(p.name), so callers must pass the name already lowercased, and it
     * leaves out the panel being checked by its own id.
     */
    private static final String HQL_COUNT_PANELS_WITH_NAME =
            "select count(p) from " + PANEL + " p where lower(p.name) = :name and p.applicationId = :applicationId"
            + " and p.id <> :panelId";
    /**
     * Exact, case-sensitive match, unlike the uniqueness count above.
     */
    private static final String HQL_PANEL_BY_NAME =
            "from " + PANEL + " p where p.name = :name and p.applicationId = :applicationId";
    private static final String HQL_SECTIONS_BY_PANEL =
            "from " + SECTION + " s where s.messagePanelId = :panelId order by s.order";
    private static final String HQL_SECTIONS_BY_PANEL_AND_TYPE =
            "from " + SECTION + " s where s.messagePanelId = :panelId and s.sectionType = :sectionType order by s.order";
    /**
     * Orders by section order first, then by item order within a section, so items come out as the
     * sections lay them out.
     */
    private static final String HQL_ITEMS_OF_CUSTOM_SECTIONS =
            "select i from " + ITEM + " i join i.panelSection s where s.messagePanelId = :panelId"
            + " and s.sectionType = :sectionType order by s.order, i.order";
    /**
     * The subquery covers items of every section type on this panel, so a property used anywhere
     * on it is left out; system properties never appear.
     */
    private static final String HQL_PROPERTIES_NOT_IN_PANEL =
            "from " + Property.class.getName() + " p where p.applicationId = :applicationId and p.system = false"
            + " and p.id not in (select i.property.id from " + ITEM + " i join i.panelSection s"
            + " where s.messagePanelId = :panelId) order by p.name";
    private static final String HQL_APPLICATION_NAME =
            "select a.name from " + Application.class.getName() + " a where a.id = :applicationId";

    /** Role id that no role has, so that an empty role list still makes a valid query. */
    private static final Long NO_ROLE = Long.valueOf(-1L);

    public MessagePanel getById(long id) {
        // HibernateTemplate.get returns null when no row has this id.
        return getHibernateTemplate().get(MessagePanel.class, Long.valueOf(id));
    }

    public String getPanelNameById(long id) {
        // uniqueResult yields null when no panel has this id.
        return (String) getSession().createQuery(HQL_PANEL_NAME).setLong("panelId", id).uniqueResult();
    }

    /** Deletes all sections (and their items) of the panel. */
    public void deleteSections(long panelId) {
        List<PanelSection> sections = retrievePanelSections(panelId);
        if (!sections.isEmpty()) {
            // The empty check skips a needless delete and flush; the flush pushes the deletes to
            // the database before the caller continues, which deletePanelById relies on before it
            // removes the panel.
            getHibernateTemplate().deleteAll(sections);
            getHibernateTemplate().flush();
        }
    }

    /** Deletes the panel and its sections. */
    public void deletePanelById(long id) {
        // Sections go first so that no section outlives its panel.
        deleteSections(id);
        MessagePanel panel = getById(id);
        if (panel != null) {
            getHibernateTemplate().delete(panel);
        }
    }

    /** Saves the panel; a new panel is put last in its application. */
    public MessagePanel saveMessagePanel(Person creator, MessagePanel messagePanel) {
        if (messagePanel.isNew()) {
            // The new order equals the current panel count: with panels at orders 0, 1 and 2 the
            // new one gets 3, and existing panels keep their order.
            messagePanel.setOrder(getAllPanelsByApplication(messagePanel.getApplicationId()).size());
        }
        getHibernateTemplate().saveOrUpdate(messagePanel);
        return messagePanel;
    }

    public void saveOrUpdate(MessagePanel messagePanel) {
        getHibernateTemplate().saveOrUpdate(messagePanel);
    }

    public List<MessagePanel> getAllPanelsByApplication(long applicationId) {
        // Returns all panels of the application, active or not, sorted by order.
        return getSession().createQuery(HQL_PANELS_BY_APPLICATION).setLong("applicationId", applicationId).list();
    }

    /** @return the active panels of the application that the person or one of the person's roles may use */
    public List<MessagePanel> getPermittedPanelsByApplication(Person person, long applicationId) {
        List<Long> roleIds = new ArrayList<Long>();
        // With administrative groups 7 and 9 the list becomes [-1, 7, 9]; without groups it stays
        // [-1].
        roleIds.add(NO_ROLE);
        if (person.getAdministrativeGroups() != null) {
            for (AdministrativeGroup group : person.getAdministrativeGroups()) {
                roleIds.add(Long.valueOf(group.getId()));
            }
        }
        Query query = getSession().createQuery(HQL_PERMITTED_PANELS_BY_APPLICATION);
        query.setLong("applicationId", applicationId);
        query.setLong("personId", person.getId());
        // setParameterList expands the list into the in clause.
        query.setParameterList("roleIds", roleIds);
        return query.list();
    }

    /** @return the panels of the application that the web service user may send */
    public List<MessagePanel> getWebservicePanelsByApplication(Person person, long applicationId) {
        // Uses the same permission rules as the panel list, with no filter of its own for web
        // service users.
        return getPermittedPanelsByApplication(person, applicationId);
    }

    /** @return true when no other panel of the application has the same name, ignoring case */
    public boolean isMessagePanelNameUnique(MessagePanel messagePanel) {
        Query query = getSession().createQuery(HQL_COUNT_PANELS_WITH_NAME);
        // Trims and lowercases to match lower(p.name), so "  Alerts " is compared as "alerts".
        query.setString("name", messagePanel.getName() == null ? null : messagePanel.getName().trim().toLowerCase());
        query.setLong("applicationId", messagePanel.getApplicationId());
        query.setLong("panelId", messagePanel.getId());
        // Read as Number so the check does not depend on which wrapper type count returns.
        return ((Number) query.uniqueResult()).longValue() == 0;
    }

    public MessagePanel retrieveMessagePanelByName(String messagePanelName, Long applicationId) {
        Query query = getSession().createQuery(HQL_PANEL_BY_NAME);
        query.setString("name", messagePanelName);
        // Bound with setParameter because the id is a boxed Long.
        query.setParameter("applicationId", applicationId);
        List<MessagePanel> panels = query.list();
        // When several panels share the name, the first in the query's result order is returned.
        return panels.isEmpty() ? null : panels.get(0);
    }

    /** Puts the panels in the order of the given ids. */
    public void updateMessagePanelOrder(List<Long> messagePanelIds) {
        // The position in the list becomes the order: ids [5, 99, 8] with 99 unknown give panel 5
        // order 0 and panel 8 order 2, leaving a gap.
        for (int i = 0; i < messagePanelIds.size(); i++) {
            MessagePanel panel = getById(messagePanelIds.get(i).longValue());
            if (panel != null) {
                panel.setOrder(i);
                getHibernateTemplate().update(panel);
            }
        }
    }

    public void saveOrUpdatePanelSection(PanelSection section, short order) {
        // The order is set just before saving and overwrites whatever the section held.
        section.setOrderForDAO(order);
        getHibernateTemplate().saveOrUpdate(section);
    }

    /** Saves the sections of the panel, in their list order. */
    public void savePanelSections(long panelId, List<PanelSection> panelSections) {
        // The counter is a short to match the parameter type of setOrderForDAO.
        for (short i = 0; i < panelSections.size(); i++) {
            PanelSection section = panelSections.get(i);
            section.setOrderForDAO(i);
            // merge copies each section's state onto the session's persistent instance; the passed
            // objects themselves stay detached, and the merged instances are not returned.
            getHibernateTemplate().merge(section);
        }
    }

    public void savePanelSection(PanelSection section) {
        getHibernateTemplate().saveOrUpdate(section);
    }

    public PanelSection getPanelSectionById(GwtFriendlyUuid uuid) {
        // Sections are keyed by their GwtFriendlyUuid rather than by a long id.
        return getHibernateTemplate().get(PanelSection.class, uuid);
    }

    public List<PanelSection> retrievePanelSections(long panelId) {
        return getSession().createQuery(HQL_SECTIONS_BY_PANEL).setLong("panelId", panelId).list();
    }

    public List<PanelSection> retrievePanelCustomSections(long panelId) {
        return retrievePanelSections(panelId, PanelSectionType.CUSTOM_SECTION);
    }

    private List<PanelSection> retrievePanelSections(long panelId, PanelSectionType sectionType) {
        Query query = getSession().createQuery(HQL_SECTIONS_BY_PANEL_AND_TYPE);
        query.setLong("panelId", panelId);
        query.setParameter("sectionType", sectionType);
        return query.list();
    }

    public boolean hasSection(long panelId, PanelSectionType sectionType) {
        // Loads the matching sections only to test whether the list is non-empty.
        return !retrievePanelSections(panelId, sectionType).isEmpty();
    }

    public boolean doesMessagePanelHaveSectionType(long panelId, short sectionType) {
        // Converts the stored short code to the enum before the check.
        return hasSection(panelId, PanelSectionType.createFromDbValue(sectionType));
    }

    /** @return the items of the custom sections of the panel, in section and item order */
    public List<PanelSectionItem> retrievePanelSectionItemsForTextMessageDesigner(long panelId) {
        Query query = getSession().createQuery(HQL_ITEMS_OF_CUSTOM_SECTIONS);
        query.setLong("panelId", panelId);
        query.setParameter("sectionType", PanelSectionType.CUSTOM_SECTION);
        return query.list();
    }

    /** @return the properties of the custom sections of the panel, in section and item order */
    public List<Property> retrievePropertiesForTextMessageDesigner(long panelId) {
        List<Property> properties = new ArrayList<Property>();
        // Keeps the item order, and a property used by two items appears twice.
        for (PanelSectionItem item : retrievePanelSectionItemsForTextMessageDesigner(panelId)) {
            properties.add(item.getProperty());
        }
        return properties;
    }

    /** @return the properties of the panel's application that the panel does not use yet */
    public List<Property> retrieveAvailablePropertiesForAdd(long panelId) {
        MessagePanel panel = getById(panelId);
        // A missing panel gives an empty list rather than null.
        if (panel == null) {
            return new ArrayList<Property>();
        }
        Query query = getSession().createQuery(HQL_PROPERTIES_NOT_IN_PANEL);
        query.setLong("applicationId", panel.getApplicationId());
        query.setLong("panelId", panelId);
        return query.list();
    }

    /** @return true when a voice script step of the presentation plays the property */
    public boolean isPropertyInUseByVoiceScriptSteps(long propertyId, long presentationId) {
        Presentation presentation = getPresentationById(presentationId);
        // A missing presentation counts as not in use.
        if (presentation != null) {
            for (VoiceScriptStep step : presentation.getVoiceScriptSteps()) {
                // Both instanceof checks must pass: only play-property steps whose property is a
                // Property with the given id count, and the first match ends the search.
                if (step instanceof PlayPropertyStep && ((PlayPropertyStep) step).getProperty() instanceof Property
                        && ((Property) ((PlayPropertyStep) step).getProperty()).getId() == propertyId) {
                    return true;
                }
            }
        }
        return false;
    }

    public Presentation getPresentationById(long presentationId) {
        return getHibernateTemplate().get(Presentation.class, Long.valueOf(presentationId));
    }

    /** @return true when the panel and its application both exist and are active */
    public boolean isPanelAndApplicationActive(long panelId) {
        MessagePanel panel = getById(panelId);
        // A missing or inactive panel returns false without loading the application.
        if (panel == null || !panel.isActive()) {
            return false;
        }
        Application application =
                getHibernateTemplate().get(Application.class, Long.valueOf(panel.getApplicationId()));
        // The application is loaded by the panel's applicationId; a missing row counts as
        // inactive.
        return application != null && application.isActive();
    }

    public String retrieveApplicationName(long applicationId) {
        return (String) getSession().createQuery(HQL_APPLICATION_NAME).setLong("applicationId", applicationId)
                .uniqueResult();
    }

    /**
     * @return true when the panel and its application are active and the panel's presentation has
     *         content to send (email, text or voice)
     */
    public boolean isMessagePanelDeployable(long panelId) {
        if (!isPanelAndApplicationActive(panelId)) {
            return false;
        }
        // The panel was found by the check above, so it is not checked for null again.
        Presentation presentation = getById(panelId).getPresentation();
        // A panel without a presentation is not deployable; any one of email, text or voice
        // content is enough.
        return presentation != null
                && (presentation.hasEmailContent() || presentation.hasSmsContent() || presentation.hasVoiceScriptSteps());
    }

    public boolean isFaxEnabled(long panelId) {
        MessagePanel panel = getById(panelId);
        // A missing panel counts as not fax-enabled.
        return panel != null && panel.isFaxEnabled();
    }
}
