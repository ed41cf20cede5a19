/*
 * Holds the settings of one phone line as an XStreamable bean. The no-arg constructor sets
 * answer-on-ring to 1 and callout to true, and takes the script, package, org, country, language
 * and line-class defaults from the static strings table. The named constructor applies those
 * defaults before setting the name. registerMyEquates passes eight of the settings to
 * createEquatesList; the script org is not among them.
 */
package com.mitebex.apex.model.config;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a single Phone Line.
 */
public class PhoneLine extends XStreamable implements Serializable {

	/** The default callin Contact Script Organization. */
	final String DEFAULT_CALLIN_SCRIPT_ORG = PhoneLine.strings[4];

	/** serialVersionUID. */
	private static final long serialVersionUID = 8636605214973421896L;

	/** Answer-on-Ring Default: 1 */
	private int answerOnRing;

	/** Callin Contact Script */
	private String callinContactScript;
	
	/** Callin Contact Script Organization Name */
	private String callinContactScriptOrg;

	/** Callin Script File Package */
	private String callinScriptPackage;

	/** is a calloutLine */
	private boolean calloutLine;

	/** Initial Country Code */
	private String initialCountry;

	/** Initial Language */
	private String initialLanguage;

	/** Line Number */
	private int lineNumber;

	/** Phone Line Class */
	private String phoneLineClass;

	/** No Args Constructor */
	public PhoneLine() {
		// Set some reasonable defaults
		this.answerOnRing = 1;
		// New lines default to callout lines.
		this.calloutLine = true;
		// strings[2] serves as the default for both the script package and the contact script.
		this.callinScriptPackage = strings[2];
		this.callinContactScript = strings[2];
		// DEFAULT_CALLIN_SCRIPT_ORG is an instance field initialized from strings[4] before this
		// constructor body runs, and the static array is filled at class initialization, so the
		// value is already set here.
		this.callinContactScriptOrg = this.DEFAULT_CALLIN_SCRIPT_ORG;
		this.initialCountry = strings[0];
		this.initialLanguage = strings[1];
		// lineNumber is not assigned and keeps its default of 0.
		this.phoneLineClass = strings[3];
	}

	/** Construct with Name */
	public PhoneLine(String name) {
		// this() must run first so the defaults are in place before the superclass name is set.
		this();
		setName(name);
	}

	public int getAnswerOnRing() {
		return answerOnRing;
	}

	public void setAnswerOnRing(int answerOnRing) {
		this.answerOnRing = answerOnRing;
	}

	public String getCallinContactScript() {
		return callinContactScript;
	}

	public void setCallinContactScript(String callinContactScript) {
		this.callinContactScript = callinContactScript;
	}

	public String getCallinContactScriptOrg() {
		return this.callinContactScriptOrg;
	}

	public void setCallinContactScriptOrg(String callinContactScriptOrg) {
		this.callinContactScriptOrg = callinContactScriptOrg;
	}

	public String getCallinScriptPackage() {
		return callinScriptPackage;
	}

	public void setCallinScriptPackage(String callinScriptPackage) {
		this.callinScriptPackage = callinScriptPackage;
	}

	public boolean getCalloutLine() {
		return calloutLine;
	}

	public void setCalloutLine(boolean calloutLine) {
		this.calloutLine = calloutLine;
	}

	public String getInitialCountry() {
		return initialCountry;
	}

	public void setInitialCountry(String initialCountry) {
		this.initialCountry = initialCountry;
	}

	public String getInitialLanguage() {
		return initialLanguage;
	}

	public void setInitialLanguage(String initialLanguage) {
		this.initialLanguage = initialLanguage;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getPhoneLineClass() {
		return phoneLineClass;
	}

	public void setPhoneLineClass(String phoneLineClass) {
		this.phoneLineClass = phoneLineClass;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.mitebex.apex.model.config.XStreamable#registerMyEquates()
	 */
	@Override
	public List<Object> registerMyEquates() {
		// Values are listed in a fixed order, with the int and boolean values autoboxed;
		// callinContactScriptOrg is not included.
		return createEquatesList(new Object[] { getAnswerOnRing(),
				getCallinScriptPackage(), getCallinContactScript(),
				getCalloutLine(), getInitialCountry(), getInitialLanguage(),
				getLineNumber(), getPhoneLineClass() });
	}

	/**
	 * Index 0 is the country, 1 the language, 2 the script and package, 3 the line class, and 4
	 * the script org default.
	 */
	private static final String[] strings;

	static {
		strings = new String[5];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
	}

	/** Reverses the XOR masking of the obfuscated string constants. */
	private static String decode(String encoded) {
		// Each char is XORed with a key chosen by its index mod 5; for example, index 9 gives 9 %
		// 5 = 4 and uses the default key 121.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal results share one String instance.
		return new String(chars).intern();
	}
}
