/*
 * Holds one B2C notification report row behind all six row interfaces: raw values arrive through
 * setFieldValue keyed by attribute, and the row getters read them back. The status field decides
 * how the shared audit time is shown, as response time only for RESPONDED rows and as failed time
 * only for FAILED rows. Elapsed time can be read only on PENDING rows. Values can be stored in any
 * order, but the status must be set before status-dependent getters give meaningful results.
 */
package com.quabelor.reb.client.reporting.b2cnotifications.rows;

import com.mitebex.apex.model.devices.DeviceType;
import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationsReportDTO;
import com.quabelor.reb.client.reporting.NotificationsReportDTO.ReportType;

import java.util.Date;

/**
 * Row object holding B2C notification report data. Serves as the pending, failed, delivered, responded, all and
 * export row of {@link B2CNotificationsReportDTO}.
 */
public class RowImpl implements B2CNotificationsReportDTO.PendingRow, B2CNotificationsReportDTO.FailedRow,
		B2CNotificationsReportDTO.DeliveredRow, B2CNotificationsReportDTO.RespondedRow,
		B2CNotificationsReportDTO.AllRow, B2CNotificationsReportDTO.ExportRow {
	private Long orgId;
	private Long eventId;
	/**
	 * Set only through the STATUS attribute; it drives getResponseTime, getFailedTime and
	 * getElapsedTime.
	 */
	private ReportType status;
	private String deviceName;
	private DeviceType deviceType;
	private String engine;
	private String form;
	/**
	 * One timestamp with two meanings, chosen by status, so it has no public getter of its own.
	 */
	private Date auditTime;
	private Long elapsedTime;
	private Date deliveredTime;
	private String response;
	private String eventIdLink;
	/**
	 * Starts true, so a row shows its event link unless setShowEventLink(false) is called.
	 */
	private boolean showEventLink = true;
	/**
	 * Kept separate from status and set only through setRequestType, never by setFieldValue.
	 */
	private ReportType requestType;
	/**
	 * Filled only by setCompanyName; no attribute in setFieldValue writes it.
	 */
	private String orgName;
	private Date eventCreateTime;
	private String sender;
	private String protocolProvider;
	private String protocol;
	private String userServiceProvider;

	@Override
	public Long getOrgId() {
		return orgId;
	}

	@Override
	public String getCompanyName() {
		return orgName;
	}

	@Override
	public void setCompanyName(String orgName) {
		this.orgName = orgName;
	}

	@Override
	public Long getNotificationId() {
		// No notification id is stored, so this returns null for every row.
		return null;
	}

	@Override
	public String getUserName() {
		// The user name is the value stored under DEVICE_PIN.
		return deviceName;
	}

	@Override
	public DeviceType getDeviceType() {
		return deviceType;
	}

	@Override
	public Long getEventId() {
		return eventId;
	}

	@Override
	public String getEventIdLink() {
		return eventIdLink;
	}

	@Override
	public void setEventIdLink(String eventIdLink) {
		this.eventIdLink = eventIdLink;
	}

	@Override
	public boolean isShowEventLink() {
		return showEventLink;
	}

	@Override
	public void setShowEventLink(boolean showEventLink) {
		this.showEventLink = showEventLink;
	}

	@Override
	public String getEngine() {
		return engine;
	}

	@Override
	public String getForm() {
		return form;
	}

	private Date getAuditTime() {
		return auditTime;
	}

	@Override
	public Date getDeliveredTime() {
		return deliveredTime;
	}

	@Override
	public Date getResponseTime() {
		// For example, a RESPONDED row with audit time 10:05 returns 10:05, while the same row
		// marked FAILED returns null here.
		return ReportType.RESPONDED == status ? getAuditTime() : null;
	}

	@Override
	public String getResponse() {
		return response;
	}

	@Override
	public Long getElapsedTime() {
		// Any other status, including a status that was never set, throws instead of returning the
		// value.
		if (NotificationsReportDTO.ReportType.PENDING != status) {
			throw new IllegalStateException("");
		}
		return elapsedTime;
	}

	@Override
	public Date getFailedTime() {
		return ReportType.FAILED == status ? getAuditTime() : null;
	}

	@Override
	public ReportType getStatus() {
		return status;
	}

    @Override
    public Date getEventCreationTime() {
        return eventCreateTime;
    }

    @Override
    public String getSender() {
        return sender;
    }

	@Override
	public String getProtocol(){
		return protocol;
	}

	@Override
	public String getProtocolProvider() {
		return protocolProvider;
	}

	@Override
	public String getUserServiceProvider() {
		return userServiceProvider;
	}

	@Override
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setRequestType(ReportType requestType) { this.requestType = requestType; }

	public ReportType getRequestType() { return this.requestType; }

	/**
	 * Stores one attribute value, converting it to the field's type; a value of the wrong type
	 * fails its cast with ClassCastException.
	 */
	public void setFieldValue(B2CNotificationAttribute field, Object value) {
		switch (field) {
		case AUDIT_TIMESTAMP:
			// A null value clears the field; otherwise the value must already be a Date.
			auditTime = value == null ? null : (Date) value;
			break;
		case EVENT_ID:
			eventId = value == null ? null : (Long) value;
			break;
		case PROVIDER_NAME:
			protocolProvider = value == null ? null : value.toString();
			break;
		case MESSAGE_PANEL_NAME:
			form = value == null ? null : value.toString();
			break;
		case APPLICATION_NAME:
			engine = value == null ? null : value.toString();
			break;
		case DELIVERY_TIMESTAMP:
			deliveredTime = value == null ? null : (Date) value;
			break;
		case ELAPSED_TIME:
			// Cast directly, so null stays null and any non-Long value fails the cast.
			elapsedTime = (Long) value;
			break;
		case DEVICE_PIN:
			deviceName = value == null ? null : value.toString();
			break;
		case DEVICE_TYPE:
			// Any Number is accepted and narrowed to short before lookup, so an Integer 3 and a
			// Long 3 give the same DeviceType.
			deviceType = value == null ? null : DeviceType.getType(((Number) value).shortValue());
			break;
		case RESPONSE:
			response = value == null ? null : value.toString();
			break;
		case ORG_ID:
			// The value must be an Integer; it is widened to long, so 42 becomes 42L.
			orgId = value == null ? null : ((Integer) value).longValue();
			break;
		case SENDER:
			sender = value == null ? null : value.toString();
			break;
        case EVENT_CREATION_TIMESTAMP:
            eventCreateTime = value == null ? null : (Date) value;
            break;
		case USER_SERVICE_PROVIDER_NAME:
            userServiceProvider = value == null ? null : value.toString();
            break;
		case STATUS:
			// A non-null value is required here; its string form is mapped through
			// convertFromDBStatus.
			status = ReportType.convertFromDBStatus(value.toString());
			break;
		default:
			// Attributes with no case above are rejected, with the attribute's field name in the
			// message.
			throw new IllegalArgumentException("" + field.getFieldName());
		}
	}
}
