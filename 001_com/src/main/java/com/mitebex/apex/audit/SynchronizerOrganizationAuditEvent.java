/*
 * Synchronization audit event scoped to one organization, adding a process timestamp and an
 * organization name to the base synchronizer event. The constructors call the parent and then set
 * the level to ORGANIZATION, replacing the SYNCHRONIZER level the parent sets. The status variant
 * chains through the plain constructor and then adds the status. toString appends a label and the
 * organization to the base text; the process date is stored but never printed.
 */
package com.mitebex.apex.audit;

import java.sql.Timestamp;

public class SynchronizerOrganizationAuditEvent extends SynchronizerAuditEvent {
	
	private Timestamp processDate;
	private String organization;

	SynchronizerOrganizationAuditEvent() {
		super();
	}
	
	protected SynchronizerOrganizationAuditEvent(Long auditId) {
		super(auditId);
		setSyncLevel(AlarmPointSyncLevelType.ORGANIZATION);
	}
	
	public SynchronizerOrganizationAuditEvent(String synchronizationName, Timestamp processDate, 
			                                  AlarmPointSyncAuditEventType type, String organization,
			                                  Long auditId) {
		super(synchronizationName, type, auditId);
		// This has to follow super, because the parent constructor sets the level to SYNCHRONIZER.
		setSyncLevel(AlarmPointSyncLevelType.ORGANIZATION);
		setProcessDate(processDate);
		setOrganization(organization);
	}
	
	public SynchronizerOrganizationAuditEvent(String synchronizationName, Timestamp processDate, 
            AlarmPointSyncAuditEventType type, AlarmPointSyncStatusType status, String organization,
            Long auditId) {
		// The status is applied after the full chain runs, and the base toString prints it once it
		// is non-null.
		this(synchronizationName, processDate, type, organization, auditId);
		setStatus(status);
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public Timestamp getProcessDate() {
		return processDate;
	}

	public void setProcessDate(Timestamp processDate) {
		this.processDate = processDate;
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
				key = 41;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String ORGANIZATION_LABEL 			
     = decode("");
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer(1024);
		buffer.append(super.toString());
		buffer.append(ORGANIZATION_LABEL);
		// A null organization is appended as the text "null".
		buffer.append(getOrganization());
		return buffer.toString(); 
	}
	
	
}
