/*
 * Holds the settings of a TAP paging provider: the TAPL serial-line settings it inherits, a
 * maximum message length, an initial string, a country and a phone number. The area-code and
 * number setters run length and regex checks before writing into the shared PhoneNumber object.
 * getPhoneNumber copies the country's codes into that object whenever it is read with a country
 * set and an empty country code. checkProtocolData validates the inherited settings first and then
 * requires a non-empty number.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.devices.PhoneNumber;
import com.mitebex.apex.model.location.Country;
import com.mitebex.foundation.utility.StringUtility;

public class TapServiceProvider extends TaplServiceProvider {

  private PhoneNumber phoneNumber = new PhoneNumber();
  /**
   * Defaults to 160. A stored -1 means no limit, and the web accessors show it as null.
   */
  private int maxMessageLength = 160;
  private String initialString;
  private Country country;

  private static final String[] MESSAGES = {
      unmask(""),
      unmask(""),
      unmask(""),
      unmask(""),
      unmask("")
  };

  // Strings are stored masked with a repeating five-step XOR pattern
  private static String unmask(String masked) {
    // Each char is XORed with the key chosen by its index mod 5, so index 7 uses the case-2 key.
    // Running the output through again restores the input, and the result is interned.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 52;
          break;
        case 1:
          mask = 108;
          break;
        case 2:
          mask = 89;
          break;
        case 3:
          mask = 59;
          break;
        default:
          mask = 46;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }


  public TapServiceProvider() {
    super();
    this.setProtocolCategory(MessageProtocol.TAP);
  }

  /**
   * 消息最大长度
   */
  @Override
  public int getMaxMessageLength() {
    return maxMessageLength;
  }

  @Override
  public void setMaxMessageLength(int maxMessageLength) {
    // An input of 0 is stored as -1. Every other value, negative ones included, is stored as given
    // without a range check.
    if (maxMessageLength == 0) {
      // 0 is equivalent to no message length
      maxMessageLength = -1;
    }
    this.maxMessageLength = maxMessageLength;
  }

  @Override
  public void setWebMaxMessageLength(Integer length) {
    // A null length is stored as -1 and skips the range check. Any other value, for example 5,
    // goes to checkRange with the bounds 10 and null before it is stored.
    if (length == null) {
      length = -1;
    }

    if (length != -1) {
      checkRange(MESSAGES[0], length, 10, null);
    }

    this.maxMessageLength = length;
  }

  @Override
  public Integer getWebMaxMessageLength() {
    // Reverses the web mapping, so a stored -1 is returned as null and every other value is boxed
    // as is.
    Integer length = maxMessageLength;
    if (length == -1) {
      length = null;
    }

    return length;
  }

  /**
   * 国家
   */
  public Country getCountry() {
    return country;
  }

  public void setCountry(Country country) {
    this.country = country;
  }

  /**
   * 国家编号
   */
  public String getCountryCode() {
    // Returns the country's dial code, not its country code, and expects a country to have been
    // set first.
    return country.getDialCode();
  }

  /**
   * 地区编号
   */
  public String getAreaCode() {
    return phoneNumber.getAreaCode();
  }

  public void setAreaCode(String areaCode) {
    // The length check uses the bounds null and 10, and then MESSAGES[2] is given to checkRegex.
    // The area code is written into the shared phoneNumber only after both calls return.
    checkLength(MESSAGES[1], areaCode, null, 10);
    checkRegex(MESSAGES[1], areaCode, MESSAGES[2]);
    phoneNumber.setAreaCode(areaCode);
  }

  /**
   * 手机号
   */
  public PhoneNumber getPhoneNumber() {
    // When a country is set and isEmptyString reports the number's country code empty, both the
    // country code and the dial code are copied from the country. Once they are filled, a later
    // setCountry no longer changes them through this path.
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
    // Uses length bounds null and 30, and MESSAGES[3] goes to checkRegex. Both calls run before
    // the null test below.
    checkLength(MESSAGES[4], number, null, 30);
    checkRegex(MESSAGES[4], number, MESSAGES[3]);
    if (number == null) {
        throw new NullPointerException();
    }

    this.phoneNumber.setNumber(number);
  }

  public void setPhoneNumber(PhoneNumber number) {
    // Rejecting null keeps phoneNumber non-null for the getters that dereference it without a
    // check.
    if (number == null) {
        throw new NullPointerException();
    }

    this.phoneNumber = number;
  }

  /**
   * 检查通信数据
   *
   * @throws AlarmPointInvalidDataException 通信数据无效
   */
  @Override
  public void checkProtocolData() {
    // Runs the inherited serial-port checks before the phone-number check.
    super.checkProtocolData();

    // Reads through getPhoneNumber, so the country fill-in also happens during validation.
    if (StringUtility.isEmptyString(this.getPhoneNumber().getNumber())) {
      throw new AlarmPointInvalidDataException(this.logString(LogMessages.TAP_EMPTY_PHONE_NUMBER));
    }
  }

  public String getInitialString() {
    return initialString;
  }

  public void setInitialString(String initialString) {
    this.initialString = initialString;
  }


  private static final long serialVersionUID = -1458444310428170083L;
}
