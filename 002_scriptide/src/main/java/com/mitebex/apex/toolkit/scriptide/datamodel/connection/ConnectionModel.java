package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableList;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListListener;
import com.mitebex.apex.toolkit.scriptide.util.FilePersister;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.PersistableCollection;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;
import com.mitebex.apex.toolkit.scriptide.util.XMLable;
import com.mitebex.foundation.utility.Resources;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * Model of all connection profiles for the toolkit.  Models can be saved and loaded from disk.
 * 
 * <ul>
 * <li>Properties: none</li>
 * <li>Errors:
 * <ul>
 * <li>{@link IllegalStateException} if attempting to get a selection from a list with no selection.</li>
 * </ul>
 * </li>
 * </ul>
 *
 */
public class ConnectionModel
{
  /**
   * Constant resource name used by this class to load resources.
   */
  private static final String RESOURCE_NAME = unmaskString(unmaskChars(""));

  /**
   * Resources with message required by this class.
   */
  private static final Resources resources = new Resources(new String[] { RESOURCE_NAME });

  /**
   * Key for the expected root node name in a connection XML file.
   *
   * @see #resources
   */
  private static String KEY_ROOTNAME = unmaskString(unmaskChars(""));

  /**
   * Key for the expected root node version in a connection XML file.
   *
   * @see #resources
   */
  private static String KEY_ROOTVERSION = unmaskString(unmaskChars(""));


  /**
   * All of the connections.
   */
  private SelectableList<ConnectionInfo> connections;

  /**
   * Persister class that keeps serialization information.
   */
  private Persister persister;


  /**
   * Default constructor for this class.
   */
  public ConnectionModel()
  {
    // Create list of connections. Selection is required, so the first connection added
    // will automatically be selected.
    connections = new SelectableList<ConnectionInfo>(true);

    // Create persister used to persist this model to disk
    persister = new Persister();
  }


  /**
   * Constructor for this class.
   * 
   * @param theFile - {@link File} - Where to load the connections
   * @throws IOException if there is a problem reading file
   */
  public ConnectionModel(final File theFile)
    throws IOException
  {
    // Verify that the file path is valid
    Validator.filePath(theFile);

    // Create list of connections. Selection is required, so the first connection added
    // will automatically be selected.
    connections = new SelectableList<ConnectionInfo>(true);

    // Create persister used to persist this model to disk
    persister = new Persister();

    // Load the model from disk
    FilePersister.load(persister, theFile);

    // Connections that use the legacy JDBC information are not usable, so they are removed from the list
    // after it's loaded from the saved file.
    SelectableList tempList = persister.getList();
    for (int i = 0, max = tempList.getNumItems(); i < max; ++i)
    {
      ConnectionInfo legacyCI = (ConnectionInfo) tempList.getItem(i);
      if (legacyCI instanceof LegacyConnectionInfo)
      {
        // Keep the index in step with the shortened list
        tempList.remove(legacyCI);
        --i;
        --max;
      }
    }
  }


  /**
   * Method to save all connection profiles to disk.
   * 
   * @param theFile - {@link File} - Where to save the connections
   * @param theCharsetName - {@code String} - Name of the charset to encode the file with
   * @throws IOException if there is a problem writing connections
   */
  public void save(final File theFile, final String theCharsetName)
    throws IOException
  {
    FilePersister.save(persister, theFile, theCharsetName, 
                       resources.getString(KEY_ROOTNAME), resources.getString(KEY_ROOTVERSION));
  }


  /**
   * Adds a selectable list listener which is notified when any list item changes.
   * 
   * @param theListener - {@link SelectableListListener} - Listener to add
   */
  public void addSelectableListListener(final SelectableListListener<ConnectionInfo> theListener)
  {
    connections.addSelectableListListener(theListener);
  }


  /**
   * Removes a selectable list listener.
   * 
   * @param theListener - {@link SelectableListListener} - The listener to remove
   */
  public void removeSelectableListListener(final SelectableListListener<ConnectionInfo> theListener)
  {
    connections.removeSelectableListListener(theListener);
  }


  /**
   * Getter for the number of connections in this model.
   * 
   * @return {@code int} - number of connections in this model
   */
  public int getNumConnections()
  {
    return connections.getNumItems();
  }


  /**
   * Returns an enumeration of the connections in this model.
   * 
   * @return {@link Enumeration} - Enumerates connections in this model
   */
  public Enumeration<ConnectionInfo> getConnections()
  {
    return connections.getItems();
  }


  /**
   * Indicates whether or not a connection is selected.
   * 
   * @return - {@code true} if a connection is selected
   */
  public boolean hasSelection()
  {
    return connections.hasSelection();
  }


  /**
   * Getter for the currently selected connection.
   * 
   * @return {@link ConnectionInfo} - Selected connection
   */
  public ConnectionInfo getSelection()
  {
    return connections.getSelection();
  }


  /**
   * Setter for the currently selected connection.
   * 
   * @param theConnectionInfo - {@link ConnectionInfo} - New selected connection
   */
  public void select(final ConnectionInfo theConnectionInfo)
  {
    connections.select(theConnectionInfo);
  }


  /**
   * Creates a new connection profile with the given information.
   * 
   * @param theConnectionName - Name of the connection
   * @param theURL - URL of the web service
   * @param theUsername - Username for login
   * @param thePassword - Password for login
   * @param theCompanyName - Company name of the connection
   * @return {@link WebserviceConnectionInfo} - new connection profile with the given information.
   */
  public WebserviceConnectionInfo createConnection(final String theConnectionName,
                                                   final String theURL,
                                                   final String theUsername,
                                                   final String thePassword,
                                                   final String theCompanyName)
  {
    // Create the connection information
    WebserviceConnectionInfo connectionInfo =
        new WebserviceConnectionInfo(theConnectionName, theURL, theUsername, thePassword, theCompanyName);

    // Add the connection to the list
    connections.add(connectionInfo);

    // Return reference to the created connection info
    return connectionInfo;
  }


  /**
   * Updates an existing connection with the given information.
   * 
   * @param theConnectionInfo - Connection information to update
   * @param theConnectionName - Name of the connection
   * @param theURL - URL of the web service
   * @param theUsername - Username for login
   * @param thePassword - Password for login
   * @param theCompanyName - Company name of the connection
   */
  public void updateConnection(final WebserviceConnectionInfo theConnectionInfo,
                               final String theConnectionName,
                               final String theURL,
                               final String theUsername,
                               final String thePassword,
                               final String theCompanyName)
  {
    // Connection information must not be null
    Validator.nonnull(theConnectionInfo);

    // Update the connection info
    theConnectionInfo.setName(theConnectionName);
    theConnectionInfo.setURL(theURL);
    theConnectionInfo.setUser(theUsername);
    theConnectionInfo.setPassword(thePassword);
    theConnectionInfo.setCompany(theCompanyName);

    // Notify listeners that the connection has been changed
    connections.changed(theConnectionInfo);
  }


  /**
   * Removes the specified connection from the model.
   * 
   * @param theConnectionInfo - {@link ConnectionInfo} - Information to remove from model
   */
  public void remove(final ConnectionInfo theConnectionInfo)
  {
    connections.remove(theConnectionInfo);
  }


  /**
   * First step of decoding a masked string literal. A single-character literal has its character XOR-ed with
   * 0xe; other literals are returned unchanged.
   * 
   * @param theMaskedData - masked data
   * @return - The partly unmasked characters
   */
  private static char[] unmaskChars(final String theMaskedData)
  {
    char[] unmaskedData = theMaskedData.toCharArray();
    if (unmaskedData.length == 1)
    {
      // Unmask the 0th element
      unmaskedData[0] ^= 0xe;
    }
    return unmaskedData;
  }


  /**
   * Second step of decoding a masked string literal: each character is XOR-ed with a repeating five-value key.
   * 
   * @param theMaskedData - masked data
   * @return - The unmasked, interned string
   */
  private static String unmaskString(final char[] theMaskedData)
  {
    for (int i = 0, max = theMaskedData.length; i < max; ++i)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 35;
          break;
        case 1:
          key = 124;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 28;
          break;
        default:
          key = 14;
          break;
      }
      theMaskedData[i] ^= key;
    }

    return new String(theMaskedData).intern();
  }


  /**
   * Connection that represents legacy JDBC connection information. Legacy connections provide no service and are
   * removed from the model after loading.
   * 
   *
   */
  private static class LegacyConnectionInfo extends ConnectionInfo
  {
    /**
     * Constructor for this class.
     */
    private LegacyConnectionInfo()
    {
      super("LEGACY");
    }


    @Override
    public ScriptService getService()
    {
      return null; // Legacy connections have no service
    }
  }


  /**
   * Inner class that implements the PersistableCollection for serialization and deserialization.
   */
  private class Persister implements PersistableCollection
  {
    /**
     * Tag names.
     */
    private static final String ROOT_XML_TAG = "connection_Connections";
    private static final String CONNECTION_XML_TAG = "connection_WebserviceInfo";
    private static final String LEGACY_CONNECTION_XML_TAG = "connection_JDBCInfo";
    private static final String SELECTED_XML_TAG = "connection_Selected";
    private static final String NOT_SELECTED_XML_TAG = "connection_NotSelected";

    /**
     * When deserialized, certain connections may be flagged as selected. This stores which connection should be
     * selected.
     */
    private ConnectionInfo selItem;


    @Override
    public String getCollectionTag()
    {
      return Localization.getXMLTag(ROOT_XML_TAG);
    }


    @Override
    public Enumeration<? extends XMLable> getItems()
    {
      return connections.getItems();
    }


    /**
     * Getter for the list of connections, used by the enclosing model.
     * 
     * @return {@link SelectableList}
     */
    SelectableList<? extends XMLable> getList()
    {
      return connections;
    }


    @Override
    public void addItem(final XMLable theItem)
    {
      connections.add((ConnectionInfo) theItem);

      // Select the item that was marked as selected in the XML file.
      if (theItem == selItem)
      {
        connections.select(selItem);
      } // end if
    }


    @Override
    public String getTag(final XMLable theItem)
    {
      if (theItem instanceof WebserviceConnectionInfo)
      {
        return Localization.getXMLTag(CONNECTION_XML_TAG);
      }

      throw StandardExceptions.newInstance(IllegalArgumentException.class,
                                           "connection_UnexpectedInfoType",
                                           theItem.getClass().toString());
    }


    @Override
    public String getAttributes(final XMLable theItem)
    {
      // The item is marked as selected only if it is the currently selected connection
      if (connections.hasSelection() && connections.getSelection() == theItem)
      {
        return Localization.getXMLTag(SELECTED_XML_TAG);
      }

      // In all other cases, this node is not selected.
      return Localization.getXMLTag(NOT_SELECTED_XML_TAG);
    }


    @Override
    public XMLable newInstance(final String theTag, final String theAttribute, final Element theElement)
    {
      // Create instance of connection info
      ConnectionInfo connection;

      // Create web service info if it matches the XML tag
      if (theTag.equals(Localization.getXMLTag(CONNECTION_XML_TAG)))
      {
        connection = new WebserviceConnectionInfo(theElement);
      }
      else if (theTag.equals(Localization.getXMLTag(LEGACY_CONNECTION_XML_TAG)))
      {
        connection = new LegacyConnectionInfo();
      }
      else
      {
        throw StandardExceptions.newInstance(IllegalArgumentException.class,
                                             "connection_UnexpectedXMLTag",
                                             theTag);
      }

      // Note any selected attribute for later when adding to list
      if (theAttribute.equals(Localization.getXMLTag(SELECTED_XML_TAG)))
      {
        selItem = connection;
      }

      return connection;
    }
  }
}
