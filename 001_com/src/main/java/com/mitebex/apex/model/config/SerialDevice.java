package com.mitebex.apex.model.config;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

import java.io.Serializable;
import java.util.List;

/**
 * Serial port device that is configured to accommodate communication with and
 * event delivery to a designated external paging device.
 */
public class SerialDevice extends XStreamable implements Serializable {

	/** serialUID. */
	private static final long serialVersionUID = -4035790534125223888L;

	/** Port or device where a paging device (modem, for example) is attached. */
	protected String serialDeviceName;

	/** Modem or other paging device initialization string. */
	protected String initString;

	/** Modem or other paging device Java (handler) classname. */
	protected String phoneClassName;

	/** Default Constructor. */
	public SerialDevice() {
		super();
	}

	/**
	 * Constructor for Serial Port Device w/ required name field.
	 *
	 * @param name
	 *            Serial Port Device name
	 */
	public SerialDevice(String name) {
		super(name);
	}

	public String getSerialDeviceName() {
		return serialDeviceName;
	}

	public void setSerialDeviceName(final String serialDeviceName) {
		if (serialDeviceName != null && serialDeviceName.length() > 100) {
			throw new AlarmPointInvalidArgumentException(strings[1]);
		}
		this.serialDeviceName = serialDeviceName;
	}

	public String getInitString() {
		return initString;
	}

	public void setInitString(final String initString) {
		if (initString != null && initString.length() > 100) {
			throw new AlarmPointInvalidArgumentException(strings[0]);
		}
		this.initString = initString;
	}

	public String getPhoneClassName() {
		return phoneClassName;
	}

	public void setPhoneClassName(final String phoneClassName) {
		this.phoneClassName = phoneClassName;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.mitebex.apex.model.config.XStreamable#registerMyEquates()
	 */
	@Override
	public List<Object> registerMyEquates() {
		return createEquatesList(new Object[] { getSerialDeviceName(),
				getInitString(), getPhoneClassName() });
	}

	private static final String[] strings;

	static {
		strings = new String[2];
		strings[0] = decode("");
		strings[1] = decode("");
	}

	/** Reverses the XOR masking of the obfuscated string constants. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
