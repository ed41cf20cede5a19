/*
 * Holds the UCP message settings of a paging provider: encoding, originator, user name, password,
 * command level, whether destinations get a leading plus, and a maximum message length. The text
 * setters run a length check before storing, while encoding and command level are stored as given.
 * The maximum length is kept as an int in which -1 means no limit, and the web accessors map that
 * -1 to and from null.
 */
package com.mitebex.apex.model.engines.providers;

import java.util.ArrayList;

public class UcpServiceProvider extends PagerServiceProvider {

  /**
   * 消息编码
   */
  public static final int ENCODE_HEX = 0;
  /**
   * These codes sit under the 消息编码 heading. setEncoded stores any int, and the field's default of
   * 0 equals ENCODE_HEX.
   */
  public static final int ENCODE_GSM = 1;

  /**
   * 命令级别
   */
  public static final String LEVEL_1 = "";
  public static final String LEVEL_30 = "";
  public static final String LEVEL_50 = "";
  /**
   * getCommandLevelList offers LEVEL_1, LEVEL_30 and LEVEL_50, but not LEVEL_1S.
   */
  public static final String LEVEL_1S = "";

  // 消息编码
  private int encoded;
  // 发送方、用户名、密码
  private String originator;
  private String userName;
  private String password;
  // 命令级别
  private String commandLevel;
  // 目标是否使用+国际电话
  private Boolean destPrependPlus;
  private int maxMessageLength = 160;

  private static final String[] MESSAGES = {
      unmask(""),
      unmask(""),
      unmask(""),
      unmask("")
  };

  // Strings are stored masked with a repeating five-step XOR pattern
  private static String unmask(String masked) {
    // Uses the same XOR scheme with this class's own five keys, so index 9 uses the default-branch
    // key.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 47;
          break;
        case 1:
          mask = 93;
          break;
        case 2:
          mask = 91;
          break;
        case 3:
          mask = 46;
          break;
        default:
          mask = 72;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * Max message length.
   */
  @Override
  public int getMaxMessageLength() {
      return maxMessageLength;
  }

  @Override
  public void setMaxMessageLength(int maxMessageLength) {
      // An input of 0 becomes -1, which skips the range check. Any other value, for example 5 or
      // 160, goes to checkRange with the bounds 10 and null before it is stored.
      if (maxMessageLength == 0) {
          // 0 is equivalent to no message length
          maxMessageLength = -1;
      }

      if (maxMessageLength != -1) {
          checkRange(MESSAGES[1], maxMessageLength, 10, null);
      }

      this.maxMessageLength = maxMessageLength;
  }

  @Override
  public void setWebMaxMessageLength(Integer maxMessageLength) {
      // Works like setMaxMessageLength, except that null rather than 0 is the no-limit input. An
      // Integer 0 here is range-checked.
      if (maxMessageLength == null) {
          maxMessageLength = -1;
      }

      if (maxMessageLength != -1) {
          checkRange(MESSAGES[1], maxMessageLength, 10, null);
      }

      this.maxMessageLength = maxMessageLength;
  }

  @Override
  public Integer getWebMaxMessageLength() {
      // A stored -1 goes back out as null, and every other value is returned boxed.
      Integer maxLength = maxMessageLength;
      if (maxLength == -1) {
          maxLength = null;
      }

      return maxLength;
  }

  /**
   * 密码
   */
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    // Uses length bounds null and 100. setUserName uses the same bounds, and setOriginator uses
    // null and 1000.
    checkLength(MESSAGES[2], password, null, 100);
    this.password = password;
  }

  /**
   * 用户名
   */
  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    checkLength(MESSAGES[0], userName, null, 100);
    this.userName = userName;
  }

  /**
   * 发送方
   */
  public String getOriginator() {
    return originator;
  }

  public void setOriginator(String originator) {
    checkLength(MESSAGES[3], originator, null, 1000);
    this.originator = originator;
  }

  /**
   * 命令级别
   */
  public String getCommandLevel() {
    return commandLevel;
  }

  public void setCommandLevel(String commandLevel) {
    this.commandLevel = commandLevel;
  }

  public ArrayList<String> getCommandLevelList() {
    // Builds a fresh list on every call, so callers may change it without affecting later calls.
    ArrayList<String> list = new ArrayList<String>();

    list.add(LEVEL_1);
    list.add(LEVEL_30);
    list.add(LEVEL_50);
      return list;
  }

  /**
   * 消息编码
   */
  public int getEncoded() {
    return encoded;
  }

  public void setEncoded(int encoded) {
    this.encoded = encoded;
  }

  /**
   * 目标是否使用+国际电话
   */
  @Override
  public boolean getDestPrependPlus() {
    // Boolean.TRUE.equals gives false for a null field, so an instance that never called the
    // setter reports false.
    return Boolean.TRUE.equals(destPrependPlus);
  }

  public void setDestPrependPlus(boolean destPrependPlus) {
    this.destPrependPlus = destPrependPlus;
  }

  /**
   * UID
   */
  private static final long serialVersionUID = -5569146918898334476L;
}
