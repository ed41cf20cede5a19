/*
 * Records an audit event about a process event: an event id plus optional node id, last acting
 * user, status and creation date on top of AlarmPointAuditEvent. Each static factory creates the
 * event from a type and audit id and sets the event id. It then adds either a single message, a
 * message list, or the status, user and date trio. The two list factories differ: createEvent
 * passes the list to setAuditMessage, while createEventWithMessageList passes it to
 * setMessageList. toString shows only the label, the event id and a non-empty audit message; node
 * id, user, status and date are never printed.
 */
package com.mitebex.apex.audit;

import java.util.Date;
import java.util.List;

public class ProcessAuditEvent extends AlarmPointAuditEvent {
	
	
	/**
	 * eventId is a primitive and defaults to 0, while nodeId is a Long and stays null because no
	 * factory sets it.
	 */
	private long eventId;
	private Long nodeId;
	private String lastActionUser;
	private String eventStatus;
	private Date eventCreationDate;
	
	ProcessAuditEvent() {
		super();
	}

	public ProcessAuditEvent(Long auditId) {
		super(auditId);
	}
	
	public ProcessAuditEvent(AlarmPointAuditEventType eventType, Long auditId) {
		super(eventType, auditId);
	}
	
	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}
	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	public String getLastActionUser() {
		return lastActionUser;
	}

	public void setLastActionUser(String lastActionUser) {
		this.lastActionUser = lastActionUser;
	}

	public String getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(String eventStatus) {
		this.eventStatus = eventStatus;
	}

	public Date getEventCreationDate() {
		return eventCreationDate;
	}

	public void setEventCreationDate(Date eventCreationDate) {
		this.eventCreationDate = eventCreationDate;
	}

	
	public static ProcessAuditEvent createEvent(long eventId, AlarmPointAuditEventType type, Long auditId) {
		ProcessAuditEvent event = new ProcessAuditEvent(type, auditId);
		event.setEventId(eventId);
		return event;
	}
	
	public static ProcessAuditEvent createEvent(long eventId, AlarmPointAuditEventType type, String auditMessage, Long auditId) {
		ProcessAuditEvent event = new ProcessAuditEvent(type, auditId);
		event.setEventId(eventId);
		event.setAuditMessage(auditMessage);
		return event;
	}
	
	/**
	 * This factory sets no audit message, so toString prints only the parent text, the label and
	 * the id for events built here.
	 */
	public static ProcessAuditEvent createEvent(long eventId, String eventStatus, String lastActionUser, Date eventCreationDate,
			AlarmPointAuditEventType type, Long auditId) {
		ProcessAuditEvent event = new ProcessAuditEvent(type, auditId);
		event.setEventId(eventId);
		event.setEventStatus(eventStatus);
		event.setLastActionUser(lastActionUser);
		event.setEventCreationDate(eventCreationDate);
		return event;
	}
	
	public static ProcessAuditEvent createEvent(long eventId, AlarmPointAuditEventType type, List<String> auditMessages, Long auditId) {
		ProcessAuditEvent event = new ProcessAuditEvent(type, auditId);
		event.setEventId(eventId);
		event.setAuditMessage(auditMessages);
		return event;
	}
	
	/**
	 * The messages are stored through setMessageList rather than setAuditMessage, so whether they
	 * show up in toString depends on how the parent handles each one.
	 */
	public static ProcessAuditEvent createEventWithMessageList(long eventId,
			AlarmPointAuditEventType type, List<String> auditMessages,
			Long auditId) {
		ProcessAuditEvent event = new ProcessAuditEvent(type, auditId);
		event.setEventId(eventId);
		event.setMessageList(auditMessages);
		return event;
	}
	
	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded) {
		// Each character is XORed with a key chosen by its index mod 5; for example, index 5 wraps
		// back to the case 0 key. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 67;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 7;
				break;
			default:
				key = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
private static final String PROCESS_LABEL 			
     = decode("");
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(PROCESS_LABEL);
		buffer.append(getEventId());
		buffer.append(" ");
		// Both the null and the empty case are checked, so a missing message leaves the text
		// ending in the id and a space.
		if((getAuditMessage() != null) && (getAuditMessage().length() > 0)) {
			buffer.append(getAuditMessage());
		}
		return buffer.toString(); 
	}

}
