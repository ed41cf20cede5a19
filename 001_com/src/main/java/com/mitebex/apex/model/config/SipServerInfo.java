/*
 * Holds SIP gateway connection settings as a mutable bean, built either empty and filled through
 * setters or from an XML string handed to the XStreamable superclass. Seven setters check their
 * argument and throw AlarmPointInvalidArgumentException, using a message picked by index from a
 * static table that decode fills at class load. The string fields, serverPort, dtmfPayloadType and
 * proxyPort are stored unchecked, so null or any number is accepted there.
 */
package com.mitebex.apex.model.config;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

import java.io.Serializable;

/**
 * POJO abstracted data model of SIP server connection/default settings.<br>
 * <p>
 * This POJO implementation represents, in a format that XStream components can manage, the fields associated with support for SIP-based
 * telephony gateways.
 * 
 */
public class SipServerInfo extends XStreamable implements Serializable
{

   /**
    * Fixed so that serialized instances stay readable across builds; changing it makes earlier
    * serialized forms fail to deserialize.
    */
   private static final long serialVersionUID = 2036586058239543964L;

   // Validation messages, stored masked and restored at class load.
   private static final String[] messages = {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
   };

   // Fields
   private String serverAddress;
   private int serverPort;
   private int rtpMinPort;
   private int rtpMaxPort;
   private int registrationAttempts;
   private int registrationTimeout;
   private int sessionTimeout;
   private String userAccount;
   private String password;
   private int maxInboundCall;
   private String localAddress;
   private int localPort;
   private String proxyAddress;
   /**
    * Boxed, unlike every other port here, so it can hold null.
    */
   private Integer proxyPort;
   private String sipDomain;
   private int dtmfPayloadType;
   private String displayName;

   /**
    * Initialize the SipServerInfo.
    * <p>
    * The constructor (String) should be used to create SipServerInfo objects when XML data is supplied. Otherwise directly use the setter methods for
    * setting field values.
    */
   public SipServerInfo() { }

   /**
    * Construct SipServerInfo based on string input to construct default fields.
    * 
    * @param xmlinput -
    *           Input string in XML representing an SipServerInfo object
    */
   public SipServerInfo(final String xmlinput)
   {
      // Parsing the XML is left wholly to XStreamable; this constructor adds no checks of its own.
      super(xmlinput);
   }

   /**
    * Reverses the XOR masking applied to the stored strings.
    */
   private static String decode(final String text)
   {
      // toCharArray gives a fresh array, so the argument string is not changed. The mask cycles
      // every five characters, for example index 7 gives 7 % 5 = 2 and mask 67. Empty input skips
      // the loop.
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int mask;
         switch (i % 5)
         {
            case 0:
               mask = 14;
               break;
            case 1:
               mask = 83;
               break;
            case 2:
               mask = 67;
               break;
            case 3:
               mask = 41;
               break;
            default:
               mask = 36;
               break;
         }
         // XOR with the same mask twice restores a character, so one routine both masks and
         // unmasks. Only the low bits change, so the cast back to char loses nothing.
         chars[i] = (char) (chars[i] ^ mask);
      }
      // Interning makes equal decoded strings share one instance.
      return new String(chars).intern();
   }

   public String getPassword()
   {
      return password;
   }

   public void setPassword(final String password)
   {
      this.password = password;
   }

   public int getRegistrationAttempts()
   {
      return registrationAttempts;
   }

   public void setRegistrationAttempts(final int registrationAttempts)
   {
      // Zero is allowed and only negative counts are rejected, with messages[4].
      if (registrationAttempts < 0)
      {
         throw new AlarmPointInvalidArgumentException(messages[4]);
      }
      this.registrationAttempts = registrationAttempts;
   }

   public int getRegistrationTimeout()
   {
      return registrationTimeout;
   }

   public void setRegistrationTimeout(final int registrationTimeout)
   {
      // Zero is rejected here as well, unlike registrationAttempts.
      if (registrationTimeout <= 0)
      {
         throw new AlarmPointInvalidArgumentException(messages[6]);
      }
      this.registrationTimeout = registrationTimeout;
   }

   public int getRtpMaxPort()
   {
      return rtpMaxPort;
   }

   public void setRtpMaxPort(final int rtpMaxPort)
   {
      // Accepts 1025 through 65535: 1024 and 65536 both throw, while 65535 is stored.
      if (rtpMaxPort > 1024 && rtpMaxPort <= 65535)
      {
         this.rtpMaxPort = rtpMaxPort;
         return;
      }
      // Reached only when out of range, and the previous value is kept.
      throw new AlarmPointInvalidArgumentException(messages[0]);
   }

   public int getRtpMinPort()
   {
      return rtpMinPort;
   }

   public void setRtpMinPort(final int rtpMinPort)
   {
      // Same bounds as rtpMaxPort, but a failure reports messages[1].
      if (rtpMinPort > 1024 && rtpMinPort <= 65535)
      {
         this.rtpMinPort = rtpMinPort;
         return;
      }
      throw new AlarmPointInvalidArgumentException(messages[1]);
   }

   public int getSessionTimeout()
   {
      return sessionTimeout;
   }

   public void setSessionTimeout(final int sessionTimeout)
   {
      // The lowest accepted value is 1800: 1799 throws and 1800 is stored.
      if (sessionTimeout < 1800)
      {
         throw new AlarmPointInvalidArgumentException(messages[3]);
      }
      this.sessionTimeout = sessionTimeout;
   }

   public String getServerAddress()
   {
      return this.serverAddress;
   }

   public void setServerAddress(final String serverAddress)
   {
      this.serverAddress = serverAddress;
   }

   public int getServerPort()
   {
      return this.serverPort;
   }

   public void setServerPort(final int serverPort)
   {
      this.serverPort = serverPort;
   }

   public String getUserAccount()
   {
      return this.userAccount;
   }

   public void setUserAccount(final String userAccount)
   {
      this.userAccount = userAccount;
   }

   public int getMaxInboundCall()
   {
      return this.maxInboundCall;
   }

   public void setMaxInboundCall(final int maxInboundCall)
   {
      // Must be at least 1, so zero and negative limits throw with messages[5].
      if (maxInboundCall <= 0)
      {
         throw new AlarmPointInvalidArgumentException(messages[5]);
      }
      this.maxInboundCall = maxInboundCall;
   }

   public String getLocalAddress()
   {
      return this.localAddress;
   }

   public void setLocalAddress(final String localAddress)
   {
      this.localAddress = localAddress;
   }

   public int getLocalPort()
   {
      return this.localPort;
   }

   public void setLocalPort(final int localPort)
   {
      // Only a lower bound is applied, so 70000 is accepted here even though the RTP setters would
      // reject it.
      if (localPort <= 0)
      {
         throw new AlarmPointInvalidArgumentException(messages[2]);
      }
      this.localPort = localPort;
   }

   public int getDtmfPayloadType()
   {
      return dtmfPayloadType;
   }

   public void setDtmfPayloadType(final int dtmfPayloadType)
   {
      // Any int is stored, including negative values.
      this.dtmfPayloadType = dtmfPayloadType;
   }

   public String getProxyAddress()
   {
      return proxyAddress;
   }

   public void setProxyAddress(final String proxyAddress)
   {
      this.proxyAddress = proxyAddress;
   }

   public Integer getProxyPort()
   {
      return proxyPort;
   }

   public void setProxyPort(final Integer proxyPort)
   {
      // Null is accepted and stored as is.
      this.proxyPort = proxyPort;
   }

   public String getSipDomain()
   {
      return sipDomain;
   }

   public void setSipDomain(final String sipDomain)
   {
      this.sipDomain = sipDomain;
   }

   public String getDisplayName()
   {
      return displayName;
   }

   public void setDisplayName(String displayName)
   {
      this.displayName = displayName;
   }

}
