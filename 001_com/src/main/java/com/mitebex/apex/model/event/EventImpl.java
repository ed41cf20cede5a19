/*
 * Models an alert event: it builds the event from an XML element, keeps its variables in a
 * commodity object created on first use, checks those variables against the domain's predicates
 * (writing audit records for failures), and sends delink and delivery requests for its source
 * notifications. create first checks the element name, then sets the incident id, enhanced message
 * id, domain, priority, creation time and variables in that order, and finally picks a sender from
 * two variables. The subscription, source-notification and recipient-context collections are
 * created on first access. Bulk notification operations loop over a copy of the
 * source-notification set. Token validation runs only when a commodity exists: the
 * required-predicate check comes first, then the value checks.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.component.communication.messages.DelinkNotificationsMessage;
import com.mitebex.apex.component.communication.messages.DeliverNotificationsMessage;
import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.messaging.Conference;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.foundation.type.Priority;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class EventImpl extends AbstractEventImpl implements Event {
  /**
   * setPriority rejects null, so this default keeps priority non-null for the life of the object,
   * as getPriority asserts.
   */
  private static final Priority DEFAULT_PRIORITY = Priority.MEDIUM;

  /**
   * Element, attribute and variable names are filled by the static block. create and createElement
   * use them to read and write the event element.
   */
  private static final String ELEMENT_EVENT;

  private static final String ATTRIBUTE_DOMAIN;

  private static final String ATTRIBUTE_EXTERNAL_ID;

  private static final String ATTRIBUTE_CREATION_TIME;

  private static final String ATTRIBUTE_PRIORITY;

  private static final String VARIABLE_SENDER;

  private static final String VARIABLE_AGENT_CLIENT_ID;

  /**
   * Lookup table of 20 strings that methods below read by index, such as the enhanced-message-id
   * child name, the id prefix and exception and log texts.
   */
  private static final String[] STRINGS;

  /**
   * Taken from the external-id attribute in create, or from the event id as text when that
   * attribute is absent.
   */
  private String incidentId;

  /**
   * Attached to every audit record written during predicate validation.
   */
  private long companyId;

  private String companyName;

  private String lastActionUser;

  // The string constants are stored XOR-masked and unmasked when the class is loaded.
  static {
    ATTRIBUTE_DOMAIN = decode("");
    ELEMENT_EVENT = decode("");
    VARIABLE_SENDER = decode("");
    ATTRIBUTE_PRIORITY = decode("");
    ATTRIBUTE_CREATION_TIME = decode("");
    ATTRIBUTE_EXTERNAL_ID = decode("");
    VARIABLE_AGENT_CLIENT_ID = decode("");

    // Filled in a local array and assigned once at the end, so the final STRINGS field is only set
    // after every entry is ready.
    final String[] temp = new String[20];
    temp[0] = decode("");
    temp[1] = decode("");
    temp[2] = decode("");
    temp[3] = decode("");
    temp[4] = decode("");
    temp[5] = decode("");
    temp[6] = decode("");
    temp[7] = decode("");
    temp[8] = decode("");
    temp[9] = decode("");
    temp[10] = decode("");
    temp[11] = decode("");
    temp[12] = decode("");
    temp[13] = decode("");
    temp[14] = decode("");
    temp[15] = decode("");
    temp[16] = decode("");
    temp[17] = decode("");
    temp[18] = decode("");
    temp[19] = decode("");
    STRINGS = temp;
  }

  /**
   * Each character is XORed with one of five keys picked by its position modulo 5, so the key
   * sequence repeats every five characters. XOR undoes itself, so the same routine masks and
   * unmasks. The result is interned.
   */
  private static String decode(String tempVar) {
    final char[] tempCharArray = tempVar.toCharArray();
    for (int tempCharArrayCounter = 0; tempCharArrayCounter < tempCharArray.length; tempCharArrayCounter++) {
      final char tempChar = tempCharArray[tempCharArrayCounter];
      int tempCharKey = 0;
      // For example, index 7 gives 7 % 5 = 2 and uses the third key, and index 10 gives 0 and
      // starts the cycle again.
      switch (tempCharArrayCounter % 5) {
        case 0:
          tempCharKey = 114;
          break;
        case 1:
          tempCharKey = 71;
          break;
        case 2:
          tempCharKey = 105;
          break;
        case 3:
          tempCharKey = 41;
          break;
        default:
          tempCharKey = 94;
          break;
      }
      tempCharArray[tempCharArrayCounter] = ((char) (tempChar ^ tempCharKey));
    }
    return new String(tempCharArray).intern();
  }

  private Node node;

  /**
   * Map keyed by Long. getRecipientContexts creates it when null, so callers never receive null
   * from the getter.
   */
  private Map<Long, String> recipientContexts;

  private Set<Subscription> subscriptions;

  private Set<SourceNotification> sourceNotifications;

  private VoiceMessage voiceMessage;

  private Conference conference;

  private Priority priority = DEFAULT_PRIORITY;

  private Long messagePanelId;

  private Date terminationDate;

  private Long presentationId;

  /**
   * Starts at the version that EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION supports.
   * forbidRuntimeAuditData and alertReportBasedOnAuditReportData both test this field.
   */
  private long version = EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion();

  /**
   * A directly constructed event starts ACTIVE and stamped with the current time. create overrides
   * the status to CREATE.
   */
  public EventImpl() {
    this.setStatus(EventStatus.ACTIVE);
    this.setCreationDate(new Date());
    setLogger(Logger.getLogger(EventImpl.class));
  }

  /**
   * Rejects any element whose name is null or differs from the event element name, putting the
   * element's text in the MessageElementException.
   */
  public static Event create(Element element)
      throws MessageElementException {
    if (!isEventMessage(element)) {
      throw new MessageElementException(element.toString());
    }

    EventImpl event = new EventImpl();
    event.setStatus(EventStatus.CREATE);

    // When the attribute is absent, the event's own id becomes the incident id, so id 42 gives
    // "42". When EventStatus.z is set, the id is used even if the attribute is present.
    String tempVar = element.getAttributeValue(ATTRIBUTE_EXTERNAL_ID);
    if (tempVar != null) {
      event.setIncidentId(tempVar);
      if (EventStatus.z) {
        event.setIncidentId(String.valueOf(event.getId()));
      }
    } else {
      event.setIncidentId(String.valueOf(event.getId()));
    }

    // A missing or non-numeric enhanced message id leaves that id unset instead of failing
    // creation.
    populateEnhancedMessageId(event, element);

    event.setDomainName(element.getAttributeValue(ATTRIBUTE_DOMAIN));

    String priority = element.getAttributeValue(ATTRIBUTE_PRIORITY);
    // Without a priority attribute the event keeps the MEDIUM default.
    if (priority != null) {
      event.setPriority(Priority.valueOf(priority));
    }

    tempVar = element.getAttributeValue(ATTRIBUTE_CREATION_TIME);
    if (tempVar != null) {
      // SimpleDateFormat with no pattern parses with the default locale's pattern. On a
      // ParseException the creation date is reset to now, so a bad timestamp never aborts
      // creation.
      final SimpleDateFormat formatter = new SimpleDateFormat();

      try {
        Date date = formatter.parse(tempVar);
        event.setCreationDate(date);
      } catch (ParseException e) {
        event.setCreationDate(new Date());
      }
    }
    // Variables must be loaded before the sender lookup, because the sender is read back from
    // them.
    event.populateVariables(element);

    String sender = event.getVariable(VARIABLE_SENDER);

    // The agent client id variable is the fallback whenever the sender variable is null or empty.
    // If both are empty, no sender is set.
    if (sender == null || sender.length() == 0) {
      sender = event.getVariable(VARIABLE_AGENT_CLIENT_ID);
    }

    if (sender != null && sender.length() > 0) {
      event.setSender(sender);
    }

    return event;
  }

  /**
   * Reads the STRINGS[1] child as a long. For example, "123" sets 123, while "12a", a null value
   * or a missing child leaves the enhanced message id untouched.
   */
  private static void populateEnhancedMessageId(Event event, Element element) {
    final Element idElement = element.getChild(EventImpl.STRINGS[1]);
    if (idElement == null) {
      return;
    }

    String enhancedMessageIdStr = idElement.getValue();
    if (enhancedMessageIdStr == null) {
      return;
    }

    try {
      long value = Long.parseLong(enhancedMessageIdStr);
      event.setEnhancedMessageId(value);

    } catch (NumberFormatException e) {
      // do nothing. The enhanced message id will not
      // be set if the message id is not a valid long.
    }
  }

  /**
   * Appends an empty event element to the parent and returns it so the caller can fill it in.
   */
  public static Element createElement(Element parent) {
    Element element = new Element(ELEMENT_EVENT);
    parent.addContent(element);
    return element;
  }

  /**
   * Each direct child of the event element becomes one variable. When EventStatus.z is set, only
   * the first child is processed.
   */
  protected void populateVariables(Element parent) {
    boolean tempVar = EventStatus.z;
    java.util.Iterator<Element> tempIter = parent.getChildren().iterator();
    while (tempIter.hasNext()) {
      Element variableElement = tempIter.next();
      populateVariable(variableElement);
      if (tempVar) {
        break;
      }
    }
  }

  /**
   * A child with two or more sub-elements becomes a list variable. Any other child becomes a
   * string of its text, so a child with exactly one sub-element is stored as that text, not as a
   * one-item list.
   */
  protected void populateVariable(Element variableElement) {
    if (variableElement.getChildren().size() > 1) {
      populateListVariable(variableElement);
      if (!EventStatus.z) {
        return;
      }
    }
    populateStringVariable(variableElement);
  }

  /**
   * Stores the text of every sub-element, in document order, under the parent element's name. An
   * empty result list is not stored.
   */
  private void populateListVariable(Element element) {
    final boolean tempVar = EventStatus.z;
    final String name = element.getName();
    final List<String> value = new ArrayList<String>();
    final List<Element> children = element.getChildren();
    java.util.Iterator<Element> tempIter = children.iterator();
    while (tempIter.hasNext()) {
      final Element child = tempIter.next();
      value.add(child.getValue());
      if (tempVar) {
        break;
      }
    }

    if (value.size() > 0) {
      getEventCommodity().addData(name, value);
    }
  }

  /**
   * Both the name and the text are trimmed, so a variable " High " is stored as "High".
   */
  private void populateStringVariable(Element element) {
    final String value = element.getValue().trim();

    getEventCommodity().addData(element.getName().trim(), value);
  }

  protected String getIdPrefix() {
    return STRINGS[4];
  }

  /**
   * The name comparison is case-sensitive and returns false for a null name.
   */
  private static boolean isEventMessage(Element element) {
    return nameEquals(element.getName());
  }

  private static boolean nameEquals(String name) {
    return (name != null && name.equals(ELEMENT_EVENT));
  }

  /**
   * Returns null, not an empty collection, when the event has no domain.
   */
  public Collection<Predicate> getRankedPredicates() {
    if (getDomain() == null) {
      return null;
    }
    return getDomain().getRankedPredicates();
  }

  /**
   * Callers may add to the returned set directly; it is the event's own set.
   */
  public Set<SourceNotification> getSourceNotifications() {
    if (sourceNotifications == null) {
      sourceNotifications = new HashSet<SourceNotification>();
    }
    return sourceNotifications;
  }

  /**
   * Returns a new set holding the same notification objects, or an empty set when none exist. The
   * bulk methods loop over this copy, so changes to the event's own set during a loop do not
   * disturb the iteration.
   */
  public Set<SourceNotification> getCopySourceNotifications() {
    final boolean tempVar = EventStatus.z;
    Set<SourceNotification> notifs = new HashSet<SourceNotification>();
    if (sourceNotifications != null) {
      java.util.Iterator<SourceNotification> tempIter = sourceNotifications.iterator();
      while (tempIter.hasNext()) {
        notifs.add(tempIter.next());
        if (tempVar) {
          break;
        }
      }

    }
    return notifs;
  }

  public long getCompanyId() {
    return companyId;
  }

  public void setCompanyId(long companyId) {
    this.companyId = companyId;
  }

  /**
   * Stores the given set itself. Passing null makes the getter create a fresh empty set on the
   * next call.
   */
  public void setSourceNotifications(Set<SourceNotification> sourceNotifications) {
    this.sourceNotifications = sourceNotifications;
  }

  /**
   * Has the same effect as addSourceNotification; both add to the same lazily created set.
   */
  public void addNotification(SourceNotification notification) {
    getSourceNotifications().add(notification);
  }

  public void addSourceNotification(SourceNotification notification) {
    getSourceNotifications().add(notification);
  }

  public Set<Subscription> getSubscriptions() {
    if (subscriptions == null) {
      subscriptions = new HashSet<Subscription>();
    }
    return subscriptions;
  }

  public void setSubscriptions(Set<Subscription> subscriptions) {
    this.subscriptions = subscriptions;
  }

  /**
   * Iterates the live subscription set, not a copy.
   */
  public java.util.Iterator<Subscription> getSubscriptionIterator() {
    return getSubscriptions().iterator();
  }

  public void addSubscription(Subscription subscription) {
    getSubscriptions().add(subscription);
  }

  /**
   * Makes one service call per source notification, passing the same user ids each time and false
   * as the last argument.
   */
  public void delink(List<String> userIds, NodeComponentContext context, NotificationService notfnService) {
    final boolean tempVar = EventStatus.z;
    ensureValid();
    Set<SourceNotification> s = getCopySourceNotifications();
    java.util.Iterator<SourceNotification> tempIter = s.iterator();
    while (tempIter.hasNext()) {
      SourceNotification sn = tempIter.next();
      notfnService.delink(getId(), sn.getId(), userIds, context, false);
      if (tempVar) {
        break;
      }
    }
  }

  /**
   * Sends all source-notification ids in one message. The company name comes from the domain's
   * organization, so the event needs a domain with an organization before this is called.
   */
  public void delinkAll(NodeComponentContext context) {
    final boolean tempVar = EventStatus.z;
    ensureValid();
    Set<SourceNotification> s = getCopySourceNotifications();
    List<Long> ids = new ArrayList<Long>();
    java.util.Iterator<SourceNotification> tempIter = s.iterator();
    while (tempIter.hasNext()) {
      SourceNotification sn = tempIter.next();
      ids.add(sn.getId());
      if (tempVar) {
        break;
      }
    }
    DelinkNotificationsMessage msg = new DelinkNotificationsMessage();
    msg.setNotificationIds(ids);
    msg.setCompanyName(getDomain().getOrganization().getName());

    context.publish(DelinkNotificationsMessage.class);
    context.post(msg);
  }

  /**
   * Builds, but does not send, a delink message for every source notification not listed as
   * excluded. An excluded notification is not added, but its children are still examined. Example:
   * with notifications 1 (child 3) and 2 and exclusion list [1], the ids are 2 and 3. Returns null
   * when nothing is left to delink.
   */
  public DelinkNotificationsMessage getDelinkAllExceptMessage(List<Long> excludedNotificationIds) {
    final boolean tempVar = EventStatus.z;
    ensureValid();
    Set<SourceNotification> s = getCopySourceNotifications();
    List<Long> ids = new ArrayList<Long>();
    java.util.Iterator<SourceNotification> tempIter = s.iterator();
    while (tempIter.hasNext()) {
      SourceNotification sn = tempIter.next();
      if (excludedNotificationIds.contains(sn.getId())) {
        addChildrenToDelinkList(excludedNotificationIds, ids, sn.getChildren());
      } else {
        ids.add(sn.getId());

        if (tempVar) {
          addChildrenToDelinkList(excludedNotificationIds, ids, sn.getChildren());
        }
      }
      if (tempVar) {
        break;
      }
    }
    DelinkNotificationsMessage message = null;
    if (!ids.isEmpty()) {
      message = new DelinkNotificationsMessage();
      message.setNotificationIds(ids);
      message.setCompanyName(getDomain().getOrganization().getName());
      message.setEventId(getId());
    }

    return message;
  }

  /**
   * A child that is not excluded is added, but its own children are not walked. An excluded child
   * is walked into only when its category is not LIVE, so an excluded LIVE child's descendants are
   * never added here.
   */
  private void addChildrenToDelinkList(Collection<Long> excludedNotificationIds, List<Long> ids,
      Set<Notification> children) {
    final boolean tempVar = EventStatus.z;
    final java.util.Iterator<Notification> tempIter = children.iterator();
    while (tempIter.hasNext()) {
      final Notification child = tempIter.next();
      if (!excludedNotificationIds.contains(child.getId())) {
        ids.add(child.getId());

        if (tempVar) {
          addChildrenToDelinkList(excludedNotificationIds, ids, child.getChildren());
        }
      } else if (child.getCategory() != NotificationCategory.LIVE || tempVar) {
        addChildrenToDelinkList(excludedNotificationIds, ids, child.getChildren());
      }
      if (tempVar) {
        break;
      }
    }
  }

  /**
   * Reports delivery separately for each source notification, with the same user ids every time.
   */
  public void delivered(List<String> userIds, NodeComponentContext context,
      NotificationService notfnService) {
    final boolean tempVar = EventStatus.z;
    ensureValid();
    final Set<SourceNotification> s = getCopySourceNotifications();
    java.util.Iterator<SourceNotification> tempIter = s.iterator();
    while (tempIter.hasNext()) {
      final SourceNotification sn = tempIter.next();
      notfnService.delivered(getId(), sn.getId(), userIds, context);
      if (tempVar) {
        break;
      }
    }
  }

  /**
   * Sends one delivery message for all source notifications. The message's event id is this
   * event's id unless there is exactly one source notification, in which case that notification's
   * event id is used. With two notifications, or none, this event's id stays.
   */
  public void deliveredAll(NodeComponentContext context) {
    final boolean tempVar = EventStatus.z;
    ensureValid();
    final Set<SourceNotification> s = getCopySourceNotifications();
    final List<Long> ids = new ArrayList<Long>();
    final List<Long> eventIds = new ArrayList<Long>();
    java.util.Iterator<SourceNotification> tempIter = s.iterator();
    while (tempIter.hasNext()) {
      final SourceNotification sn = tempIter.next();
      ids.add(sn.getId());
      eventIds.add(sn.getEventId());
      if (tempVar) {
        break;
      }
    }

    DeliverNotificationsMessage msg = new DeliverNotificationsMessage();
    msg.setEventId(getId());
    if (eventIds.size() == 1) {
      msg.setEventId(eventIds.get(0));
    }
    msg.setNotificationIds(ids);
    msg.setCompanyName(getDomain().getOrganization().getName());

    context.publish(DeliverNotificationsMessage.class);
    context.post(msg);
    if (AlarmPointObject.z) {
      EventStatus.z = !tempVar;
    }
  }

  /**
   * Uses the domain and creation date as this event's equates.
   */
  public List<Object> registerMyEquates() {
    return createEquatesList(new Object[] {getDomain(), getCreationDate()});
  }

  public Node getNode() {
    return node;
  }

  public void setNode(Node node) {
    this.node = node;
  }

  public String getIncidentId() {
    return incidentId;
  }

  public void setIncidentId(String incidentId) {
    this.incidentId = incidentId;
  }

  public Map<Long, String> getRecipientContexts() {
    if (recipientContexts == null) {
      recipientContexts = new HashMap<Long, String>();
    }
    return recipientContexts;
  }

  public void setRecipientContexts(Map<Long, String> recipientContexts) {
    this.recipientContexts = recipientContexts;
  }

  /**
   * Creates the commodity on first call and links it back to this event. After any caller goes
   * through this getter, hasEventCommodity is true and finalValidateTokens starts validating.
   */
  public EventCommodity getEventCommodity() {
    if (eventCommodity == null) {
      eventCommodity = new EventCommodity();
      eventCommodity.setEvent(this);
    }
    return eventCommodity;
  }

  /**
   * Reads the field directly, so checking does not create a commodity.
   */
  public boolean hasEventCommodity() {
    return (eventCommodity != null);
  }

  @Override
  public VoiceMessage getVoiceMessage() {
    return voiceMessage;
  }

  @Override
  public void setVoiceMessage(VoiceMessage voiceMessage) {
    this.voiceMessage = voiceMessage;
  }

  @Override
  public String getLastActionUser() {
    return lastActionUser;
  }

  /**
   * A null argument is ignored, so once set the last action user cannot be cleared through this
   * setter.
   */
  @Override
  public void setLastActionUser(String lastActionUser) {
    if (lastActionUser != null) {
      this.lastActionUser = lastActionUser;
    }
  }

  /**
   * Returns true without checking when there is no commodity, and throws IllegalStateException
   * when there is a commodity but no domain. The two checks are joined with &&, so value
   * validation and its audit records run only when every required predicate is present. The
   * elapsed time is measured and logged only at debug level.
   */
  @Override
  public boolean finalValidateTokens(AuditService service) {
    if (eventCommodity == null) {
      return true;
    } else {
      if (getDomain() == null) {
        throw new IllegalStateException(EventImpl.STRINGS[16]);
      } else {
        final Date then = new Date();
        final Collection<CommodityField> fields = eventCommodity.getData().values();
        final boolean isSuccessfullyValidated =
            (checkRequiredPredicatesPresent(fields, getDomain().getPredicates(), service) && performPredicateValidation(
                fields, getDomain().getPredicates(), service));
        if (getLogger().isDebugEnabled()) {
          final long elapsed = new Date().getTime() - then.getTime();
          logDebug(LogMessages.METHOD_DURATION, new Object[] {EventImpl.STRINGS[17], getId(),
              elapsed});
        }
        return isSuccessfullyValidated;
      }
    }
  }

  /**
   * Every field whose maximum value length exceeds 4000 logs its own warning, and the loop keeps
   * going so all of them are reported. A field of exactly 4000 passes, while one of 4001 makes the
   * result false.
   */
  @Override
  public boolean checkMaxPredicateValueLength() {
    final boolean tempVar = EventStatus.z;
    boolean validValue = true;

    final EventCommodity commodity = eventCommodity;
    if (commodity != null) {
      java.util.Iterator<CommodityField> tempIter = commodity.getData().values().iterator();
      while (tempIter.hasNext()) {
        final CommodityField field = tempIter.next();
        if (field.getMaxValueLength() > 4000) {
          validValue = false;
          logWarn(LogMessages.EVENT_TOKEN_TRUNCATED, new Object[] {getIncidentId(),
              field.getName(), field.getMaxValueLength(), 4000});
        }
        if (tempVar) {
          break;
        }
      }
    }

    return validValue;
  }

  /**
   * Fields are keyed by lower-case name, so predicate matching ignores case. If two field names
   * differ only in case, the later one wins. Predicates without value validation, and predicates
   * with no matching field, pass. List predicates are checked against the allowed values and other
   * text predicates against a regex. Returns true only when no predicate failed.
   */
  boolean performPredicateValidation(Collection<CommodityField> values, Collection<Predicate> predicates,
      AuditService service) {
    final boolean tempVar = EventStatus.z;
    boolean predicateValidated = true;
    int failureCount = 0;
    Map<String, CommodityField> valueMap = new HashMap<String, CommodityField>();
    java.util.Iterator<CommodityField> tempIter = values.iterator();
    while (tempIter.hasNext()) {
      CommodityField cField = tempIter.next();
      valueMap.put(cField.getName().toLowerCase(), cField);
      if (tempVar) {
        break;
      }
    }
    java.util.Iterator<Predicate> predicateIter = predicates.iterator();
    while (predicateIter.hasNext()) {
      Predicate field = predicateIter.next();
      if (!field.isValidateValues()) {
        if (tempVar) {
          break;
        } else {
          continue;
        }
      }

      CommodityField value = valueMap.get(field.getName().toLowerCase());
      // we will allow an event coming in without predicates even if it has predicates defined.
      if (value != null) {
        if (field.isListPredicate()) {
          predicateValidated = performListPredicateValidation(field, value, service);
          if (tempVar && field.isTextPredicate()) {
            predicateValidated = performTextPredicateValidation(field, value, service);
          }
        } else if (field.isTextPredicate()) {
          predicateValidated = performTextPredicateValidation(field, value, service);
        }
      }
      if (!predicateValidated) {
        failureCount++;
        // Reset after each failure so that one failed predicate does not count against the
        // predicates that follow.
        predicateValidated = true;
      }
      if (tempVar) {
        break;
      }
    }
    return (failureCount == 0);
  }

  /**
   * Fails at once when the predicate has allowed values but the field supplies none. Otherwise a
   * value passes only if the allowed list contains it, and each failing value gets its own warning
   * and audit record. Example: allowed [A, B] and values [A, C] audits C and returns false.
   */
  private boolean performListPredicateValidation(Predicate field, CommodityField value,
      AuditService service) {
    final boolean tempVar = EventStatus.z;
    boolean isFound = true;
    if ((field.getValues() != null && field.getValues().size() > 0)
        && (value.getValues() == null || value.getValues().size() == 0)) {
      isFound = false;
      if (!tempVar) {
        return isFound;
      }
    }

    java.util.Iterator<String> tempIter = value.getValues().iterator();
    while (tempIter.hasNext()) {
      String predicateValue = tempIter.next();
      if (field.getValues() != null && field.getValues().contains(predicateValue)) {
        if (tempVar) {
          break;
        } else {
          continue;
        }
      }

      logWarn(LogMessages.PREDICATE_FAILED_LIST_VALIDATION, new Object[] {field.getName(),
          predicateValue});
      ArrayList messageList = new ArrayList();
      messageList.add(field.getName());
      messageList.add(predicateValue);

      service.saveOrUpdateAuditEvent(ProcessAuditEvent.createEventWithMessageList(getId(),
          AlarmPointAuditEventType.EVENT_INVALID_PREDICATE_FAILED_LIST_VALIDATION, messageList,
          getCompanyId()));

      isFound = false;
      if (tempVar) {
        break;
      }
    }
    return isFound;
  }

  /**
   * The pattern is case-insensitive and must match the whole string, so "ab+" accepts "ABB" but
   * rejects "xabb". An invalid regex is logged and treated as no match, which also writes the
   * failure audit record.
   */
  private boolean performTextPredicateValidation(Predicate field, CommodityField value,
      AuditService service) {
    final String regex = field.getValidateRegularExpression();
    final String targetString = value.getStringRepresentationOfValue();
    boolean isFound = false;
    try {
      Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
      isFound = pattern.matcher(targetString).matches();
    } catch (final PatternSyntaxException e) {
      getLogger().warn(e);
    }

    if (!isFound) {
      // only register the log message and the audit event if the field validation was not matched.
      logWarn(LogMessages.PREDICATE_FAILED_PATTERN_VALIDATION, new Object[] {field.getName(),
          targetString});
      service.saveOrUpdateAuditEvent(ProcessAuditEvent.createEventWithMessageList(getId(),
          AlarmPointAuditEventType.EVENT_INVALID_PREDICATE_FAILED_STRING_VALIDATION, Arrays
              .asList(field.getName(), targetString), getCompanyId()));
    }
    return isFound;
  }

  /**
   * For each required predicate, searches the fields for a case-insensitive name match. Every
   * missing predicate is logged and audited rather than stopping at the first. Returns true when
   * none is missing.
   */
  boolean checkRequiredPredicatesPresent(Collection<CommodityField> values,
      Collection<Predicate> predicates, AuditService service) {
    final boolean tempVar = EventStatus.z;
    boolean isMissing = false;
    java.util.Iterator<Predicate> tempIter = predicates.iterator();
    while (tempIter.hasNext()) {
      Predicate predicate = tempIter.next();
      if (predicate.isRequired()) {
        boolean found = false;
        Iterator<CommodityField> tempIter2 = values.iterator();
        while (tempIter2.hasNext()) {
          CommodityField field = tempIter2.next();
          if (field.getName().equalsIgnoreCase(predicate.getName())) {
            found = true;
            if (!tempVar) {
              break;
            }
          }
          if (tempVar) {
            break;
          }
        }

        if (!found) {
          logWarn(LogMessages.PREDICATE_FAILED_REQUIRED_VALIDATION, new Object[] {predicate
              .getName()});
          isMissing = true;
          service.saveOrUpdateAuditEvent(ProcessAuditEvent.createEvent(getId(),
              AlarmPointAuditEventType.EVENT_INVALID_PREDICATE_MISSING, predicate.getName(),
              Long.valueOf(getCompanyId())));
        }
      }
      if (tempVar) {
        break;
      }
    }
    return !isMissing;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public String getCompanyName() {
    return companyName;
  }

  /**
   * Reads the company key only when a commodity already exists, and returns null otherwise without
   * creating one.
   */
  public String extractCompanyName() {
    if (eventCommodity != null) {
      return getEventCommodity().getStringValue(COMPANY_KEY);
    } else {
      return null;
    }
  }

  /**
   * Does nothing when no commodity has been created.
   */
  public void filterStringData() {
    if (eventCommodity != null) {
      eventCommodity.filterStringData();
    }
  }

  public Conference getConference() {
    return conference;
  }

  public void setConference(Conference conference) {
    this.conference = conference;
  }

  @Override
  public void setPriority(Priority priority) {
    // Rejecting null keeps the invariant that getPriority asserts.
    if (priority == null) {
      throw new IllegalArgumentException(EventImpl.STRINGS[2]);
    }
    this.priority = priority;
  }

  @Override
  public Priority getPriority() {
    assert priority != null;

    return priority;
  }

  /**
   * Builds the text from ids, company details, the last action user and the toString of each
   * collection. Fields still null appear as "null".
   */
  @Override
  public String toString() {
    final boolean tempVar = EventStatus.z;
    String tempVar2 =
        STRINGS[7] + getId() + STRINGS[6] + incidentId
            + '\'' + STRINGS[15] + companyId + STRINGS[8] + companyName + '\''
            + STRINGS[10] + lastActionUser + '\'' + STRINGS[12]
            + subscriptions + STRINGS[9] + sourceNotifications + STRINGS[11]
            + node + STRINGS[14] + recipientContexts + STRINGS[13]
            + voiceMessage + '}';
    if (tempVar) {
      AlarmPointObject.z = !AlarmPointObject.z;
    }
    return tempVar2;
  }

  /**
   * Compares the domain name ignoring case; a null domain name gives false.
   */
  @Override
  public boolean isApplicationMessage() {
    return STRINGS[0].equalsIgnoreCase(getDomainName());
  }

  @Override
  public String getConferenceBridge() {
    // Gives "true" or "false" depending on whether a conference is attached.
    return String.valueOf(isConferenceBridge());
  }

  @Override
  public boolean isConferenceBridge() {
    return getConference() != null;
  }

  /**
   * Goes through getEventCommodity, so on an event without a commodity it creates an empty one
   * before checking the field.
   */
  @Override
  public boolean hasAttachments() {
    return getEventCommodity().fieldExists(STRINGS[5]);
  }

  /**
   * Checks the incident id's prefix, so the incident id must be set before this is called.
   */
  @Override
  public boolean isDevMessage() {
    return getIncidentId().startsWith(STRINGS[3]);
  }

  /**
   * Unlike isApplicationMessage, the domain name comparison here is case-sensitive. The boolean
   * flag is read only when the domain matches, and reading it creates a commodity if none exists.
   */
  @Override
  public boolean isRebRecordingMessage() {
    return STRINGS[19].equals(getDomainName())
        && getEventCommodity().getBooleanValue(STRINGS[18]);
  }

  @Override
  public Long getMessagePanelId() {
    return messagePanelId;
  }

  @Override
  public void setMessagePanelId(Long messagePanelId) {
    this.messagePanelId = messagePanelId;
  }

  @Override
  public Date getTerminationDate() {
    return terminationDate;
  }

  @Override
  public void setTerminationDate(Date terminationDate) {
    this.terminationDate = terminationDate;
  }

  @Override
  public long getVersion() {
    return version;
  }

  @Override
  public void setVersion(long version) {
    this.version = version;
  }

  /**
   * Compares this event's version against the FORBID_RUNTIME_AUDIT_DATA_VERSION threshold;
   * setVersion changes the answer.
   */
  @Override
  public boolean forbidRuntimeAuditData() {
    return EventVersion.FORBID_RUNTIME_AUDIT_DATA_VERSION.isVersionSupport(version);
  }

  @Override
  public boolean alertReportBasedOnAuditReportData() {
    return EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.isVersionSupport(version);
  }

  @Override
  public Long getPresentationId() {
    return presentationId;
  }

  @Override
  public void setPresentationId(Long presentationId) {
    this.presentationId = presentationId;
  }

}
