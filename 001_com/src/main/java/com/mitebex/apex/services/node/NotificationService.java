/*
 * Central contract for a node's notifications. It loads and saves live, device, person, team,
 * group and source notifications, and resolves target names to recipients. It injects new
 * messages, responses, errors and phone recording call-outs. It drives delivery through linking,
 * delivering, delinking, escalation, expiry, suspension and termination. Audit, quota, SMS
 * validation and script object lookups sit alongside.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.component.broker.process.scriptObjects.EventScriptObject;
import com.mitebex.apex.component.broker.process.scriptObjects.impl.InteractionContext;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.component.communication.messages.DelinkNotificationsMessage;
import com.mitebex.apex.component.communication.messages.GenerateNotificationsMessage;
import com.mitebex.apex.component.communication.messages.ProcessNotificationResponseMessage;
import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.dao.ResponseOrder;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.TokenizedLiveNotification;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.OrgQuotas;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.NotificationEventContext;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.notifications.team.TeamEscalationResult;
import com.mitebex.apex.model.notifications.team.TeamNotification;
import com.mitebex.apex.model.time.Group;
import com.mitebex.foundation.interpreter.invoqscript.ScriptInterpreterFactory;
import com.mitebex.foundation.utility.MRUTable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The notification services of a node.
 */
public interface NotificationService {

    /**
     * Each notification kind has its own getter by id and its own saveOrUpdate method, so use the
     * pair matching the stored kind.
     */
    LiveNotification getLiveNotificationById(long id);

    void saveOrUpdateLiveNotification(LiveNotification notification);

    DeviceNotification getDeviceNotification(long id);

    void saveOrUpdateDeviceNotification(DeviceNotification notification);

    RecipientNotification getRecipientNotification(long id);

    /**
     * The result type is a Collection, so no order is promised.
     */
    Collection<RecipientNotification> getSubscribedNotifications(GroupableRecipient recipient);

    PersonNotification getPersonNotification(long id);

    /**
     * Returns only ids, in the order the ResponseOrder argument selects.
     */
    List<Long> getActivePersonNotificationIds(long id, ResponseOrder order);

    List<PersonNotification> getActivePersonNotifications(Person person);

    Collection<DeviceNotification> getDeviceNotifications(Device device);

    void saveOrUpdatePersonNotification(PersonNotification notification);

    TeamNotification getTeamNotification(long id);

    void saveOrUpdateTeamNotification(TeamNotification notification);

    GroupNotification getGroupNotification(long id);

    Collection<GroupNotification> getActiveRelatedGroupNotifications(Person person);

    List<GroupNotification> getActiveGroupNotifications(Group person);

    SourceNotification getSourceNotification(long id);

    java.util.List<SourceNotification> getSourceNotificationBySubscriptionId(long id);

    void saveOrUpdateSourceNotification(SourceNotification notification);

    java.util.List<LiveNotification> getAllNotificationsForPerson(Person person);

    void saveOrUpdateNotification(Notification notification);

    Notification getNotification(long id);

    /**
     * Notification events can be deleted by id or by instance. The deleteAll methods further down
     * work on a whole event id.
     */
    void deleteNotificationEvent(long notificationEventId);

    void deleteNotificationEvent(NotificationEvent event);

    void saveOrUpdateNotificationEvent(NotificationEvent event);

    boolean processNotificationEvent(NotificationEvent event);

    /**
     * Fills the recipients of a source notification, given directly here or by id in the overload
     * below, and returns an int.
     */
    int populateSourceRecipients(SourceNotification notification);

    /**
     * Both resolve target names within an organization to Recipient lists. findRecipient does the
     * same for one name, either within an organization or within a source notification.
     */
    List<Recipient> getRealRecipients(Organization organization, Collection<String> targets);

    List<Recipient> getRecipients(Organization organization, Collection<String> targets);

    Recipient findRecipient(String targetName, Organization organization);

    Recipient findRecipient(SourceNotification sn, String targetName);

    int populateSourceRecipients(long notificationId);

    /**
     * The limit caps how many pending events of the node come back in one call.
     */
    List<NotificationEvent> getPendingNotificationEvents(Node node, int limit);

    void deleteExpiredNotificationEvents(Date d);

    /**
     * Script object keys are read by event or notification id. EventScriptObject instances are
     * built with the given ScriptInterpreterFactory, by event id or person notification id.
     */
    Set<String> getAssociatedScriptObjectKeys(long eventId);

    EventScriptObject getEventScriptObjectByPersonNotificationId(ScriptInterpreterFactory factory, long personNotificationId);

    EventScriptObject getEventScriptObject(ScriptInterpreterFactory factory, long eventId);

    Set<String> getAssociatedScriptObjectKeysByNotification(long notificationId);

    /**
     * These lists give recipient name strings of a source notification: related, linked, delivered
     * and delinked. isRecipientRelated tests one name against a notification id.
     */
    List<String> getAllRelatedRecipients(SourceNotification notification);

    boolean isRecipientRelated(long id, String recipient);

    List<String> getAllLinkedRecipients(SourceNotification notification);

    List<String> getAllDeliveredRecipients(SourceNotification notification);

    List<String> getAllDelinkedRecipients(SourceNotification notification);

    /**
     * Maps target names back to the ids of related recipient notifications.
     */
    List<Long> getRelatedRecipientNotificationIds(long id, List<String> targets);

    /**
     * Content comes as a NotificationCommodity per DeviceType, with or without responses. Voice
     * content needs only the id.
     */
    NotificationCommodity getNotificationContent(long id, DeviceType deviceType);

    NotificationCommodity getNotificationContentWithNoResponse(long id, DeviceType deviceType);

    long getPersonNotificationId(long notificationId);

    NotificationCommodity getNotificationVoiceContent(long id);

    /**
     * Responses can be injected in four forms. The device type can be a String or a DeviceType. An
     * extended form adds a boxed targetId and the response text. The last takes a ready
     * ProcessNotificationResponseMessage.
     */
    void injectResponseMessage(long id, NotificationEventStatus status, String response, Person target, String deviceType);

    void injectResponseMessage(long id, NotificationEventStatus status, String response, Person target, DeviceType deviceType);

    void injectResponseMessage(long id, NotificationEventStatus status, String response, Person target, DeviceType deviceType, Long targetId, String responseText);

    void injectResponseMessage(ProcessNotificationResponseMessage message);

    /**
     * Separate generators give new incident ids for ordinary, scheduled and validation messages.
     */
    String getNewIncidentId();

    String getNewScheduledMessageIncidentId();

    String getNewValidationIncidentId();

    /**
     * Each overload returns an Event. The longer ones add groups, an incident id, a reference, key
     * values and an event domain, and one of them adds a separate id collection.
     */
    Event injectNewMessage(Person sender, Collection<String> targetNames, String summary, String message);

    Event injectNewMessage(Person sender, Collection<String> persons, String summary, String message, Collection<String> groups, String incidentId, String reference, Map<String, String> keyValues, String eventDomain);

    Event injectNewMessage(Person sender, Collection<String> persons, String summary, String message, Collection<String> groups);

    Event injectNewMessage(Person sender, Collection<String> persons, String summary, String message, Collection<String> ids, Collection<String> groups, String incidentId, String reference, Map<String, String> keyValues, String eventDomain);

    Event injectTemporaryReplacementMessage(Person sender, Collection<String> targetNames, String summary, String message, String clientName);

    void injectValidationMessage(Person sender, Device device, String summary, String message, String data, int value);

    Event insertGenericDeviceResponseEvent(Device device, String response);

    Event insertSMSDeactivationResponseEvent(long eventId, Device device, Set<Person> persons, String response, String domainName);

    /**
     * Every overload takes the sender, a boxed device id, a mailbox id and a reply id. Later ones
     * add summary, message, confirm and overrideId. Only the last returns a long, and it also
     * takes setEmailId and an email.
     */
    void initiatePhoneRecordingCallOut(Person sender, Long deviceId, long mailboxId, String replyId);

    void initiatePhoneRecordingCallOut(Person sender, Long deviceId, long mailboxId, String replyId, boolean overrideId);

    void initiatePhoneRecordingCallOut(Person sender, Long deviceId, String summary, String message, boolean confirm, long mailboxId, String replyId);

    void initiatePhoneRecordingCallOut(Person sender, Long deviceId, String summary, String message, boolean confirm, long mailboxId, String replyId, boolean overrideId);

    long initiatePhoneRecordingCallOut(Person sender, Long deviceId, String summary, String message, boolean confirm, long mailboxId, String replyId, boolean overrideId, boolean setEmailId, String email);

    void injectEventMessage(Event event);

    /**
     * An error response is injected either with an error code, message, serial and device, or with
     * a message, device and organization.
     */
    void injectErrorResponse(String error, String error_message, long serial, Device device, String response);

    void injectErrorResponse(String error_message, Device device, String response, Organization organization);

    List<LiveNotification> getAllLiveNotifications(List<Long> listOfNotificationIds);

    List<LiveNotification> getAllLiveNotificationsForReadOnly(List<Long> listOfNotificationIds);

    /**
     * These configure a source notification. Presentation scripts (optionally per DeviceType) and
     * response scripts report a boolean. Device filters, validated device filters and generic or
     * per-device content return nothing.
     */
    boolean setPresentationScriptForNotification(SourceNotification n, String scriptName);

    boolean setPresentationScriptForNotification(SourceNotification n, String scriptName, DeviceType deviceType);

    boolean setResponseScriptForNotification(SourceNotification n, String scriptName);

    void setDeviceFilterForNotification(SourceNotification n, DeviceType deviceType, boolean b);

    void setValidatedDeviceFilterForNotification(SourceNotification n, DeviceType deviceType);

    void setGenericContentForNotification(SourceNotification n, NotificationCommodity commodity);

    void setDeviceContentForNotification(SourceNotification n, NotificationCommodity commodity, DeviceType deviceType);

    /**
     * Takes a deactivation Date and an out-of-coverage flag, and returns a
     * GenerateNotificationsMessage.
     */
    GenerateNotificationsMessage performNotification(long notificationId, Date deactivationTime, boolean outOfCoverageNotifications);

    List<String> getStakeHoldersForNotification(SourceNotification n);

    List<String> getLinkedRecipientsForNotification(SourceNotification n);

    List<String> getDelinkedRecipientsForNotification(SourceNotification n);

    List<String> getDeliveredRecipientsForNotification(SourceNotification n);

    void linkRecipientsForNotification(SourceNotification n, List<String> recipients);

    /**
     * Delink and delivery operations take a NodeComponentContext. The delink overloads differ by a
     * boolean log flag or a long workflow id.
     */
    boolean processParentForDelink(long notificationId, NodeComponentContext nodeCtx);

    void refreshNotification(Notification n);

    void delink(long eventId, long notificationId, List<String> recipients, NodeComponentContext nodeCtx, boolean log);

    void delink(long eventId, long notificationId, List<String> recipients, NodeComponentContext nodeCtx, long workflowId);

    void delinkNotification(long eventId, long notificationId, NodeComponentContext nodeCtx);

    void delivered(long eventId, long notificationId, List<String> recipients, NodeComponentContext nodeCtx);

    void deleteNotification(Notification notification);

    void deleteAllNotificationEvents(long eventId);

    NotificationEvent getNotificationEvent(long notificationEventId);

    boolean orphanNotifications(Recipient recipient);

    Long getLiveNotificationId(String id);

    void saveTokenizedLiveNotification(List<TokenizedLiveNotification> tNotifications);

    /**
     * Batch forms that inject delink or deliver messages for a list of notification ids.
     */
    void injectDelinkMessage(List<Long> notificationIds);

    void injectDeliverMessage(List<Long> notificationIds);

    InteractionContext getInteractionContext(long notificationId);

    /**
     * Child counts for team and group notifications, each taken against a parent notification and
     * counting unattempted or non-failed children.
     */
    int unAttemptedChildCount(TeamNotification notification, Notification parent);

    int nonFailedChildCount(TeamNotification notification, Notification parent);

    int unattemptedChildCount(GroupNotification notification, Notification parent);

    int nonFailedChildCount(GroupNotification notification, Notification parent);

    void flush();

    void clear();

    boolean isPersonDelinked(long notificationId);

    void delinkEventNotifications(long eventId);

    void deleteAllNotificationEventsForEvent(long eventId);

    List<Long> getRecipientNotificationIds(long sourceNotificationId, String recipientName);

    void delinkPersonNotifications(Person person);

    void delinkDeviceNotifications(Device device);

    /**
     * Takes the reason text and the NotificationEventStatus to record.
     */
    void fail(LiveNotification notification, String reason, NotificationEventStatus status);

    /**
     * Typed casts from a general Notification to each concrete notification kind.
     */
    GroupNotification castToGroupNotification(Notification group);

    TeamNotification castToTeamNotification(Notification team);

    PersonNotification castToPersonNotification(Notification person);

    DeviceNotification castToDeviceNotification(Notification device);

    boolean isDuplicate(DeviceNotification dev, SourceNotification notification);

    Recipient getRecipient(long recipientId);

    /**
     * Audit overloads take a free message, an event type, or a type with varargs messages, and
     * each returns a boolean.
     */
    boolean auditNotification(String message, long notificationId);

    boolean auditNotification(long notificationId, AlarmPointAuditEventType type);

    boolean auditNotification(long notificationId, AlarmPointAuditEventType type, String... messages);

    /**
     * Return the ids of a notification's events, parents and children.
     */
    List<Long> getAllNotificationsEvents(long notificationId);

    List<Long> getParentNotificationList(Notification n);

    List<Long> getChildrenNotificationList(Notification n);

    /**
     * There are three delink-all-except forms. They take recipient ids here, a
     * DelinkNotificationsMessage below, or, in delinkAllExcept, a name list together with event,
     * notification and source notification.
     */
    void delinkNotificationExcept(long notificationId, NodeComponentContext nodeCtx, List<Long> recipients);

    void processDelinkAllExcept(DelinkNotificationsMessage dm, NodeComponentContext nodeCtx);

    Long getNotificationOwner(long notificationId);

    Long getEventOwner(long id);

    /**
     * Operational figures and settings: the active outbound SIP thread count, the SMS validation
     * template, pattern and switch, and quota totals per organization.
     */
    long getCountOfActiveSIPOutboundThreads();

    String getSMSValidationTemplate();

    String getSMSValidationPattern();

    boolean isSMSValidationEnabled();

    List<OrgQuotas> getAllOrgQuotaTotals();

    /**
     * Team escalation covers rotating round-robin members, processing or removing an escalated
     * event, notifying the next person from a team root, and finding the next allowed escalation
     * id from a seed id.
     */
    void rotateEventBasedRoundRobinTeams(Team team, List<GroupableRecipient> teamMembers);

    TeamEscalationResult processEscalatedEventNow(long notificationEvent);

    boolean removeEscalatedEvent(long notificationId);

    void setDeviceFilterForNotification(SourceNotification n, List<String> devices);

    /**
     * Three bypass-phone-intro checks over a list of ids, each returning a boolean.
     */
    boolean isNotificationBypassPhoneIntro(List<Long> ids);

    boolean isNotificationBypassPhoneIntroConst(List<Long> ids);

    boolean isNotificationBypassPhoneIntroSet(List<Long> ids);

    Long findAssociatedPersonId(LiveNotification liveNotification);

    /**
     * Takes an MRUTable, an inactivity limit and the current time as arguments, so the caller
     * supplies the clock. Returns a list of Long ids.
     */
    List<Long> processExpiredNotifications(MRUTable accessTable, long maxInactiveMillis, long currentTime, NotificationEventContext ctx);

    /**
     * Suspending and resuming the queued notifications of an event each return a list of ids.
     */
    List<Long> suspendQueuedNotifications(Event event, NotificationEventContext ctx);

    List<Long> resumeQueuedNotifications(Event event, NotificationEventContext ctx);

    TeamEscalationResult notifyNext(long sn, long teamRootId, long personId, String where);

    Long getNextAllowedEscalationId(TeamNotification team, long seedId);

    void delinkAllExcept(List<String> delinkInsteadList, long notificationId, long eventId, SourceNotification notification, NodeComponentContext nodeContext);

    /**
     * expirationDate is a primitive long, not a Date, unlike the Date arguments elsewhere here.
     */
    void requeue(String message, long expirationDate, long scriptId, long notificationId, NodeComponentContext ctx);

    void terminateEvent(Event event, NotificationEventContext ctx, String message);

    /**
     * maxResults bounds how many live notifications come back for a protocol and attempt time.
     */
    List<LiveNotification> findQueryableNotifications(MessageProtocol protocol, long attemptTime, int maxResults);

    boolean hasRecipientResponded(long notificationId, String target);

    String getEventDomainName(long notificationId);

    Map<String, CommodityField> getSerializableTransientContent(LiveNotification liveNotifcation);

    boolean isConclusionNotification(long notificationId);

    void setNotificationType(Notification notification, String typeName);

    /**
     * Returns a boolean, like orphanNotifications for a single recipient.
     */
    boolean orphanTeamNotifications(Team team);

    String getIntendedRecipientDisplayNameByNotificationId(long notificationId);

    /** Names of the event domains the system itself raises events in. */
    String[] SYSTEM_EVENT_DOMAINS = {};
}
