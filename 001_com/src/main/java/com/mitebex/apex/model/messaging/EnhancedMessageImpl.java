/*
 * Holds one launched message as mutable fields plus owned collections of recipients, responses,
 * monitors and predicate values, all starting empty. The add methods attach children: recipients,
 * monitors and predicate values receive a link back to this message, and responses are keyed by
 * name. Some results are computed from other fields: getLastActionUser from halter and launcher,
 * isConferenceBridge from the bridge type, and getPredicates from the message domain's event
 * domain. The collection setters replace the whole collection, so a later add goes into whichever
 * collection was set last.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.services.node.VoiceMailOptions;
import com.mitebex.foundation.type.Priority;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Persistent enhanced message: a scenario as launched, with its options,
 * recipients, responses, monitors and predicate values.
 */
@SuppressWarnings("rawtypes")
public class EnhancedMessageImpl implements EnhancedMessage, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 until assigned; compareTo uses it as the tie-breaker after creationTime.
     */
    private long id;
    private String name;
    private String incidentId;
    private String message;
    private String description;
    private Organization organization;
    private MessageDomain messageDomain;
    private Scenario scenario;
    /**
     * Held as a plain id, unlike organization and scenario, which are held as references.
     */
    private long eventId;
    private SourceNotification notification;
    private Person launcher;
    /**
     * Takes precedence over launcher in getLastActionUser once set.
     */
    private Person halter;
    /**
     * May stay null; compareTo then sorts the message before any message that has a creation time.
     */
    private Date creationTime;
    private Priority priority;
    /**
     * Stored as given. DurationDisplayType carries a seconds multiplier, for example 3600 for
     * HOURS, but this class never multiplies the two.
     */
    private int duration;
    private DurationDisplayType durationDisplay;
    /**
     * Independent of the per-recipient fill counts given to addRecipient; nothing here combines
     * them.
     */
    private int additionalFillCount;
    private boolean overrideDeviceHandling;
    private boolean requireAuthentication;
    private VoiceMailOptions voiceMailOptions;
    /**
     * Boxed, so it can hold null as well as any int, 0 included.
     */
    private Integer escalationOverride;
    private boolean notifyInitiation;
    private boolean notifyConclusion;
    private boolean bypassPhoneIntro;
    /**
     * Null means no bridge: isConferenceBridge reports false until a type is set.
     */
    private ConferenceBridgeType conferenceBridgeType;
    private String externalBridgeNumber;
    private String externalConferencePhoneNumber;
    private String pauseBeforeBridgeNumber;
    private String dialAfterBridgeNumber;
    private boolean isTestMode;
    /**
     * Starts empty; the setter may replace it with the caller's set or with null.
     */
    private Set<OrgDeviceName> deviceFilters = new HashSet<OrgDeviceName>();
    private Set<FileAttachment> attachments = new HashSet<FileAttachment>();
    /**
     * addRecipient does not consult this flag.
     */
    private boolean uniqueRecipients;
    /**
     * An ArrayList, so the order of addition is kept and the same recipient can appear more than
     * once.
     */
    private Collection<EnhancedMessageRecipient> recipients = new ArrayList<EnhancedMessageRecipient>();
    /**
     * Keyed by response name through addResponse; a HashMap allows one null key, so a response
     * with a null name is stored as well.
     */
    private Map<String, EnhancedMessageResponse> responses = new HashMap<String, EnhancedMessageResponse>();
    /**
     * Every monitor added through addMonitor has already been pointed back at this message.
     */
    private Collection<EnhancedMessageMonitor> monitors = new ArrayList<EnhancedMessageMonitor>();
    /**
     * A HashSet, so whether two predicate values count as duplicates depends on
     * EnhancedMessagePredicateImpl's equals and hashCode.
     */
    private Set<EnhancedMessagePredicateImpl> enhancedMessagePredicates = new HashSet<EnhancedMessagePredicateImpl>();
    private EnhancedMessageCompletionStatus completionStatus;

    /**
     * Leaves every scalar field at its default and every collection empty; callers fill it through
     * the setters and add methods.
     */
    public EnhancedMessageImpl() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public MessageDomain getMessageDomain() {
        return messageDomain;
    }

    public void setMessageDomain(MessageDomain messageDomain) {
        this.messageDomain = messageDomain;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public SourceNotification getNotification() {
        return notification;
    }

    public void setNotification(SourceNotification notification) {
        this.notification = notification;
    }

    public Person getLauncher() {
        return launcher;
    }

    public void setLauncher(Person launcher) {
        this.launcher = launcher;
    }

    public Person getHalter() {
        return halter;
    }

    public void setHalter(Person halter) {
        this.halter = halter;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public DurationDisplayType getDurationDisplay() {
        return durationDisplay;
    }

    public void setDurationDisplay(DurationDisplayType durationDisplay) {
        this.durationDisplay = durationDisplay;
    }

    public int getAdditionalFillCount() {
        return additionalFillCount;
    }

    public void setAdditionalFillCount(int additionalFillCount) {
        this.additionalFillCount = additionalFillCount;
    }

    public boolean isOverrideDeviceHandling() {
        return overrideDeviceHandling;
    }

    public void setOverrideDeviceHandling(boolean overrideDeviceHandling) {
        this.overrideDeviceHandling = overrideDeviceHandling;
    }

    public boolean isRequireAuthentication() {
        return requireAuthentication;
    }

    public void setRequireAuthentication(boolean requireAuthentication) {
        this.requireAuthentication = requireAuthentication;
    }

    public VoiceMailOptions getVoiceMailOptions() {
        return voiceMailOptions;
    }

    public void setVoiceMailOptions(VoiceMailOptions voiceMailOptions) {
        this.voiceMailOptions = voiceMailOptions;
    }

    public Integer getEscalationOverride() {
        return escalationOverride;
    }

    public void setEscalationOverride(Integer escalationOverride) {
        this.escalationOverride = escalationOverride;
    }

    public boolean isNotifyInitiation() {
        return notifyInitiation;
    }

    public void setNotifyInitiation(boolean notifyInitiation) {
        this.notifyInitiation = notifyInitiation;
    }

    public boolean isNotifyConclusion() {
        return notifyConclusion;
    }

    public void setNotifyConclusion(boolean notifyConclusion) {
        this.notifyConclusion = notifyConclusion;
    }

    public boolean isBypassPhoneIntro() {
        return bypassPhoneIntro;
    }

    public void setBypassPhoneIntro(boolean bypassPhoneIntro) {
        this.bypassPhoneIntro = bypassPhoneIntro;
    }

    public ConferenceBridgeType getConferenceBridgeType() {
        return conferenceBridgeType;
    }

    public void setConferenceBridgeType(ConferenceBridgeType conferenceBridgeType) {
        this.conferenceBridgeType = conferenceBridgeType;
    }

    public String getExternalBridgeNumber() {
        return externalBridgeNumber;
    }

    public void setExternalBridgeNumber(String externalBridgeNumber) {
        this.externalBridgeNumber = externalBridgeNumber;
    }

    public String getExternalConferencePhoneNumber() {
        return externalConferencePhoneNumber;
    }

    public void setExternalConferencePhoneNumber(String externalConferencePhoneNumber) {
        this.externalConferencePhoneNumber = externalConferencePhoneNumber;
    }

    public String getPauseBeforeBridgeNumber() {
        return pauseBeforeBridgeNumber;
    }

    public void setPauseBeforeBridgeNumber(String pauseBeforeBridgeNumber) {
        this.pauseBeforeBridgeNumber = pauseBeforeBridgeNumber;
    }

    public String getDialAfterBridgeNumber() {
        return dialAfterBridgeNumber;
    }

    public void setDialAfterBridgeNumber(String dialAfterBridgeNumber) {
        this.dialAfterBridgeNumber = dialAfterBridgeNumber;
    }

    public boolean getIsTestMode() {
        return isTestMode;
    }

    public void setIsTestMode(boolean isTestMode) {
        this.isTestMode = isTestMode;
    }

    public Set<OrgDeviceName> getDeviceFilters() {
        return deviceFilters;
    }

    public void setDeviceFilters(Set<OrgDeviceName> deviceFilters) {
        this.deviceFilters = deviceFilters;
    }

    public Set<FileAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(Set<FileAttachment> attachments) {
        this.attachments = attachments;
    }

    public boolean getUniqueRecipients() {
        return uniqueRecipients;
    }

    public void setUniqueRecipients(boolean uniqueRecipients) {
        this.uniqueRecipients = uniqueRecipients;
    }

    /**
     * @return the user who halted the message, or else the one who launched it
     */
    public String getLastActionUser() {
        // The halter, once set, hides the launcher. For example, launcher A and halter B give B's
        // target name, and with no halter the result is A's.
        Person user = halter != null ? halter : launcher;
        // Null when neither person is set, rather than failing.
        return user == null ? null : user.getTargetName();
    }

    /**
     * @return true when the message opens a conference bridge
     */
    public boolean isConferenceBridge() {
        // Derived, not stored: setting the type back to null makes this false again.
        return conferenceBridgeType != null;
    }

    public Collection<EnhancedMessageRecipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(Collection<EnhancedMessageRecipient> recipients) {
        this.recipients = recipients;
    }

    /**
     * Adds a recipient with the number of responses wanted from it (0 for none).
     */
    public void addRecipient(GroupableRecipient recipient, int fillCount) {
        // Each call adds a new wrapper with this message as its owner, so adding the same
        // recipient twice gives two entries.
        recipients.add(new EnhancedMessageRecipientImpl(this, recipient, fillCount));
    }

    /**
     * @return the responses by name
     */
    public Map<String, EnhancedMessageResponse> getResponses() {
        return responses;
    }

    public void setResponses(Map<String, EnhancedMessageResponse> responses) {
        this.responses = responses;
    }

    public void addResponse(EnhancedMessageResponse response) {
        // Uses the response's own name as the key; for example, adding two responses both named
        // "Yes" keeps only the second.
        responses.put(response.getName(), response);
    }

    public Collection<EnhancedMessageMonitor> getMonitors() {
        return monitors;
    }

    public void setMonitors(Collection<EnhancedMessageMonitor> monitors) {
        this.monitors = monitors;
    }

    public void addMonitor(EnhancedMessageMonitor monitor) {
        // The back link is set before the monitor joins the collection, so every stored monitor
        // already points here.
        monitor.setEnhancedMessage(this);
        monitors.add(monitor);
    }

    /**
     * @return the predicates of the event domain the message is sent through
     */
    public Collection<Predicate> getPredicates() {
        // Both links are checked, so a message with no domain, or a domain with no event domain,
        // yields an empty list instead of failing.
        if (messageDomain == null || messageDomain.getEventDomain() == null) {
            // Collections.emptyList is immutable, so callers cannot add to this result.
            return Collections.emptyList();
        }
        // Returns whatever collection the event domain gives, without copying it here.
        return messageDomain.getEventDomain().getPredicates();
    }

    /**
     * @return the predicate of the message's event domain with that name (ignoring case), or null
     */
    public Predicate getPredicateByName(String name) {
        // A linear scan over getPredicates, so the first match in that collection's order wins.
        for (Predicate predicate : getPredicates()) {
            // Predicates without a name are skipped, and a null argument never matches because
            // equalsIgnoreCase(null) is false, so the method then returns null. For example
            // "severity" matches a predicate named "Severity".
            if (predicate.getName() != null && predicate.getName().equalsIgnoreCase(name)) {
                return predicate;
            }
        }
        return null;
    }

    public Set<EnhancedMessagePredicateImpl> getEnhancedMessagePredicates() {
        return enhancedMessagePredicates;
    }

    public void setEnhancedMessagePredicates(Set<EnhancedMessagePredicateImpl> enhancedMessagePredicates) {
        this.enhancedMessagePredicates = enhancedMessagePredicates;
    }

    /**
     * Adds the values given for a predicate.
     */
    public void addPredicate(EnhancedMessagePredicateImpl predicate) {
        // The link is set first, so the value already refers to this message when the set stores
        // and hashes it.
        predicate.setEnhancedMessage(this);
        enhancedMessagePredicates.add(predicate);
    }

    public EnhancedMessageCompletionStatus getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(EnhancedMessageCompletionStatus completionStatus) {
        this.completionStatus = completionStatus;
    }

    /**
     * Orders messages by creation time, those without one first, then by id.
     */
    public int compareTo(Object other) {
        // Casts without checking, so the argument must be an EnhancedMessageImpl; any other type
        // fails with ClassCastException, and null fails with NullPointerException.
        EnhancedMessageImpl that = (EnhancedMessageImpl) other;
        // True when exactly one of the two messages has no creation time; that one sorts first.
        if ((creationTime == null) != (that.creationTime == null)) {
            // For example, a message with no time compared against one that has a time gives -1.
            return creationTime == null ? -1 : 1;
        }
        // Reached when both times are set or both are null; only the first case is compared by
        // time.
        if (creationTime != null) {
            int result = creationTime.compareTo(that.creationTime);
            if (result != 0) {
                return result;
            }
        }
        // Ties, including two messages with no creation time, fall to the ids. Comparing rather
        // than subtracting avoids long overflow and narrowing to int; for example, ids 4 and 9
        // give -1.
        return id < that.id ? -1 : (id == that.id ? 0 : 1);
    }
}
