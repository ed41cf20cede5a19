/*
 * Holds the settings of one SMPP server connection. These cover the server address and
 * credentials, optional address-range, source and destination TON/NPI values, timing values, the
 * transmit/receive mode and defaults for status reports. The TON and NPI setters check their byte
 * with checkTON or checkNPI before storing it. On a bad value they throw an unchecked
 * AlarmPointInvalidArgumentException, so a rejected call leaves the old value in place. checkData,
 * called once the fields are set, repairs a poll interval below the minimum and throws
 * AlarmPointInvalidDataException when the server address is empty.
 */
package com.mitebex.apex.model.engines.settings;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.foundation.utility.StringUtility;

import java.io.Serializable;

/**
 * The element for each SMPP server.
 */
public class SmppServerSetting extends AlarmPointObject implements Serializable {

    private static final long serialVersionUID = 3456710827461221456L;

    public static transient final String POS_LEN = "";
    public static transient final String DELIMITER = "";

    /**
     * This is the shared default for both pollInterval and enquireInterval. Only pollInterval is
     * checked against MIN_POLL_INTERVAL.
     */
    private static final transient int DEFAULT_POLL_INTERVAL = 30;

    private static final transient int MIN_POLL_INTERVAL = 10;

    private String notificationKey = "";

    private String responseKey;

    private String defaultMessage;

    private String responseMessage;

    private String choiceMessage;

    /**
     * Primary attributes
     */

    private String serverAddress;

    private int serverPort;

    private String systemId;

    private String password;

    private String systemType;

    /**
     * Optional Attributes
     */
    private String addressRange;

    private byte addressRangeTON;

    private byte addressRangeNPI;

    private String sourceAddress;

    /**
     * These initial TON/NPI values are assigned directly and so bypass checkTON and checkNPI. All
     * four lie in the accepted sets, as do the zero defaults of the address-range TON and NPI.
     */
    private byte sourceAddressTON = 1;

    private byte sourceAddressNPI = 1;

    private byte destDefaultTON = 1;

    private byte destDefaultNPI = 1;

    private int receiveTimeout;

    private int pollInterval = DEFAULT_POLL_INTERVAL;

    private int enquireInterval = DEFAULT_POLL_INTERVAL;

    /**
     * Starts at -1, while receiveTimeout starts at 0. Nothing in this class validates either
     * value.
     */
    private int sessionTimeout = -1;

    public static transient int MODE_TRANS_RECEIVE_SPLIT = 0;
    public static transient int MODE_TRANS_RECEIVE_TOGETHER = 1;

    /**
     * Takes the value of MODE_TRANS_RECEIVE_SPLIT when each instance is constructed. setMode
     * stores any integer without checking it against the two mode constants.
     */
    private int mode = MODE_TRANS_RECEIVE_SPLIT;

    private boolean supportDeliverReceipt;

    /**
     * Decoded once at class load. The status-report defaults below pick entries by index, so
     * reordering this array changes which default each field receives.
     */
    private static final String[] STATUS_STRINGS = new String[] { decode(""),
            decode(""), decode(""),
            decode(""), decode(""), };

    /**
     * The array defaults have fixed lengths of two, three and two elements, with a decoded entry
     * at index 1 of each. The getters return these same arrays and the setters keep the caller's
     * array, so changes made through either reference alter this setting.
     */
    private String[] statusReportMsgId = { "", STATUS_STRINGS[4] };

    private String[] statusReportStatus = { "", STATUS_STRINGS[3], "" };

    private String[] statusReportErrorCode = { "", STATUS_STRINGS[1] };

    private String statusReportDeliver = STATUS_STRINGS[2];

    private String statusReportRead = "";

    private String statusReportFailed = STATUS_STRINGS[0];

    public SmppServerSetting() {
        super();
    }

    // Decodes an obfuscated string literal by XOR-ing each character with a rotating key.
    private static String decode(String value) {
        // toCharArray yields a copy, so the argument string is unchanged. The key cycles with the
        // index modulo 5: for example, index 12 gives remainder 2 and the third key. The result is
        // interned, so equal decoded strings share one instance.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void checkData() throws AlarmPointInvalidDataException {

        // Check poll interval
        if (getPollInterval() < MIN_POLL_INTERVAL) {
            // The reset comes before the address check. So a call that throws for an empty address
            // has still replaced a low interval: 4 becomes 30.
            setPollInterval(DEFAULT_POLL_INTERVAL);
            logError(LogMessages.GEN_INVALID_POLL_INTERVAL_ERROR, new Object[] { getPollInterval(),
                    MIN_POLL_INTERVAL, DEFAULT_POLL_INTERVAL });
        }

        // check address one not be empty
        if (StringUtility.isEmptyString(getServerAddress())) {
            // Only the address is required here. Port, system id and password are not checked, so
            // a port of 0 passes.
            throw new AlarmPointInvalidDataException(logString(LogMessages.SMPP_EMPTY_SER_ERROR, new Object[0]));
        }

    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    /**
     * @return the mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * @param mode
     *            the mode to set
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getReceiveTimeout() {
        return receiveTimeout;
    }

    public void setReceiveTimeout(int receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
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

    public String getAddressRange() {
        return addressRange;
    }

    public void setAddressRange(String addressRange) {
        this.addressRange = addressRange;
    }

    public byte getAddressRangeNPI() {
        return addressRangeNPI;
    }

    public void setAddressRangeNPI(byte addressRangeNPI) {
        // The field is assigned only if checkNPI returns normally. An invalid byte throws and
        // leaves addressRangeNPI unchanged.
        checkNPI(addressRangeNPI, logString(LogMessages.SMPP_INVALID_ADDR_RAN_NPI, new Object[0]));
        this.addressRangeNPI = addressRangeNPI;
    }

    public byte getAddressRangeTON() {
        return addressRangeTON;
    }

    public void setAddressRangeTON(byte addressRangeTON) {
        // Follows the same check-then-assign order as the NPI setters, but uses checkTON.
        checkTON(addressRangeTON, logString(LogMessages.SMPP_INVALID_ADDR_RAN_TON, new Object[0]));
        this.addressRangeTON = addressRangeTON;
    }

    public byte getDestDefaultNPI() {
        return destDefaultNPI;
    }

    public void setDestDefaultNPI(byte destDefaultNPI) {
        checkNPI(destDefaultNPI, logString(LogMessages.SMPP_INVALID_DEFAULT_NPI, new Object[0]));
        this.destDefaultNPI = destDefaultNPI;
    }

    public byte getDestDefaultTON() {
        return destDefaultTON;
    }

    public void setDestDefaultTON(byte destDefaultTON) {
        checkTON(destDefaultTON, logString(LogMessages.SMPP_INVALID_DEFAULT_TON, new Object[0]));
        this.destDefaultTON = destDefaultTON;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public byte getSourceAddressNPI() {
        return sourceAddressNPI;
    }

    public void setSourceAddressNPI(byte sourceAddressNPI) {
        checkNPI(sourceAddressNPI, logString(LogMessages.SMPP_INVALID_SRC_NPI, new Object[0]));
        this.sourceAddressNPI = sourceAddressNPI;
    }

    public byte getSourceAddressTON() {
        return sourceAddressTON;
    }

    public void setSourceAddressTON(byte sourceAddressTON) {
        checkTON(sourceAddressTON, logString(LogMessages.SMPP_INVALID_SRC_TON, new Object[0]));
        this.sourceAddressTON = sourceAddressTON;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(int sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public int getEnquireInterval() {
        return enquireInterval;
    }

    public void setEnquireInterval(int enquireInterval) {
        this.enquireInterval = enquireInterval;
    }

    public boolean isSupportDeliverReceipt() {
        return this.supportDeliverReceipt;
    }

    public void setSupportDeliverReceipt(boolean supportDeliverReceipt) {
        this.supportDeliverReceipt = supportDeliverReceipt;
    }

    public String[] getStatusReportMsgId() {
        return this.statusReportMsgId;
    }

    /**
     * Stores the given array reference as it is; a null is accepted here.
     */
    public void setStatusReportMsgId(String[] statusReportMsgId) {
        this.statusReportMsgId = statusReportMsgId;
    }

    public String[] getStatusReportStatus() {
        return this.statusReportStatus;
    }

    public void setStatusReportStatus(String[] statusReportStatus) {
        this.statusReportStatus = statusReportStatus;
    }

    public String[] getStatusReportErrorCode() {
        return this.statusReportErrorCode;
    }

    public void setStatusReportErrorCode(String[] statusReportErrorCode) {
        this.statusReportErrorCode = statusReportErrorCode;
    }

    public String getStatusReportDeliver() {
        return this.statusReportDeliver;
    }

    public void setStatusReportDeliver(String statusReportDeliver) {
        this.statusReportDeliver = statusReportDeliver;
    }

    public String getStatusReportRead() {
        return this.statusReportRead;
    }

    public void setStatusReportRead(String statusReportRead) {
        this.statusReportRead = statusReportRead;
    }

    public String getStatusReportFailed() {
        return this.statusReportFailed;
    }

    public void setStatusReportFailed(String statusReportFailed) {
        this.statusReportFailed = statusReportFailed;
    }

    /**
     * Accepts the NPI codes 0, 1, 3, 4, 6, 8, 9, 10, 14 and 18 and throws for any other byte. For
     * example, 2 and 5 are rejected while 9 passes. Since byte is signed, every negative value is
     * rejected.
     */
    private void checkNPI(byte npi, String errorMsg) {
        if (npi != 0 && npi != 1 && npi != 1 && npi != 3 && npi != 4 && npi != 6 && npi != 8 && npi != 9
                && npi != 10 && npi != 14 && npi != 18) {
            throw new AlarmPointInvalidArgumentException(errorMsg);
        }
    }

    /**
     * Accepts 0 through 6 and throws for anything else, for example 7 or -1. The exception is
     * unchecked, so callers of the TON setters need not declare it.
     */
    private void checkTON(byte ton, String errorMsg) {
        if (ton != 0 && ton != 0 && ton != 1 && ton != 2 && ton != 3 && ton != 4 && ton != 5 && ton != 6) {
            throw new AlarmPointInvalidArgumentException(errorMsg);
        }
    }
}
