/*
 * Holds the settings of a UCP provider reached over a serial port: phone number, country, initial
 * string, handshaking and the serial-line parameters, on top of the inherited UCP message
 * settings. The phone-number setters validate length and pattern before writing into the shared
 * PhoneNumber object. The serial setters run range checks and a lazily built
 * SerialPortParametersChecker before storing. checkProtocolData runs the parent's checks, requires
 * a non-empty phone-number string and then re-checks data bits, stop bits, parity and baud rate.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.devices.PhoneNumber;
import com.mitebex.apex.model.engines.SerialPortParametersChecker;
import com.mitebex.apex.model.location.Country;
import com.mitebex.foundation.utility.StringUtility;

public class UcpSerialPortServiceProvider extends UcpServiceProvider {
  /**
   * Because it is transient, it is null after deserialization, and getChecker recreates it on
   * demand.
   */
  private transient SerialPortParametersChecker checker;
  private PhoneNumber phoneNumber = new PhoneNumber();
  /**
   * The defaults are 2400 baud, 7 data bits, 1 stop bit, parity 2 and flow control 1. The checker
   * first sees them in checkProtocolData.
   */
  private int baudrate =  2400;
  private int databits =  7;
  private int stopbits =  1;
  private int parity =  2;
  private int flowControl =   1;
  /**
   * Left unset, so it starts at 0. setHandshaking stores any int without a check.
   */
  private int handshaking ;
  private String initialString;
  private Country country;

  private static final String[] MESSAGES = {
      unmask(""),
      unmask(""),
      unmask(""),
      unmask(""),
      unmask(""),
      unmask("")
  };

  // Strings are stored masked with a repeating five-step XOR pattern
  private static String unmask(String masked) {
    // Uses the same XOR scheme with this class's own five keys, so index 6 uses the case-1 key.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 29;
          break;
        case 1:
          mask = 115;
          break;
        case 2:
          mask = 117;
          break;
        case 3:
          mask = 14;
          break;
        default:
          mask = 80;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public UcpSerialPortServiceProvider() {
    super();
    this.setProtocolCategory(MessageProtocol.PUCP);
  }

  public Country getCountry() {
    return country;
  }

  public void setCountry(Country country) {
    this.country = country;
  }

  public String getCountryCode() {
    // Returns the country's dial code and expects a country to have been set.
    return country.getDialCode();
  }

  public String getAreaCode() {
    return phoneNumber.getAreaCode();
  }

  public void setAreaCode(String areaCode) {
    // Uses length bounds null and 10, and then MESSAGES[3] goes to checkRegex. Both must return
    // before the area code is written.
    checkLength(MESSAGES[2], areaCode, null, 10);
    checkRegex(MESSAGES[2], areaCode, MESSAGES[3]);
    phoneNumber.setAreaCode(areaCode);
  }


  public PhoneNumber getPhoneNumber() {
    // When a country is set and the number's country code is empty, both the country code and the
    // dial code are copied from the country. Once they are filled, a later country change does not
    // reach the number here.
    if (this.getCountry() != null && this.phoneNumber != null && StringUtility.isEmptyString(this.phoneNumber.getCountryCode())) {
      this.phoneNumber.setCountryCode(this.getCountry().getCountryCode());
      this.phoneNumber.setCountryDialCode(this.getCountry().getDialCode());
    }
    return this.phoneNumber;
  }

  public String getNumber() {
    return phoneNumber.getNumber();
  }

  public void setNumber(String number) {
    // Uses length bounds null and 30, and MESSAGES[1] goes to checkRegex. Both run before the null
    // test.
    checkLength(MESSAGES[0], number, null, 30);
    checkRegex(MESSAGES[0], number, MESSAGES[1]);

    if (number == null) {
        throw new NullPointerException();
    }
    phoneNumber.setNumber(number);
  }

  public void setPhoneNumber(PhoneNumber number) {
      // Keeps phoneNumber non-null for getAreaCode, getNumber and the other getters that
      // dereference it.
      if(number == null) {
          throw new NullPointerException();
      }
      this.phoneNumber = number;
  }


  public int getBaudrate() {
    return baudrate;
  }

  public void setBaudrate(int baudrate) {
    getChecker().checkBaudrate(baudrate);
    this.baudrate = baudrate;
  }

  public int getHandshaking() {
    return handshaking;
  }

  public void setHandshaking(int handshaking) {
    this.handshaking = handshaking;
  }

  public int getParity() {
    return parity;
  }

  public void setParity(int parity) {
    getChecker().checkParity(parity);
    this.parity = parity;
  }

  public int getFlowControl() {
    return flowControl;
  }

  public void setFlowControl(int flowControl) {
    getChecker().checkFlowControl(flowControl);
    this.flowControl = flowControl;
  }

  public int getStopbits() {
    return stopbits;
  }

  public void setStopbits(int stopbits) {
    // checkRange with the bounds 1 and 2 runs first, then the checker, and the value is stored
    // only if both return.
    checkRange(MESSAGES[5], stopbits, 1, 2);
    getChecker().checkStopbits(stopbits);
    this.stopbits = stopbits;
  }

  public int getDatabits() {
    return databits;
  }

  public void setDatabits(int databits) {
      // checkRange with the bounds 5 and 8 runs before the checker.
      checkRange(MESSAGES[4], databits, 5, 8);
    getChecker().checkDatabits(databits);
    this.databits = databits;
  }

  /**
   * 检查通信数据
   *
   * @throws AlarmPointInvalidDataException 无效参数
   */
  @Override
  public void checkProtocolData() {
    super.checkProtocolData();

    // Tests the string form of the PhoneNumber returned by getPhoneNumber, whose country codes are
    // already filled in when a country is set.
    if (StringUtility.isEmptyString(this.getPhoneNumber().toString())) {
      throw new AlarmPointInvalidDataException(this.logString(LogMessages.UCP_EMPTY_PHONE_NUMBER));
    }

    // Re-validates the stored serial values, which also covers the unchecked defaults.
    getChecker().checkDatabits(getDatabits());
    getChecker().checkStopbits(getStopbits());
    getChecker().checkParity(getParity());
    getChecker().checkBaudrate(getBaudrate());
  }

  private SerialPortParametersChecker getChecker() {
    // Lazily builds one checker per instance.
    if (checker == null) {
      checker = new SerialPortParametersChecker();
    }
    return checker;
  }

  public String getInitialString() {
    return initialString;
  }

  public void setInitialString(String initialString) {
    this.initialString = initialString;
  }

  /**
   * UID
   */
  private static final long serialVersionUID = 3321320314534233405L;

}
