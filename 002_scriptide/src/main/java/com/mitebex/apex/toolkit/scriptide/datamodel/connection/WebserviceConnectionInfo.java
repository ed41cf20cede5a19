package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import com.mitebex.apex.toolkit.scriptide.util.Localization;

import org.w3c.dom.Element;

/**
 * This class represents the information for a web service connection.  This includes the login information
 * as well as the service used for the connection.
 *
 */
public class WebserviceConnectionInfo extends ConnectionInfo
{
  /**
   * Masked strings used by this class.
   */
  private static final String[] STRINGS = new String [] {
    /* 0 */ unmask(""), /* 1 */ unmask(""), 
    /* 2 */ unmask(""), /* 3 */ unmask("")
  };

  private final Object lock = new Object();

  /**
   * Service used for this connection.
   */
  private ScriptService scriptService;


  /**
   * Constructor for this class.
   *
   * @param theName - ( {@code String} ) Friendly name to represent this connection
   * @param theURL - ( {@code String} ) Web service URL
   * @param theUser - ( {@code String} ) Login name
   * @param thePassword - ( {@code String} ) Password
   * @param theCompany - ( {@code String} ) Company name
   */
  WebserviceConnectionInfo(final String theName,
                  final String theURL,
                  final String theUser,
                  final String thePassword,
                  final String theCompany)
  {
    // Create parent to set the name of this connection
    super(theName);

    // Set parameters with accessors and mutators
    setURL(theURL);
    setUser(theUser);
    setPassword(thePassword);
    setCompany(theCompany);
  }


  /**
   * Constructor used for deserialization of this XML object from DOM elements.
   *
   * @param theElement - ( {@link Element} ) DOM element containing the serialized data
   */
  WebserviceConnectionInfo(final Element theElement)
  {
    // Create parent from DOM
    super(theElement);
  }


  /**
   * Getter for the web service URL used for this connection.
   *
   * @return {@code String} - Web service URL
   */
  public String getURL()
  {
    // Fetch value from XML properties
    return getProperty(Localization.getXMLTag(STRINGS[3]));
  }


  /**
   * Getter for the login name used for this connection.
   *
   * @return {@code String} - Login name
   */
  public String getUser()
  {
    // Fetch value from XML properties
    return getProperty(Localization.getXMLTag(STRINGS[1]));
  }


  /**
   * Getter for the password used for this connection.
   *
   * @return {@code String} - Login password
   */
  public String getPassword()
  {
    // Fetch value from XML properties
    return getProperty(Localization.getXMLTag(STRINGS[2]));
  }


  /**
   * Getter for the company name of this connection.
   *
   * @return {@code String} - Company name
   */
  public String getCompany()
  {
    // Fetch value from XML properties
    return getProperty(Localization.getXMLTag(STRINGS[0]));
  }


  /**
   * Setter for the web service URL used for this connection. Any cached service is discarded.
   *
   * @param theURL - {@code String} - Web service URL
   */
  void setURL(final String theURL)
  {
    synchronized(lock)
    {
      // Set value in XML properties
      setProperty(Localization.getXMLTag(STRINGS[3]), theURL);
      scriptService = null;
    }
  }


  /**
   * Setter for the login name used for this connection.
   *
   * @param theUser - {@link String} - Login name
   */
  void setUser(final String theUser)
  {
    // Set value in XML properties
    setProperty(Localization.getXMLTag(STRINGS[1]), theUser);
  }


  /**
   * Setter for the password used for this connection.
   *
   * @param thePassword - {@code String} - Login password
   */
  void setPassword(final String thePassword)
  {
    // Set value in XML properties
    setProperty(Localization.getXMLTag(STRINGS[2]), thePassword);
  }


  /**
   * Setter for the company name of this connection.
   *
   * @param theCompany - {@code String} - Company name
   */
  void setCompany(final String theCompany)
  {
    // Set value in XML properties
    setProperty(Localization.getXMLTag(STRINGS[0]), theCompany);
  }


  @Override
  public ScriptService getService()
  {
	  synchronized(lock)
	  {
	    if (scriptService == null)
	    {
	      scriptService = new ScriptService(this);
	    } 
	  }    
    // Return the service once it has been created
    return scriptService;
  }


  /**
   * Decodes a masked string literal by XOR-ing each character with a repeating five-value key.
   *
   * @param theMasked - masked string
   * @return {@code String} - decoded, interned string
   */
  private static String unmask(final String theMasked)
  {
    char[] chars = theMasked.toCharArray();
    for (int i = 0; i < chars.length; ++i)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 38;
          break;
        case 1:
          key = 25;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 60;
          break;
        default:
          key = 107;
          break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }
}
