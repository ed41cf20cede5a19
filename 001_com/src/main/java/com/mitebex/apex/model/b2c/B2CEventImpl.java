/*
 * Models one B2C event, built either field by field through setters or from a Gson JsonObject. The
 * static isB2CEvent check tests for the nine scalar keys that the JSON constructor reads. That
 * constructor copies those keys through JsonUtility and parses the creation timestamp with a
 * formatter whose pattern and time zone come from the static strings array. It also turns the
 * properties and delivery-window JSON arrays into a map and a list. Status, device type and
 * callback URLs are never read from JSON and are set only through their setters.
 */
package com.mitebex.apex.model.b2c;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitebex.apex.dao.nosql.esclient.JsonUtility;
import com.mitebex.apex.model.messaging.NotificationCallbackItem;
import com.quabelor.reb.client.event.B2CEventAttribute;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class B2CEventImpl implements B2CEvent {
	
	/**
	 * Returns true only when all nine scalar keys are present; it does not test for the PROPERTIES
	 * or DELIVERY_WINDOWS arrays, which the JSON constructor also reads.
	 */
	public static boolean isB2CEvent(JsonObject event) {
		return event.has(ID)
				&& event.has(B2CEventAttribute.ORG_ID.getFieldName())
				&& event.has(B2CEventAttribute.DEVICE_PIN.getFieldName())
				&& event.has(B2CEventAttribute.MESSAGE_PANEL_NAME.getFieldName())
				&& event.has(B2CEventAttribute.PROVIDER_NAME.getFieldName())
				&& event.has(B2CEventAttribute.APPLICATION_NAME.getFieldName())
				&& event.has(B2CEventAttribute.USER_SERVICE_PROVIDER_NAME.getFieldName())
				&& event.has(B2CEventAttribute.EVENT_CREATION_TIMESTAMP.getFieldName())
				&& event.has(B2CEventAttribute.SENDER.getFieldName());
	}
	
	/**
	 * Leaves properties, deliveryWindows, createDate and every string field null until their
	 * setters run.
	 */
	public B2CEventImpl() { }
	
	public B2CEventImpl(JsonObject event) {
		id = JsonUtility.getLong(event, ID);
		orgId = JsonUtility.getInt(event, B2CEventAttribute.ORG_ID.getFieldName());
		devicePIN = JsonUtility.getString(event, B2CEventAttribute.DEVICE_PIN.getFieldName());
		formName = JsonUtility.getString(event, B2CEventAttribute.MESSAGE_PANEL_NAME.getFieldName());
		providerName = JsonUtility.getString(event, B2CEventAttribute.PROVIDER_NAME.getFieldName());
		engineName = JsonUtility.getString(event, B2CEventAttribute.APPLICATION_NAME.getFieldName());
		userServiceProviderName = JsonUtility.getString(event, B2CEventAttribute.USER_SERVICE_PROVIDER_NAME.getFieldName());
		String creationTimestamp = JsonUtility.getString(event, B2CEventAttribute.EVENT_CREATION_TIMESTAMP.getFieldName());
		// A new formatter is built on each call because SimpleDateFormat keeps mutable parse state
		// and is not thread-safe. strings[1] is the pattern and strings[0] the time zone used for
		// timestamps that carry no offset.
		final SimpleDateFormat formatter = new SimpleDateFormat(strings[1]);
		formatter.setTimeZone(TimeZone.getTimeZone(strings[0]));
		try {
			createDate = formatter.parse(creationTimestamp);
		} catch (ParseException e) {
			// A timestamp that does not match the pattern ends construction with an unchecked
			// exception that wraps the ParseException, so no half-filled event is returned.
			throw new RuntimeException(e);
		}
		sender = JsonUtility.getString(event, B2CEventAttribute.SENDER.getFieldName());
		
		// Later entries with a duplicate name overwrite earlier ones. For example, [{name a, value
		// 1}, {name a, value 2}] leaves a mapped to 2.
		properties = new HashMap<>();
		JsonArray propertiesArray = JsonUtility.getArray(event, PROPERTIES);
		for (int i = 0, len = propertiesArray.size(); i < len; i++) {
			// Each array element must be a JSON object; Gson throws IllegalStateException for any
			// other element kind.
			JsonObject property = propertiesArray.get(i).getAsJsonObject();
			properties.put(JsonUtility.getString(property, NAME), JsonUtility.getString(property, VALUE));
		}
		
		JsonArray destinationsArray = JsonUtility.getArray(event, DELIVERY_WINDOWS);
		// Presized to the array length; the array order is kept in the list.
		deliveryWindows = new ArrayList<>(destinationsArray.size());
		for (int i = 0, len = destinationsArray.size(); i < len; i++) {
			deliveryWindows.add(destinationsArray.get(i).getAsString());
		}
	}

	private long id;
	
	@Override
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	private int orgId;
	
	private String devicePIN;

	@Override
	public String getDevicePIN() {
		return devicePIN;
	}
	
	public void setDevicePIN(String devicePIN) {
		this.devicePIN = devicePIN;
	}

	private String formName;
	
	@Override
	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	private String providerName;
	
	@Override
	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	private String engineName;
	
	@Override
	public String getEngineName() {
		return engineName;
	}

	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}

	private String userServiceProviderName;
	
	@Override
	public String getUserServiceProviderName() {
		return userServiceProviderName;
	}

	public void setUserServiceProviderName(String userServiceProviderName) {
		this.userServiceProviderName = userServiceProviderName;
	}

	private Map<String, String> properties;
	
	@Override
	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	private Date createDate;
	
	@Override
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * Not set by the JSON constructor, so it stays null unless setStatus is called.
	 */
	private String status;
	
	@Override
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private String sender;
	
	@Override
	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	@Override
	public int getOrgId() {
		return orgId;
	}
	
	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
	
	private List<String> deliveryWindows;

	@Override
	public List<String> getDeliveryWindows() {
		return deliveryWindows;
	}
	
	public void setDeliveryWindows(List<String> deliveryWindows) {
		this.deliveryWindows = deliveryWindows;
	}
	
	/**
	 * Not read from JSON, so it stays 0 unless setDeviceTypeId is called; getDeviceType returns
	 * it.
	 */
	private short deviceTypeId;

	@Override
	public short getDeviceType() {
		return deviceTypeId;
	}
	
	public void setDeviceTypeId(short deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}
	
	/**
	 * Stays null unless setCallbackUrls is called.
	 */
	private List<NotificationCallbackItem> callbackUrls;

	@Override
	public List<NotificationCallbackItem> getCallbackUrls() {
		return callbackUrls;
	}
	
	public void setCallbackUrls(List<NotificationCallbackItem> callbackUrls) {
		this.callbackUrls = callbackUrls;
	}
	
	/**
	 * JSON keys read by the constructor alongside the B2CEventAttribute field names; they are
	 * assigned in the static initializer below.
	 */
	private static final String ID;
	private static final String PROPERTIES;
	private static final String DELIVERY_WINDOWS;
	private static final String NAME;
	private static final String VALUE;
	private static final String[] strings;

	static {
		// Runs once at class initialization, before any constructor can look up these keys.
		DELIVERY_WINDOWS = decode("");
		VALUE = decode("");
		ID = decode("");
		NAME = decode("");
		PROPERTIES = decode("");
		// Index 0 is the time zone ID and index 1 is the date pattern used by the JSON
		// constructor.
		strings = new String[2];
		strings[0] = decode("");
		strings[1] = decode("");
	}

	/** Reverses the XOR masking of the obfuscated string constants. */
	private static String decode(String encoded) {
		// Each char is XORed with a key chosen by its index mod 5, so the five keys repeat in a
		// cycle; for example, index 7 gives 7 % 5 = 2 and uses key 26. Because XOR is its own
		// inverse, applying the same keys again restores the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one canonical String instance.
		return new String(chars).intern();
	}
}
