/*
 * Holds the configuration of one email engine: polling cadence, mail server connection and
 * credentials, sender-address format, message and key strings, and a subject-parsing flag. Callers
 * fill it through its setters and then call checkData. checkData repairs a poll frequency that is
 * too small and throws AlarmPointInvalidDataException for the first missing or out-of-range
 * connection value. Three static helpers each test an address against one of three precompiled
 * patterns through one shared private matcher routine. equals compares the subset of fields that
 * identify a connection.
 */
package com.mitebex.apex.model.engines.settings;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.foundation.utility.StringUtility;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * The element for Email engine setting
 */
public class EmailEngineSettingElement extends AlarmPointObject implements Serializable {

    private static final long serialVersionUID = 3114610827409121846L;
    /**
     * These are the three sender-format codes. checkData rejects any senderFormat other than
     * these, and new instances start at SENDER_USER_DOMAIN.
     */
    public static final int SENDER_USER_DOMAIN = 1;
    public static final int SENDER_USER = 2;
    public static final int SENDER_USER_QUOTED = 3;

    public static final String EMAIL_FORMAT_WITH_DOMAIN_REGEX = "";
    /**
     * Each pattern is compiled once when the class loads and reused by every call to its static
     * helper. Pattern instances are immutable and can be shared across threads.
     */
    public static final Pattern EMAIL_FORMAT_WITH_DOMAIN_REGEX_PATTERN = Pattern.compile(EMAIL_FORMAT_WITH_DOMAIN_REGEX);

    public static final String EMAIL_FORMAT_USER_REGEX = "";
    public static final Pattern EMAIL_FORMAT_USER_REGEX_PATTERN = Pattern.compile(EMAIL_FORMAT_USER_REGEX);

    public static final String EMAIL_FORMAT_USER_QUOTE_REGEX = "";
    public static final Pattern EMAIL_FORMAT_USER_QUOTE_REGEX_PATTERN = Pattern.compile(EMAIL_FORMAT_USER_QUOTE_REGEX);

    // constants
    private static final int DEFAULT_POLL_FREQUENCY = 30;

    /**
     * A poll frequency below this is not rejected: checkData replaces it with
     * DEFAULT_POLL_FREQUENCY and logs an error.
     */
    private static final int MIN_POLL_FREQUENCY = 10;

    /**
     * Both are built once at class load by decode. NONE_TYPE is the type for which checkData skips
     * all validation.
     */
    private static final String DEFAULT_TYPE = decode("");
    private static final String NONE_TYPE = decode("");

    private int pollFrquency = DEFAULT_POLL_FREQUENCY;

    private String type = DEFAULT_TYPE;

    private String notificationKey;

    private String responseKey;

    private String defaultMessage;

    private String responseMessage;

    private String choiceMessage;

    // Server definition
    private static final int DEFAULT_PORT = 25;

    private String serverAddress;

    private int serverPort = DEFAULT_PORT;

    private String domainName;

    private String account;

    private String password;

    private boolean usingSSL;

    private int senderFormat = SENDER_USER_DOMAIN;

    /**
     * Whether parsing of the subject is skipped.
     */
    private boolean skipSubjectParsing;

    // Decodes an obfuscated string literal by XOR-ing each character with a rotating key.
    private static String decode(String value) {
        // toCharArray works on a copy, so the argument is left untouched, and the result has the
        // same length as the input. The key is chosen by the index modulo 5, so for index 7 the
        // remainder 2 selects the third key, and the cycle repeats every five characters.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 3;
                    break;
            }
            // XOR is its own inverse, so applying the same key cycle a second time restores the
            // input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled canonical instance, so equal results from separate calls are
        // the same object.
        return new String(chars).intern();
    }

    /**
     * Check the current element.
     * 
     * @throws AlarmPointInvalidDataException
     */
    public void checkData() throws AlarmPointInvalidDataException {

        // Validation runs when the type is empty or differs, ignoring case, from NONE_TYPE. For a
        // type equal to NONE_TYPE the method returns without checking anything.
        if (StringUtility.isEmptyString(getType()) || !getType().equalsIgnoreCase(NONE_TYPE)) {

            // Check poll interval
            if (getPollFrquency() < MIN_POLL_FREQUENCY) {
                // The reset happens before the checks that throw. So even when a later check
                // fails, the poll frequency has already been replaced: a value of 5 becomes 30 and
                // stays 30.
                setPollFrquency(DEFAULT_POLL_FREQUENCY);
                logError(LogMessages.GEN_INVALID_POLL_INTERVAL_ERROR, new Object[] { getPollFrquency(),
                        MIN_POLL_FREQUENCY, DEFAULT_POLL_FREQUENCY });
            }

            // check address one not be empty
            if (StringUtility.isEmptyString(getServerAddress())) {
                // The checks run in a fixed order and stop at the first failure: address, then
                // port, account, password and sender format. Only one error is reported per call.
                throw new AlarmPointInvalidDataException(logString(LogMessages.EMAIL_EMPTY_SER_ERROR, new Object[0]));
            }
            // check port
            if (getServerPort() <= 0) {
                // Zero and negative ports fail. No upper bound is checked, so 70000 passes.
                throw new AlarmPointInvalidDataException(logString(LogMessages.EMAIL_INVALID_PORT_ERROR, new Object[0]));
            }
            // check user name not be empty
            if (StringUtility.isEmptyString(getAccount())) {
                throw new AlarmPointInvalidDataException(logString(LogMessages.EMAIL_EMPTY_ACC_ERROR, new Object[0]));
            }
            // check password not be empty
            if (StringUtility.isEmptyString(getPassword())) {
                throw new AlarmPointInvalidDataException(logString(LogMessages.EMAIL_EMPTY_PASSWORD_ERROR,
                        new Object[0]));
            }

            // Any format code other than 1, 2 or 3 fails, for example 0 or 4.
            if (getSenderFormat() != SENDER_USER_DOMAIN && getSenderFormat() != SENDER_USER
                    && getSenderFormat() != SENDER_USER_QUOTED) {
                throw new AlarmPointInvalidDataException(logString(LogMessages.EMAIL_INVALID_SENDER_FORMAT,
                        new Object[0]));
            }

        }

    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getServerAddress() {
        return this.serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getServerPort() {
        return this.serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isUsingSSL() {
        return this.usingSSL;
    }

    public void setUsingSSL(boolean usingSSL) {
        this.usingSSL = usingSSL;
    }

    public int getPollFrquency() {
        return pollFrquency;
    }

    public void setPollFrquency(int pollFrquency) {
        this.pollFrquency = pollFrquency;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotificationKey() {
        return notificationKey;
    }

    public void setNotificationKey(String notificationKey) {
        this.notificationKey = notificationKey;
    }

    public String getResponseKey() {
        return responseKey;
    }

    public void setResponseKey(String responseKey) {
        this.responseKey = responseKey;
    }

    public String getChoiceMessage() {
        return choiceMessage;
    }

    public void setChoiceMessage(String choiceMessage) {
        this.choiceMessage = choiceMessage;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * Returns true only when the whole address matches EMAIL_FORMAT_WITH_DOMAIN_REGEX_PATTERN. All
     * three helpers delegate to matchesEmail and differ only in the pattern they pass.
     */
    public static boolean matchesEmailUserDomain(String email) {

        boolean retVal = false;

        if (matchesEmail(email, EMAIL_FORMAT_WITH_DOMAIN_REGEX_PATTERN)) {
            retVal = true;
        }

        return retVal;

    }

    public static boolean matchesEmailUser(String email) {

        boolean retVal = false;

        if (matchesEmail(email, EMAIL_FORMAT_USER_REGEX_PATTERN)) {
            retVal = true;
        }

        return retVal;

    }

    public static boolean matchesEmailUserQuote(String email) {

        boolean retVal = false;

        if (matchesEmail(email, EMAIL_FORMAT_USER_QUOTE_REGEX_PATTERN)) {
            retVal = true;
        }

        return retVal;

    }

    /**
     * An email for which StringUtility.isEmptyString is true, or a null pattern, yields false
     * without running the matcher.
     */
    private static boolean matchesEmail(String email, Pattern pattern) {

        boolean retVal = false;

        if (!StringUtility.isEmptyString(email)
                && pattern != null) {

            Matcher matcher = pattern.matcher(email);

            // matches requires the entire input to fit the pattern, not just a substring as find
            // would.
            if (matcher.matches()) {
                retVal = true;
            }

        }

        return retVal;

    }

    /**
     * Compares the type, server address, port, account, password, SSL flag and notification key of two
     * elements.
     * 
     * @param element
     *            element being compared
     * @return Whether the two elements are same
     */
    public boolean equals(EmailEngineSettingElement element) {
        if (element == null) {
            return false;
        }
        // Type, server address, account and notification key are compared ignoring case, while the
        // password comparison is case-sensitive. StringUtils treats two nulls as equal and a
        // single null as unequal. Poll frequency, domain name, sender format, the subject-parsing
        // flag, the response key and the message fields do not affect the result.
        return (StringUtils.equalsIgnoreCase(type, element.type)
                && StringUtils.equalsIgnoreCase(getServerAddress(), element.getServerAddress())
                && getServerPort() == element.getServerPort()
                && StringUtils.equalsIgnoreCase(getAccount(), element.getAccount()) && StringUtils.equals(getPassword(),
                element.getPassword())
                && isUsingSSL() == element.isUsingSSL() && StringUtils.equalsIgnoreCase(getNotificationKey(),
                element.getNotificationKey()));
    }

    public int getSenderFormat() {
        return senderFormat;
    }

    /**
     * There is no range check here. An out-of-range code is caught only later, by checkData.
     */
    public void setSenderFormat(int senderFormat) {
        this.senderFormat = senderFormat;
    }

    public boolean isSkipSubjectParsing() {
        return skipSubjectParsing;
    }

    public void setSkipSubjectParsing(boolean skipSubjectParsing) {
        this.skipSubjectParsing = skipSubjectParsing;
    }
}
