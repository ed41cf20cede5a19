/*
 * Describes the synchronization of one field within a row by adding a field name and value to the
 * row event. Both public constructors pass null as the table name to the row constructor, set the
 * config file, and then set the level to FIELD. That replaces the ROW level the row constructor
 * leaves. toString adds the field name and either the value or a fallback label when the value is
 * null or empty.
 */
package com.mitebex.apex.audit;

import java.sql.Timestamp;

/**
 * This is a field level synchronization.
 **/
public class SynchronizerFieldAuditEvent extends SynchronizerRowAuditEvent {

	private String fieldName;
	private String fieldValue;
	
	SynchronizerFieldAuditEvent() {
		super();
	}
	
	protected SynchronizerFieldAuditEvent(Long auditId) {
		super(auditId);
		setSyncLevel(AlarmPointSyncLevelType.FIELD);
	}

	public SynchronizerFieldAuditEvent(String synchronizationName,
			Timestamp processDate,
			AlarmPointSyncAuditEventType syncAuditEventType,
			String configFile,
			String organization,
			String rowId,
			String fieldName,
			String fieldValue,
			Long auditId) {
		
		// The table name is passed as null, so the table part of the inherited text prints "null",
		// and rowId becomes the row key.
		super(synchronizationName, processDate, syncAuditEventType, organization, null, rowId, auditId);
		setConfigFile(configFile);
		// This must come after super, which leaves the level at ROW; without it the event would
		// report ROW.
		setSyncLevel(AlarmPointSyncLevelType.FIELD);
		setFieldName(fieldName);
		setFieldValue(fieldValue);
	}
	
	/**
	 * This constructor leaves the field name and value null, so toString shows "null" for the name
	 * and the fallback label for the value.
	 */
	public SynchronizerFieldAuditEvent(String synchronizationName,
			Timestamp processDate,
			AlarmPointSyncAuditEventType syncAuditEventType,
			String configFile,
			String organization,
			String rowId,
			Long auditId) {
		
		super(synchronizationName, processDate, syncAuditEventType, organization, null, rowId, auditId);
		setConfigFile(configFile);
		setSyncLevel(AlarmPointSyncLevelType.FIELD);
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded) {
		// Each character is XORed with a key chosen by its index mod 5, and the result is
		// interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 28;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Index 0 is the fallback used when the value is missing, index 1 precedes the field name and
	 * index 2 precedes the value.
	 */
	private static final String[] TEXTS 
	     = new String[] {decode(""),
						decode(""),
						decode("")};
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer(1024);
		buffer.append(super.toString());
		buffer.append(TEXTS[1]);
		buffer.append(getFieldName());
		buffer.append(TEXTS[2]);
		if((getFieldValue() != null) && (getFieldValue().length() > 0)) {
			buffer.append(getFieldValue());
		} else {
			buffer.append(TEXTS[0]);
		}
		return buffer.toString();
	}
}
