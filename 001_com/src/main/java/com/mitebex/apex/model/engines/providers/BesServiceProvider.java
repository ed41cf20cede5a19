/*
 * Holds the settings for the BES pager protocol: MDS host address and port, device port,
 * notification URL and the post method. The constructor registers the BES protocol category. Each
 * setter runs a length or range check from the parent class before storing, and passes its own
 * entry of messages as the first argument.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;

public class BesServiceProvider extends PagerServiceProvider {
	private static final long serialVersionUID = -8232402557579598459L;
	
	private final int DEFAULT_MDS_HOST_PORT = 8080;
	private final int DEFAULT_DEVICE_PORT = 7874;
	
	private String mdsHostAddress;
	private int mdsHostPort = DEFAULT_MDS_HOST_PORT;
	private int devicePort = DEFAULT_DEVICE_PORT;
	private String notificationURL;
	/**
	 * Starts as SINGLE, and setPostMethod stores null without a check.
	 */
	private BesPostMethod postMethod = BesPostMethod.SINGLE;
	
	private static final String[] messages = { "".intern(), "".intern(), "".intern(), "".intern(), };
	
	/**
	 * Uses the enum's default toString, which returns the constant name ("SINGLE" or "DOUBLE"),
	 * not the string held by getName.
	 */
	public String getPost() {
		return getPostMethod().toString();
	}
	
	
    public BesServiceProvider() {
        setProtocolCategory(MessageProtocol.BES);
    }

    public enum BesPostMethod {
    	SINGLE("".intern()),
    	DOUBLE("".intern());
    	private final String name;
    	BesPostMethod(String name) {
    		this.name = name;
    	}
		public String getName() {
			return name;
		}
    }


	public int getDevicePort() {
		return devicePort;
	}




	public void setDevicePort(int devicePort) {
		// The lower bound is 0 and the upper bound argument is null, and the MDS host port setter
		// below uses the same bounds.
		checkRange(messages[0], devicePort, 0, null);
		this.devicePort = devicePort;
	}




	public String getMdsHostAddress() {
		return mdsHostAddress;
	}




	public void setMdsHostAddress(String mdsHostAddress) {
		// Allows 0 to 100 characters, while the notification URL setter allows up to 256.
		checkLength(messages[3], mdsHostAddress, 0, 100);
		this.mdsHostAddress = mdsHostAddress;
	}




	public int getMdsHostPort() {
		return mdsHostPort;
	}




	public void setMdsHostPort(int mdsHostPort) {
		checkRange(messages[2], mdsHostPort, 0, null);
		this.mdsHostPort = mdsHostPort;
	}




	public String getNotificationURL() {
		return notificationURL;
	}




	public void setNotificationURL(String notificationURL) {
		checkLength(messages[1], notificationURL, 0, 256);
		this.notificationURL = notificationURL;
	}




	public BesPostMethod getPostMethod() {
		return postMethod;
	}




	public void setPostMethod(BesPostMethod postMethod) {
		this.postMethod = postMethod;
	}

    
    
}
