/*
 * Audit event for one synchronized row, adding a row key to the table event. The public
 * constructor passes the name, date, type, organization and table to the table constructor, then
 * sets the level to ROW and stores the key. toString appends a row label and the key after the
 * table-level text, so the output reads from organization through table to row.
 */
package com.mitebex.apex.audit;

import java.sql.Timestamp;

/**
 * This is a Row level synchronization.
 **/
public class SynchronizerRowAuditEvent extends SynchronizerTableAuditEvent {
	
	private String rowKey;

	SynchronizerRowAuditEvent() {
		super();
	}
	
	protected SynchronizerRowAuditEvent(Long auditId) {
		super(auditId);
		setSyncLevel(AlarmPointSyncLevelType.ROW);
	}

	public SynchronizerRowAuditEvent(String synchronizationName, Timestamp processDate, 
			                  AlarmPointSyncAuditEventType type, 
			                  String organization, 
			                  String tableName, 
			                  String rowKey,
			                  Long auditId) {
		super(synchronizationName, processDate, type, organization, tableName, auditId);
		// This runs after super, which leaves the level at TABLE, so the order matters.
		setSyncLevel(AlarmPointSyncLevelType.ROW);
		setRowKey(rowKey);
	}

	public String getRowKey() {
		return rowKey;
	}

	public void setRowKey(String rowKey) {
		this.rowKey = rowKey;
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
				key = 10;
				break;
			case 1:
				key = 94;
				break;
			case 2:
				key = 55;
				break;
			case 3:
				key = 16;
				break;
			default:
				key = 81;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String ROW_LABEL 			
     = decode("");
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer(1024);
		buffer.append(super.toString());
		buffer.append(ROW_LABEL);
		// A null row key is appended as the text "null".
		buffer.append(getRowKey());
		return buffer.toString(); 
	}
	
}
