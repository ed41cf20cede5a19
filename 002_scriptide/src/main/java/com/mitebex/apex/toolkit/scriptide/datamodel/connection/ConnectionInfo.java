package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;
import com.mitebex.apex.toolkit.scriptide.util.XMLProperties;
import com.mitebex.apex.toolkit.scriptide.util.XMLable;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * This class represents the information for a connection.  Subclasses provide the service used for the
 * connection.
 *
 */
public abstract class ConnectionInfo implements XMLable
{
  /**
   * Masked strings used by this class.
   */
  private static final String[] STRINGS = new String []
  {
      /* 0 */ unmask(""), /* 1 */ unmask("")
  };


  /**
   * Properties shared by all subclasses of this class.
   */
  private XMLProperties properties;


  /**
   * Constructor for this class.
   *
   * @param theName - {@code String} - Friendly name to represent this connection
   */
  protected ConnectionInfo(final String theName)
  {
    // Constructor for shared properties
    properties = new XMLProperties(true);

    // Set default name
    setName(theName);
  }


  /**
   * Constructor used for deserialization of this XML object from DOM elements.
   *
   * @param theElement - {@link Element} - DOM element containing the serialized data
   */
  protected ConnectionInfo(final Element theElement)
  {
    // Create properties from XML
    properties = new XMLProperties(theElement, true);
  }


  /**
   * Getter for the name used by this connection information.
   *
   * @return {@code String} - Friendly name to represent this connection
   */
  public String getName()
  {
    return getProperty(Localization.getXMLTag(STRINGS[0]));
  }


  /**
   * Getter for the service used for this connection.
   *
   * @return {@link ScriptService} - Service used for this connection
   */
  abstract public ScriptService getService();


  /**
   * Method used to serialize this object into an XML string.
   *
   * @return {@link String} - String containing XML serialized object
   */
  @Override
  public String toXML()
  {
    return properties.toXML();
  }


  @Override
  public void toXML(final Writer writer)
    throws IOException
  {
    properties.toXML(writer);
  }


  /**
   * Setter for the name used by this connection information.
   *
   * @param theName - {@code String} - Friendly name to represent this connection
   */
  void setName(final String theName)
  {
    properties.setProperty(Localization.getXMLTag(STRINGS[0]), theName);
  }


  /**
   * Protected method to get a custom property value.
   *
   * @param theTag - {@code String} - Property tag to fetch value for
   * @return {@code String} - Value for the given property tag
   */
  protected String getProperty(final String theTag)
  {
    return properties.getProperty(theTag);
  }


  /**
   * Protected method to set a custom property value. The value cannot be null or empty and the tag cannot be the
   * name tag.
   *
   * @param theTag - {@code String} - Property tag to set value for
   * @param theValue - {@code String} - Value for the given property tag
   */
  protected void setProperty(final String theTag, final String theValue)
  {
    // Ensure that the property name is the not same as the name tag
    if ((theTag != null) && (theTag.equals(Localization.getXMLTag(STRINGS[0]))))
    {
      throw StandardExceptions.newInstance(IllegalArgumentException.class, STRINGS[1]);
    }

    // Verify that the property value is not null or empty
    Validator.nonempty(theValue);

    // Save property value
    properties.setProperty(theTag, theValue);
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
          key = 97;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 110;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 111;
          break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }
}
