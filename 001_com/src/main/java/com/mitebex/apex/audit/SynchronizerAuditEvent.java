/*
 * Base audit event for synchronization runs, built on AuditEventImpl with the SYNCHRONIZATION
 * event type. It holds the synchronization name, the sync event type, status, config file, sync
 * level, message and direction. Every constructor that takes an audit id chains to the protected
 * one, which sets the level to SYNCHRONIZER. The organization, table, row and field subclasses
 * overwrite that level after calling super, and each extends toString with its own label and
 * value. toString assembles fixed labels from TEXTS and adds the direction, status and message
 * only when they are present.
 */
package com.mitebex.apex.audit;

import com.mitebex.foundation.audit.AuditEventImpl;
import com.mitebex.foundation.audit.AuditEventType;
import com.mitebex.foundation.utility.StringUtility;

/**
 * This is the base level for synchronizations
 **/
public class SynchronizerAuditEvent extends AuditEventImpl {
	
	private String synchronizationName;
	private AlarmPointSyncAuditEventType syncAuditEventType;
	private AlarmPointSyncStatusType status;
	private String configFile;
	private AlarmPointSyncLevelType syncLevel;
	private String auditMessage;
	/**
	 * In toString this value is compared case-insensitively with the string of
	 * SynchronizerDirection.UNKNOWN, so that value is hidden in any casing.
	 */
	private String direction;
	
	/**
	 * The no-argument constructor sets no level, so getSyncLevel returns null and toString prints
	 * "null" after the first label.
	 */
	SynchronizerAuditEvent() {
		super();
	}
	
	/**
	 * The level has to be set here because toString always prints it, even when no other field is
	 * filled.
	 */
	protected SynchronizerAuditEvent(Long auditId) {
		super(AuditEventType.SYNCHRONIZATION, auditId);
		setSyncLevel(AlarmPointSyncLevelType.SYNCHRONIZER);
	}
	
	public SynchronizerAuditEvent(String synchronizationName, AlarmPointSyncAuditEventType syncAuditEventType, Long auditId) {
		this(auditId);
		setSynchronizationName(synchronizationName);
		setSyncAuditEventType(syncAuditEventType);
	}
	
	/**
	 * The config file is stored, but this class's toString never prints it.
	 */
	public SynchronizerAuditEvent(String synchronizationName, AlarmPointSyncAuditEventType syncAuditEventType, String configFile, Long auditId) {
		this(synchronizationName, syncAuditEventType, auditId);
		setConfigFile(configFile);
	}
	
	public SynchronizerAuditEvent(String synchronizationName, AlarmPointSyncAuditEventType syncAuditEventType, AlarmPointSyncStatusType status, Long auditId) {
		this(synchronizationName, syncAuditEventType, auditId);
		setStatus(status);
	}

	public AlarmPointSyncStatusType getStatus() {
		return status;
	}

	public void setStatus(AlarmPointSyncStatusType status) {
		this.status = status;
	}
	
	public AlarmPointSyncAuditEventType getSyncAuditEventType() {
		return syncAuditEventType;
	}

	public void setSyncAuditEventType(AlarmPointSyncAuditEventType syncAuditEventType) {
		this.syncAuditEventType = syncAuditEventType;
	}

	public String getSynchronizationName() {
		return synchronizationName;
	}

	public void setSynchronizationName(String synchronizationName) {
		this.synchronizationName = synchronizationName;
	}

	public String getConfigFile() {
		return configFile;
	}

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public AlarmPointSyncLevelType getSyncLevel() {
		return syncLevel;
	}

	/**
	 * Being protected, the level can be changed after construction only by subclasses and code in
	 * the same package.
	 */
	protected void setSyncLevel(AlarmPointSyncLevelType syncLevel) {
		this.syncLevel = syncLevel;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded) {
		// Each character is XORed with a key chosen by its index mod 5, and the result is
		// interned. Applying the method twice gives back the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 45;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 23;
				break;
			case 3:
				key = 62;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Entries are read by index, not by position: 0 opens the text, 2 precedes the event type, 1
	 * the direction, 4 the status and 3 the message. Reordering entries therefore changes the
	 * output.
	 */
	private static final String[] TEXTS 
		     = new String[] {decode(""),
	                         decode(""),
	                         decode(""),
	                         decode(""),
	                         decode("")};
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer(1024);
		buffer.append(TEXTS[0]);
		buffer.append(getSyncLevel());
		buffer.append(TEXTS[2]);
		buffer.append(getSyncAuditEventType());
		// The direction is skipped when it is null or equals UNKNOWN in any letter case; for
		// example, "unknown" is left out.
		if((getDirection() != null) && (!getDirection().equalsIgnoreCase(SynchronizerAuditEventFactory.SynchronizerDirection.UNKNOWN.toString()))) {
			buffer.append(TEXTS[1]);
			buffer.append(getDirection());
			buffer.append("");
		}
		if(getStatus() != null) {
			buffer.append(TEXTS[4]);
			buffer.append(getStatus());
		}
		// StringUtility.isEmptyString makes the decision, and the message printed is this class's
		// own auditMessage field.
		if(!StringUtility.isEmptyString(getAuditMessage())) {
			buffer.append(TEXTS[3]);
			buffer.append(getAuditMessage());
		}
		return buffer.toString(); 
	}

	public String getAuditMessage() {
		return auditMessage;
	}

	public void setAuditMessage(String auditMessage) {
		this.auditMessage = auditMessage;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
	
	
}
