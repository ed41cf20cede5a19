package com.mitebex.apex.model.location;

import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.helper.NullUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrganizationUtil {

	private OrganizationUtil() {

	}

	private static final String IP_ADDRESS_REGEX;
	private static final char SEGMENT_SEPARATOR = '.'; 
	private static final String URL_PREFIX_WWW;
	private static final String URL_PREFIX_HTTP;
	private static final Log logger;
	private static final String NOT_NULL_MESSAGE;

	static
	{
		// decode the obfuscated strings, in the order: not null message, http prefix, www prefix, ip address regex
		String[] encoded = {"", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int s = 0; s < encoded.length; s++) {
			char[] chars = encoded[s].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 52;
						break;
					case 1:
						key = 112;
						break;
					case 2:
						key = 52;
						break;
					case 3:
						key = 40;
						break;
					default:
						key = 113;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[s] = new String(chars).intern();
		}
		NOT_NULL_MESSAGE = decoded[0];
		URL_PREFIX_HTTP = decoded[1];
		URL_PREFIX_WWW = decoded[2];
		IP_ADDRESS_REGEX = decoded[3];
		logger = LogFactory.getLog(OrganizationUtil.class);
	}
	
	public static String retrieveHostnamePrefixFromHostName(String hostNameUrl) {
		String hostnamePrefix = "";

		boolean matchRegex = hostNameUrl == null ? false : hostNameUrl.matches(IP_ADDRESS_REGEX);
		if (hostNameUrl != null
				&& !matchRegex) {
			// with fewer than 3 segments, assume that there is no prefix (so that the parse
			// does not pick up the domain)
			if ( calcNumberOfSegments(hostNameUrl) >= 3)
			{
				int offset = hostNameUrl.indexOf(SEGMENT_SEPARATOR);
				hostnamePrefix = hostNameUrl.substring(0, offset);
			}
		}
		
		return hostnamePrefix;
	}
	
	/**
	 * Retrieve the hostname and it's protocol and port from a URL.
	 * This method assumes:
	 * <ol>
	 * <li>A standardized URL structure
	 * <li>The following structure: <PROTOCOL>//<HOSTNAME>:<PORT></li>
	 * <li>An optional prefix</li>
	 * </ol>
	 * <p>To test this assumption we look for the third occurrence of the separator and return the string up to, but excluding, it
	 * @param url to be tested
	 * @return the hostname with protocol prefix and port number or: "" if we fail the test
	 */
	public static String retrieveHostnameWithProtocolPort(String url) {
		String hostnameWithProtocolPort = "";
		
		if (!StringUtils.isEmpty(url)) {
			int index = StringUtils.ordinalIndexOf(url, "", 3);
			
			if (index > 0) {
				hostnameWithProtocolPort = url.substring(0, index);				
			}
			
		}
		
		return hostnameWithProtocolPort;
	}
	
	/**
	 * Splits a url in to 3 parts: protocol, hostname and port
	 * @param url to split
	 * @return an array of protocol, hostname(no prefix) and port (port may be the empty string)
	 */
	public static String[] splitUrlToProtocolHostnamePort(String url) {
		String[] result = new String[] {"", "", ""};
		
		if (StringUtils.isEmpty(url)) {
			return result;
			
		};
		if (!url.toLowerCase().startsWith(URL_PREFIX_HTTP))
		{
			return result;
		}
		
		int index1 = StringUtils.ordinalIndexOf(url, "", 2);
		int index3 = StringUtils.ordinalIndexOf(url, "", 2);
		if (index1 > 1 && index3 > 0 && index1 < index3) {
			result[0] = url.substring(0, index1-2);
			result[1] = url.substring(index1+1, index3);
			result[2] = url.substring(index3+1, url.length());	
		} else if (index1 > 0) {
			result[0] = url.substring(0, index1-2);
			result[1] = url.substring(index1+1, url.length());
		}
		
		return result;
	}

	private static int calcNumberOfSegments(String urlName) {
		
		NullUtil.assertNotNull(urlName, NOT_NULL_MESSAGE);
		
		int segments = 1;
		for (int i=0;i<urlName.length();i++) {
			if (urlName.charAt(i) == SEGMENT_SEPARATOR) {
				segments++;
			}
		}
		
		return segments;
	}

	public static String domainNameOnly(String hostNameUrl) {
		String domainName = "";
		
		boolean matchRegex = hostNameUrl == null ? false : hostNameUrl.matches(IP_ADDRESS_REGEX);
		if (hostNameUrl != null
				&& !matchRegex) {
			// with fewer than 2 segments there is no domain to pick up
			if ( calcNumberOfSegments(hostNameUrl) >= 2)
			{
				int offset = hostNameUrl.length();
				int numberSegmentsFound = 0;
				while (offset > 0
						&& numberSegmentsFound < 2) {
					offset--;
					if (hostNameUrl.charAt(offset) == SEGMENT_SEPARATOR) {
						numberSegmentsFound++;
					}
				}
				
				domainName = hostNameUrl.substring((offset == 0 ? offset : offset + 1), hostNameUrl.length());
			}
		}
		
		return domainName;
	}

	public static String insertHostnamePrefix(Organization organization, String url)
	{
		String strippedUrl = url;
		if (organization != null) {
			// replace the default prefix with the organization's hostname prefix, if it has one
			String hostNamePrefix =	organization.getHostnamePrefix();
			if (!StringUtility.isEmptyString(hostNamePrefix)) {
				
				strippedUrl = url.replace(URL_PREFIX_WWW, hostNamePrefix);
			}
		}
		
		return strippedUrl;
	}
}
