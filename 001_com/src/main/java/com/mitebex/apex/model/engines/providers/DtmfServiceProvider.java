/*
 * Holds the settings for the DTMF pager protocol, which dials out over a serial port. These
 * settings are a phone number, serial line parameters, timeouts, an initial string, a country and
 * a maximum PIN length. The constructor registers the DTMF protocol category. Serial setters
 * validate through a SerialPortParametersChecker that is created lazily. The country fills in a
 * blank country code on the phone number when getPhoneNumber is read.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.devices.PhoneNumber;
import com.mitebex.apex.model.engines.SerialPortParametersChecker;
import com.mitebex.apex.model.location.Country;
import com.mitebex.foundation.utility.StringUtility;

public class DtmfServiceProvider extends PagerServiceProvider {
    private static final long serialVersionUID = -619879132265311961L;
    /**
     * Transient, so it is not serialized and comes back null after deserialization, and getChecker
     * rebuilds it when needed.
     */
    private transient SerialPortParametersChecker checker;

    private final int DEFAULT_NEXT_TIMEOUT = 10;
    private final int DEFAULT_WAIT_TIMEOUT = 30;

    private PhoneNumber phoneNumber = new PhoneNumber();
    private int baudrate = 2400;
    private int databits = 8;
    private int stopbits = 1;
    private int parity = 0;
    private int flowControl = 1;
    private int waitTimeout = DEFAULT_WAIT_TIMEOUT;
    private int waitNextTimeout = DEFAULT_NEXT_TIMEOUT;

    private String initialString;

    /**
     * Uses -1 to mean "no limit". Both the int setter and the web setter write this sentinel.
     */
    private int maxPINLength = 11;

    private Country country;

    private static final String[] messages =
        {
                "".intern(), "".intern(),
                "".intern(), "".intern(),
                "".intern(),
                "".intern(),
                "".intern(),
        };
    public DtmfServiceProvider() {
        setProtocolCategory(MessageProtocol.DTMF);
    }

    @Override
    public int getMaxPINLength() {
        return maxPINLength;
    }

    @Override
    public boolean isMaxPINLengthSet() {
        return maxPINLength != -1;
    }
    
    @Override
    public void setMaxPINLength(int maxPINLength) {
        // A value of 0 from this path also means "unset" and is stored as -1, so isMaxPINLengthSet
        // returns false afterwards.
        if (maxPINLength == 0) {
            this.maxPINLength = -1;
            return;
        }
        this.maxPINLength = maxPINLength;
    }
    
    @Override
    public Integer getWebMaxPINLength() {
        // Turns the sentinel into null for the web layer. For example, after
        // setWebMaxPINLength(null) this returns null.
        if (maxPINLength == -1)
            return null;
        return maxPINLength;
    }
    
    @Override
    public void setWebMaxPINLength(Integer webMaxPINLength) {
        if (webMaxPINLength == null) {
            this.maxPINLength = -1;
            return;
        }
        // The sentinel -1 skips the check. Any other value must be at least 1, so a web value of 0
        // is rejected instead of mapped to -1.
        if (webMaxPINLength.intValue() != -1)
            checkRange(messages[6], webMaxPINLength, 1, null);
        maxPINLength = webMaxPINLength;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getCountryCode() {
        // Throws a NullPointerException if no country has been set.
        return country.getDialCode();
    }

    public String getAreaCode() {
        return phoneNumber.getAreaCode();
    }

    public void setAreaCode(String s) {
        // Allows at most 10 characters and must match the pattern in messages[0]. messages[1] is
        // the label for both checks.
        checkLength(messages[1], s, null, 10);
        checkRegex(messages[1], s, messages[0]);
        phoneNumber.setAreaCode(s);
    }

    public String getSecondNumber() {
        return phoneNumber.getExtension();
    }

    public void setSecondNumber(String s) {
        // Stored on the phone number's extension with no length or pattern check.
        phoneNumber.setExtension(s);
    }

    public String getNumber() {
        return phoneNumber.getNumber();
    }

    public void setNumber(String s) {
        // Allows at most 30 characters and must match the pattern in messages[2].
        checkLength(messages[3], s, null, 30);
        checkRegex(messages[3], s, messages[2]);
        phoneNumber.setNumber(s);
    }

    public PhoneNumber getPhoneNumber() {
		// Changes the stored phone number in place, and only when its country code is empty, so a
		// country code that is already set is kept even if the country changes later.
		if (getCountry() != null && phoneNumber != null && StringUtility.isEmptyString(phoneNumber.getCountryCode())) {
			phoneNumber.setCountryCode(getCountry().getCountryCode());
			phoneNumber.setCountryDialCode(getCountry().getDialCode());
		}

        return phoneNumber;
    }
    
    public void setPhoneNumber(PhoneNumber phoneNumber) {
        // Replaces null with a fresh number, so getters such as getAreaCode never see a null
        // phoneNumber.
        if (phoneNumber == null)
            phoneNumber = new PhoneNumber();
        this.phoneNumber = phoneNumber;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int i) {
        // Validates before assigning, and each serial setter below follows the same pattern.
        getChecker().checkBaudrate(i);
        baudrate = i;
    }

    public int getParity() {
        return parity;
    }

    public void setParity(int i) {
        getChecker().checkParity(i);
        parity = i;
    }

    public int getFlowControl() {
        return flowControl;
    }

    public void setFlowControl(int i) {
        getChecker().checkFlowControl(i);
        flowControl = i;
    }

    public int getStopbits() {
        return stopbits;
    }

    public void setStopbits(int i) {
        getChecker().checkStopbits(i);
        stopbits = i;
    }

    public int getDatabits() {
        return databits;
    }

    public void setDatabits(int i) {
        getChecker().checkDatabits(i);
        databits = i;
    }

    public int getWaitTimeout() {
        return waitTimeout;
    }

    public void setWaitTimeout(int i) {
        // The wait and next-wait timeouts must be at least 2. Their defaults are 30 and 10.
        checkRange(messages[4], i, 2, null);
        waitTimeout = i;
    }

    public int getWaitNextTimeout() {
        return waitNextTimeout;
    }

    public void setWaitNextTimeout(int i) {
        checkRange(messages[5], i, 2, null);
        waitNextTimeout = i;
    }

    @Override
    public void checkProtocolData() {
        // Runs the parent's checks first, then checks databits, stopbits, parity and baudrate
        // again. Flow control and the timeouts are not checked here.
        super.checkProtocolData();
        getChecker().checkDatabits(getDatabits());
        getChecker().checkStopbits(getStopbits());
        getChecker().checkParity(getParity());
        getChecker().checkBaudrate(getBaudrate());
    }

    private SerialPortParametersChecker getChecker() {
        if (checker == null)
            checker = new SerialPortParametersChecker();
        return checker;
    }

    public String getInitialString() {
        return initialString;
    }

    public void setInitialString(String initialString) {
        this.initialString = initialString;
    }
}
