/*
 * Implements NotificationService by combining DAO lookups with message injection. Setters wire in
 * DAOs and services, and thin wrappers pass reads and saves to the matching notification DAO. The
 * larger methods build Event objects, audit events and broker messages. Events created for
 * validation, error responses, SMS deactivation, phone call-outs and new messages go through
 * injectEventMessage, which persists the event before injecting an InboundEventMessage. Delink,
 * deliver, requeue, suspend, resume and timeout flows collect notification ids and either post
 * them through a NodeComponentContext or inject them through the MessageDAO. Commodity keys and
 * several text fragments come from the STRINGS table, which the static initializer fills once.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.messages.ResponseMessage;
import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.component.broker.process.scriptObjects.EventScriptObject;
import com.mitebex.apex.component.broker.process.scriptObjects.impl.InteractionContext;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.component.communication.messages.DelinkNotificationsMessage;
import com.mitebex.apex.component.communication.messages.DeliverNotificationsMessage;
import com.mitebex.apex.component.communication.messages.EventDeleteMessage;
import com.mitebex.apex.component.communication.messages.GenerateNotificationsMessage;
import com.mitebex.apex.component.communication.messages.InboundEventMessage;
import com.mitebex.apex.component.communication.messages.InboundEventMessageImpl;
import com.mitebex.apex.component.communication.messages.ProcessNotificationEventMessage;
import com.mitebex.apex.component.communication.messages.ProcessNotificationResponseMessage;
import com.mitebex.apex.component.communication.messages.RequeueNotificationMessage;
import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.dao.DeviceDAO;
import com.mitebex.apex.dao.DeviceNotificationDAO;
import com.mitebex.apex.dao.GroupNotificationDAO;
import com.mitebex.apex.dao.LiveNotificationDAO;
import com.mitebex.apex.dao.MessageDAO;
import com.mitebex.apex.dao.NotificationDAO;
import com.mitebex.apex.dao.NotificationEventDAO;
import com.mitebex.apex.dao.PersonNotificationDAO;
import com.mitebex.apex.dao.ProcessDAO;
import com.mitebex.apex.dao.RecipientDAO;
import com.mitebex.apex.dao.RecipientNotificationDAO;
import com.mitebex.apex.dao.ResponseOrder;
import com.mitebex.apex.dao.ScriptObjectDAO;
import com.mitebex.apex.dao.ScriptPackageVersionDAO;
import com.mitebex.apex.dao.SourceNotificationDAO;
import com.mitebex.apex.dao.TeamDAO;
import com.mitebex.apex.dao.TeamNotificationDAO;
import com.mitebex.apex.dao.hibernate.OrganizationDAOImpl;
import com.mitebex.apex.dao.hibernate.SiteDAOImpl;
import com.mitebex.apex.dao.jdbc.SpringJDBCDAOImpl;
import com.mitebex.apex.exceptions.AlarmPointCircularReferenceException;
import com.mitebex.apex.exceptions.AlarmPointExecutionException;
import com.mitebex.apex.exceptions.AlarmPointInvalidStateException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.TokenizedLiveNotification;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterKey;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.OrgQuotas;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.ConclusionNotificationContextKey;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.NotificationEventContext;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.notifications.NotificationType;
import com.mitebex.apex.model.notifications.NotificationVariable;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.live.LiveNotificationState;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.notifications.team.TeamEscalationResult;
import com.mitebex.apex.model.notifications.team.TeamNotification;
import com.mitebex.apex.model.process.AlarmPointProcess;
import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.services.model.DynamicTeamDomainService;
import com.mitebex.apex.services.node.ContactSessionService;
import com.mitebex.apex.services.node.EventService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.timing.TimingLog;
import com.mitebex.apex.services.timing.TimingLogService;
import com.mitebex.apex.services.utils.EventTeamsPropertyParser;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.apex.services.view.DeviceService;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.LocaleService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.SubscriptionService;
import com.mitebex.foundation.interpreter.invoqscript.ScriptInterpreterFactory;
import com.mitebex.foundation.interpreter.invoqscript.ScriptObject;
import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectId;
import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectProxy;
import com.mitebex.foundation.type.Priority;
import com.mitebex.foundation.utility.MRUTable;
import com.mitebex.foundation.utility.StringUtility;
import com.thoughtworks.xstream.core.BaseException;
import com.quabelor.reb.helper.NullUtil;
import com.quabelor.reb.helper.VoiceXMLUtil;
import com.quabelor.reb.helper.xstream.voice.VoiceXML;
import com.quabelor.reb.services.PresentationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Holds no state of its own beyond the wired collaborators and the static STRINGS table. Each
 * method reads the collaborators it needs through a getter or straight from the field, so a
 * collaborator must be set before any method that uses it is called, or that call fails with a
 * NullPointerException.
 */
@SuppressWarnings("UnusedDeclaration")
public class NotificationServiceImpl extends AlarmPointObject
        implements NotificationService {

    /**
     * Resolves target names to Recipient objects inside an organization; used by the recipient
     * population, lookup and relatedness methods.
     */
    private RecipientDAO recipientDAO;

    /**
     * TeamDAO for team recipients, as opposed to team notifications; read only by
     * rotateEventBasedRoundRobinTeams through getTeamRecipientDAO.
     */
    private TeamDAO teamRecipientDAO;

    /**
     * Live notification DAO, exposed through getLiveNotificationDAO; it serves the expiry,
     * suspend/resume and query paths as well as the plain get and save calls.
     */
    private LiveNotificationDAO liveDAO;

    /**
     * Device notification DAO, used for device notification reads and saves and for the duplicate
     * check in isDuplicate.
     */
    private DeviceNotificationDAO deviceNotificationDAO;

    private PersonNotificationDAO personNotificationDAO;

    /**
     * Holds the TeamNotificationDAO, despite the field name; team recipients are handled through
     * teamRecipientDAO instead.
     */
    private TeamNotificationDAO teamDAO;

    private GroupNotificationDAO groupDAO;

    private SourceNotificationDAO sourceDAO;

    private RecipientNotificationDAO recipientNotificationDAO;

    /**
     * Generic notification DAO used for loading any notification by id, the cast helpers, flush
     * and clear. The isNotificationBypassPhoneIntro methods read this field directly rather than
     * through the getter.
     */
    private NotificationDAO notificationDAO;

    /**
     * Stores pending and escalated notification events; the delink paths delete events through it
     * before sending delink messages.
     */
    private NotificationEventDAO notificationEventDAO;

    private ProcessDAO processDAO;

    private DeviceDAO deviceDAO;

    /**
     * Target of every inject call in this class. fail() uses the field directly while the other
     * methods go through getMessageDAO.
     */
    private MessageDAO messageDAO;

    /**
     * Has no getter; used for persisting events in injectEventMessage, loading original events,
     * and owner lookups.
     */
    private EventService eventService;

    /**
     * Source of new primary keys; each incident id builder appends one fresh key to its prefix.
     */
    private SpringJDBCDAOImpl JDBCDAO;

    /**
     * Supplies the global configuration map read by the SMS validation methods and the SIP thread
     * count.
     */
    private ConfigurationDAO configurationDAO;

    /**
     * Concrete organization DAO used to resolve organizations by company id, the default
     * organization, org device names and quota totals.
     */
    private OrganizationDAOImpl organizationDAO;

    /**
     * Wired through its setter and exposed by its getter; no method in this class calls it.
     */
    private DynamicTeamDomainService dynamicTeamService;

    /**
     * Receives every audit event this class creates, through getAuditService, except in
     * notifyNext, which reads the field directly.
     */
    private AuditService auditService;

    private SubscriptionService subscriptionService;

    private DeviceService deviceService;

    private LocaleService localeService;

    private PersonService personService;

    private GroupService groupService;

    private ContactSessionService contactSessionService;

    /**
     * Supplies the presentation text that injectResponseMessage records in its injected-response
     * audit entry and token message.
     */
    private PresentationService presentationService;

    /**
     * Has no getter and is read only in injectEventMessage, so it must be set before any event is
     * injected there.
     */
    private TimingLogService timingLogService;

    /**
     * Loads the script object proxy when a conclusion notification's interaction context is
     * rebuilt.
     */
    private ScriptObjectDAO scriptObjectDAO;

    private ScriptPackageVersionDAO scriptPackageVersionDAO;

    /**
     * Read only when event teams are expanded into site members; it has a setter but no getter.
     */
    private SiteDAOImpl siteDAO;

    /**
     * Constant table indexed by fixed positions throughout the class for commodity keys, prefixes,
     * format strings and messages; filled once by the static initializer.
     */
    private static final String[] STRINGS;

    // strings are stored XOR-encoded and decoded once when the class is loaded
    static {
        // The highest index read anywhere in this class is 59, so the table must keep at least 60
        // entries; adding or removing an entry shifts no indices, but every STRINGS[n] use depends
        // on the entry at position n.
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""};
        // The decoded table has the same length and order as the encoded one, so an index means
        // the same entry in both.
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // Decoding happens entry by entry at class load; an exception here would fail class
            // initialization, so decode must accept any entry, including an empty one.
            STRINGS[index] = decode(encoded[index]);
        }
    }

    /**
     * XORs each character with a mask chosen by its position modulo 5: positions 0, 5, 10 use 40,
     * positions 1, 6, 11 use 28, then 7, 77 and 9. For example, the character at position 6 gets 6
     * % 5 = 1 and is XORed with 28. Applying the same masks a second time restores the input, so
     * the same routine both encodes and decodes.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The cycle of five masks restarts at each multiple of five, so the mask depends only
            // on position, never on the character's value.
            switch (index % 5) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 9;
                    break;
            }
            // Every mask is below 128, so the XOR changes only the low seven bits and the result
            // always stays a valid char.
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Returns the interned copy, so equal decoded entries share a single String instance.
        return new String(chars).intern();
    }

    /**
     * No getter exists for this service; injectEventMessage reads the field directly.
     */
    public void setTimingLogService(TimingLogService timingLogService) {
        this.timingLogService = timingLogService;
    }

    public NotificationDAO getNotificationDAO() {
        return notificationDAO;
    }

    public void setNotificationDAO(NotificationDAO notificationDAO) {
        this.notificationDAO = notificationDAO;
    }

    public LiveNotificationDAO getLiveNotificationDAO() {
        return liveDAO;
    }

    public void setLiveNotificationDAO(LiveNotificationDAO liveDAO) {
        this.liveDAO = liveDAO;
    }

    public DeviceNotificationDAO getDeviceNotificationDAO() {
        return this.deviceNotificationDAO;
    }

    public void setDeviceNotificationDAO(
            DeviceNotificationDAO deviceNotificationDAO) {
        this.deviceNotificationDAO = deviceNotificationDAO;
    }

    public PersonNotificationDAO getPersonNotificationDAO() {
        return personNotificationDAO;
    }

    public void setPersonNotificationDAO(
            PersonNotificationDAO personNotificationDAO) {
        this.personNotificationDAO = personNotificationDAO;
    }

    public TeamNotificationDAO getTeamNotificationDAO() {
        return teamDAO;
    }

    public void setTeamNotificationDAO(TeamNotificationDAO teamDAO) {
        this.teamDAO = teamDAO;
    }

    public GroupNotificationDAO getGroupNotificationDAO() {
        return groupDAO;
    }

    public void setGroupNotificationDAO(GroupNotificationDAO groupDAO) {
        this.groupDAO = groupDAO;
    }

    public SourceNotificationDAO getSourceNotificationDAO() {
        return sourceDAO;
    }

    public void setSourceNotificationDAO(SourceNotificationDAO sourceDAO) {
        this.sourceDAO = sourceDAO;
    }

    public RecipientNotificationDAO getRecipientNotificationDAO() {
        return recipientNotificationDAO;
    }

    public void setRecipientNotificationDAO(
            RecipientNotificationDAO recipientNotificationDAO) {
        this.recipientNotificationDAO = recipientNotificationDAO;
    }

    public ProcessDAO getProcessDAO() {
        return processDAO;
    }

    public void setProcessDAO(ProcessDAO processDAO) {
        this.processDAO = processDAO;
    }

    public RecipientDAO getRecipientDAO() {
        return recipientDAO;
    }

    public void setRecipientDAO(RecipientDAO recipientDAO) {
        this.recipientDAO = recipientDAO;
    }

    public NotificationEventDAO getNotificationEventDAO() {
        return notificationEventDAO;
    }

    public void setNotificationEventDAO(
            NotificationEventDAO notificationEventDAO) {
        this.notificationEventDAO = notificationEventDAO;
    }

    public MessageDAO getMessageDAO() {
        return messageDAO;
    }

    public void setMessageDAO(MessageDAO messageDAO) {
        this.messageDAO = messageDAO;
    }

    public DeviceDAO getDeviceDAO() {
        return deviceDAO;
    }

    public void setDeviceDAO(DeviceDAO deviceDAO) {
        this.deviceDAO = deviceDAO;
    }

    /**
     * eventService has no getter; the methods that need it call the field directly.
     */
    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }

    public SpringJDBCDAOImpl getJDBCDAO() {
        return JDBCDAO;
    }

    public void setJDBCDAO(SpringJDBCDAOImpl JDBCDAO) {
        this.JDBCDAO = JDBCDAO;
    }

    public ConfigurationDAO getConfigurationDAO() {
        return configurationDAO;
    }

    public OrganizationDAOImpl getOrganizationDAO() {
        return this.organizationDAO;
    }

    public void setOrganizationDAO(OrganizationDAOImpl organizationDAO) {
        this.organizationDAO = organizationDAO;
    }

    public void setConfigurationDAO(ConfigurationDAO configurationDAO) {
        this.configurationDAO = configurationDAO;
    }

    public SubscriptionService getSubscriptionService() {
        return subscriptionService;
    }

    public void setSubscriptionService(
            SubscriptionService subscriptionService) {
        this.subscriptionService = subscriptionService;
    }

    /**
     * Loads one live notification by id through the live DAO; what a missing id yields is up to
     * the DAO.
     */
    @Override
    public LiveNotification getLiveNotificationById(final long id) {
        LiveNotificationDAO dao = getLiveNotificationDAO();
        return dao.getNotification(id);
    }

    @Override
    public void saveOrUpdateLiveNotification(LiveNotification notification) {
        LiveNotificationDAO liveDAO = getLiveNotificationDAO();
        liveDAO.saveOrUpdateNotification(notification);
    }

    @Override
    public DeviceNotification getDeviceNotification(final long id) {
        DeviceNotificationDAO deviceDAO = getDeviceNotificationDAO();
        return deviceDAO.getNotification(id);
    }

    @Override
    public void saveOrUpdateDeviceNotification(DeviceNotification notification) {
        DeviceNotificationDAO deviceDAO = getDeviceNotificationDAO();
        deviceDAO.saveOrUpdateNotification(notification);
    }

    @Override
    public RecipientNotification getRecipientNotification(final long id) {
        RecipientNotificationDAO recipientDAO = getRecipientNotificationDAO();
        return recipientDAO.getNotification(id);
    }

    /**
     * Works in two steps: the subscription service lists the event domains the recipient
     * subscribes to, then the recipient notification DAO returns notifications in those domains.
     * The result depends only on that domain set.
     */
    @Override
    public Collection<RecipientNotification> getSubscribedNotifications(
            final GroupableRecipient recipient) {
        // Domains are resolved first so the notification query can be expressed purely in terms of
        // domains.
        Collection<EventDomain> domains =
                getSubscriptionService().getSubscriptionsForRecipient(
                        recipient);
        return getRecipientNotificationDAO()
                .getSubscribedNotifications(domains);
    }

    @Override
    public PersonNotification getPersonNotification(final long id) {
        PersonNotificationDAO personDAO = getPersonNotificationDAO();
        return personDAO.getNotification(id);
    }

    @Override
    public List<Long> getActivePersonNotificationIds(final long id,
            final ResponseOrder order) {
        PersonNotificationDAO personDAO = getPersonNotificationDAO();
        return personDAO.getActiveNotificationIds(id, order);
    }

    @Override
    public List<PersonNotification> getActivePersonNotifications(
            final Person person) {
        PersonNotificationDAO personDAO = getPersonNotificationDAO();
        return personDAO.getActiveNotifications(person);
    }

    @Override
    public Collection<DeviceNotification> getDeviceNotifications(
            final Device device) {
        DeviceNotificationDAO deviceDAO = getDeviceNotificationDAO();
        return deviceDAO.getNotifications(device);
    }

    @Override
    public void saveOrUpdatePersonNotification(PersonNotification notification) {
        PersonNotificationDAO personDAO = getPersonNotificationDAO();
        personDAO.saveOrUpdateNotification(notification);
    }

    @Override
    public TeamNotification getTeamNotification(final long id) {
        TeamNotificationDAO recipientDAO = getTeamNotificationDAO();
        return recipientDAO.getNotification(id);
    }

    @Override
    public void saveOrUpdateTeamNotification(TeamNotification notification) {
        TeamNotificationDAO teamdao = getTeamNotificationDAO();
        teamdao.saveOrUpdateNotification(notification);
    }

    @Override
    public GroupNotification getGroupNotification(final long id) {
        GroupNotificationDAO groupDAO = getGroupNotificationDAO();
        return groupDAO.getNotification(id);
    }

    @Override
    public Collection<GroupNotification> getActiveRelatedGroupNotifications(
            final Person person) {
        GroupNotificationDAO groupDAO = getGroupNotificationDAO();
        return groupDAO.getActiveRelatedGroupNotifications(person);
    }

    @Override
    public List<GroupNotification> getActiveGroupNotifications(
            final Group person) {
        GroupNotificationDAO groupDAO = getGroupNotificationDAO();
        return groupDAO.getActiveNotifications(person);
    }

    public void saveOrUpdateGroupNotification(GroupNotification notification) {
        GroupNotificationDAO groupDAO = getGroupNotificationDAO();
        groupDAO.saveOrUpdateNotification(notification);
    }

    @Override
    public SourceNotification getSourceNotification(final long id) {
        SourceNotificationDAO notificationDAO = getSourceNotificationDAO();
        return notificationDAO.getNotification(id);
    }

    @Override
    public java.util.List<SourceNotification> getSourceNotificationBySubscriptionId(
            final long id) {
        SourceNotificationDAO notificationDAO = getSourceNotificationDAO();
        return notificationDAO.getSourceNotificationBySubscriptionId(id);
    }

    @Override
    public void saveOrUpdateSourceNotification(
            SourceNotification notification) {
        SourceNotificationDAO sourceDAO = getSourceNotificationDAO();
        sourceDAO.saveOrUpdateNotification(notification);
    }

    @Override
    public java.util.List<LiveNotification> getAllNotificationsForPerson(
            Person person) {
        LiveNotificationDAO liveDAO = getLiveNotificationDAO();
        return liveDAO.getAllNotificationsForPerson(person);
    }

    @Override
    public void saveOrUpdateNotification(Notification notification) {
        NotificationDAO notificationDAO = getNotificationDAO();
        notificationDAO.saveOrUpdate(notification);
    }

    @Override
    public Notification getNotification(final long id) {
        NotificationDAO notificationDAO = getNotificationDAO();
        return notificationDAO.get(id, NotificationBase.class);
    }

    @Override
    public void deleteNotificationEvent(long notificationEventId) {
        NotificationEventDAO notificationEventDAO = getNotificationEventDAO();
        notificationEventDAO.deleteNotificationEvent(notificationEventId);
    }

    @Override
    public void deleteNotificationEvent(NotificationEvent event) {
        NotificationEventDAO eventDAO = getNotificationEventDAO();
        eventDAO.deleteNotificationEvent(event);
    }

    @Override
    public void saveOrUpdateNotificationEvent(NotificationEvent event) {
        NotificationEventDAO notificationEventDAO = getNotificationEventDAO();
        notificationEventDAO.saveOrUpdateNotificationEvent(event);
    }

    /**
     * Returns false, after logging, when the event has no target or the target can no longer be
     * loaded; otherwise it hands the event to the reloaded notification's own process method and
     * returns true. Exceptions thrown by process are not caught and reach the caller.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean processNotificationEvent(NotificationEvent event) {
        // Without a target there is no id to reload, so the event is rejected before any DAO call.
        if (event.getTargetNotification() == null) {
            logError(LogMessages.MISSING_TARGET_NOTIFICATION,
                    new Object[]{event.getEventId()});
            return false;
        }
        Notification notification =
                getNotification(event.getTargetNotification().getId());

        // The target id can point to a notification that has since been removed; in that case both
        // ids are logged and nothing is processed.
        if (notification == null) {
            logError(LogMessages.UNABLE_TO_RETRIEVE_NOTIFICATION,
                    new Object[]{event.getTargetNotification().getId(),
                            event.getEventId()});
            return false;
        }

        // replace the target with the freshly loaded instance
        event.setTargetNotification(notification);
        // After the swap, the event's target and the object running process are the same instance,
        // so process sees the loaded state through either reference.
        notification.process(event);
        return true;
    }

    /**
     * Resolves each targeted name of a source notification into recipients and attaches them.
     * Event-team site members are linked first, then every targeted name is looked up in the
     * event's organization. A person is expanded to the people actually receiving for them at the
     * current time, and any other recipient is added as is. Names that cannot be found are audited
     * and skipped, and the notification is saved once at the end. The return value counts names
     * that resolved, not recipients added: one person replaced by two others counts 1 but adds 2.
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public int populateSourceRecipients(SourceNotification notification) {
        int numberOfRecipients = 0;
        StringBuffer targetRecipients = new StringBuffer();

        RecipientDAO recipientDAO = getRecipientDAO();

        Organization organization =
                getOrganizationDAO().getOrganizationById(notification.getEvent().getCompanyId());

        // The event-teams value is read from the event commodity under the key at STRINGS[21]; an
        // empty value means no site expansion.
        String eventTeams = notification.getEvent().getEventCommodity().getStringValue(
                STRINGS[21]);
        // Runs before the loop reads getTargetedRecipients, so any names linked here are in place
        // before the lookup starts.
        populateTargetRecipientsFromEventTeams(notification, eventTeams, organization.getId());

        // A failed lookup for one name does not stop the loop; only AlarmPointNotFoundException is
        // caught, and any other exception ends the whole call.
        for (String recipientName : notification.getTargetedRecipients()) {
            try {
                Recipient recipient = recipientDAO.findRecipientInOrg(
                        organization, recipientName);
                // A null result skips the name without an audit entry; the RECIPIENT_NOT_FOUND
                // audit is written only when the DAO throws.
                if (recipient != null) {
                    targetRecipients.append(recipientName).append(STRINGS[22]);
                    numberOfRecipients++;
                    // Only persons are expanded; groups, teams and devices are attached directly
                    // in the else branch.
                    if (recipient.getCategory() == RecipientCategory.PERSON) {
                        Person person = (Person) recipient;

                        /** Audit when the person is replaced by someone else */
                        Set<Recipient> seen = new HashSet<Recipient>();
                        // The seen set is passed so the replacement walk can track recipients it
                        // has already visited. A circular reference exception from this call is
                        // not caught here, so it propagates to the caller, unlike in
                        // getRealRecipients.
                        Set<Person> recipients =
                                person.getActualRecipients(new Date(), seen);

                        if (recipients.size() > 0) {
                            Person replacement = recipients.iterator().next();
                            // A REPLACEMENT audit is written only when the first person the set
                            // yields differs from the named person. The message then lists the
                            // display name of every actual recipient.
                            if (replacement.getId() != recipient.getId()) {
                                NotificationAuditEvent event =
                                        NotificationAuditEvent.createEvent(
                                                notification,
                                                AlarmPointAuditEventType.REPLACEMENT);
                                event.setRecipientId(recipient.getId());
                                // The set is walked a second time to join all display names, each
                                // followed by the separator at STRINGS[22].
                                Iterator iter = recipients.iterator();
                                StringBuilder sb = new StringBuilder();
                                while (iter.hasNext()) {
                                    Person p = (Person) iter.next();
                                    sb.append(p.getDisplayName()).append(STRINGS[22]);
                                }
                                // The size check above guarantees at least one name was appended
                                // before the final two characters of the joined text are dropped.
                                event.setAuditMessage(sb.substring(0, sb.length() - 2));
                                getAuditService().saveOrUpdateAuditEvent(
                                        event);
                            }
                        }

                        /** Set recipients on notification */
                        for (Person childPerson : recipients) {
                            notification.addRecipient(childPerson);
                        }

                    } else {
                        // Non-person recipients are added without replacement handling.
                        notification.addRecipient(recipient);
                    }
                }
            } catch (AlarmPointNotFoundException apfe) {
                // A not-found name is both audited on the notification and logged as a warning, so
                // it shows up in the notification history as well as in the log.
                NotificationAuditEvent event =
                        NotificationAuditEvent.createEvent(notification,
                                AlarmPointAuditEventType.RECIPIENT_NOT_FOUND);
                event.setAuditMessage(recipientName);
                getAuditService().saveOrUpdateAuditEvent(event);
                logWarn(LogMessages.RECIPIENT_NOT_FOUND,
                        new Object[]{recipientName});
            }
        }

        // A single save after all additions and links persists the whole recipient set at once;
        // the count is returned only after this save.
        saveOrUpdateSourceNotification(notification);

        // The log shows either the collected recipient names or, when event teams were given, the
        // raw event-teams value instead.
        if (StringUtility.isEmptyString(eventTeams)) {
            logInfo(LogMessages.RECIPIENTS, new Object[]{targetRecipients});
        } else {
            logInfo(LogMessages.EVENT_TEAMS, new Object[]{eventTeams});
        }

        // A notification whose names all failed to resolve returns 0 but is still saved.
        return numberOfRecipients;

    }

    /**
     * Expands an event-teams value into person targets. The value is parsed into site names, the
     * sites are fetched for the organization, and the person service maps those sites to target
     * names. The names are linked onto the notification and the raw value is audited as
     * EVENT_TEAMS.
     */
    private void populateTargetRecipientsFromEventTeams(SourceNotification notification, String eventTeams, long orgId) {
        // Nothing happens for an empty value or for initiation and conclusion notifications, so
        // those never gain site-based targets.
        if (!StringUtility.isEmptyString(eventTeams) && !notification.isInitiationOrConclusion()) {
            List<String> defaultTeamNames = EventTeamsPropertyParser.parseSites(eventTeams);
            // Sites are looked up within orgId only; names that match no site in that organization
            // contribute no targets.
            List sitesByNames = siteDAO.getSitesByNames(orgId, defaultTeamNames);

            List<String> targetNames = personService.getPersonTargetNamesBySiteIds(sitesByNames);

            // Linking happens before the audit, so the audit is written only after the targets
            // have been attached.
            notification.link(targetNames);
            NotificationAuditEvent event =
                    NotificationAuditEvent.createEvent(notification, AlarmPointAuditEventType.EVENT_TEAMS, eventTeams);
            getAuditService().saveOrUpdateAuditEvent(event);

        }
    }

    /**
     * Resolves target names to concrete recipients for an organization without attaching them to
     * anything. Each name is looked up in the given organization, then in the default organization
     * if that returns null. Persons are expanded to their actual recipients at the current time.
     * The result is a list in target order and can hold the same person twice when two names lead
     * to them.
     */
    @Override
    public List<Recipient> getRealRecipients(Organization organization,
            Collection<String> targets) {
        RecipientDAO recipientDAO = getRecipientDAO();

        List<Recipient> recipients = new ArrayList<Recipient>();

        for (String target : targets) {
            try {
                Recipient recipient = recipientDAO.findRecipientInOrg(
                        organization, target);

                // The default-organization retry happens only on a null result; if the first
                // lookup throws AlarmPointNotFoundException, the catch below ends processing of
                // that name and the default organization is not tried.
                if (recipient == null) {
                    // try default organization
                    recipient = recipientDAO.findRecipientInOrg(
                            getOrganizationDAO().getDefaultOrganization(),
                            target);
                }

                if (recipient != null) {
                    // As in populateSourceRecipients, only persons go through replacement
                    // expansion.
                    if (recipient.getCategory() == RecipientCategory.PERSON) {
                        Person person = (Person) recipient;

                        Set<Recipient> seen = new HashSet<Recipient>();
                        Set<Person> actualRecipients = new HashSet<Person>();
                        // actualRecipients starts as an empty set, so when a circular reference
                        // aborts the walk, the person contributes nobody and the loop moves on to
                        // the next name.
                        try {
                            actualRecipients =
                                    person.getActualRecipients(new Date(), seen);
                        } catch (AlarmPointCircularReferenceException apcre) {

                            logWarn(LogMessages.REPLACEMENT_CIRCULAR_REFERENCE,
                                    new Object[]{recipient.getNotificationTargetName()});
                        }

                        /** Collect the actual recipients */
                        for (Person childPerson : actualRecipients) {
                            recipients.add(childPerson);
                        }

                    } else {
                        // Groups, teams and devices pass through unchanged.
                        recipients.add(recipient);
                    }
                }

            } catch (AlarmPointNotFoundException apfe) {
                logWarn(LogMessages.RECIPIENT_NOT_FOUND, new Object[]{target});
            }

        }

        // Names that matched nothing in either organization are simply absent; the only trace is
        // the warning log.
        return recipients;
    }

    /**
     * Unlike getRealRecipients, it uses findRecipient rather than findRecipientInOrg, has no
     * default-organization fallback and does no replacement expansion; recipients are returned as
     * stored.
     */
    @Override
    public List<Recipient> getRecipients(Organization organization,
            Collection<String> targets) {
        RecipientDAO recipientDAO = getRecipientDAO();

        List<Recipient> recipients = new ArrayList<Recipient>();

        for (String target : targets) {
            try {
                // A null result skips the name silently, while a thrown not-found exception is
                // logged as a warning.
                Recipient recipient = recipientDAO.findRecipient(organization, target);
                if (recipient != null) {
                    recipients.add(recipient);
                }

            } catch (AlarmPointNotFoundException apfe) {
                logWarn(LogMessages.RECIPIENT_NOT_FOUND, new Object[]{target});
            }

        }

        return recipients;
    }

    /**
     * Searches only within the given organization through findRecipientInOrg; behaviour on a
     * missing name is whatever that DAO method does.
     */
    @Override
    public Recipient findRecipient(String targetName,
            Organization organization) {
        RecipientDAO recipientDAO = getRecipientDAO();
        return recipientDAO.findRecipientInOrg(organization, targetName);
    }

    /**
     * Derives the organization from the event's company id and uses findRecipient, the same DAO
     * call as getRecipients. isValidTargetName relies on this overload.
     */
    @Override
    public Recipient findRecipient(SourceNotification sn,
            String targetName) {
        RecipientDAO recipientDAO = getRecipientDAO();
        Organization organization =
                getOrganizationDAO().getOrganizationById(sn.getEvent().getCompanyId());
        return recipientDAO.findRecipient(organization, targetName);
    }

    /**
     * Id-based entry point: it loads the source notification and fails with
     * AlarmPointExecutionException, carrying the NO_RES message with the id, instead of returning
     * a count when none exists.
     */
    @Override
    public int populateSourceRecipients(long notificationId) {
        SourceNotification sn = getSourceNotification(notificationId);

        // Throwing here keeps a missing notification from being reported as a notification with
        // zero recipients.
        if (sn == null) {
            throw new AlarmPointExecutionException(
                    logString(
                            LogMessages.NO_RES,
                            new Object[]{notificationId}));
        }

        return populateSourceRecipients(sn);
    }

    @Override
    public List<NotificationEvent> getPendingNotificationEvents(
            Node node, final int limit) {
        NotificationEventDAO notificationEventDAO =
                getNotificationEventDAO();
        return notificationEventDAO.getPendingNotificationEvents(node, limit);
    }

    /**
     * Deletes notification events expired as of d and writes one audit entry for the deletion,
     * under the default organization id, only when at least one row went.
     */
    @Override
    public void deleteExpiredNotificationEvents(final Date d) {
        NotificationEventDAO notificationEventDAO =
                getNotificationEventDAO();
        int rowCount = notificationEventDAO.deleteExpiredNotificationEvents(d);

        // With zero rows deleted nothing is audited, so repeated sweeps that find nothing leave no
        // trail.
        if (rowCount > 0) {
            // The audit text is a prefix, the row count and a suffix; with 12 deleted rows it
            // reads STRINGS[35] + "12" + STRINGS[34].
            AlarmPointAuditEvent evt = AlarmPointAuditEvent.createEvent(
                    AlarmPointAuditEventType.DELETE_EXPIRED_NOTIFICATION_EVENTS,
                    STRINGS[35] + rowCount + STRINGS[34],
                    Organization.DEFAULT_ORG_ID);
            getAuditService().saveOrUpdateAuditEvent(evt);
        }
    }

    /**
     * Returns the shared script object keys of the event's current main process, or an empty set
     * when the event has none. Owned keys are not included, unlike
     * getAssociatedScriptObjectKeysByNotification.
     */
    @Override
    public Set<String> getAssociatedScriptObjectKeys(long eventId) {
        Set<String> associatedScriptObjectKeys = new HashSet<String>();
        ProcessDAO processDAO = getProcessDAO();
        AlarmPointProcess process =
                processDAO.getCurrentMainProcessForEvent(eventId);
        // A missing process yields an empty, never null, set.
        if (process == null) {
            return associatedScriptObjectKeys;
        } else {
            associatedScriptObjectKeys.addAll(process.getSharedScriptObjectKeys());
        }
        return associatedScriptObjectKeys;
    }

    @Override
    public EventScriptObject getEventScriptObjectByPersonNotificationId(
            ScriptInterpreterFactory factory, long personNotificationId) {
        long eventId =
                eventService.getEventIdByPersonNotificationId(
                        personNotificationId);
        return getEventScriptObject(factory, eventId);
    }

    /**
     * Looks for an EventScriptObject among the shared script object keys of the event's current
     * main process. Returns null when there is no process or when no key maps to an
     * EventScriptObject.
     */
    @Override
    public EventScriptObject getEventScriptObject(
            ScriptInterpreterFactory factory,
            long eventId) {
        EventScriptObject eventScriptObject = null;
        Set<String> associatedScriptObjectKeys = new HashSet<String>();

        ProcessDAO processDAO = getProcessDAO();
        // The same process lookup as getAssociatedScriptObjectKeys; only the shared keys are
        // collected.
        AlarmPointProcess process =
                processDAO.getCurrentMainProcessForEvent(eventId);
        if (process == null) {
            return eventScriptObject;
        } else {
            associatedScriptObjectKeys.addAll(process.getSharedScriptObjectKeys());
        }

        // the event script object is looked up among the shared keys only
        for (String key : associatedScriptObjectKeys) {
            // Each key is fetched through the interpreter factory's object manual service, so the
            // objects come from that factory's script object store.
            ScriptObject scriptObj =
                    factory.getObjectManualService().getScriptObject(key);

            // The loop does not stop at a match; if several keys hold an EventScriptObject, the
            // one seen last in HashSet iteration order is returned.
            if (scriptObj != null && scriptObj instanceof EventScriptObject) {
                eventScriptObject = (EventScriptObject) scriptObj;
            }
        }

        return eventScriptObject;
    }

    /**
     * Combines the owned and shared script object keys of the notification's main process into one
     * set, with duplicates removed by the set. Precondition: the notification has a main process;
     * the result of the DAO is dereferenced without a null check.
     */
    @Override
    public Set<String> getAssociatedScriptObjectKeysByNotification(
            long notificationId) {
        ProcessDAO processDAO = getProcessDAO();
        AlarmPointProcess process =
                processDAO.getMainProcessForNotification(notificationId);
        Set<String> associatedScriptObjectKeys = new HashSet<String>();
        // Owned keys are added before shared ones, but the HashSet keeps no order, so callers must
        // not rely on ordering.
        associatedScriptObjectKeys.addAll(process.getOwnedScriptObjectKeys());
        associatedScriptObjectKeys.addAll(process.getSharedScriptObjectKeys());
        return associatedScriptObjectKeys;
    }

    @Override
    public List<String> getAllRelatedRecipients(
            SourceNotification notification) {
        return getRecipientNotificationDAO().getRelatedRecipients(notification);
    }

    /**
     * Loads the source notification, resolves the named recipient in the event's organization and
     * asks the DAO whether that recipient is related under the status value at STRINGS[33].
     * Precondition: the source notification exists, since its event is read without a null check.
     */
    @Override
    public boolean isRecipientRelated(long id,
            String recipient) {
        SourceNotification sn = getSourceNotificationDAO().getNotification(id);
        Organization organization =
                getOrganizationDAO().getOrganizationById(sn.getEvent().getCompanyId());
        Recipient rec = getRecipientDAO().findRecipientInOrg(organization, recipient);
        // The status value is fixed; callers cannot ask about another status through this method.
        String status = STRINGS[33];
        return getRecipientNotificationDAO().isRecipientRelated(status,
                sn.getId(), rec);
    }

    @Override
    public List<String> getAllLinkedRecipients(
            SourceNotification notification) {
        return getRecipientNotificationDAO().getLinkedRecipients(notification);
    }

    @Override
    public List<String> getAllDeliveredRecipients(
            SourceNotification notification) {
        return getRecipientNotificationDAO().getDeliveredRecipients(
                notification);
    }

    @Override
    public List<String> getAllDelinkedRecipients(
            SourceNotification notification) {
        return getRecipientNotificationDAO().getDelinkedRecipients(notification);
    }

    @Override
    public List<Long> getRelatedRecipientNotificationIds(
            long id,
            List<String> targets) {
        return getSourceNotificationDAO().getRelatedRecipientNotificationIds(
                id, targets);
    }

    /**
     * Reads the stored content of a person notification for one device type. The notification must
     * exist, since getContent is called on the DAO result directly.
     */
    @Override
    public NotificationCommodity getNotificationContent(
            long id, DeviceType deviceType) {
        return getPersonNotificationDAO().getNotification(id).getContent(
                deviceType);
    }

    /**
     * Returns a copy of a person notification's content with the VoiceXML menus removed. The text
     * lines under STRINGS[16] are joined, parsed as VoiceXML, stripped of their menus, serialized
     * and written back into the copy. If parsing or serializing throws, the failure is logged at
     * info level and the copy is returned with its original text.
     */
    @Override
    public NotificationCommodity getNotificationContentWithNoResponse(
            long id, DeviceType deviceType) {
        // The content is cloned first, so clearing menus and rewriting the text never changes the
        // stored notification content.
        NotificationCommodity commodity =
                getPersonNotificationDAO().getNotification(
                        id).getContent(deviceType).clone();
        // The lines are concatenated with no separator, so the VoiceXML must parse from their
        // plain concatenation.
        List<String> textList =
                commodity.getStringListValue(STRINGS[16]);
        StringBuilder sb = new StringBuilder();
        for (String t : textList) {
            sb.append(t);
        }
        try {
            // The whole text is treated as one VoiceXML document.
            VoiceXML voiceXMLObject = VoiceXMLUtil.convertToVoiceXMLObject(sb.toString());
            voiceXMLObject.getMenus().clear();
            String convertedText = VoiceXMLUtil.convertToVoiceXMLString(voiceXMLObject);
            commodity.addData(STRINGS[16], convertedText);
        } catch (BaseException e) {
            getLogger().info(
                    STRINGS[37],
                    e);
        }
        return commodity;
    }

    /**
     * Returns the person notification ID for all notification types <br>
     * device = parent person notification ID <br> live = parent parent person
     * notification ID <br> person = person notification ID <br> other =
     * returned as zero.
     *
     * @param notificationId notification ID
     * @return the person notification ID.
     */
    @Override
    public long getPersonNotificationId(long notificationId) {
        Notification n = getNotification(notificationId);
        if (n == null) {
            return 0;
        } else if (n.getCategory() == NotificationCategory.LIVE) {
            // Walks two levels up for live notifications: a live notification 30 under device 20
            // under person 10 returns 10. A missing notification or any other category returns 0.
            return n.getParent().getParent().getId();
        } else if (n.getCategory() == NotificationCategory.DEVICE) {
            // A device notification's direct parent is taken to be its person notification.
            return n.getParent().getId();
        } else if (n.getCategory() == NotificationCategory.PERSON) {
            return notificationId;
        } else {
            return 0;
        }
    }

    @Override
    public NotificationCommodity getNotificationVoiceContent(long id) {
        return getPersonNotificationDAO().getNotification(id).getContent(
                DeviceType.VOICE);
    }

    /**
     * Converts the device-type text with getDeviceType, which never returns null, then continues
     * with the enum-based overload.
     */
    @Override
    public void injectResponseMessage(long id, NotificationEventStatus status,
            String response, final Person target, String deviceType) {
        DeviceType type = getDeviceType(deviceType);
        injectResponseMessage(id, status, response, target, type);
    }

    /**
     * Maps device-type text to a DeviceType. It first tries the enum constant name, upper-cased,
     * so "voice" gives VOICE. If that throws, it compares the text case-insensitively with each
     * type's description. Anything still unmatched, including null, becomes BROWSER.
     */
    private DeviceType getDeviceType(String deviceType) {
        DeviceType type = null;
        try {
            // A null deviceType throws NullPointerException here; the catch below handles it, and
            // since no description equals null the method returns BROWSER.
            type = DeviceType.valueOf(deviceType.toUpperCase());
        } catch (Exception e) {
            getLogger().error(e.toString(), e);
            if (DeviceType.BES.getDescription().equalsIgnoreCase(deviceType)) {
                type = DeviceType.BES;
            } else if (DeviceType.EMAIL.getDescription().equalsIgnoreCase(
                    deviceType)) {
                type = DeviceType.EMAIL;
            } else if (DeviceType.GENERIC.getDescription().equalsIgnoreCase(
                    deviceType)) {
                type = DeviceType.GENERIC;
            } else if (DeviceType.IM.getDescription().equalsIgnoreCase(
                    deviceType)) {
                type = DeviceType.IM;
            } else if (DeviceType.NUMERIC_PAGER.getDescription().equalsIgnoreCase(
                    deviceType)) {
                type = DeviceType.NUMERIC_PAGER;
            } else if (DeviceType.TEXT_PAGER.getDescription().equalsIgnoreCase(
                    deviceType)) {
                type = DeviceType.TEXT_PAGER;
            } else if (DeviceType.TEXT_PHONE.getDescription().equalsIgnoreCase(
                    deviceType)) {
                type = DeviceType.TEXT_PHONE;
            } else if (DeviceType.VIRTUAL.getDescription().equalsIgnoreCase(
                    deviceType)) {
                type = DeviceType.VIRTUAL;
            } else if (DeviceType.VOICE.getDescription().equalsIgnoreCase(
                    deviceType)) {
                type = DeviceType.VOICE;
            } else {
                // BROWSER is the default for every unmatched text, so a typo never fails the call;
                // the bad value is only visible in the error log written above.
                type = DeviceType.BROWSER;
            }
        }
        return type;
    }

    @Override
    public void injectResponseMessage(long id, NotificationEventStatus status,
            String response, final Person target, DeviceType deviceType) {
        injectResponseMessage(id, status, response, target, deviceType, null,
                null);
    }


    /**
     * Records and injects a response for notification id. When both the notification and target
     * exist, a RESPONSE audit is written, and for recipient notifications a second audit carries a
     * token message. A ProcessNotificationResponseMessage is injected in every case, even when the
     * notification cannot be loaded. Precondition: deviceType is not null, since both the audit
     * text and the message read it.
     */
    @Override
    public void injectResponseMessage(long id, NotificationEventStatus status,
            String response, final Person target, DeviceType deviceType, Long targetId,
            String responseText) {

        // The presentation text is fetched before the notification is loaded; it feeds only the
        // injected-response audit and its token message.
        String presentation =
                getPresentationService().getTextResponseForAuditByNotificationId(
                        id, response);
        Notification n = getNotification(id);
        ProcessNotificationResponseMessage message =
                new ProcessNotificationResponseMessage();

        // Without both a notification and a responder, no audit is written and the message is sent
        // without a company name.
        if ((n != null) && (target != null)) {

            boolean initOrConc = n.isInitiationOrConclusion();
            String audit;
            // Two audit formats exist. Without responseText, STRINGS[48] is filled with the
            // response, the responder's full name and the device description. With responseText,
            // STRINGS[47] gets the response and the full name joined to responseText by
            // STRINGS[46].
            if (StringUtility.isEmptyString(responseText)) {
                audit =
                        String.format(STRINGS[48], new Object[]{response,
                                target.getFullName(),
                                deviceType.getDescription()});
            } else {
                audit =
                        String.format(STRINGS[47], new Object[]{response,
                                target.getFullName() + STRINGS[46] + responseText});
            }

            NotificationAuditEvent event =
                    NotificationAuditEvent.createEvent(n,
                            AlarmPointAuditEventType.RESPONSE, initOrConc);
            event.setAuditMessage(audit);
            getAuditService().saveOrUpdateAuditEvent(event);
            // The token audit entry needs recipient ids, so it is written only for
            // RecipientNotification instances.
            if (n instanceof RecipientNotification) {
                // get ancestor
                RecipientNotification ancestor =
                        ((RecipientNotification) n).getAncestorRecipientNotification();

                // token audit entry
                Long personId = null;
                // A responder id of 0 or below is recorded as null rather than as a real person
                // id.
                if (target.getId() > 0) {
                    personId = target.getId();
                }
                // An explicit targetId takes precedence. Otherwise the notification's own
                // recipient id is used when positive, and null remains when neither is available.
                Long recipientId = null;
                if (targetId != null) {
                    recipientId = targetId;
                } else if (((RecipientNotification) n).getRecipientId() > 0) {
                    recipientId = ((RecipientNotification) n).getRecipientId();
                }
                event =
                        NotificationAuditEvent.createEvent(n,
                                personId,
                                recipientId,
                                presentation,
                                AlarmPointAuditEventType.NOTIFICATION_RESPONSE_INJECTED,
                                initOrConc);
                // The token message ties the responder and recipient to the ancestor recipient
                // notification, through its id and recipient id.
                ResponseMessage tokenMessage = new ResponseMessage(personId,
                        recipientId, presentation, ancestor.getId(), ancestor.getRecipientId());
                event.setTokenMessage(tokenMessage.getTokenMessage());
                getAuditService().saveOrUpdateAuditEvent(event);
            }
            // The company name comes from the event's domain organization, so the domain must be
            // set on the notification's event.
            message.setCompanyName(n.getEvent().getDomain().getOrganization().getName());
        }
        // These fields are set whether or not the notification exists, so the message always
        // carries the target id, status and reply.
        message.setTargetNotificationId(id);
        message.setStatus(status);
        message.setStringValue(NotificationVariable.REPLY.toString(), response);
        if (target != null) {
            message.setStringValue(NotificationVariable.RESPONDER_TARGET.toString(),
                    target.getTargetName());
            // The responder's full name is written last name first, joined to the first name by
            // STRINGS[22].
            message.setStringValue(
                    NotificationVariable.RESPONDER_TARGET_FULLNAME.toString(),
                    target.getLastName() + STRINGS[22] + target.getFirstName());
        }
        // The device type's toString, not its description, is sent as the classification.
        message.setStringValue(
                NotificationVariable.DEVICECLASSIFICATION.toString(),
                deviceType.toString());
        // The response time is the injection moment in epoch milliseconds, not the time the
        // responder acted.
        message.setResponseTime(new Date().getTime());
        getMessageDAO().injectMessage(message);
    }

    /**
     * Injects a caller-built message unchanged, without any audit.
     */
    @Override
    public void injectResponseMessage(
            final ProcessNotificationResponseMessage message) {
        getMessageDAO().injectMessage(message);
    }

    /**
     * Each incident id is a fixed prefix followed by a newly drawn primary key. Every call
     * consumes a key, so two calls produce the same id only if newPrimaryKey repeats a key.
     */
    @Override
    public String getNewIncidentId() {
        StringBuilder sb = new StringBuilder();
        long pk = getJDBCDAO().newPrimaryKey();
        sb.append(STRINGS[32]).append(pk);
        return sb.toString();
    }

    /**
     * Same scheme as getNewIncidentId, with the prefix at STRINGS[49].
     */
    @Override
    public String getNewScheduledMessageIncidentId() {
        StringBuilder sb = new StringBuilder();
        long pk = getJDBCDAO().newPrimaryKey();
        sb.append(STRINGS[49]).append(pk);
        return sb.toString();
    }

    /**
     * Prefix at STRINGS[19]; used for phone recording call-out events.
     */
    public String getNewPhoneCallOutIncidentId() {
        StringBuilder sb = new StringBuilder();
        long pk = getJDBCDAO().newPrimaryKey();
        sb.append(STRINGS[19]).append(pk);
        return sb.toString();
    }

    /**
     * Prefix at STRINGS[36]; used by injectValidationMessage.
     */
    @Override
    public String getNewValidationIncidentId() {
        StringBuilder sb = new StringBuilder();
        long pk = getJDBCDAO().newPrimaryKey();
        sb.append(STRINGS[36]).append(pk);
        return sb.toString();
    }

    /**
     * Prefix at STRINGS[26]; used by injectTemporaryReplacementMessage.
     */
    public String getNewTemporaryReplacementIncidentId() {
        StringBuilder sb = new StringBuilder();
        long pk = getJDBCDAO().newPrimaryKey();
        sb.append(STRINGS[26]).append(pk);
        return sb.toString();
    }

    /**
     * Prefix at STRINGS[27]; both injectErrorResponse overloads draw their incident ids here.
     */
    public String getNewErrorResponseIncidentId() {
        StringBuilder sb = new StringBuilder();
        long pk = getJDBCDAO().newPrimaryKey();
        sb.append(STRINGS[27]).append(pk);
        return sb.toString();
    }

    /**
     * Prefix at STRINGS[20]; used by insertGenericDeviceResponseEvent.
     */
    public String getGenericDeviceResponsesIncidentId() {
        StringBuilder sb = new StringBuilder();
        long pk = getJDBCDAO().newPrimaryKey();
        sb.append(STRINGS[20]).append(pk);
        return sb.toString();
    }

    /**
     * Shortest form: it passes null groups, which leads through the five- and ten-argument
     * overloads to the private builder with a null client name, null ids, null incident id, null
     * reference, no key values and the default domain STRINGS[6].
     */
    @Override
    public Event injectNewMessage(Person sender,
            Collection<String> targetNames, String summary, String message) {
        return injectNewMessage(sender, targetNames, summary, message, null);
    }

    /**
     * Passes null ids, so only the groups, incident id, reference, key values and domain given
     * here reach the private builder.
     */
    @Override
    public Event injectNewMessage(Person sender,
            Collection<String> persons, String summary,
            String message, Collection<String> groups,
            String incidentId, String reference,
            Map<String, String> keyValues, String eventDomain) {
        return injectNewMessage(sender, persons, summary, message, null,
                groups, incidentId, reference, keyValues, eventDomain);

    }

    /**
     * Fills in no incident id, reference or key values and the default domain STRINGS[6]; the
     * resulting event has a null incident id.
     */
    @Override
    public Event injectNewMessage(Person sender,
            Collection<String> persons, String summary,
            String message, Collection<String> groups) {
        return injectNewMessage(sender, persons, summary, message, null,
                groups, null, null, null, STRINGS[6]);
    }

    /**
     * Adds a null client name and forwards everything else to the private builder unchanged.
     */
    @Override
    public Event injectNewMessage(Person sender,
            Collection<String> persons, String summary,
            String message, Collection<String> ids,
            Collection<String> groups, String incidentId, String reference,
            Map<String, String> keyValues, String eventDomain) {
        return injectNewMessage(sender, persons, summary, message, null, ids, groups,
                incidentId, reference, keyValues, eventDomain);

    }

    /**
     * Calls the private builder directly with empty id and group sets, so neither list key is
     * written. A temporary replacement incident id and the default domain are filled in.
     */
    @Override
    public Event injectTemporaryReplacementMessage(Person sender,
            Collection<String> targetNames,
            String summary,
            String message,
            String clientName) {
        return injectNewMessage(sender, targetNames, summary, message,
                clientName, new HashSet<String>(), new HashSet<String>(),
                getNewTemporaryReplacementIncidentId(), null, null, STRINGS[6]);
    }

    /**
     * Builds and injects a validation event for one device in the domain named by STRINGS[43]. The
     * device's target name, device name, data and value are always written; summary and message
     * are written only when non-empty. Sender and owner fields are added when present.
     */
    @Override
    public void injectValidationMessage(Person sender, Device device,
            String summary, String message, String data, int value) {
        Event event = new EventImpl();
        event.setIncidentId(getNewValidationIncidentId());
        // The domain is resolved by name in the context of the sender, so the same domain name can
        // map to different domains for senders in different organizations.
        event.setDomain(getSubscriptionService().getEventDomainByName(STRINGS[43], sender));
        event.setDomainName(STRINGS[43]);
        event.getEventCommodity().addData(STRINGS[41], device.getNotificationTargetName());
        event.getEventCommodity().addData(STRINGS[40], device.getDeviceName().getName());
        if (!StringUtility.isEmptyString(summary)) {
            event.getEventCommodity().addData(STRINGS[5], summary);
        }
        if (!StringUtility.isEmptyString(message)) {
            event.getEventCommodity().addData(STRINGS[13], message);
        }
        event.getEventCommodity().addData(STRINGS[45], data);
        // The int value is stored as its decimal text, so 42 is written as "42".
        event.getEventCommodity().addData(STRINGS[44], Long.toString(value));

        // Company id, company name and sender are set only for a non-null sender;
        // injectEventMessage later looks up the organization by the company id.
        if (sender != null) {
            event.setCompanyId(sender.getOrganization().getId());
            event.setCompanyName(sender.getOrganization().getName());
            event.setSender(sender.getTargetName());
            event.getEventCommodity().addData(STRINGS[7], sender.getTargetName());
        }

        // The sender's first and last names are written only inside this branch, so a device
        // without an owner produces an event without them even when a sender is given.
        Person owner = device.getOwner();
        if (owner != null) {
            event.getEventCommodity().addData(STRINGS[42], owner.getTargetName());
            if (owner.getOrganization() != null) {
                event.getEventCommodity().addData(STRINGS[10],
                        owner.getOrganization().getName());
            }
            // Each name is added only when non-null, so a sender with a null first name still
            // contributes a last name.
            if (sender != null && sender.getFirstName() != null) {
                event.getEventCommodity().addData(STRINGS[0], sender.getFirstName());
            }
            if (sender != null && sender.getLastName() != null) {
                event.getEventCommodity().addData(STRINGS[9], sender.getLastName());
            }
        }

        injectEventMessage(event);
    }

    /**
     * Creates a generic device response event in the device's organization, using the domain named
     * by STRINGS[38], and stores it through the event service. It is saved, not injected: no
     * InboundEventMessage is sent and no timing entry is logged. Returns null when the
     * organization lacks that domain.
     */
    @Override
    public Event insertGenericDeviceResponseEvent(Device device, String response) {
        Event event = new EventImpl();
        event.setIncidentId(getGenericDeviceResponsesIncidentId());
        EventDomain domain =
                getSubscriptionService().getEventDomainByName(STRINGS[38],
                        device.getOrganization().getId());
        // A missing domain ends the call before the event is saved, and the warning names the
        // organization.
        if (domain == null) {
            logWarn(LogMessages.GENERIC_RESPONSES_DOMAIN_MISSING_FOR_ORG,
                    new Object[]{device.getOrganization().getName()});
            return null;
        }
        event.setDomain(domain);
        event.getEventCommodity().addData(STRINGS[41], device.getNotificationTargetName());
        event.getEventCommodity().addData(STRINGS[40], device.getDeviceName().getName());
        event.getEventCommodity().addData(STRINGS[39], response);
        event.setCompanyId(device.getOrganization().getId());
        event.setCompanyName(device.getOrganization().getName());
        event.setSender(device.getTargetName());
        // saveOrUpdateEvent is used instead of injectEventMessage, so the event is stored but no
        // inbound message announces it.
        eventService.saveOrUpdateEvent(event);
        return event;
    }

    /**
     * Creates and injects an SMS deactivation response event derived from an existing event.
     * Company, sender and the domain's organization context are copied from the original event.
     * Targets are the given persons' target names, and the device name and response are recorded.
     * Precondition: eventId names an existing event.
     */
    @Override
    public Event insertSMSDeactivationResponseEvent(long eventId, Device device,
            Set<Person> persons, String response, String domainName) {
        Event event = new EventImpl();
        Event originalEvent = eventService.getEvent(eventId);
        event.setIncidentId(STRINGS[29] + getJDBCDAO().newPrimaryKey());
        // The domain is resolved by name within the original event's company name, not the
        // device's organization.
        event.setDomain(getSubscriptionService().getEventDomainByName(domainName,
                originalEvent.getCompanyName()));
        event.setDomainName(domainName);

        // Target names follow the iteration order of the persons set.
        List<String> targets = new ArrayList<String>();
        for (Person person : persons) {
            targets.add(person.getTargetName());
        }
        event.getEventCommodity().addData(STRINGS[3], targets);
        event.getEventCommodity().addData(STRINGS[31], device.getName());
        event.getEventCommodity().addData(STRINGS[30], response);
        event.setCompanyId(originalEvent.getCompanyId());
        event.setCompanyName(originalEvent.getCompanyName());
        event.getEventCommodity().addData(STRINGS[7], originalEvent.getSender());
        event.setSender(originalEvent.getSender());

        injectEventMessage(event);
        return event;
    }

    /**
     * Shortest call-out form: no summary, message or confirmation, overrideId false.
     */
    @Override
    public void initiatePhoneRecordingCallOut(Person sender, Long deviceId,
            long mailboxId,
            String replyId) {
        initiatePhoneRecordingCallOut(sender, deviceId, null, null,
                false, mailboxId, replyId, false);
    }

    @Override
    public void initiatePhoneRecordingCallOut(Person sender, Long deviceId,
            long mailboxId,
            String replyId, boolean overrideId) {
        initiatePhoneRecordingCallOut(sender, deviceId, null, null,
                false, mailboxId, replyId, overrideId);
    }

    @Override
    public void initiatePhoneRecordingCallOut(Person sender, Long deviceId,
            String summary,
            String message, boolean confirm, long mailboxId, String replyId) {
        initiatePhoneRecordingCallOut(sender, deviceId, summary, message, confirm,
                mailboxId, replyId, false);
    }

    @Override
    public void initiatePhoneRecordingCallOut(Person sender, Long deviceId,
            String summary,
            String message, boolean confirm, long mailboxId, String replyId,
            final boolean overrideId) {
        initiatePhoneRecordingCallOut(sender, deviceId, summary, message, confirm,
                mailboxId, replyId, overrideId, false, "");
    }

    /**
     * Starts a phone recording call-out by injecting an event in the domain named by STRINGS[54],
     * targeted at a single device. Summary, message and reply id are written only when non-empty.
     * The confirm and email entries are written only when their flags are true. The mailbox id,
     * overrideId and a false value under STRINGS[58] are always written. Returns the id the event
     * holds after injectEventMessage has persisted it.
     */
    @Override
    public long initiatePhoneRecordingCallOut(Person sender, Long deviceId,
            String summary,
            String message, boolean confirm, long mailboxId, String replyId,
            final boolean overrideId, final boolean setEmailId, final String email) {
        Device callOutDevice = getDeviceDAO().getDevice(deviceId);
        Event event = new EventImpl();
        // Every call-out consumes a new primary key for its incident id.
        event.setIncidentId(getNewPhoneCallOutIncidentId());
        EventDomain callBackDomain =
                getSubscriptionService().getEventDomainByName(STRINGS[54],
                        sender);
        event.setDomain(callBackDomain);
        event.setSender(sender.getTargetName());
        event.setCompanyId(sender.getOrganization().getId());
        event.setCompanyName(sender.getOrganization().getName());

        List<String> targetName = new ArrayList<String>();
        targetName.add(callOutDevice.getNotificationTargetName());
        // The target list always has exactly one entry, the device's notification target name.
        event.getEventCommodity().addData(STRINGS[3], targetName);

        if (!StringUtility.isEmptyString(summary)) {
            event.getEventCommodity().addData(STRINGS[53], summary);
        }

        if (!StringUtility.isEmptyString(message)) {
            event.getEventCommodity().addData(STRINGS[56], message);
        }

        // confirm is written only when true, so a false confirm leaves the key absent rather than
        // storing false.
        if (confirm) {
            event.getEventCommodity().addData(STRINGS[50], confirm);
        }

        // The email is written only together with the setEmailId flag, so the empty email passed
        // by the shorter overloads is never stored.
        if (setEmailId) {
            event.getEventCommodity().addData(STRINGS[57],
                    setEmailId);
            event.getEventCommodity().addData(STRINGS[59], email);
        }

        // The mailbox id is always written, even when it is 0.
        event.getEventCommodity().addData(STRINGS[51], mailboxId);
        if (!StringUtility.isEmptyString(replyId)) {
            event.getEventCommodity().addData(STRINGS[52], replyId);
        }

        // overrideId is written whether true or false, unlike confirm.
        event.getEventCommodity().addData(STRINGS[55], overrideId);
        event.getEventCommodity().addData(STRINGS[58], false);

        injectEventMessage(event);

        // The id is read after injectEventMessage has called persistNow on the event.
        return event.getId();

    }

    /**
     * Persists the event, then injects an InboundEventMessage carrying its id, incident id,
     * priority and company name, then logs a timing entry. Precondition: the event's company id
     * names an existing organization, since the organization's name is read without a null check.
     */
    @Override
    public void injectEventMessage(Event event) {
        // Persisting first is required because the message below carries the event's id as text;
        // injecting first would announce an event the receiver cannot load by that id.
        eventService.persistNow(event);

        InboundEventMessage message = new InboundEventMessageImpl();
        // The company name is looked up from the organization rather than read from the event, so
        // it reflects the organization as stored.
        message.setCompanyName(getOrganizationDAO().getOrganizationById(event.getCompanyId()).getName());
        message.addEventId(Long.toString(event.getId()));
        message.setIncidentId(event.getIncidentId());
        message.setPriority(event.getPriority());
        getMessageDAO().injectMessage(message);

        // The timing entry is logged after injection, so a failed injection leaves no timing
        // record.
        timingLogService.inject(TimingLog.newEventInjected(event));
    }

    /**
     * Builds an error response event linked to an existing event. serial is both the id used to
     * load the original event, whose company is copied, and the value stored under STRINGS[23].
     * The sender is the fixed value at STRINGS[14], and only a domain name is set, with no
     * EventDomain object.
     */
    @Override
    public void injectErrorResponse(String error, String error_message,
            long serial, Device device, String response) {
        Event originalEvent = eventService.getEvent(serial);

        Event event = new EventImpl();

        // Only the domain name is set here; no EventDomain is assigned, unlike the new-message
        // path.
        event.setDomainName(STRINGS[17]);
        event.setCompanyId(originalEvent.getCompanyId());
        event.setCompanyName(originalEvent.getCompanyName());
        event.setIncidentId(getNewErrorResponseIncidentId());

        event.getEventCommodity().addData(STRINGS[5], error);
        event.getEventCommodity().addData(STRINGS[16], error_message);
        // The serial is stored as a long, not converted to text.
        event.getEventCommodity().addData(STRINGS[23], serial);
        event.getEventCommodity().addData(STRINGS[15],
                device.getNotificationTargetName());
        event.getEventCommodity().addData(STRINGS[18], response);
        // The same constant fills both the commodity sender entry and the event sender.
        event.getEventCommodity().addData(STRINGS[7], STRINGS[14]);
        event.setSender(STRINGS[14]);

        injectEventMessage(event);
    }

    /**
     * Variant without an original event: the organization is given directly, and no error summary
     * or serial is recorded.
     */
    @Override
    public void injectErrorResponse(String error_message, Device device,
            String response,
            Organization organization) {
        Event event = new EventImpl();

        event.setDomainName(STRINGS[17]);
        event.setCompanyId(organization.getId());
        event.setCompanyName(organization.getName());
        event.setIncidentId(getNewErrorResponseIncidentId());

        event.getEventCommodity().addData(STRINGS[16], error_message);
        event.getEventCommodity().addData(STRINGS[15],
                device.getNotificationTargetName());
        event.getEventCommodity().addData(STRINGS[18], response);
        event.getEventCommodity().addData(STRINGS[7], STRINGS[14]);
        event.setSender(STRINGS[14]);

        injectEventMessage(event);
    }

    @Override
    public List<LiveNotification> getAllLiveNotifications(List<Long> listOfNotificationIds) {
        return getLiveNotificationDAO().getAllLiveNotifications(listOfNotificationIds);
    }

    @Override
    public List<LiveNotification> getAllLiveNotificationsForReadOnly(List<Long> listOfNotificationIds) {
        return getLiveNotificationDAO().getAllLiveNotificationsForReadOnly(listOfNotificationIds);
    }

    /**
     * Passing a null device type sets the notification-wide presentation script rather than a
     * per-device one.
     */
    @Override
    public boolean setPresentationScriptForNotification(SourceNotification n,
            String scriptName) {
        return setPresentationScriptForNotification(n, scriptName, null);
    }

    /**
     * Sets a presentation script from the event's script package version. With a device type, it
     * becomes that type's script; without one, it becomes the general script. Returns false and
     * changes nothing when no PRESENTATION script has that name. Active notifications are rejected
     * with AlarmPointInvalidStateException.
     */
    @Override
    public boolean setPresentationScriptForNotification(SourceNotification n,
            String scriptName,
            DeviceType deviceType) {
        boolean presStSet = false;
        // The save runs before the active check, so the notification is saved even when the call
        // then throws.
        saveOrUpdateSourceNotification(n);
        if (n.isActive()) {
            throw new AlarmPointInvalidStateException(
                    logString(
                            LogMessages.INVALID_SCRIPT_SET, new Object[0]));
        }

        // The lookup is limited to PRESENTATION scripts, so a handler script with the same name is
        // not found here.
        Script script =
                n.getEvent().getScriptPackageVersion().getScript(scriptName,
                        ScriptType.PRESENTATION);

        // The assignment is not saved here; it relies on the save above having attached the
        // notification.
        if (script != null) {
            if (deviceType == null) {
                n.setPresentationScript(script);
            } else {
                n.setDeviceTypePresentationScript(deviceType, script);
            }
            presStSet = true;
        }

        return presStSet;
    }

    /**
     * Same pattern as the presentation variant: save, reject active notifications, then set the
     * response script only if a HANDLER script of that name exists. Returns whether it was set.
     */
    @Override
    public boolean setResponseScriptForNotification(SourceNotification n,
            String scriptName) {
        boolean responseScriptSet = false;
        saveOrUpdateSourceNotification(n);
        if (n.isActive()) {
            throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_SCRIPT_SET_1, new Object[0]));
        }
        // only handler scripts are looked up
        Script script =
                n.getEvent().getScriptPackageVersion().getScript(scriptName,
                        ScriptType.HANDLER);

        if (script != null) {
            n.setResponseScript(script);
            responseScriptSet = true;
        }

        return responseScriptSet;
    }

    /**
     * Adjusts the device-name filter for one device type. b true adds all organization device
     * names of that type. b false removes them; if the filter was empty, it is first filled with
     * the names of every device type. For example, with an empty filter and VOICE removed, the
     * filter ends up holding every non-VOICE device name of the organization.
     */
    @Override
    public void setDeviceFilterForNotification(SourceNotification n,
            DeviceType deviceType,
            boolean b) {
        // device names of this type in the organization
        Organization organization =
                n.getEvent().getDomain().getOrganization();
        // Names are computed before the save; a null device type collects the names of all
        // viewable types instead of a single type.
        List<String> orgDeviceNames =
                getOrgDeviceNamesByType(organization, deviceType);

        saveOrUpdateSourceNotification(n);
        // Adding the same type twice adds its names twice only if the filter collection allows
        // duplicates; this method does not check.
        if (b) {
            n.getDeviceFilters().addAll(orgDeviceNames);
        } else {
            // An empty filter is expanded to all names before removal, so removing one type leaves
            // the others explicitly listed instead of leaving an empty filter.
            if (n.getDeviceFilters().isEmpty()) {
                for (DeviceType type : DeviceType.values()) {
                    n.getDeviceFilters().addAll(getOrgDeviceNamesByType(organization,
                            type));
                }
            }

            // Removal takes every name of the type out of the filter.
            n.getDeviceFilters().removeAll(orgDeviceNames);
        }
    }

    /**
     * Adds all organization device names of the type to the validated names. No save is made here,
     * unlike setDeviceFilterForNotification.
     */
    @Override
    public void setValidatedDeviceFilterForNotification(SourceNotification n,
            final DeviceType deviceType) {
        Organization organization =
                n.getEvent().getDomain().getOrganization();

        List<String> orgDeviceNames =
                getOrgDeviceNamesByType(organization, deviceType);

        // Names already present may be added again, depending on the collection the notification
        // returns.
        n.getValidatedDeviceNames().addAll(orgDeviceNames);
    }

    /**
     * Lists device names of the organization for one type, or for every viewable type when
     * deviceType is null. A null organization gives an empty list.
     */
    private List<String> getOrgDeviceNamesByType(final Organization organization,
            final DeviceType deviceType) {
        List<String> orgDeviceNames = new ArrayList<String>();
        // A null organization short-circuits to an empty list rather than an error.
        if (organization != null) {
            if (deviceType != null) {
                List<OrgDeviceName> devNames =
                        this.organizationDAO.getOrgDeviceNamesForDeviceType(organization,
                                deviceType);

                // DAO results are filtered again on exact type equality, so only names whose
                // stored type equals deviceType are returned.
                for (OrgDeviceName name : devNames) {
                    if (deviceType.equals(name.getType())) {
                        orgDeviceNames.add(name.getName());
                    }
                }
            } else {
                // The recursion is one level deep: each call passes a non-null viewable type and
                // so takes the branch above.
                for (DeviceType type : DeviceType.VIEWABLE_DEVICE_TYPES) {
                    // collect the names of every viewable type
                    orgDeviceNames.addAll(getOrgDeviceNamesByType(organization,
                            type));
                }
            }
        }
        return orgDeviceNames;
    }

    /**
     * Sets the content before saving, so the generic content is part of what is saved; this is the
     * content setDeviceContentForNotification requires.
     */
    @Override
    public void setGenericContentForNotification(SourceNotification n,
            NotificationCommodity commodity) {
        n.setGenericContent(commodity);
        saveOrUpdateSourceNotification(n);
    }

    /**
     * Device-specific content may only be added after generic content exists; otherwise
     * AlarmPointInvalidStateException is thrown. The map change is not saved again after the put.
     */
    @Override
    public void setDeviceContentForNotification(SourceNotification n,
            NotificationCommodity commodity,
            DeviceType deviceType) {
        saveOrUpdateSourceNotification(n);
        // This check enforces the order generic content first, device content second.
        if (n.getGenericContent() == null) {
            throw new AlarmPointInvalidStateException(
                    logString(
                            LogMessages.INVALID_CONT_SET, new Object[0]));
        }
        n.getDeviceContent().put(deviceType, commodity);

    }

    /**
     * Activates a source notification and returns the message that generates its notifications;
     * the caller must send it, since this method does not post or inject it. Returns null, with an
     * audit entry and without activating, when the notification has no targeted recipients.
     * Precondition: the notification exists, since isActive is called on the lookup result.
     */
    @Override
    public GenerateNotificationsMessage performNotification(long notificationId,
            Date deactivationTime,
            boolean outOfCoverageNotifications) {
        SourceNotification n = getSourceNotification(notificationId);
        // An already active notification cannot be performed again; the exception carries the
        // INVALID_PERF_NOTF text.
        if (n.isActive()) {
            throw new AlarmPointInvalidStateException(
                    logString(
                            LogMessages.INVALID_PERF_NOTF, new Object[0]));
        }
        // The empty check runs before activation, so a notification with no recipients stays
        // inactive and can be performed later once recipients are added.
        if (n.getTargetedRecipients().isEmpty()) {
            NotificationAuditEvent event =
                    NotificationAuditEvent.createEvent(n,
                            AlarmPointAuditEventType.SOURCE_NOTIFICATION_NO_RECIPIENTS);
            getAuditService().saveOrUpdateAuditEvent(event);
            return null;
        }
        // The active flag and coverage option are set on the entity, and the save at the end
        // persists them together.
        n.setActive(true);
        n.setAllowOutOfCoverageNotifications(outOfCoverageNotifications);
        // The message carries the event id, notification id and deactivation time, then gets the
        // company name from the domain organization and the priority converted with toPriority.
        GenerateNotificationsMessage gn =
                new GenerateNotificationsMessage(n.getEventId(), n.getId(),
                        deactivationTime);
        gn.setCompanyName(n.getEvent().getDomain().getOrganization().getName());
        gn.setPriority(n.getPriority().toPriority());

        // The save happens after the message is built; an exception while building it leaves the
        // activation unsaved.
        saveOrUpdateSourceNotification(n);
        return gn;
    }

    /**
     * This method and the next three share one pattern: call the inherited ensureValid, save n,
     * then return a recipient list from the recipient notification DAO.
     */
    @Override
    public List<String> getStakeHoldersForNotification(final SourceNotification n) {
        ensureValid();

        // n is saved before the lookup, so the lookup runs after any pending change to n has been
        // handed to the DAO.
        saveOrUpdateSourceNotification(n);
        return getAllRelatedRecipients(n);
    }

    @Override
    public List<String> getLinkedRecipientsForNotification(
            final SourceNotification n) {
        ensureValid();

        saveOrUpdateSourceNotification(n);
        return getAllLinkedRecipients(n);
    }

    @Override
    public List<String> getDelinkedRecipientsForNotification(
            final SourceNotification n) {
        ensureValid();

        saveOrUpdateSourceNotification(n);
        return getAllDelinkedRecipients(n);
    }

    @Override
    public List<String> getDeliveredRecipientsForNotification(
            final SourceNotification n) {
        ensureValid();

        saveOrUpdateSourceNotification(n);
        return getAllDeliveredRecipients(n);
    }

    /**
     * Links the given recipient names to the notification after saving it; the link itself is not
     * saved again here.
     */
    @Override
    public void linkRecipientsForNotification(SourceNotification n,
            List<String> recipients) {
        ensureValid();

        saveOrUpdateSourceNotification(n);
        // Linking after the save means the changes made by link rely on the notification already
        // being attached.
        n.link(recipients);
    }

    public DeviceService getDeviceService() {
        return deviceService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    /**
     * After a notification is delinked, checks whether its team or group parent still has active
     * children. If none remain, it posts a delink for the parent and returns true. For any other
     * parent category, or when children remain, it returns false. Precondition: the notification
     * exists and has a parent.
     */
    @Override
    public boolean processParentForDelink(long notificationId,
            NodeComponentContext nodeCtx) {
        boolean rv = false;
        Notification n = getNotification(notificationId);
        Notification parent = n.getParent();
        // Remove empty groups and teams
        if (parent.getCategory() == NotificationCategory.TEAM ||
                parent.getCategory() == NotificationCategory.GROUP) {
            RecipientNotificationDAO dao = getRecipientNotificationDAO();
            // The DAO counts the parent's active children given n as well, so the count is taken
            // relative to the notification being removed.
            int childCount = dao.countActiveChildrenNotifications(n, parent);
            if (childCount == 0) {
                DelinkNotificationsMessage delink =
                        new DelinkNotificationsMessage();
                List<Long> ids = new ArrayList<Long>();
                ids.add(parent.getId());
                delink.setNotificationIds(ids);
                delink.setCompanyName(parent.getEvent().getDomain().getOrganization().getName());
                // The message class is published on the context before the message is posted, the
                // same pair of calls used by the other delink and deliver posts.
                nodeCtx.publish(DelinkNotificationsMessage.class);
                nodeCtx.post(delink);
                rv = true;
            }
        }
        return rv;
    }

    @Override
    public void refreshNotification(Notification n) {
        NotificationDAO dao = getNotificationDAO();
        dao.refresh(n);
    }

    /**
     * Delinks the named recipients of a notification, writing a DELINK_NOTIFICATION audit with the
     * names only when log is true.
     */
    @Override
    public void delink(long eventId, long notificationId,
            List<String> recipients, NodeComponentContext nodeCtx, boolean log) {
        if (log) {
            NotificationAuditEvent ae =
                    NotificationAuditEvent.createEvent(getNotification(notificationId),
                            AlarmPointAuditEventType.DELINK_NOTIFICATION, recipients);
            getAuditService().saveOrUpdateAuditEvent(ae);
        }
        delinkNotifications(eventId, notificationId, recipients, nodeCtx);
    }

    /**
     * Always writes the DELINK_NOTIFICATION audit before delinking.
     */
    @Override
    public void delink(long eventId, long notificationId,
            List<String> recipients, NodeComponentContext nodeCtx, long workflowId) {
        NotificationAuditEvent ae =
            NotificationAuditEvent.createEvent(getNotification(notificationId),
                    AlarmPointAuditEventType.DELINK_NOTIFICATION, recipients);
        getAuditService().saveOrUpdateAuditEvent(ae);
        delinkNotifications(eventId, notificationId, recipients, nodeCtx);
    }

    /**
     * Turns recipient names into the ids of their recipient notifications under notificationId. It
     * then posts a delink message carrying the event id, those ids and the company name of the
     * notification's domain organization. Names with no matching notification simply contribute no
     * ids.
     */
    private void delinkNotifications(long eventId, long notificationId,
            List<String> recipients, NodeComponentContext nodeCtx) {
        ensureValid();

        DelinkNotificationsMessage delinkMessage =
                new DelinkNotificationsMessage();
        // The name-to-id mapping is done by the source notification DAO, so notificationId is
        // expected to be a source notification id.
        List<Long> delinkNotificationIds =
                getRelatedRecipientNotificationIds(notificationId,
                        recipients);
        delinkMessage.setEventId(eventId);
        delinkMessage.setNotificationIds(delinkNotificationIds);
        // The notification is loaded again here to get the company name, and its event must have a
        // domain.
        delinkMessage.setCompanyName(getNotification(notificationId).getEvent().getDomain().getOrganization().getName());
        nodeCtx.publish(delinkMessage.getClass());
        nodeCtx.post(delinkMessage);
    }

    /**
     * Posts a delink for exactly one notification id, with no recipient filtering. The message
     * carries no event id, unlike the name-based delink.
     */
    @Override
    public void delinkNotification(long eventId, long notificationId,
            NodeComponentContext nodeCtx) {
        ensureValid();

        DelinkNotificationsMessage delinkMessage =
                new DelinkNotificationsMessage();
        List<Long> delinkNotificationIds =
                new ArrayList<Long>();
        delinkNotificationIds.add(notificationId);
        delinkMessage.setNotificationIds(delinkNotificationIds);
        delinkMessage.setCompanyName(getNotification(notificationId).getEvent().getDomain().getOrganization().getName());
        nodeCtx.publish(delinkMessage.getClass());
        nodeCtx.post(delinkMessage);
    }

    /**
     * Marks the named recipients as delivered, using the same name-to-id mapping as delinking. The
     * company name is read through getSourceNotification, so notificationId must be a source
     * notification.
     */
    @Override
    public void delivered(long eventId, long notificationId,
            List<String> recipients, NodeComponentContext nodeCtx) {
        ensureValid();

        DeliverNotificationsMessage deliverMessage =
                new DeliverNotificationsMessage();
        List<Long> deliverNotificationIds =
                getRelatedRecipientNotificationIds(
                        notificationId, recipients);
        deliverMessage.setNotificationIds(deliverNotificationIds);
        deliverMessage.setCompanyName(getSourceNotification(notificationId).getEvent().getDomain().getOrganization().getName());
        nodeCtx.publish(deliverMessage.getClass());
        nodeCtx.post(deliverMessage);
    }

    @Override
    public void deleteNotification(Notification notification) {
        NotificationDAO notificationDAO = getNotificationDAO();
        notificationDAO.delete(notification);
    }

    public DynamicTeamDomainService getDynamicTeamService() {
        return dynamicTeamService;
    }

    public void setDynamicTeamService(DynamicTeamDomainService dynamicTeamService) {
        this.dynamicTeamService = dynamicTeamService;
    }

    /**
     * Removes every notification event stored for the event id; no audit or message is produced.
     */
    @Override
    public void deleteAllNotificationEvents(long eventId) {
        getNotificationEventDAO().deleteAllNotificationEvents(eventId);
    }

    @Override
    public NotificationEvent getNotificationEvent(long notificationEventId) {
        return getNotificationEventDAO().getNotificationEvent(
                notificationEventId);
    }

    /**
     * Handles deletion of a recipient by delinking every notification related to it. Each
     * notification gets an audit entry chosen by the recipient's category: group, team or dynamic
     * team, person, or device. For person and device recipients, person notifications also have
     * their device-only device cleared. All ids are then sent in one delink injection. Returns
     * true whether or not any notifications were found.
     */
    @Override
    public boolean orphanNotifications(Recipient recipient) {
        @SuppressWarnings({"unchecked"})
        List<RecipientNotification> recipients =
                getRecipientNotificationDAO().retrieveRelatedNotifications(
                        recipient);
        List<Long> delNotIds = new ArrayList<Long>();
        // With no related notifications, nothing is audited or injected.
        if (recipients.size() > 0) {
            for (RecipientNotification notification : recipients) {
                delNotIds.add(notification.getId());
                if (recipient.getCategory() == RecipientCategory.GROUP) {
                    NotificationAuditEvent event =
                            NotificationAuditEvent.createEvent(notification, AlarmPointAuditEventType.GROUP_DELETED);
                    getAuditService().saveOrUpdateAuditEvent(event);
                } else if (recipient.getCategory() == RecipientCategory.TEAM ||
                        recipient.getCategory() == RecipientCategory.DYNAMIC_TEAM) {
                    NotificationAuditEvent event =
                            NotificationAuditEvent.createEvent(notification, AlarmPointAuditEventType.TEAM_DELETED);
                    getAuditService().saveOrUpdateAuditEvent(event);
                } else if (recipient.getCategory() == RecipientCategory.PERSON) {
                    NotificationAuditEvent event =
                            NotificationAuditEvent.createEvent(
                                    notification,
                                    AlarmPointAuditEventType.PERSON_DELETED);
                    getAuditService().saveOrUpdateAuditEvent(event);
                    // Clearing the device-only device happens only on person notifications,
                    // through the DAO cast, so other notification kinds keep their state.
                    if (notification.isPersonNotification()) {
                        PersonNotification n =
                                castToPersonNotification(notification);
                        n.setDeviceOnlyDevice(null);
                    }

                } else if (recipient.getCategory() == RecipientCategory.DEVICE) {
                    NotificationAuditEvent event =
                            NotificationAuditEvent.createEvent(
                                    notification, AlarmPointAuditEventType.DEVICE_DELETED);
                    getAuditService().saveOrUpdateAuditEvent(event);
                    if (notification.isPersonNotification()) {
                        PersonNotification n =
                                castToPersonNotification(notification);
                        n.setDeviceOnlyDevice(null);
                    }

                }
            }

            // The delink is injected once with all collected ids after the loop, not once per
            // notification.
            injectDelinkMessage(delNotIds);
            return true;
        }
        // The same true value is returned on both paths, so callers cannot tell from it whether
        // anything was delinked.
        return true;
    }

    @Override
    public Long getLiveNotificationId(String id) {
        Long notificationId =
                getLiveNotificationDAO().getLiveNotificationId(id);

        return notificationId;
    }

    @Override
    public void saveTokenizedLiveNotification(List<TokenizedLiveNotification> tNotifications) {
        getLiveNotificationDAO().saveTokenizedLiveNotification(tNotifications);
    }

    /**
     * Injects a delink for the ids, doing nothing for a null or empty list. No company name or
     * event id is set on the message.
     */
    @Override
    public void injectDelinkMessage(List<Long> notificationIds) {
        if (notificationIds != null && notificationIds.size() > 0) {
            DelinkNotificationsMessage m =
                    new DelinkNotificationsMessage();
            m.setNotificationIds(notificationIds);
            getMessageDAO().injectMessage(m);
        }
    }

    /**
     * Unlike injectDelinkMessage, it injects whatever list it receives, including an empty or null
     * one.
     */
    @Override
    public void injectDeliverMessage(List<Long> notificationIds) {
        DeliverNotificationsMessage m =
                new DeliverNotificationsMessage();
        m.setNotificationIds(notificationIds);

        getMessageDAO().injectMessage(m);
    }

    public ContactSessionService getContactSessionService() {
        return contactSessionService;
    }

    public void setContactSessionService(
            ContactSessionService contactSessionService) {
        this.contactSessionService = contactSessionService;
    }

    public GroupService getGroupService() {
        return groupService;
    }

    public void setGroupService(GroupService groupService) {
        this.groupService = groupService;
    }

    public PersonService getPersonService() {
        return personService;
    }

    public void setPersonService(PersonService personService) {
        this.personService = personService;
    }

    /**
     * Asks the DAO for the stored interaction context first. Only when none exists and the
     * notification is a conclusion notification does it rebuild one from the conclusion keys. Can
     * return null.
     */
    @Override
    public InteractionContext getInteractionContext(long notificationId) {
        InteractionContext context =
                getNotificationDAO().getInteractionContext(notificationId);
        // isConclusionNotification returns false for missing notifications, so an unknown id
        // yields null rather than an exception.
        if (context == null && isConclusionNotification(notificationId)) {
            context = getConclusionInteractionContext(notificationId);
        }
        return context;
    }

    /**
     * Counts of a team's unattempted or non-failed children, with parent as the reference
     * notification; both team variants delegate to the team notification DAO.
     */
    @Override
    public int unAttemptedChildCount(TeamNotification notification, Notification parent) {
        return getTeamNotificationDAO().unAttemptedChildCount(notification, parent);
    }

    @Override
    public int nonFailedChildCount(TeamNotification notification, Notification parent) {
        return getTeamNotificationDAO().nonFailedChildCount(notification, parent);
    }

    @Override
    public int unattemptedChildCount(GroupNotification notification, Notification parent) {
        return getGroupNotificationDAO().unattemptedChildCount(notification, parent);
    }

    @Override
    public int nonFailedChildCount(GroupNotification notification, Notification parent) {
        return getGroupNotificationDAO().nonFailedChildCount(notification, parent);
    }

    public AuditService getAuditService() {
        return auditService;
    }

    public void setAuditService(AuditService auditService) {
        this.auditService = auditService;
    }

    @Override
    public void flush() {
        getNotificationDAO().flush();
    }

    @Override
    public void clear() {
        getNotificationDAO().clear();
    }

    public LocaleService getLocaleService() {
        return localeService;
    }

    public void setLocaleService(LocaleService localeService) {
        this.localeService = localeService;
    }

    @Override
    public boolean isPersonDelinked(long notificationId) {
        return getPersonNotificationDAO().isDelinked(notificationId);
    }

    /**
     * Stops all notifications of an event. Pending notification events are deleted first, then one
     * delink message for every source notification of the event is injected.
     */
    @Override
    public void delinkEventNotifications(long eventId) {
        // Deleting pending events first removes stored work for the event before the delink
        // message is injected.
        deleteAllNotificationEventsForEvent(eventId);
        List<Long> notificationIds =
                getSourceNotificationDAO().getSourceNotificationIdsByEventId(eventId);
        DelinkNotificationsMessage message = new DelinkNotificationsMessage();
        message.setEventId(eventId);
        message.setNotificationIds(notificationIds);
        Event event = eventService.getEvent(eventId);
        // Events without a domain fall back to the company name stored on the event itself.
        if (event.getDomain() == null) {
            message.setCompanyName(event.getCompanyName());
        } else {
            message.setCompanyName(event.getDomain().getOrganization().getName());
        }
        getMessageDAO().injectMessage(message);
    }

    @Override
    public void deleteAllNotificationEventsForEvent(long eventId) {
        getNotificationEventDAO().deleteAllNotificationEventsForEvent(eventId);
    }

    /**
     * Resolves the recipient within the source notification's domain organization, then lists that
     * recipient's notification ids under the source notification.
     */
    @Override
    public List<Long> getRecipientNotificationIds(long sourceNotificationId, String recipientName) {
        SourceNotification sn = getSourceNotificationDAO().getNotification(sourceNotificationId);
        Organization organization =
                sn.getEvent().getDomain().getOrganization();
        Recipient recipient = getRecipientDAO().findRecipientInOrg(organization, recipientName);
        return getSourceNotificationDAO().getRecipientNotificationIds(sourceNotificationId, recipient);
    }

    /**
     * Removes a person from active notifications. The person's pending notification events are
     * deleted, then every notification id tied to the person is delinked; an empty id list injects
     * nothing.
     */
    @Override
    public void delinkPersonNotifications(Person person) {
        // Event deletion precedes the delink so that no stored notification event for this person
        // remains once the delink is injected.
        getNotificationEventDAO().deleteAllNotificationEventsForRecipient(person);
        RecipientNotificationDAO dao = getRecipientNotificationDAO();
        List<Long> ids = dao.getNotificationIdsByRecipient(person);
        injectDelinkMessage(ids);
    }

    @Override
    public void delinkDeviceNotifications(Device device) {
        getNotificationEventDAO().deleteAllNotificationEventsForRecipient(device);
        RecipientNotificationDAO dao = getRecipientNotificationDAO();
        List<Long> ids = dao.getNotificationIdsByRecipient(device);
        injectDelinkMessage(ids);
    }

    /**
     * Fails one live notification by injecting an immediate ProcessNotificationEventMessage with
     * the given status. The message carries the event id, company, attempt time, organization id,
     * the root notification as origin and the live notification as its only target. reason is not
     * written into the message.
     */
    @Override
    public void fail(final LiveNotification notification, String reason, NotificationEventStatus status) {
        Event event = notification.getEvent();
        ProcessNotificationEventMessage message =
                new ProcessNotificationEventMessage();
        message.setEventId(notification.getEventId());

        message.setStatus(status);
        message.setCompanyName(event.getCompanyName());
        message.setAttemptTime(new Date());
        message.setIsImmediatePost(true);
        message.setOrgId(event.getCompanyId());
        // The origin is found by walking parents to the top: live 30 under device 20 under person
        // 10 under source 1 gives origin 1.
        Notification root = notification;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        message.setOriginNotificationId(root.getId());
        message.getTargetNotificationIds().add(notification.getId());

        // Injected through the messageDAO field directly rather than posted on a node context.
        messageDAO.injectMessage(message);

    }

    /**
     * The four cast helpers delegate to the notification DAO, which produces the typed
     * notification for a generic one.
     */
    @Override
    public GroupNotification castToGroupNotification(final Notification group) {
        GroupNotification g = getNotificationDAO().castToGroupNotification(group);
        return g;
    }

    @Override
    public TeamNotification castToTeamNotification(final Notification team) {
        TeamNotification t = getNotificationDAO().castToTeamNotification(team);
        return t;
    }

    @Override
    public PersonNotification castToPersonNotification(final Notification person) {
        PersonNotification p = getNotificationDAO().castToPersonNotification(person);
        return p;
    }

    @Override
    public DeviceNotification castToDeviceNotification(final Notification device) {
        DeviceNotification d = getNotificationDAO().castToDeviceNotification(device);
        return d;
    }

    /**
     * Asks the device notification DAO whether dev duplicates a device notification already
     * present under the source notification.
     */
    @Override
    public boolean isDuplicate(final DeviceNotification dev,
            final SourceNotification notification) {
        return getDeviceNotificationDAO().isDuplicate(dev, notification);
    }

    @Override
    public Recipient getRecipient(final long recipientId) {
        return getRecipientDAO().getRecipient(recipientId);
    }

    /**
     * Writes a SCRIPT_NOTIFICATION_REPORT audit with the given text. Returns false for an empty
     * message, a missing notification or any exception, and true once the audit is saved.
     * Precondition: message is not null, since its length is read before the try block.
     */
    @Override
    public boolean auditNotification(String message, long notificationId) {
        boolean success = false;

        // An empty message returns false before any database access.
        if (message.length() == 0) {
            return success;
        }

        try {
            Notification notification = getNotification(notificationId);

            if (notification == null) {
                return success;
            }

            NotificationAuditEvent event =
                    NotificationAuditEvent.createEvent(notification,
                            AlarmPointAuditEventType.SCRIPT_NOTIFICATION_REPORT);
            event.setAuditMessage(message);
            getAuditService().saveOrUpdateAuditEvent(event);

            success = true;
        } catch (Exception ignore) {
            // Every exception, including audit save failures, is turned into a false return, so
            // callers see only success or failure.
            success = false;
        }

        return success;
    }

    /**
     * Writes an audit of the given type with no message text.
     */
    @Override
    public boolean auditNotification(long notificationId, AlarmPointAuditEventType type) {
        return auditNotification(notificationId, type, new String[]{});
    }

    /**
     * Writes an audit of the given type, attaching the messages as a list only when at least one
     * is given. Returns false for a missing notification or any exception.
     */
    @Override
    public boolean auditNotification(long notificationId,
            AlarmPointAuditEventType type, String... messages) {
        try {
            Notification notification = getNotification(notificationId);

            if (notification == null) {
                return false;
            }


            NotificationAuditEvent event =
                    NotificationAuditEvent.createEvent(notification, type);

            // A null or empty varargs array leaves the audit message unset.
            if (messages != null && messages.length > 0) {
                event.setAuditMessage(Arrays.asList(messages));
            }

            getAuditService().saveOrUpdateAuditEvent(event);

        } catch (Exception ignore) {
            return false;
        }

        return true;
    }

    @Override
    public List<Long> getAllNotificationsEvents(final long notificationId) {
        NotificationEventDAO dao = getNotificationEventDAO();
        return dao.getAllNotificationEvents(notificationId);
    }


    /**
     * Lists the ancestor ids of n from its parent up to and including the nearest SOURCE
     * notification. Example: live 30 under device 20 under person 10 under source 1 gives [20, 10,
     * 1]; a device directly under source 1 gives [1]. Precondition: n has a parent and the chain
     * reaches a SOURCE notification, or getParent eventually returns null.
     */
    @Override
    public List<Long> getParentNotificationList(final Notification n) {
        List<Long> parentIds = new ArrayList<Long>();

        Notification parent = n.getParent();
        // A direct SOURCE parent ends the walk at once with a single id.
        if (parent.getCategory() == NotificationCategory.SOURCE) {
            if (parentIds.contains(parent.getId())) {
                return parentIds;
            } else {
                parentIds.add(parent.getId());
                return parentIds;
            }
        }

        if (!parentIds.contains(parent.getId())) {
            parentIds.add(parent.getId());
        }

        // Each step reloads the current parent by id and takes its parent, so the walk follows
        // stored relations rather than the in-memory chain.
        do {
            parent = getNotification(parent.getId()).getParent();
            if (!parentIds.contains(parent.getId())) {
                parentIds.add(parent.getId());
            }

        } while (parent.getCategory() != NotificationCategory.SOURCE);
        return parentIds;
    }

    /**
     * Lists the ids of all descendants from getChildrenRecursive, keeping first-seen order and
     * dropping repeats.
     */
    @Override
    public List<Long> getChildrenNotificationList(final Notification n) {
        List<Long> childIds = new ArrayList<Long>();

        for (Notification notification : n.getChildrenRecursive()) {
            if (!childIds.contains(notification.getId())) {
                childIds.add(notification.getId());
            }
        }

        return childIds;
    }

    /**
     * Delinks everything under a source notification except the notification ids in recipients. If
     * the source itself is not kept, the whole source is delinked. Otherwise its children are
     * walked: unkept children are delinked, and kept non-live children are searched further.
     * Example: source 1 kept, children 2 kept and 3 not, gives [3] plus whatever under 2 is not
     * kept.
     */
    @Override
    public void delinkNotificationExcept(long notificationId,
            NodeComponentContext nodeCtx, List<Long> recipients) {
        ensureValid();

        List<Long> ids = new ArrayList<Long>();

        // Keeping the source is what switches from delinking it whole to the selective walk;
        // delinkAllExcept always includes the source through the ancestor lists.
        if (!recipients.contains(notificationId)) {
            ids.add(notificationId);
        } else {
            // The children come from the notification as loaded, without a separate query.
            Notification recipient = getNotification(notificationId);
            Set<Notification> children = recipient.getChildren();
            buildDelinkList(recipients, ids, children);
        }

        // passes in source notification id
        DelinkNotificationsMessage dm = new DelinkNotificationsMessage();
        SourceNotification sn = getSourceNotification(notificationId);
        Event e = sn.getEvent();
        dm.setCompanyName(e.getDomain().getOrganization().getName());
        dm.setNotificationIds(ids);
        dm.setEventId(e.getId());
        // Sending goes through processDelinkAllExcept, which also clears the event's pending
        // notification events.
        processDelinkAllExcept(dm, nodeCtx);
    }

    /**
     * Deletes every pending notification event of the message's event, kept notifications
     * included, then publishes and posts the delink message.
     */
    @Override
    public void processDelinkAllExcept(DelinkNotificationsMessage dm,
            NodeComponentContext nodeCtx) {
        NotificationEventDAO ned = getNotificationEventDAO();
        // Event deletion happens before posting so the delink is not followed by stored
        // notification events of the event.
        ned.deleteAllNotificationEventsForEvent(dm.getEventId());

        nodeCtx.publish(DelinkNotificationsMessage.class);
        nodeCtx.post(dm);
    }

    @Override
    public Long getNotificationOwner(final long notificationId) {
        return getNotificationDAO().getNotificationOwner(notificationId);
    }

    @Override
    public Long getEventOwner(final long id) {
        return eventService.getEventOwner(id);
    }

    /**
     * Recursive part of delinkNotificationExcept. Unkept children are added to ids without
     * descending further, since their whole subtree goes with them. Kept children are searched one
     * level deeper.
     */
    private void buildDelinkList(List<Long> recipients, List<Long> ids,
            Set<Notification> children) {
        for (Notification n : children) {
            if (!recipients.contains(n.getId())) {
                ids.add(n.getId());
            } else {
                // Live notifications are not searched for children.
                if (n.getCategory() != NotificationCategory.LIVE) {
                    Set<Notification> childNext = n.getChildren();
                    buildDelinkList(recipients, ids, childNext);
                }
            }
        }
    }

    /**
     * Returns the configuration DAO's count of active SIP device engine threads.
     */
    @Override
    public long getCountOfActiveSIPOutboundThreads() {
        return getConfigurationDAO().getActiveSipDeviceEngineThreads();
    }

    /**
     * Reads one global configuration value by a key that carries only the parameter key.
     * Precondition: the key is present, since the map result is dereferenced directly.
     */
    @Override
    public String getSMSValidationTemplate() {
        QualifiedConfigurationParameterKey key = new QualifiedConfigurationParameterKey();
        key.setParameterKey(ConfigurationParameterKey.SMS_VALIDATION_TEMPLATE);
        // String.valueOf turns the stored value into text, so a null value becomes the text
        // "null".
        return String.valueOf(getConfigurationDAO().getGlobalConfiguration().get(key).getValue());
    }

    @Override
    public String getSMSValidationPattern() {
        QualifiedConfigurationParameterKey key = new QualifiedConfigurationParameterKey();
        key.setParameterKey(ConfigurationParameterKey.SMS_VALIDATION_PATTERN);
        return String.valueOf(getConfigurationDAO().getGlobalConfiguration().get(key).getValue());
    }

    /**
     * Same lookup as the SMS template and pattern, parsed with Boolean.valueOf.
     */
    @Override
    public boolean isSMSValidationEnabled() {
        QualifiedConfigurationParameterKey key = new QualifiedConfigurationParameterKey();
        key.setParameterKey(ConfigurationParameterKey.ENABLE_SMS_VALIDATION);
        return Boolean.valueOf(getConfigurationDAO().getGlobalConfiguration().get(key).getValue());
    }

    @Override
    public List<OrgQuotas> getAllOrgQuotaTotals() {
        return getOrganizationDAO().getAllOrgQuotaTotals();
    }

    /**
     * Rotates the round-robin order of an event-based team through the team recipient DAO, not the
     * team notification DAO.
     */
    @Override
    public void rotateEventBasedRoundRobinTeams(final Team team,
            final List<GroupableRecipient> teamMembers) {
        getTeamRecipientDAO().rotateEventBasedRoundRobinTeams(team, teamMembers);
    }

    public TeamDAO getTeamRecipientDAO() {
        return this.teamRecipientDAO;
    }

    public void setTeamRecipientDAO(TeamDAO teamRecipientDAO) {
        this.teamRecipientDAO = teamRecipientDAO;
    }

    /**
     * Processes a notification event's escalation immediately through the notification event DAO
     * and returns its result.
     */
    @Override
    public TeamEscalationResult processEscalatedEventNow(long notificationEvent) {
        return getNotificationEventDAO().processEscalatedEventNow(notificationEvent);
    }

    @Override
    public boolean removeEscalatedEvent(long notificationId) {
        return getNotificationEventDAO().removeEscalatedEvent(notificationId);
    }

    /**
     * Adds named devices to the notification's device filter after checking each name against the
     * organization's device names. Unknown names are audited at process level as
     * SOURCE_NOTIFICATION_INVALID_FILTER and skipped. The notification is saved before the names
     * are checked.
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public void setDeviceFilterForNotification(SourceNotification n, List<String> devices) {
        saveOrUpdateSourceNotification(n);
        Organization organization =
                getOrganizationDAO().getOrganizationById(n.getEvent().getCompanyId());
        for (String dev : devices) {

            // Each name is looked up separately, so one unknown name does not stop the others.
            OrgDeviceName od = organizationDAO.getOrgDeviceNameByName(organization, dev);
            if (od == null) {
                ProcessAuditEvent event =
                        ProcessAuditEvent.createEvent(n.getEventId(),
                                AlarmPointAuditEventType.SOURCE_NOTIFICATION_INVALID_FILTER, dev,
                                n.getEvent().getCompanyId());
                getAuditService().saveOrUpdateAuditEvent(event);
            } else {
                // The stored org device name is added rather than the caller's text.
                n.getDeviceFilters().add(od.getName());
            }
        }
    }

    /**
     * The three phone-intro checks delegate to the notification DAO over the whole id list.
     */
    @Override
    public boolean isNotificationBypassPhoneIntro(List<Long> ids) {
        return notificationDAO.isNotificationBypassPhoneIntro(ids);
    }

    @Override
    public boolean isNotificationBypassPhoneIntroConst(List<Long> ids) {
        return notificationDAO.isNotificationBypassPhoneIntroConst(ids);
    }

    @Override
    public boolean isNotificationBypassPhoneIntroSet(List<Long> ids) {
        return notificationDAO.isNotificationBypassPhoneIntroSet(ids);
    }

    /**
     * Returns the owner id of the live notification's device, as reported by the device DAO.
     */
    @Override
    public Long findAssociatedPersonId(final LiveNotification liveNotification) {
        return getDeviceDAO().findOwnerID(liveNotification.getDeviceId());
    }

    /**
     * Times out stale live notifications. It queries QUEUED and CREATED live notifications that
     * have been inactive longer than maxInactiveMillis as of currentTime, then keeps those the
     * access table accepts. For each kept one it posts a TIMED_OUT response with medium priority
     * and a time-to-live of currentTime, after writing a LIVE_NOTIFICATION_TIMED_OUT audit.
     * Returns the ids of the notifications handled.
     */
    @Override
    public List<Long> processExpiredNotifications(MRUTable accessTable,
            long maxInactiveMillis, long currentTime, NotificationEventContext ctx) {
        List<Long> notificationsIds = new ArrayList<Long>();
        // Only these two states are considered expired; notifications in other states are never
        // timed out here.
        List<LiveNotificationState> states = Arrays.asList(LiveNotificationState.QUEUED, LiveNotificationState.CREATED);
        List<LiveNotification> notifications = getLiveNotificationDAO().queryExpiredNotifications(states, maxInactiveMillis, currentTime);
        // The filtering happens inside generateTimedOutMessages, so the returned ids may be fewer
        // than the notifications queried.
        final List<ProcessNotificationResponseMessage> rsps = generateTimedOutMessages(notifications, accessTable, ctx);
        for (ProcessNotificationResponseMessage rsp : rsps) {
            notificationsIds.add(rsp.getTargetNotificationId());
            // The time-to-live is set to the sweep's currentTime on each message.
            rsp.setTimeToLive(currentTime);
            rsp.setPriority(Priority.MEDIUM);
            NotificationAuditEvent ae = NotificationAuditEvent.createEvent(getNotification(rsp.getTargetNotificationId()), AlarmPointAuditEventType.LIVE_NOTIFICATION_TIMED_OUT);
            getAuditService().saveOrUpdateAuditEvent(ae);
            // The audit is written before posting, so each posted timeout has a matching audit
            // entry.
            ctx.getNodeComponentContext().post(rsp);
        }
        return notificationsIds;
    }

    /**
     * Drops from the given list every notification for which mruStud.touch returns false, then
     * builds one TIMED_OUT response message per remaining notification. The list passed in is
     * modified through its iterator, so it must support removal.
     */
    private List<ProcessNotificationResponseMessage> generateTimedOutMessages(List<LiveNotification> notifications, MRUTable mruStud, NotificationEventContext ctx) {
        List<ProcessNotificationResponseMessage> jmsMessages = new LinkedList<ProcessNotificationResponseMessage>();

        for (Iterator<LiveNotification> iterator =
                notifications.iterator(); iterator.hasNext();) {
            LiveNotification message = iterator.next();
            // Removal uses the iterator, which is how elements can be taken out of the list while
            // walking it.
            if (mruStud.touch(message.getId())) {
                continue;
            } else {
                iterator.remove();
            }
        }

        // build a timeout message for each remaining notification
        for (LiveNotification message : notifications) {
            ProcessNotificationResponseMessage m =
                    new ProcessNotificationResponseMessage();
            m.setStatus(NotificationEventStatus.TIMED_OUT);
            m.setTargetNotificationId(message.getId());
            m.setResponseTime(new Date().getTime());
            m.setEventId(message.getEventId());
            m.setProtocolProviderFailure(false);
            m.setCompanyName(message.getCompanyName());
            // Node id and name come from the context's node, so each timeout message names the
            // node that produced it.
            m.setNodeId(ctx.getNodeComponentContext().getNodeComponentModel().getNode().getId());
            m.setNodeName(ctx.getNodeComponentContext().getNodeComponentModel().getNode().getName());
            m.setOrgId(message.getEvent().getCompanyId());
            jmsMessages.add(m);
        }

        return jmsMessages;
    }

    /**
     * Posts a SUSPEND response for every QUEUED live notification of the event and returns their
     * ids. A null event or context is rejected with IllegalArgumentException before any query.
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public List<Long> suspendQueuedNotifications(Event event, NotificationEventContext ctx) {
        if (event == null) {
            throw new IllegalArgumentException(STRINGS[25]);
        }
        if (ctx == null) {
            throw new IllegalArgumentException(STRINGS[24]);
        }

        List<Long> notificationIds = new ArrayList<Long>();
        // Only QUEUED notifications are suspended; notifications already sent or in other states
        // are left alone.
        List<LiveNotification> notifications = getLiveNotificationDAO().getLiveNotifications(event, LiveNotificationState.QUEUED);
        for (LiveNotification notification : notifications) {
            ProcessNotificationResponseMessage message = new ProcessNotificationResponseMessage();
            message.setTargetNotificationId(notification.getId());
            message.setStatus(NotificationEventStatus.SUSPEND);
            message.setCompanyName(notification.getCompanyName());
            message.setNodeId(ctx.getNodeComponentContext().getNodeComponentModel().getNode().getId());
            message.setNodeName(ctx.getNodeComponentContext().getNodeComponentModel().getNode().getName());
            // Each message is posted on the node context as soon as it is built.
            ctx.getNodeComponentContext().post(message);
            notificationIds.add(notification.getId());
        }
        return notificationIds;
    }

    /**
     * Mirror of suspendQueuedNotifications: QUEUED_SUSPENDED notifications receive a RESUME
     * response, with the same argument checks.
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public List<Long> resumeQueuedNotifications(Event event,
            NotificationEventContext ctx) {
        if (event == null) {
            throw new IllegalArgumentException(STRINGS[25]);
        }
        if (ctx == null) {
            throw new IllegalArgumentException(STRINGS[24]);
        }
        List<Long> notificationIds = new ArrayList<Long>();
        // Only suspended queued notifications are targeted, so a notification suspended here is
        // the kind resumed by this method.
        List<LiveNotification> notifications = getLiveNotificationDAO().getLiveNotifications(event, LiveNotificationState.QUEUED_SUSPENDED);
        for (LiveNotification notification : notifications) {
            ProcessNotificationResponseMessage message = new ProcessNotificationResponseMessage();
            message.setTargetNotificationId(notification.getId());
            message.setStatus(NotificationEventStatus.RESUME);
            message.setCompanyName(notification.getCompanyName());
            message.setNodeId(ctx.getNodeComponentContext().getNodeComponentModel().getNode().getId());
            message.setNodeName(ctx.getNodeComponentContext().getNodeComponentModel().getNode().getName());
            ctx.getNodeComponentContext().post(message);
            notificationIds.add(notification.getId());
        }
        return notificationIds;
    }

    /**
     * Escalates a team notification past the person behind sn. sn may be a live, device or person
     * notification id; it is mapped to its person notification first. The result of
     * processNextEscalation is returned. An audit entry is written on the person's live
     * notification when one exists, with the result's string form appended to where except for
     * SUCCESS.
     */
    @Override
    public TeamEscalationResult notifyNext(final long sn,
            final long teamRootId,
            final long personId,
            final String where) {
        // A non-positive sn returns NOT_TEAM_MEMBER without any lookup or audit.
        if (!isValidNotificationId(sn)) {
            return TeamEscalationResult.NOT_TEAM_MEMBER;
        }

        // getPersonNotificationId maps live and device ids up to their person notification.
        PersonNotification person = getPersonNotification(getPersonNotificationId(sn));
        Set<Notification> children = person.getChildrenRecursive();
        long liveNotificationId = 0L;
        // If several descendants are live notifications, the last one iterated supplies the audit
        // target.
        for (Notification child : children) {
            if (child instanceof LiveNotification) {
                liveNotificationId = child.getId();
            }
        }
        // The person notification's id is the seed for the escalation search.
        TeamEscalationResult result = processNextEscalation(person.getId(), teamRootId);
        switch (result) {
            case SUCCESS:
                if (liveNotificationId != 0L) {
                    Notification notification = getNotification(liveNotificationId);
                    auditService.saveOrUpdateAuditEvent(
                            NotificationAuditEvent.createEvent(notification,
                                    AlarmPointAuditEventType.TEAM_NOTIFICATION_ESCALATE_BYPASS_SUCCESS, where));
                }
                break;
            // Non-success audits append the result to where with no separator.
            case NOT_TEAM_MEMBER:
                if (liveNotificationId != 0L) {
                    Notification notification = getNotification(liveNotificationId);
                    auditService.saveOrUpdateAuditEvent(
                            NotificationAuditEvent.createEvent(notification,
                                    AlarmPointAuditEventType.TEAM_NOTIFICATION_ESCALATE_NOT_TEAM_MEMBER, (where + "" + result)));
                }
                break;
            case NO_MORE_ESCALATIONS:
                if (liveNotificationId != 0L) {
                    Notification notification = getNotification(liveNotificationId);
                    auditService.saveOrUpdateAuditEvent(
                            NotificationAuditEvent.createEvent(notification,
                                    AlarmPointAuditEventType.TEAM_NOTIFICATION_ESCALATE_NO_MORE_ESCALATION, (where + "" + result)));
                }
                break;
            case ALREADY_ESCALATED:
                if (liveNotificationId != 0L) {
                    Notification notification = getNotification(liveNotificationId);
                    auditService.saveOrUpdateAuditEvent(
                            NotificationAuditEvent.createEvent(notification,
                                    AlarmPointAuditEventType.TEAM_NOTIFICATION_ESCALATE_BYPASS_FAILED, (where + "" + result)));
                }
                break;
            default:
                break;
        }
        return result;

    }

    /**
     * Maps the escalation search to a result. A non-positive team id gives NOT_TEAM_MEMBER. A seed
     * absent from the escalation gives NO_MORE_ESCALATIONS, and a -1 result gives
     * ALREADY_ESCALATED. Otherwise the team's escalated event is processed now and its result is
     * returned.
     */
    private TeamEscalationResult processNextEscalation(long personId, long teamId) {
        if (!isValidNotificationId(teamId)) {
            return TeamEscalationResult.NOT_TEAM_MEMBER;
        }

        Notification team = getNotification(teamId);
        // personId is the person notification id found in notifyNext, and it is searched among the
        // team's escalation notifications.
        Long nextId = getNextAllowedEscalationId(castToTeamNotification(team), personId);

        if (nextId == null) {
            return TeamEscalationResult.NO_MORE_ESCALATIONS;
        } else if (nextId == -1) {
            return TeamEscalationResult.ALREADY_ESCALATED;
        } else {
            // teamId is passed to processEscalatedEventNow here; the id found by the search is
            // used only to choose this branch.
            return processEscalatedEventNow(teamId);
        }
    }

    /**
     * Finds the seed among the team's escalation notifications, then scans forward for the first
     * notification at a higher escalation level. It returns that id if it has no attempts, -1 if
     * it was already attempted or no higher level follows, and null if the seed is absent.
     * Example: levels A 1 (seed), B 1, C 2 with 0 attempts returns C; with C attempted it returns
     * -1. Higher levels that come before the seed in iteration order are never considered.
     */
    @Override
    public Long getNextAllowedEscalationId(final TeamNotification team, final long seedId) {

        for (Iterator iterator = team.getEscalationNotifications().iterator(); iterator.hasNext();) {
            RecipientNotification recipientNotification = (RecipientNotification) iterator.next();

            Long id = recipientNotification.getId();
            int lvl = recipientNotification.getEscalationLevel();
            // Long.equals against the long seed compares values after autoboxing.
            if (id.equals(seedId)) {
                // look for the first member at a higher escalation level
                while (iterator.hasNext()) {
                    RecipientNotification r = (RecipientNotification) iterator.next();
                    // Entries at the seed's own level are skipped, so a same-level member never
                    // counts as the next escalation.
                    if (lvl < r.getEscalationLevel()) {
                        if (r.getNumberOfAttemptsMade() == 0) {
                            return r.getId();    // next level has not been attempted yet
                        } else {
                            return -1L;            // next level was already attempted
                        }
                    }
                }

                return -1L;            // no higher level left
            }
        }

        return null;    // the seed is not part of the escalation
    }

    /**
     * Returns false when the name resolves to null or the lookup throws not-found; any other
     * exception propagates.
     */
    private boolean isValidTargetName(String name, final SourceNotification sn) {
        boolean rv = true;
        try {
            Recipient r = findRecipient(sn, name);
            if (r == null) {
                rv = false;
            }
        } catch (final AlarmPointNotFoundException e) {
            rv = false;
        }
        return rv;
    }

    /**
     * Delinks a source notification's recipients except those named. An audit is written first, on
     * the notification when notificationId is positive, otherwise on the event at process level.
     * Each name that resolves and is related contributes its recipient notifications together with
     * their descendants and ancestors to a keep set. An empty keep set delinks the whole source
     * notification; otherwise only the unkept parts are delinked.
     */
    @Override
    public void delinkAllExcept(List<String> delinkInsteadList, long notificationId,
            long eventId, SourceNotification notification,
            NodeComponentContext nodeContext) {

        // notificationId chooses only where the audit is attached; the delink itself always works
        // on notification.getId().
        if (isValidNotificationId(notificationId)) {
            Notification n = getNotification(notificationId);
            NotificationAuditEvent pevent =
                    NotificationAuditEvent.createEvent(n,
                            AlarmPointAuditEventType.DELINK_NOTIFICATION_EXCLUDE_LIST, delinkInsteadList);
            getAuditService().saveOrUpdateAuditEvent(pevent);
        } else {
            ProcessAuditEvent event = ProcessAuditEvent.createEvent(eventId,
                    AlarmPointAuditEventType.DELINK_NOTIFICATION_EXCLUDE_LIST, delinkInsteadList, notification.getEvent().getCompanyId());
            getAuditService().saveOrUpdateAuditEvent(event);
        }

        Set<Long> notificationToExcept = new HashSet<Long>();
        // Unresolvable or unrelated names add nothing, so a list of only unknown names ends in a
        // full delink.
        for (String name : delinkInsteadList) {
            if (isValidTargetName(name, notification) && isRecipientRelated(notification.getId(), name)) {
                List<Long> recipientIds = getRecipientNotificationIds(notification.getId(), name);
                for (Long id : recipientIds) {
                    Notification rn = getNotification(id);
                    notificationToExcept.add(id);
                    // Descendants are kept so that a kept recipient's device and live
                    // notifications stay linked.
                    notificationToExcept.addAll(getChildrenNotificationList(rn));
                    // Ancestors are kept so the path from the source down to each kept recipient
                    // survives. Since that path includes the source, delinkNotificationExcept
                    // takes its selective branch.
                    notificationToExcept.addAll(getParentNotificationList(rn));
                }
            }
        }

        // Nothing to keep means everything goes: the whole source notification is delinked in one
        // message.
        if (notificationToExcept.size() == 0) {
            delinkNotification(eventId, notification.getId(), nodeContext);
            return;
        }

        // The set is copied into a list because delinkNotificationExcept takes a list of ids.
        delinkNotificationExcept(notification.getId(), nodeContext, new ArrayList<Long>(notificationToExcept));
    }

    /**
     * Posts a requeue message for the notification that expires the given
     * number of seconds from now.
     */
    @Override
    public void requeue(String message, long expirationDate, final long scriptId,
            long notificationId, NodeComponentContext ctx) {
        // The notification is loaded by scriptId, not notificationId, and only its event's company
        // name is used. The expiration is now plus expirationDate seconds: 90 gives a time 90000
        // ms after the current time.
        Notification notification = getNotification(scriptId);

        Event event = notification.getEvent();

        logDebug(
                com.mitebex.apex.component.broker.process.scriptObjects.LogMessages.REQUEUE_NOTIFICATION,
                new Object[]{scriptId});

        // Calculate the expiration time
        Date expirationTime = new Date(System.currentTimeMillis() +
                TimeUnit.MILLISECONDS.convert(expirationDate,
                        TimeUnit.SECONDS));

        // Send message
        RequeueNotificationMessage m =
                new RequeueNotificationMessage(notificationId, scriptId, message, expirationTime);
        // The message is posted on the given context without a publish call.
        m.setCompanyName(event.getCompanyName());
        ctx.post(m);
    }

    /**
     * Terminates an event through the delete control message.
     */
    @Override
    public void terminateEvent(final Event event, NotificationEventContext ctx, final String message) {

        logDebug(LogMessages.DELETE_EVENT,
                new Object[]{event.getId()});
        // The terminated check makes repeated calls harmless: only the first posts a delete
        // message.
        if (event.isTerminated()) {
            logWarn(LogMessages.EVENT_ALREADY_TERMINATED,
                    new Object[]{event.getId(), event.getStatus()});
            return;
        }
        EventDeleteMessage edm = new EventDeleteMessage(event);
        edm.setOrigin(message);
        // The delete message is posted at low priority, with message as its origin.
        edm.setPriority(Priority.LOW);
        ctx.getNodeComponentContext().post(edm);
    }

    /**
     * Only positive ids count as valid; 0 is what getPersonNotificationId returns for "no person
     * notification".
     */
    private static boolean isValidNotificationId(long id) {
        return id > 0;
    }

    @Override
    public List<LiveNotification> findQueryableNotifications(final MessageProtocol protocol, final long attemptTime, final int maxResults) {
        return getLiveNotificationDAO().findQueryableNotifications(protocol, attemptTime, maxResults);
    }

    @Override
    public boolean hasRecipientResponded(long notificationId, String target) {
        return getRecipientNotificationDAO().hasRecipientResponded(notificationId,
                target);
    }

    /**
     * Returns the domain name of the notification's event. Precondition: the notification exists;
     * the event is checked with NullUtil.assertNotNull using the text at STRINGS[28] before its
     * domain name is read.
     */
    @Override
    public String getEventDomainName(final long notificationId) {
        Event e = getNotification(notificationId).getEvent();
        // The check sits between loading the event and reading its domain name.
        NullUtil.assertNotNull(e, STRINGS[28]);
        return e.getDomainName();
    }

    @Override
    public Map<String, CommodityField> getSerializableTransientContent(
            final LiveNotification liveNotifcation) {
        return getNotificationDAO().getSerializableTransientContent(liveNotifcation);
    }

    /**
     * Returns false for a missing notification instead of failing.
     */
    @Override
    public boolean isConclusionNotification(final long notificationId) {
        boolean result = false;
        Notification n = getNotification(notificationId);
        if (null != n) {
            result = n.isConclusion();
        }
        return result;
    }

    /**
     * Sets the notification type from its name and saves, but only when the name is a valid
     * NotificationType. Unknown names are ignored silently, so NotificationType.valueOf is never
     * given a name it cannot parse.
     */
    @Override
    public void setNotificationType(Notification notification, String typeName) {
        // Validating first prevents the exception valueOf would raise for an unknown constant.
        if (NotificationType.isValidNotificationType(typeName)) {
            NotificationType type = NotificationType.valueOf(typeName);
            notification.setType(type);
            saveOrUpdateNotification(notification);
        }
    }

    /**
     * Team-only form of orphanNotifications: every related team notification gets a TEAM_DELETED
     * audit, all their ids are delinked in one injection, and true is returned in both branches.
     */
    @Override
    public boolean orphanTeamNotifications(Team team) {
        List<TeamNotification> recipients =
                getTeamNotificationDAO().retrieveRelatedNotifications(
                        team);
        List<Long> delNotIds = new ArrayList<Long>();
        if (recipients.size() > 0) {
            for (TeamNotification notification : recipients) {
                delNotIds.add(notification.getId());
                NotificationAuditEvent event =
                        NotificationAuditEvent.createEvent(notification, AlarmPointAuditEventType.TEAM_DELETED);
                getAuditService().saveOrUpdateAuditEvent(event);
            }

            injectDelinkMessage(delNotIds);
            return true;
        }
        return true;
    }

    /**
     * Rebuilds an interaction context for a conclusion notification. Key data is read from the
     * notification DAO, and nothing is built when it is missing or invalid. The script object
     * proxy, script package version and person notification are loaded and handed to the DAO to
     * assemble the context. Returns null when no valid key exists.
     */
    private InteractionContext getConclusionInteractionContext(final long notificationId) {

        InteractionContext context = null;
        ConclusionNotificationContextKey key = getNotificationDAO().prepareConclusionInteractionContextKeys(notificationId);
        // The key's validity is checked before any of its parts are used in lookups.
        if (key != null && key.isValid()) {
            ScriptObjectProxy proxy = getScriptObjectDAO().getScriptObjectProxy(new ScriptObjectId(key.getScriptObjectKey(), key.getScriptObjectName()));
            ScriptPackageVersion version = getScriptPackageVersionDAO().getScriptPackageVersion(key.getScriptPackageVersionId());
            // The notification is loaded as a person notification, so this path expects a person
            // notification id.
            PersonNotification notification = getPersonNotification(notificationId);
            context = getNotificationDAO().getConclusionInteractionContext(notification, proxy, version, key.getProcessId());

        }
        return context;
    }

    public void setScriptObjectDAO(ScriptObjectDAO scriptObjectDAO) {
        this.scriptObjectDAO = scriptObjectDAO;
    }

    public void setScriptPackageVersionDAO(ScriptPackageVersionDAO scriptPackageVersionDAO) {
        this.scriptPackageVersionDAO = scriptPackageVersionDAO;
    }

    public ScriptObjectDAO getScriptObjectDAO() {
        return scriptObjectDAO;
    }

    public ScriptPackageVersionDAO getScriptPackageVersionDAO() {
        return scriptPackageVersionDAO;
    }

    public PresentationService getPresentationService() {
        return presentationService;
    }

    public void setPresentationService(
            PresentationService presentationService) {
        this.presentationService = presentationService;
    }

    public void setSiteDAO(final SiteDAOImpl siteDAO) {
        this.siteDAO = siteDAO;
    }

    /**
     * Builds and injects a new-message event. The domain defaults to STRINGS[6]. Targets, summary,
     * message, client name, sender fields, reference, groups and ids are written when present. Key
     * values are copied as commodity data, with optional splitting into lists by a per-key
     * delimiter. The event is injected through injectEventMessage and returned.
     */
    private Event injectNewMessage(final Person sender,
            final Collection<String> targetNames,
            final String summary,
            final String message,
            final String clientName,
            final Collection<String> ids,
            final Collection<String> groups,
            final String incidentId,
            final String reference,
            final Map<String, String> keyValues,
            final String eventDomain) {
        Event event = new EventImpl();
        event.setIncidentId(incidentId);
        // A null eventDomain falls back to the default name, and the same name is both looked up
        // and stored on the event.
        String d = eventDomain != null ? eventDomain : STRINGS[6];
        EventDomain domainId =
                getSubscriptionService().getEventDomainByName(d, sender);
        event.setDomain(domainId);
        event.setDomainName(d);
        // The targets are copied into a new list so the event holds its own list rather than the
        // caller's collection.
        List<String> targets = new ArrayList<String>();
        for (String t : targetNames) {
            targets.add(t);
        }
        event.getEventCommodity().addData(STRINGS[3], targets);
        if (!StringUtility.isEmptyString(summary)) {
            event.getEventCommodity().addData(STRINGS[5], summary);
        }
        if (!StringUtility.isEmptyString(message)) {
            event.getEventCommodity().addData(STRINGS[13], message);
        }
        if (!StringUtility.isEmptyString(clientName)) {
            event.getEventCommodity().addData(STRINGS[1], clientName);
        }

        // A null sender leaves company id and name unset, and injectEventMessage then looks up the
        // organization by that unset company id.
        if (sender != null) {
            event.setCompanyId(sender.getOrganization().getId());
            event.setCompanyName(sender.getOrganization().getName());

            event.getEventCommodity().addData(
                    STRINGS[7],
                    sender.getTargetName());
            event.setSender(sender.getTargetName());
            if (sender.getOrganization() != null) {
                event.getEventCommodity().addData(STRINGS[10],
                        sender.getOrganization().getName());
            }
            if (sender.getFirstName() != null) {
                event.getEventCommodity().addData(STRINGS[0],
                        sender.getFirstName());
            }
            if (sender.getLastName() != null) {
                event.getEventCommodity().addData(STRINGS[9],
                        sender.getLastName());
            }
        }

        // The reference is written whenever it is non-null, even when empty, unlike summary and
        // message.
        if (reference != null) {
            event.getEventCommodity().addData(STRINGS[4], reference);
        }

        // Groups are deduplicated through a HashSet, so the stored list follows HashSet iteration
        // order rather than input order.
        if ((groups != null) && (groups.size() > 0)) {
            Set<String> sortedGroups = new HashSet<String>();
            for (String next : groups) {
                sortedGroups.add(next);
            }
            event.getEventCommodity().addData(
                    STRINGS[2],
                    new ArrayList<String>(sortedGroups)
            );
        }

        // Ids get the same treatment as groups: duplicates removed, order taken from the HashSet.
        if ((ids != null) && (ids.size() > 0)) {
            Set<String> sortedIds = new HashSet<String>();
            for (String next : ids) {
                sortedIds.add(next);
            }
            event.getEventCommodity().addData(
                    STRINGS[11],
                    new ArrayList<String>(sortedIds)
            );
        }

        // special keys
        if ((keyValues != null) && keyValues.containsKey(STRINGS[8])) {
            // The priority is set from the value under the key at STRINGS[8], parsed with
            // Priority.valueOf.
            event.setPriority(Priority.valueOf(keyValues.get(STRINGS[8])));
        }

        if (keyValues != null) {

            // Keys starting with the prefix at STRINGS[12] declare delimiters: the remainder of
            // the key, lower-cased, names the data key and the value is the delimiter. This first
            // pass collects all declarations before any data is copied, so declaration order in
            // the map does not matter.
            Map<String, String> delimiters = new HashMap<String, String>();
            Set<String> keys = keyValues.keySet();
            for (String key : keys) {
                // Matching on the prefix is case-sensitive, while the remainder is lower-cased
                // before it is stored.
                if (key.startsWith(STRINGS[12])) {
                    delimiters.put(
                            key.substring(STRINGS[12].length()).toLowerCase(),
                            keyValues.get(key)
                    );
                }
            }

            keys = keyValues.keySet();
            for (final String key : keys) {
                // Delimiter declarations themselves are never copied as data.
                if (key.startsWith(STRINGS[12])) {
                    continue;
                }
                // If key has a delimiter associated with it, convert to list
                String value = keyValues.get(key);
                // The lookup uses the key exactly as given, while declarations are stored
                // lower-cased, so a delimiter applies only to data keys already written in lower
                // case.
                String delimiter = delimiters.get(key);
                // contains treats the delimiter literally, but split treats it as a regular
                // expression. A value without the delimiter is stored as plain text; one with it
                // becomes a list: delimiter "," and value "a,b" give [a, b].
                if ((delimiter != null) && value.contains(delimiter)) {
                    String[] list = value.split(delimiter);
                    event.getEventCommodity().addData(key.toLowerCase(),
                            Arrays.asList(list));
                } else {
                    event.getEventCommodity().addData(key.toLowerCase(), value);
                }
            }


        }


        // The event is persisted and announced before it is returned, so the caller receives an
        // event with its id already assigned.
        injectEventMessage(event);
        return event;
    }

    /**
     * Returns the display name of the intended recipient of a recipient notification, or null when
     * the notification is missing, not a recipient notification, or has no intended recipient.
     */
    @Override
    public String getIntendedRecipientDisplayNameByNotificationId(long notificationId) {
        String intendedRecipientValue = null;
        Notification n = this.getNotification(notificationId);
        if (n instanceof RecipientNotification) {
            Recipient recipient = ((RecipientNotification) n).getIntendedRecipient();
            if (null != recipient) {
                intendedRecipientValue = recipient.getDisplayName();
            }
        }

        return intendedRecipientValue;
    }
}
