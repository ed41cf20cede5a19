/*
 * Holds the serial-line settings of a TAPL paging provider: password, baud rate, data bits, stop
 * bits, parity, flow control and a control-support flag. Each numeric setter passes the value to a
 * SerialPortParametersChecker before storing it, and some run a range check of their own first.
 * checkProtocolData runs the parent's checks and then re-runs the checker on four of the stored
 * values. The checker is created lazily and is not serialized.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.engines.SerialPortParametersChecker;

public class TaplServiceProvider extends PagerServiceProvider {
  /**
   * Because it is transient, it is null after deserialization, so always reach it through
   * getChecker, which rebuilds it.
   */
  private transient SerialPortParametersChecker checker;

  private String password = "";
  /**
   * The defaults are 2400 baud, 7 data bits, 1 stop bit, parity 2 and flow control 1. They do not
   * pass through the checker until checkProtocolData runs.
   */
  private int baudrate  =  2400;
  private int databits  =  7;
  private int stopbits  =  1;
  private int parity    =  2;
  private int flowControl  =   1;

  private boolean supportCtl = true;

  private static final String[] MESSAGES = {
      unmask(""),
      unmask(""),
      unmask("")
  };

  // Strings are stored masked with a repeating five-step XOR pattern
  private static String unmask(String masked) {
    // Uses the same scheme with this class's own five keys, so index 5 wraps back to the case-0
    // key.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 90;
          break;
        case 1:
          mask = 9;
          break;
        case 2:
          mask = 94;
          break;
        case 3:
          mask = 127;
          break;
        default:
          mask = 31;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public TaplServiceProvider() {
    super();

    this.setProtocolCategory(MessageProtocol.TAPL);
  }

  public int getBaudrate() {
    return baudrate;
  }

  public void setBaudrate(int baudrate) {
    getChecker().checkBaudrate(baudrate);
    this.baudrate = baudrate;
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

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    // Uses length bounds null and 30. The default is an empty string rather than null.
    checkLength(MESSAGES[0], password, null, 30);
    this.password = password;
  }

  public int getStopbits() {
    return stopbits;
  }

  public void setStopbits(int stopbits) {
    // Two checks run in a row: checkRange with the bounds 1 and 2, then the checker. The field
    // changes only if both return.
    checkRange(MESSAGES[1], stopbits, 1, 2);
    getChecker().checkStopbits(stopbits);
    this.stopbits = stopbits;
  }

  public boolean isSupportCtl() {
    return supportCtl;
  }

  public void setSupportCtl(boolean supportCtl) {
    this.supportCtl = supportCtl;
  }

  public int getDatabits() {
    return databits;
  }

  public void setDatabits(int databits) {
    // checkRange with the bounds 5 and 8 runs before the checker, and the field is written only
    // after both return.
    checkRange(MESSAGES[2], databits, 5, 8);
    getChecker().checkDatabits(databits);
    this.databits = databits;
  }

  /**
   * 检查通信数据
   */
  @Override
  public void checkProtocolData() {
    super.checkProtocolData();

    // Re-checks the stored values, covering both the defaults and values set earlier. Flow control
    // is checked only in its setter.
    getChecker().checkDatabits(getDatabits());
    getChecker().checkStopbits(getStopbits());
    getChecker().checkParity(getParity());
    getChecker().checkBaudrate(getBaudrate());
  }

  private SerialPortParametersChecker getChecker() {
    // Creates at most one checker per instance between serializations.
    if (checker == null) {
      checker = new SerialPortParametersChecker();
    }
    return checker;
  }

  private static final long serialVersionUID = 2864962094611439905L;
}
