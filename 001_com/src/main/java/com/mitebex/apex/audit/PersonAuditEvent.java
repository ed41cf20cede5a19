/*
 * Records an audit event about one person by adding a numeric person id to the base
 * AlarmPointAuditEvent. Each createEvent factory builds the event from a type and audit id and
 * then sets the person id. Two of the factories also attach one message or a list of messages
 * through the inherited setAuditMessage overloads. toString appends a label, the id and any
 * non-empty audit message to the parent's text.
 */
package com.mitebex.apex.audit;

import java.util.List;

public class PersonAuditEvent extends AlarmPointAuditEvent {
	
	
	/**
	 * This is a primitive long, so it reads 0 until setPersonId is called; no constructor sets it.
	 */
	private long personId;
	
	PersonAuditEvent() {
		super();
	}

	private PersonAuditEvent(Long auditId) {
		super(auditId);
	}
	
	public PersonAuditEvent(AlarmPointAuditEventType eventType, Long auditId) {
		super(eventType, auditId);
	}
	
	public long getPersonId() {
		return personId;
	}

	public void setPersonId(long personId) {
		this.personId = personId;
	}

	public static PersonAuditEvent createEvent(long personId, AlarmPointAuditEventType type, Long auditId) {
		PersonAuditEvent event = new PersonAuditEvent(type, auditId);
		event.setPersonId(personId);
		return event;
	}
	
	public static PersonAuditEvent createEvent(long personId, AlarmPointAuditEventType type, String auditMessage, Long auditId) {
		PersonAuditEvent event = new PersonAuditEvent(type, auditId);
		event.setPersonId(personId);
		event.setAuditMessage(auditMessage);
		return event;
	}
	
	/**
	 * The list goes to the inherited setAuditMessage overload that takes a List, so how the
	 * entries are combined is decided by the parent class.
	 */
	public static PersonAuditEvent createEvent(long personId, AlarmPointAuditEventType type, List<String> auditMessages, Long auditId) {
		PersonAuditEvent event = new PersonAuditEvent(type, auditId);
		event.setPersonId(personId);
		event.setAuditMessage(auditMessages);
		return event;
	}
	
	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by its index mod 5; for example,
		// index 7 uses the key of case 2. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 31;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 110;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
private static final String PERSON_LABEL 			
     = decode("");
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(PERSON_LABEL);
		buffer.append(getPersonId());
		buffer.append(" ");
		// A null or empty message adds nothing, so the text then ends with the id and a trailing
		// space.
		if((getAuditMessage() != null) && (getAuditMessage().length() > 0)) {
			buffer.append(getAuditMessage());
		}
		return buffer.toString(); 
	}

}
