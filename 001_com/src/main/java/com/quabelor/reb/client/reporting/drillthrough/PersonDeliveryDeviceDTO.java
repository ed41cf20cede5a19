/*
 * Serializable value holder for one device in a person's delivery drill-through: its type, name,
 * delivery status and status time. The full constructor sets all four and the getters only read
 * them, because the class has no setters.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import com.mitebex.apex.model.devices.DeviceType;

import java.io.Serializable;

/**
 * Holds data for a person's delivery device.
 */
public class PersonDeliveryDeviceDTO implements Serializable {
	private static final long serialVersionUID = 7064723762420039300L;
	private DeviceType deviceType;
	private String deviceName;
	private PersonDeliveryStatus deliveryStatus;
	private String deliveryStatusTime = "";

	/**
	 * Assigns every argument as given, so a null time replaces the field's initial value.
	 */
	public PersonDeliveryDeviceDTO(DeviceType deviceType, String deviceName, PersonDeliveryStatus deliveryStatus, String deliveryStatusTime) {
		super();
		this.deviceType = deviceType;
		this.deviceName = deviceName;
		this.deliveryStatus = deliveryStatus;
		this.deliveryStatusTime = deliveryStatusTime;
	}

	/**
	 * Leaves type, name and status null.
	 */
	public PersonDeliveryDeviceDTO(){
		super();
	}

	@Override
    public String toString() {
		StringBuilder sb = new StringBuilder("");
        // deviceType is dereferenced directly, so toString needs a non-null type; the other fields
        // go through append, which prints null as "null".
        sb.append("").append(deviceType.toString()).append("\n");
        sb.append("").append(deviceName).append("\n");
        sb.append("").append(deliveryStatus).append("\n");
        sb.append("").append(deliveryStatusTime).append("\n");
        return sb.toString();
    }

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public PersonDeliveryStatus getDeliveryStatus() {
		return deliveryStatus;
	}

	public String getDeliveryStatusTime() {
		return deliveryStatusTime;
	}



}
