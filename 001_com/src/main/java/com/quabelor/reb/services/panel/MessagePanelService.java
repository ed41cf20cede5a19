/*
 * Declares the operations on message panels: finding, naming, saving, ordering and deleting the
 * panels of an application; reading and saving their sections and section items; listing the
 * properties a panel can use; and managing its recipients and device filter. Most calls address a
 * panel by its numeric id, while collapse flags and saved recipient sets also take a
 * GwtFriendlyUuid. Only createOrUpdateMessagePanel declares the checked ValidationException, so
 * the other methods can report a problem only through their return values or unchecked exceptions.
 */
package com.quabelor.reb.services.panel;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.quabelor.reb.client.deploy.DeviceFilter;
import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.MessagePanelDeviceFilter;
import com.quabelor.reb.client.panel.PanelSection;
import com.quabelor.reb.client.panel.PanelSectionItem;
import com.quabelor.reb.client.panel.PanelSectionType;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.Collection;
import java.util.List;

/**
 * Message panels: their sections, properties, recipients and device filters.
 */
public interface MessagePanelService {

    MessagePanel retrieveMessagePanelById(long id);

    String getMessagePanelNameById(long id);

    /**
     * Unlike the other lookups, the application id here is a boxed Long, so the signature allows
     * null.
     */
    MessagePanel retrieveMessagePanelByName(String messagePanelName, Long applicationId);

    void deleteMessagePanelById(long id);

    /**
     * The creator is passed separately from the panel, and a ValidationException is the only
     * declared way this call rejects a panel.
     */
    MessagePanel createOrUpdateMessagePanel(Person creator, MessagePanel messagePanel) throws ValidationException;

    List<MessagePanel> getPanelsByAppId(long applicationId);

    List<MessagePanel> getPermittedPanelsFor(Person person, long applicationId);

    List<MessagePanel> getWebservicePanelsByApplication(Person person, long applicationId);

    boolean isMessagePanelNameUnique(MessagePanel messagePanel);

    /**
     * Takes panel ids only, so any new order must come from the position of each id in the list.
     */
    void updateMessagePanelOrder(List<Long> messagePanelIds);

    void saveOrUpdateSection(PanelSection section, short order);

    void savePanelSections(long panelId, List<PanelSection> panelSections, DeviceFilter deviceFilter);

    List<PanelSection> getPanelSections(Person person, long messagePanelId);

    List<PanelSection> getPanelCustomSections(Person person, long messagePanelId);

    PanelSection getHandlingPanelSection(long panelId);

    /**
     * Takes the section type as a PanelSectionType, where doesMessagePanelHaveSectionType takes it
     * as a short.
     */
    boolean hasSection(long messagePanelId, PanelSectionType sectionType);

    boolean doesMessagePanelHaveSectionType(long messagePanelId, short sectionType);

    PanelSection populateHandlingSectionProperties(PanelSection section);

    boolean getCollapseFlag(GwtFriendlyUuid uuid);

    List<Property> retrievePropertiesForTextMessageDesigner(long messagePanelId);

    List<PanelSectionItem> retrievePanelSectionItemsForTextMessageDesigner(long messagePanelId);

    List<Property> retrieveAvailablePropertiesForAdd(long messagePanelId);

    boolean isPropertyInUseByPresentation(Property property, PanelSection section, GwtFriendlyUuid propertyUuid);

    boolean isPanelInUseByPresentation(PanelSection section);

    Presentation getPresentationById(long presentationId);

    MessagePanelDeviceFilter retrieveDeviceFilterByMessagePanelId(long messagePanelId);

    void saveMessagePanelRecipients(List<Long> recipientIds, long messagePanelId, GwtFriendlyUuid uuid);

    List<Recipient> getRecipientsForMessagePanel(long messagePanelId);

    /**
     * Takes any Collection of ids, where saveMessagePanelRecipients takes a List together with a
     * GwtFriendlyUuid.
     */
    List<Recipient> getRecipientsByIds(Collection<Long> recipientIds);

    boolean isPanelAndApplicationActive(long id);

    String retrieveApplicationName(long applicationId);

    boolean isFaxEnabled(long messagePanelId);

    boolean isMessagePanelDeployable(long id);
}
