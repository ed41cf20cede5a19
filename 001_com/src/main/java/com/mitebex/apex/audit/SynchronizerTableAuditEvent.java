/*
 * Audit event for one synchronized table, adding a table name to the organization event. Its
 * constructors let the organization constructor run first, then set the level to TABLE and store
 * the name. The row and field events build on this same chain. toString appends a table label and
 * the name to the organization-level text.
 */
package com.mitebex.apex.audit;

import java.sql.Timestamp;

/**
 * This is a table level synchronization.
 **/
public class SynchronizerTableAuditEvent extends SynchronizerOrganizationAuditEvent {
	
	private String tableName;

	SynchronizerTableAuditEvent() {
		super();
	}
	
	protected SynchronizerTableAuditEvent(Long auditId) {
		super(auditId);
		setSyncLevel(AlarmPointSyncLevelType.TABLE);
	}

	public SynchronizerTableAuditEvent(String synchronizationName, Timestamp processDate, 
			                  AlarmPointSyncAuditEventType type, 
			                  String organization, 
			                  String tableName,
			                  Long auditId) {
		super(synchronizationName, processDate, type, organization, auditId);
		// This is needed after super, which leaves the level at ORGANIZATION.
		setSyncLevel(AlarmPointSyncLevelType.TABLE);
		setTableName(tableName);
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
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
				key = 122;
				break;
			case 1:
				key = 114;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String TABLE_LABEL 			
     = decode("");
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer(1024);
		buffer.append(super.toString());
		buffer.append(TABLE_LABEL);
		// A null table name, such as the one the field event constructors pass, is appended as
		// "null".
		buffer.append(getTableName());
		return buffer.toString(); 
	}

	
	
}
