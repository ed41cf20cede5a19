package com.mitebex.apex.component.hub.ape2.foundation;

import com.mitebex.apex.component.hub.LogMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * The APMessage is the message type handled by APE services. It extends the
 * APXMLObject class.
 * <p>
 * An APMessage can be initialised from either the APXML format or the classic
 * text format, the latter being converted to APXML. Every message carries a
 * checksum that identifies it.
 */
public class APMessage extends APXMLObject implements Cloneable, Serializable {
	/**
	 * Java serializable UID. (see java.io.Serializable)
	 */
	private static final long serialVersionUID = 345645237961366607L;

	/**
	 * Factory class for building the SAX parser.
	 */
	private transient static SAXParserFactory saxParserFactory;

	/**
	 * Used for building the checksum if not provided.
	 */
	private transient static volatile Random random;

	/**
	 * Upper bound for the resubmit counter checked by doResubmit().
	 */
	private static final int RESUBMIT_MAX = 2;

	/** APM tag holding the current cluster routing index. */
	public static final String CLUSTER_ELEMENT_INDEX = "ent_cluster_index";

	/** Prefix of the APM tags holding the cluster ids. */
	public static final String CLUSTER_ELEMENT_PREFIX = "ent_cluster_";

	/** APM tag holding the current server routing index. */
	public static final String SERVER_ROUTING_INDEX = "ent_server_index";

	/** Prefix of the APM tags holding the server ids. */
	public static final String SERVER_ROUTING_PREFIX = "ent_server_";

	/** APM tag for message checksum. */
	public static final String CHECKSUM_ELEMENT = "apm_transmit_checksum";

	/**
	 * The checksum is an identifier for the APMessage.
	 * <p>
	 * The checksum is stored in the APMessages message data.
	 */
	private String checksum;

	/**
	 * Id of the creator of this APMessage.
	 */
	private String creatorId = "";

	/**
	 * Route id of this APMessage.
	 */
	private String routeId = "";

	/**
	 * Time in milliseconds at which the APMessage was last initialised.
	 */
	private long _timestamp;

	/**
	 * The resubmit counter is incremented by doResubmit(). Once it reaches
	 * RESUBMIT_MAX, no more attempts are made.
	 */
	private int resubmit;

	/**
	 * Random suffix used when generating the checksum.
	 */
	private String checksumSuffix = "";

	/**
	 * Indicates whether or not this APMessage is a heartbeat. This Object value
	 * is set to true if the APMessage could be interpreted as a heartbeat.
	 */
	private boolean heartbeat;

	/**
	 * Indicates whether or not this APMessage is a request.
	 */
	private boolean request;

	/**
	 * Decoded string table.
	 */
	private static final String[] STRINGS = new String[35];

	// Decodes the string table.
	static {
		final int STRING_COUNT = 35;
		int s = 0;
		int tmp = -1;
		String str = "";
		for (;;) {
			tmp++;
			char[] chars = str.toCharArray();
			final int n = chars.length;
			for (int i = 0, j = 0; j < n; i++, j++) {
				char c = chars[j];
				switch (i % 5) {
				case 0:
					c = (char) (c ^ 0x49);
					break;
				case 1:
					c = (char) (c ^ 0x22);
					break;
				case 2:
					c = (char) (c ^ 0x17);
					break;
				case 3:
					c = (char) (c ^ 0x12);
					break;
				default:
					c = (char) (c ^ 0x34);
					break;
				}
				chars[j] = c;
			}
			str = new String(chars).intern();
			switch (tmp) {
			case 0:
				STRINGS[s] = str;
				s = 1;
				str = "";
				break;
			case 1:
				STRINGS[s] = str;
				s = 2;
				str = "";
				break;
			case 2:
				STRINGS[s] = str;
				s = 3;
				str = "";
				break;
			case 3:
				STRINGS[s] = str;
				s = 4;
				str = "";
				break;
			case 4:
				STRINGS[s] = str;
				s = 5;
				str = "";
				break;
			case 5:
				STRINGS[s] = str;
				s = 6;
				str = "";
				break;
			case 6:
				STRINGS[s] = str;
				s = 7;
				str = "";
				break;
			case 7:
				STRINGS[s] = str;
				s = 8;
				str = "";
				break;
			case 8:
				STRINGS[s] = str;
				s = 9;
				str = "";
				break;
			case 9:
				STRINGS[s] = str;
				s = 10;
				str = "";
				break;
			case 10:
				STRINGS[s] = str;
				s = 11;
				str = "";
				break;
			case 11:
				STRINGS[s] = str;
				s = 12;
				str = "";
				break;
			case 12:
				STRINGS[s] = str;
				s = 13;
				str = "";
				break;
			case 13:
				STRINGS[s] = str;
				s = 14;
				str = "";
				break;
			case 14:
				STRINGS[s] = str;
				s = 15;
				str = "";
				break;
			case 15:
				STRINGS[s] = str;
				s = 16;
				str = "";
				break;
			case 16:
				STRINGS[s] = str;
				s = 17;
				str = "";
				break;
			case 17:
				STRINGS[s] = str;
				s = 18;
				str = "";
				break;
			case 18:
				STRINGS[s] = str;
				s = 19;
				str = "";
				break;
			case 19:
				STRINGS[s] = str;
				s = 20;
				str = "";
				break;
			case 20:
				STRINGS[s] = str;
				s = 21;
				str = "";
				break;
			case 21:
				STRINGS[s] = str;
				s = 22;
				str = "";
				break;
			case 22:
				STRINGS[s] = str;
				s = 23;
				str = "";
				break;
			case 23:
				STRINGS[s] = str;
				s = 24;
				str = "";
				break;
			case 24:
				STRINGS[s] = str;
				s = 25;
				str = "";
				break;
			case 25:
				STRINGS[s] = str;
				s = 26;
				str = "";
				break;
			case 26:
				STRINGS[s] = str;
				s = 27;
				str = "";
				break;
			case 27:
				STRINGS[s] = str;
				s = 28;
				str = "";
				break;
			case 28:
				STRINGS[s] = str;
				s = 29;
				str = "";
				break;
			case 29:
				STRINGS[s] = str;
				s = 30;
				str = "";
				break;
			case 30:
				STRINGS[s] = str;
				s = 31;
				str = "";
				break;
			case 31:
				STRINGS[s] = str;
				s = 32;
				str = "";
				break;
			case 32:
				STRINGS[s] = str;
				s = 33;
				str = "";
				break;
			case 33:
				STRINGS[s] = str;
				s = 34;
				str = "";
				break;
			case 34:
				STRINGS[s] = str;
				break;
			}
			if (tmp == STRING_COUNT - 1) {
				break;
			}
		}
	}

	/**
	 * Creates a new APMessage instance without a message. The APMessage Object
	 * is deliberately not initialized; use one of the init methods before use.
	 */
	public APMessage() {
	}

	/**
	 * Creates a new APMessage instance from an existing APMessage Object. This
	 * constructor is done through the use of the init methods.
	 * 
	 * @param apm
	 *            An APMessage Object to copy.
	 */
	public APMessage(APMessage apm) {
		try {
			init(apm.toString());
		} catch (APXMLException eX) {
			getLogger().error(eX.toString(), eX);
		}
	}

	/**
	 * Creates a new APMessage instance from a XML or classic message format.
	 * 
	 * @param message
	 *            The message to create the APMessage from.
	 * 
	 * @see #APMessage(String, String)
	 * 
	 * @throws APXMLException
	 *             if any errors occur during the creation of the APMessage
	 *             Object
	 */
	public APMessage(final String message) throws APXMLException {
		init(message);
	}

	/**
	 * Constructs an APMessage instance from the message String given to the
	 * constructor for the given creator Id and route Id.
	 * 
	 * @param message
	 *            APMessage String to initialize from
	 * @param creatorId
	 *            the id of the creator of this APMessage
	 * @param routeId
	 *            the route id of the APMessage
	 * 
	 * @see #APMessage(String)
	 * 
	 * @throws APXMLException
	 *             if an unrecoverable error occurs during reading, parsing, or
	 *             dataTags result
	 */
	public APMessage(final String message, final String creatorId, final String routeId)
			throws APXMLException {
		init(message, creatorId, routeId);
	}

	/**
	 * Constructs an APMessage instance from the message String given to the
	 * constructor for the given creator Id.
	 * 
	 * @param message
	 *            APMessage String to initialize from
	 * @param creatorId
	 *            the id of the creator of this APMessage
	 * 
	 * @see #APMessage(String, String, String)
	 * 
	 * @throws APXMLException
	 *             if an unrecoverable error occurs during reading, parsing, or
	 *             dataTags result
	 */
	public APMessage(final String message, final String creatorId) throws APXMLException {
		init(message, creatorId);
	}

	/**
	 * Resets an APMessage Object to be ready for reuse.
	 */
	public void reset() {
		// Reset the parent's attributes
		setAPXMLMessage("");
		setTransactionId("");
		incidentId = "";
		messageId = "";
		setMethod(STRINGS[0]);
		setMethodSubclass("");
		setTimestamp(0);
		checksumSuffix = "";
		resubmit = 0;
		originator = "";
		destination = "";
		if (dataTags != null) {
			dataTags = null;
		}
		if (typeAttributes != null) {
			typeAttributes = null;
		}
		// Reset the current Object's members to defaults.
		creatorId = "";
		routeId = "";
		heartbeat = false;
		request = false;
		setChecksum(null);
	}

	/**
	 * Recycles an APMessages Object for later reuse. Does nothing.
	 */
	public void recycle() {
	}

	/**
	 * Disposes an APMessages Object of its resources. Does nothing.
	 */
	public void dispose() {
	}

	/**
	 * Creates a new APMessage instance.
	 * 
	 * @return an APMessage
	 */
	public static APMessage allocate() {
		APMessage apmsg = null;
		apmsg = new APMessage();
		return apmsg;
	}

	/**
	 * Creates a new APMessage instance initialised from a template built for
	 * the given transaction id, method and method subclass.
	 * 
	 * @return an APMessage
	 * @param transactionId
	 *            int
	 * @param method
	 *            String
	 * @param methodSubclass
	 *            String
	 * @throws APXMLException
	 *             if any errors occur during the creation of the APMessage
	 *             Object
	 */
	public static APMessage allocate(int transactionId, final String method, final String methodSubclass)
			throws APXMLException {
		final String message = createAPXMLTemplate(transactionId, method, methodSubclass);
		APMessage result = allocate();

		result.init(message);

		return result;
	}

	/**
	 * public String toString() <br>
	 * Gets the string interpretation of the canonical APE message
	 * <p>
	 * 
	 * @return <DL>
	 *         <DT><B>format: </B><DD>A message contained in a String Object. <dt>
	 *         <B>precondition: </b> <dd>None. <DT><B>postcondition: </B><DD>The
	 *         String version of the APMessage is returned. </DL>
	 */
	@Override
	public String toString() {
		return getMessage();
	}

	/**
	 * Resets and interprets this APMessage according to the supplied message
	 * String, using default values for the creator Id and the route Id.
	 * 
	 * @param message
	 *            New canonical message to interpret.
	 * 
	 * @throws APXMLException
	 *             if an unrecoverable error occurs during reading, parsing, or
	 *             dataTags result
	 * 
	 * @see #init(APMessage)
	 * @see #init(String, String, String)
	 * @see #init(String, String)
	 */
	public synchronized void init(final String message) throws APXMLException {
		init(message, STRINGS[34], STRINGS[34]);
	}

	/**
	 * Resets the APMessage instance using the content, creator Id and route Id
	 * of the supplied APMessage.
	 * 
	 * @param apm
	 *            APMessage to initialize from
	 * 
	 * @throws APXMLException
	 *             if an unrecoverable error occurs during reading, parsing, or
	 *             dataTags result
	 * 
	 * @see #init(String)
	 * @see #init(String, String, String)
	 * @see #init(String, String)
	 */
	public synchronized void init(final APMessage apm) throws APXMLException {
		init(apm.toString(), apm.getCreatorId(), apm.getRouteId());
	}

	/**
	 * Resets the APMessage instance using the supplied message, creator Id and
	 * route Id. A null route Id is stored as an empty String.
	 * 
	 * @param message
	 *            APMessages String to initialize from.
	 * @param creatorId
	 *            the id of the creator of this APMessage
	 * @param routeId
	 *            the route id of the APMessage
	 * 
	 * @throws APXMLException
	 *             if an unrecoverable error occurs during reading, parsing, or
	 *             dataTags result
	 * 
	 * @see #init(String)
	 * @see #init(APMessage)
	 * @see #init(String, String)
	 */
	public synchronized void init(final String message, final String creatorId, final String routeId)
			throws APXMLException {
		this.routeId = (routeId == null) ? "" : routeId;
		init(message, creatorId);
	}

	/**
	 * Resets and interprets this APMessage according to the supplied message
	 * String. A message in classic format is converted to APXML first. A null
	 * creator Id is stored as an empty String.
	 * 
	 * @param message
	 *            New canonical message to interpret.
	 * @param creatorId
	 *            the id of the creator of this APMessage
	 * 
	 * @throws APXMLException
	 *             if an unrecoverable error occurs during reading, parsing, or
	 *             dataTags result
	 * 
	 * @see #init(String)
	 * @see #init(APMessage)
	 * @see #init(String, String, String)
	 */
	public synchronized void init(final String message, final String creatorId) throws APXMLException {
		if (message == null) {
			throw new APXMLException(logString(LogMessages.METHOD_NULL));
		}
		if (message.trim().length() == 0) {
			throw new APXMLException(logString(LogMessages.METHOD_EMPTY));
		}

		this.creatorId = (creatorId == null) ? "" : creatorId;

		if (random == null) {
			random();
		}

		setTimestamp(System.currentTimeMillis());
		checksumSuffix = Long.toHexString(random.nextLong());

		// Obtain a SAX Parser
		if (saxParserFactory == null) {
			saxParserFactory = SAXParserFactory.newInstance();
			saxParserFactory.setValidating(false);
			// Do not resolve external entities or DTDs
			try {
				saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (Exception eX) {
				// Feature not supported by this parser
			}
		}
		SAXParser parser;
		XMLReader xmlReader;
		try {
			parser = saxParserFactory.newSAXParser();
			xmlReader = parser.getXMLReader();
		} catch (Exception eX) {
			throw new APXMLException(eX.toString());
		}

		APXMLHandler handler = new APXMLHandler();

		// If format is classic, convert it.
		String xmlMessage = message;
		if (!isXML(message)) {
			xmlMessage = classicToAPXML(message);
		}

		// Parse the XML
		try {
			handler.parse(xmlReader, this, xmlMessage);
		} catch (APXMLException eX) {
			throw eX;
		}

		int transactionIdInteger = -1;
		final String transactionIdString = getTransactionId();
		if (transactionIdString != null && transactionIdString.trim().length() > 0) {
			try {
				transactionIdInteger = Integer.parseInt(getTransactionId());
			} catch (NumberFormatException eX) {
				transactionIdInteger = -1;
			}
		}

		request = method == 8;

		// Identify heartbeat messages.
		if (method == 1) {
			if (transactionIdInteger == Integer.MAX_VALUE && hasDataTag(STRINGS[22])
					&& hasDataTag(STRINGS[21]) && hasDataTag(CHECKSUM_ELEMENT)
					&& (dataTags.size() == 3 || dataTags.size() == 4)) {
				heartbeat = true;
			}
		}
		if (method == 0 && hasDataTag(STRINGS[20])) {
			final String aperro = characterEntityDecode(getDataTag(STRINGS[20]));
			setDataTag(STRINGS[20], aperro, STRINGS[14]);
			rebuild();
		}

		if (methodString == null) {
			throw new APXMLException(logString(LogMessages.METHOD_UNDEFINED));
		} else if (methodString.trim().equalsIgnoreCase("")) {
			throw new APXMLException(logString(LogMessages.METHOD_UNDEFINED));
		} else {
			setAPXMLMessage(xmlMessage);
			getChecksum();
		}
	}

	/**
	 * Gets the string interpretation of the constructing APMessages
	 * <p>
	 * 
	 * @return <DL>
	 *         <DT><B>format: </B><DD>A message contained in a String Object. <dt>
	 *         <B>precondition: </b> <dd>None. <DT><B>postcondition: </B><DD>The
	 *         String version of the APMessages is returned. </DL>
	 */
	public String getMessage() {
		return getAPXMLMessage();
	}

	/**
	 * Gets the creatorId associated with the creator of the message.
	 * 
	 * @return the creatorId associated with the APMessages.
	 */
	public String getCreatorId() {
		return creatorId;
	}

	/**
	 * Gets the routeId associated with the message.
	 * 
	 * @return the routeId associated with the APMessages.
	 */
	public String getRouteId() {
		return routeId;
	}

	/**
	 * Sets the routeId associated with the APMessages.
	 * 
	 * @param routeIdValue
	 *            address of the route
	 */
	public void setRouteId(final String routeIdValue) {
		routeId = routeIdValue;
	}

	/**
	 * Sets the timestamp of the APMessages.
	 * 
	 * @param timestamp
	 *            the time in milliseconds
	 */
	private void setTimestamp(final long timestamp) {
		this._timestamp = timestamp;
	}

	/**
	 * Gets the time at which the APMessages was last initialised.
	 * 
	 * @return the time in milliseconds
	 */
	public synchronized long getTimestamp() {
		return _timestamp;
	}

	/**
	 * Increments the resubmit counter and returns true if the APMessages could be
	 * resubmitted (returns FALSE otherwise)
	 * 
	 * @return True if this APMessages may be resubmitted; otherwise false
	 */
	public boolean doResubmit() {
		boolean returnValue = false;
		resubmit++;
		if (resubmit < RESUBMIT_MAX) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * This returns true if this APMessages Object was recognised as a heartbeat
	 * when it was initialised.
	 * 
	 * @return a value of <b>true</b> if this APMessages Object is considered to be a
	 *         heartbeat. Otherwise FALSE.
	 */
	public boolean isHeartbeat() {
		return heartbeat;
	}

	/**
	 * This returns true if and only if this APMessages Object was initialized with
	 * a request method.
	 * 
	 * @return a value of <b>true</b> if this APMessages Object is a request.
	 *         Otherwise FALSE.
	 */
	public boolean isRequest() {
		return request;
	}

	/**
	 * Returns a APMessages represented in the classic APE2 format.
	 * <p>
	 * 
	 * @return String The APE2 classic representation of the APMessages.
	 */
	public String getClassicMessage() {
		StringBuffer buf = new StringBuffer();
		String tag = "";
		String value = "";
		String valueType;

		if (transactionId.trim().length() > 0) {
			buf.append(transactionId);
			buf.append(STRINGS[19]);
		}

		buf.append(methodString);
		buf.append(' ');

		if (subclassString.length() > 0) {
			buf.append(subclassString);
			buf.append(' ');
		}

		buf.append('{');

		if (!dataTags.isEmpty()) {
			for (final Enumeration<?> e = dataTags.keys(); e.hasMoreElements();) {
				tag = (String) e.nextElement();

				if (dataTags.get(tag).size() > 1) { // Handles cases where
													// there are > 1 item for a
													// tag.
					List<String> l = dataTags.get(tag);
					value = "";
					for (int i = 0; i < l.size() - 1; i++) {
						value = value + l.get(i) + STRINGS[17];
					}
					value = value + l.get(l.size() - 1) + "";
				} else {
					value = dataTags.get(tag).get(0).trim();
				}

				if (typeAttributes != null && typeAttributes.containsKey(tag)) {
					valueType = typeAttributes.get(tag);
				} else {
					if (isNumber(value)) {
						valueType = STRINGS[8];
					} else {
						valueType = STRINGS[14];
					}
				}

				buf.append("");
				buf.append(toClassicTag(tag));
				buf.append(STRINGS[18]);

				if (valueType.equals(STRINGS[14])) { // Delimit all non-numerics
													// in quotes
					buf.append(toEscapedContent(value));
				} else {
					buf.append(value);
				}

				if (e.hasMoreElements()) {
					buf.append(' ');
				}
			}
		}

		buf.append('}');
		return buf.toString();
	}

	/**
	 * Constructs an APXML message template for the given transaction id, method
	 * and optional method subclass. A negative transaction id leaves the
	 * transaction id out of the template.
	 * 
	 * @param transactionId
	 *            transaction id of the message
	 * @param method
	 *            tag that identifies this instruction set
	 * @param methodSubclass
	 *            String
	 * @return the message template, or null if the method is null or blank
	 */
	public static String createAPXMLTemplate(final int transactionId, final String method, final String methodSubclass) {
		StringBuffer result = new StringBuffer(1024);
		String returnValue = null;

		if (method == null || method.trim().equals("")) {
			return returnValue;

		}

		result.append(STRINGS[28]);

		if (transactionId >= 0) {

			result.append("");
			result.append(STRINGS[31]);
			result.append(' ');
			result.append(STRINGS[32]);
			result.append(STRINGS[2]);
			result.append(Integer.toString(transactionId));
			result.append(STRINGS[7]);
		} else {
			result.append("");
			result.append(STRINGS[31]);
			result.append("");
		}

		result.append("");
		result.append(STRINGS[27]);
		result.append("");

		result.append("");
		result.append(STRINGS[30]);
		result.append("");
		result.append(method);
		result.append(STRINGS[1]);
		result.append(STRINGS[30]);
		result.append("");

		if (methodSubclass != null && !methodSubclass.trim().equals("")) {
			result.append("");
			result.append(STRINGS[24]);
			result.append("");
			result.append(methodSubclass);
			result.append(STRINGS[1]);
			result.append(STRINGS[24]);
			result.append("");
		}

		result.append(STRINGS[1]);
		result.append(STRINGS[27]);

		result.append(STRINGS[29]);
		result.append(STRINGS[25]);

		result.append(STRINGS[26]);
		result.append(STRINGS[31]);
		result.append("");
		returnValue = result.toString();
		return returnValue;
	}

	/**
	 * Converts a APMessages from a classic format to an APE2 XML format.
	 * 
	 * @param classicMessage
	 *            Classic APMessages format.
	 * @return APMessageS represented in the APE2 XML format.
	 * 
	 * @pre The APMessages is represented in the classic APE2 format.
	 * @post The APMessages string is returned in an APE2 XML format.
	 */
	public static String classicToAPXML(final String classicMessage) {
		// The overall structure of this method is based on the grammar of the
		// classic format
		// which is as follows:
		// [DETAIL] ::= '['dataTagName']' '=' value
		// [MESSAGE] ::= [TRANSACTION_ID:] METHOD [SUBCLASS] { [DETAIL]* }
		//
		// For Example:
		// 15: Hello { [Lab Test Name]=xdd [Lab Test Value]="xdd" }
		StringBuffer result = new StringBuffer(1024);
		String valueType = "";
		String methodName = "";
		String subclass = "";
		List<String> dataItems = new ArrayList<String>();
		String tagName = "";
		String dataValue = "";
		String transactionId;

		// On the first unrecoverable error a fixed fallback string is
		// returned.
		if (classicMessage.length() == 0) { // message is empty
			return STRINGS[12];
		}

		int currentIndex = 0;
		currentIndex = skipWhiteSpace(currentIndex, classicMessage);
		int startIndex = currentIndex;

		if (startIndex >= classicMessage.length()) { // contains white-space
														// characters only
			return STRINGS[12];
		}

		currentIndex = locateTransactionId(startIndex, classicMessage);
		int endIndex = currentIndex;

		if (endIndex >= classicMessage.length()) { // Invalid transaction id
													// token.
			return STRINGS[12];
		}
		if (startIndex != endIndex) { // Transaction Id does exist
			transactionId = classicMessage.substring(startIndex, endIndex);
			currentIndex++; // skip colon

			if (currentIndex >= classicMessage.length()) { // Missing data after
															// transaction ID.
				return STRINGS[12];
			}

			currentIndex = skipWhiteSpace(currentIndex, classicMessage);
			startIndex = currentIndex;

			if (startIndex >= classicMessage.length()) {
				return STRINGS[12];
			}
		} else {
			transactionId = "";
		}

		result.append(STRINGS[4]);
		result.append(transactionId);
		result.append(STRINGS[13]);

		currentIndex = locateMethodOrSubclass(startIndex, classicMessage);
		endIndex = currentIndex;

		if (endIndex >= classicMessage.length()) { // Missing data after method
													// name.
			return STRINGS[12];
		}
		methodName = classicMessage.substring(startIndex, endIndex);
		result.append(methodName);

		currentIndex = skipWhiteSpace(currentIndex, classicMessage);
		startIndex = currentIndex;

		if (startIndex >= classicMessage.length()) {
			return STRINGS[12];
		}

		currentIndex = locateMethodOrSubclass(startIndex, classicMessage);
		endIndex = currentIndex;

		if (endIndex >= classicMessage.length()) {
			return STRINGS[12];
		}

		if (startIndex != endIndex) {
			subclass = classicMessage.substring(startIndex, endIndex);
			result.append(STRINGS[3]);
			result.append(subclass);
			result.append(STRINGS[10]);

			currentIndex = skipWhiteSpace(currentIndex, classicMessage);
			startIndex = currentIndex;

			if (startIndex >= classicMessage.length()) {
				return STRINGS[12];
			}
		} else {
			result.append(STRINGS[11]);
		}

		if (classicMessage.charAt(startIndex) != '{') { // Missing open brace.
			return STRINGS[12];
		}

		currentIndex++;
		startIndex++;

		if (startIndex >= classicMessage.length()) { // Missing close brace.
			return STRINGS[12];
		}

		currentIndex = skipWhiteSpace(currentIndex, classicMessage);
		startIndex = currentIndex;

		if (startIndex >= classicMessage.length()) {
			return STRINGS[12];
		}

		while (classicMessage.charAt(startIndex) != '}') {

			if (classicMessage.charAt(startIndex) != '[') {
				return STRINGS[12];
			}

			currentIndex++;
			startIndex++;

			if (startIndex >= classicMessage.length()) { // Invalid closing
															// brace.
				return STRINGS[12];
			}

			currentIndex = locateName(startIndex, classicMessage);
			endIndex = currentIndex;

			if (endIndex >= classicMessage.length()) { // Invalid DataTag.
				return STRINGS[12];
			}
			tagName = toAPXMLTag(classicMessage.substring(startIndex, endIndex));

			currentIndex++; // skip ']'
			endIndex++;

			if (endIndex >= classicMessage.length()) { // Invalid DataTag.
				return STRINGS[12];
			}

			currentIndex = locateValueStart(endIndex, classicMessage);
			startIndex = currentIndex;

			if (startIndex >= classicMessage.length() || startIndex == endIndex) { // Invalid
																					// DataTag.
				return STRINGS[12];
			}

			currentIndex = locateValueEnd(startIndex, classicMessage);
			endIndex = currentIndex;

			if (endIndex >= classicMessage.length() || endIndex == startIndex) { // Invalid
																					// DataTag.
				return STRINGS[12];
			}

			if (tagName.length() > 0) {
				dataValue = classicMessage.substring(startIndex, endIndex);
				dataItems.add(dataValue);

				if (isNumber(dataItems.get(0))) {
					valueType = STRINGS[8];
				} else {
					valueType = STRINGS[14];
				}

				// ----------------------------------------------------------------
				// Escaped content and uninterpreted are handled here.
				// ----------------------------------------------------------------
				if (valueType.equals(STRINGS[14])) {
					String value = dataItems.get(0);

					if (value.startsWith("")) {
						value = value.substring(1, value.length() - 1).trim();
						boolean uninterpreted = value.startsWith(STRINGS[5]);
						dataItems = new ArrayList<String>();
						dataItems.add(toNonEscapedContent(value.trim()));
						dataItems = characterEntityEncode(dataItems);

						if (uninterpreted) {
							result.append("");
							result.append(tagName);
							result.append(' ');
							result.append(STRINGS[16]);
							result.append(STRINGS[2]);
							result.append(valueType);
							result.append(STRINGS[7]);
							result.append(STRINGS[9]);
							result.append(dataContentToString(dataItems, null));
						} else {
							result.append("");
							result.append(tagName);
							result.append(' ');
							result.append(STRINGS[16]);
							result.append(STRINGS[2]);
							result.append(valueType);
							result.append(STRINGS[7]);
							result.append(dataContentToString(dataItems, null));
						}

						if (uninterpreted) {
							result.append(STRINGS[6]);
							result.append(STRINGS[1]);
							result.append(tagName);
							result.append("");
						} else {
							result.append(STRINGS[1]);
							result.append(tagName);
							result.append("");
						}
					} else {
						dataItems = characterEntityEncode(dataItems);
						// ----------------------------------------------------------------
						// This is a regular, escaped, XML element.
						// ----------------------------------------------------------------
						result.append("");
						result.append(tagName);
						result.append(' ');
						result.append(STRINGS[16]);
						result.append(STRINGS[2]);
						result.append(valueType);
						result.append(STRINGS[7]);
						result.append(dataContentToString(dataItems, null));
						result.append(STRINGS[1]);
						result.append(tagName);
						result.append("");
					}
				} else {
					// ----------------------------------------------------------------
					// This is a numerical XML element.
					// ----------------------------------------------------------------
					result.append("");
					result.append(tagName);
					result.append(' ');
					result.append(STRINGS[16]);
					result.append(STRINGS[2]);
					result.append(valueType);
					result.append(STRINGS[7]);
					result.append(dataContentToString(dataItems, null));
					result.append(STRINGS[1]);
					result.append(tagName);
					result.append("");
				}
			}

			dataItems.clear();
			currentIndex = skipWhiteSpace(endIndex, classicMessage);
			startIndex = currentIndex;

			if (startIndex >= classicMessage.length()) { // Invalid closing
															// brace character.
				return STRINGS[12];
			}
		}

		result.append(STRINGS[15]);
		return result.toString();
	}

	/**
	 * Convenience method to check whether this APMsg has cluster routing.
	 * 
	 * @return A boolean to indicate whether the APMsg has cluster routing.
	 */
	public boolean hasClusterRouting() {
		return hasDataTag(STRINGS[33]);
	}

	/**
	 * Convenience method to get the next clusterId in the nested list.
	 * 
	 * @return The next clusterId in the nested list.
	 */
	public String getClusterId() {
		String clusterIndex = getClusterIndexTag();
		String nextCluster = null;

		if (clusterIndex != null) {
			nextCluster = getDataTag(clusterIndex);
			nextCluster = (nextCluster.trim().length() == 0) ? null : nextCluster;
		}

		return nextCluster;
	}

	/**
	 * Gets the checksum of this APMessage. If the message data holds no
	 * checksum, one is generated from the timestamp and a random suffix and
	 * stored in the message data.
	 * 
	 * @return String The checksum for this APMessages.
	 */
	public String getChecksum() {
		if (checksum == null) {
			// Have we got a checksum already?
			if (hasDataTag(CHECKSUM_ELEMENT)) {
				checksum = getDataTag(CHECKSUM_ELEMENT);
			} else {
				checksum = Long.toHexString(getTimestamp()) + checksumSuffix;
				setDataTag(CHECKSUM_ELEMENT, checksum);
				rebuild();
			}
		}
		return checksum;
	}

	/**
	 * The APMessages checksum value.
	 * 
	 * @param hash
	 *            A string representation of the APMessages checksum.
	 */
	private void setChecksum(final String hash) {
		checksum = hash;
	}

	/**
	 * Removes the current checksum and obtains a new one.
	 */
	public void resetChecksum() {
		removeChecksum();
		getChecksum();
	}

	/**
	 * Tests to see if this APMessage and the specified APMessage have the same
	 * checksum.
	 * 
	 * @param apm
	 *            APMessage to compare to this APMessage
	 * @return boolean TRUE if the APMessages are equal, otherwise false
	 */
	public boolean checksumEquals(final APMessage apm) {
		return (apm != null && checksumEquals(apm.getChecksum()));
	}

	/**
	 * Tests to see if the specified checksum and the APMessage's checksum are
	 * equal.
	 * 
	 * @param checksum
	 *            checksum to compare to this APMessage
	 * @return boolean TRUE if the APMessages are equal, otherwise false
	 */
	public boolean checksumEquals(final String checksum) {
		return (checksum != null && getChecksum().equals(checksum));
	}

	/**
	 * Tests to see if this APMessage equal to the specified APMessage. Two
	 * APMessages are considered to be equal if the respective checksum Strings are
	 * equivalent.
	 * 
	 * @param obj
	 *            APMessage to compare to this APMessage
	 * @return boolean TRUE if the APMessages are equal, otherwise false
	 */
	@Override
	public boolean equals(final Object obj) {
		return obj instanceof APMessage && checksumEquals((APMessage) obj);
	}

	/**
	 * The hash code of this APMessage's checksum, so that equal APMessages hash alike.
	 * 
	 * @return int the hash code
	 */
	@Override
	public int hashCode() {
		return getChecksum().hashCode();
	}

	/**
	 * Removes any checksum value from this APMessage.
	 */
	public void removeChecksum() {
		final String dataTag = CHECKSUM_ELEMENT;
		if (hasDataTag(dataTag)) {
			removeDataTag(dataTag);
			setChecksum(null);
			rebuild();
		}
	}

	/**
	 * Creates an identical copy of this APMessage.
	 * 
	 * @return Object Copy of this APMessage.
	 * @exception CloneNotSupportedException
	 *                If the Object is not clonable.
	 */
	public Object copy() throws CloneNotSupportedException {
		return clone();
	}

	/**
	 * Creates an identical copy of this APMessage by initialising a new
	 * instance from it.
	 * 
	 * @return Object Copy of this APMessage.
	 */
	@Override
	public Object clone() {
		APMessage apm = APMessage.allocate();
		try {
			apm.init(this);
		} catch (APXMLException eX) {
			getLogger().error(eX.toString(), eX);
		}
		return apm;
	}

	/**
	 * Creates the shared Random object used for generating the checksum
	 * suffixes.
	 */
	private static synchronized void random() {
		Random newRandom = null;
		if (APMessage.random == null) {
			try {
				newRandom = (Random) Class.forName(STRINGS[23]).newInstance();
			} catch (Exception Ex) {
				newRandom = new java.util.Random();
			}
			newRandom.setSeed(System.currentTimeMillis());
			APMessage.random = newRandom;
		}
	}

	/**
	 * Used to signify that the message is in XML format. In this context XML
	 * means closer to an XML format than a Classic format.
	 * 
	 * @param message
	 *            A APMessages in String format.
	 * @return <DL>
	 *         <DT><B>format: </B><DD>True if the message is XML, otherwise
	 *         False. <DT><B>precondition: </B> <dd>The APMessages String is
	 *         valid. <DT><B>postcondition: </B><DD>This function will return
	 *         True if the trimmed message starts with the XML start marker.
	 *         </DL>
	 */
	private boolean isXML(final String message) {
		boolean _returnValue;
		_returnValue = true;
		if (!message.trim().startsWith(STRINGS[5])) {
			_returnValue = false;
		}
		return _returnValue;
	}

	/**
	 * @param index
	 *            int
	 * @param content
	 *            String
	 * @return int
	 */
	private static int skipWhiteSpace(int index, final String content) {
		while (index < content.length() && Character.isWhitespace(content.charAt(index))) {
			index++;
		}
		return index;
	}

	/**
	 * @param startIndex
	 *            int
	 * @param content
	 *            String
	 * @return int
	 */
	private static int locateTransactionId(final int startIndex, final String content) {
		boolean canContinue = true;
		boolean containsNumerics = false;
		int index = startIndex;

		while (index < content.length() && canContinue) {

			if (Character.isDigit(content.charAt(index))) {
				containsNumerics = true;
				index++;
			} else if (content.charAt(index) == ':') {
				if (containsNumerics) {
					break;
				} else {
					return (content.length()); // return location beyond end of
												// string
				}
			} else {
				canContinue = false;
			}
		}
		return (canContinue ? index : startIndex); // no transaction id found
	}

	/**
	 * @param startIndex
	 *            int
	 * @param content
	 *            String
	 * @return int
	 */
	private static int locateMethodOrSubclass(final int startIndex, final String content) {
		int index = startIndex;

		while (index < content.length() && !Character.isWhitespace(content.charAt(index))
				&& content.charAt(index) != '{') {
			index++;
		}
		return index;
	}

	/**
	 * @param index
	 *            int
	 * @param valuesString
	 *            String
	 * @return int
	 */
	private static int locateName(int index, final String valuesString) {
		while (index < valuesString.length() && valuesString.charAt(index) != ']') {
			index++;
		}
		return index;
	}

	/**
	 * Locates the start of a value following '='. Returns the given start index
	 * if no value is found.
	 * 
	 * @param startIndex
	 *            int
	 * @param content
	 *            String
	 * @return int
	 */
	private static int locateValueStart(final int startIndex, final String content) {
		int index = skipWhiteSpace(startIndex, content);

		if (index >= content.length()) {
			return startIndex;
		}
		if (content.charAt(index) != '=') {
			return startIndex;
		}

		index++;
		if (index >= content.length()) {
			return startIndex;
		}

		index = skipWhiteSpace(index, content);
		if (index >= content.length()) {
			return startIndex;
		}
		return index;
	}

	/**
	 * @param startIndex
	 *            int
	 * @param content
	 *            String
	 * @return int
	 */
	private static int locateValueEnd(int startIndex, final String content) {
		boolean endQuoteFound = false;
		boolean precedingBackslash = false;

		if (content.charAt(startIndex) == '"') { // If first character is a
													// quote.
			startIndex++;

			while (startIndex < content.length() && !endQuoteFound) {
				if (!precedingBackslash) {
					if (content.charAt(startIndex) == '\\') {
						precedingBackslash = true;
					}
					if (content.charAt(startIndex) == '"') {
						endQuoteFound = true;
					}
				} else {
					precedingBackslash = false;
				}
				startIndex++;
			}
			return startIndex;
		}

		while (startIndex < content.length() && !Character.isWhitespace(content.charAt(startIndex))
				&& content.charAt(startIndex) != '}') {
			startIndex++;
		}
		return startIndex;
	}

	/**
	 * @param value
	 *            String
	 * @return String
	 */
	private static String toAPXMLTag(final String value) {
		String content = value.trim();
		StringBuffer buf = new StringBuffer(content.length());

		for (int index = 0, total = content.length(); index < total; index++) {
			char nextChar = content.charAt(index);
			nextChar = Character.isWhitespace(nextChar) ? '_' : nextChar;
			buf.append(nextChar);
		}

		return buf.toString().toLowerCase();
	}

	/**
	 * Change the case of the first character to upper case, change underscores
	 * to spaces. Used for returning classic data items.
	 * 
	 * @param tag
	 *            String
	 * @return String
	 */
	private static String toClassicTag(String tag) {
		StringBuffer s1 = new StringBuffer();
		boolean toUpper = true;
		String tmpString = tag.trim();

		for (int index = 0; index < tmpString.length(); index++) {
			// see if next character is an underscore
			if (tmpString.charAt(index) == '_') {
				s1.append(' '); // if it is, replace with a space
				toUpper = true;
			} else if (toUpper) { // if it isn't be sure to uppercase the first
									// letter
				s1.append(Character.toUpperCase(tmpString.charAt(index)));
				toUpper = false;
			} else { // and the rest of the letters should be lowercase
				s1.append(Character.toLowerCase(tmpString.charAt(index)));
			}
		}
		return s1.toString();
	}

	/**
	 * @param data
	 *            String
	 * @return String
	 */
	private static String toNonEscapedContent(final String data) {
		boolean skipChar = false;
		StringBuffer unEscapedText = new StringBuffer();
		for (int index = 0; index < data.length(); index++) {
			if (skipChar) {
				// Keep the escaped character
				skipChar = false;
				unEscapedText.append(data.charAt(index));
			} else if (data.charAt(index) == '\\') {
				// Drop the escaping backslash
				skipChar = true;
			} else {
				unEscapedText.append(data.charAt(index));
			}
		}
		return unEscapedText.toString();
	}

	/**
	 * @param data
	 *            String
	 * @return String
	 */
	private static String toEscapedContent(final String data) {
		StringBuffer escapedText = new StringBuffer();
		escapedText.append('"');

		for (int index = 0; index < data.length(); index++) {
			if (data.charAt(index) == '\\' || data.charAt(index) == '"') {
				escapedText.append('\\'); // Escape the character first
			}
			escapedText.append(data.charAt(index));
		}

		escapedText.append('"');

		return escapedText.toString();
	}

	/**
	 * @param value
	 *            String
	 * @return boolean
	 */
	private static boolean isNumber(final String value) {
		boolean returnValue;
		try {
			Float.parseFloat(value);
			returnValue = true;
		} catch (NumberFormatException e) {
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Increments the cluster index by 1 and returns the tag of the next cluster
	 * the message is to be forwarded to. It will return null if there is no
	 * next cluster tag.
	 * 
	 * @return String The tag of the next cluster, or null.
	 */
	private String getClusterIndexTag() {
		int clusterIndex = 0;
		String clusterTag = null;

		if (hasDataTag(CLUSTER_ELEMENT_INDEX)) {
			String tmpIndex = getDataTag(CLUSTER_ELEMENT_INDEX);
			try {
				clusterIndex = Integer.parseInt(tmpIndex);
			} catch (NumberFormatException neX) {
				getLogger().error(neX.toString(), neX);
			}
		}

		// Increment the tag index.
		clusterIndex++;
		String indexTag = CLUSTER_ELEMENT_PREFIX + Integer.toString(clusterIndex);

		// Check if the next cluster index exists
		if (hasDataTag(indexTag)) {
			setDataTag(CLUSTER_ELEMENT_INDEX, Integer.toString(clusterIndex));
			clusterTag = indexTag;
		}

		// ----------------------------
		// Note that the message is re-built here.
		// ----------------------------
		rebuild();

		return clusterTag;
	}
}
