package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.CheckInScriptItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.CheckInScriptItemResponse;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.CheckOutScriptItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.CheckOutScriptItemResponse;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.CheckoutScriptReturn;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.DeleteScriptItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.DeleteScriptPackageReturn;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.ListScriptItemReturn;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.ListScriptItems;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.ListScriptItemsResponse;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.NameValuePair;
import com.mitebex.apex.toolkit.scriptide.datamodel.connection.AlarmPointWebServiceStub.ScriptItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Organization;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.OrganizationNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersionNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Root;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.RootNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Script;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackageNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptTypeNode;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.ProgressCallback;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import org.apache.axis2.AxisFault;

/**
 * Represents the AlarmPoint Web Service
 */
public class ScriptService
{
    private final AlarmPointWebServiceStub ws;
    private final WebserviceConnectionInfo connectionInfo;
    private List<Organization> cachedOrganizations;
    private final Lock cacheLock = new ReentrantLock();

    /** Encoded string table, decoded once on class load. */
    private static final String[] s;

    static
    {
        final String[] encoded =
                { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        s = new String[encoded.length];
        for ( int i = 0; i < encoded.length; i++ )
        {
            s[i] = decode( encoded[i] );
        }
    }

    private static String decode( final String text )
    {
        final char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            final int mask;
            switch ( i % 5 )
            {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 76;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ mask );
        }
        return new String( chars ).intern();
    }

    ScriptService(final WebserviceConnectionInfo connectionInfo)
    {
        this.connectionInfo = connectionInfo;
        try
        {
            ws = new AlarmPointWebServiceStub(connectionInfo.getURL());
            final AlarmPointWebServiceStub wsServiceStub = ws;
            wsServiceStub._getServiceClient().getOptions().setTimeOutInMilliSeconds(0);
            wsServiceStub._getServiceClient().getOptions().setProperty( s[11], Boolean.FALSE );
        }
        catch (final AxisFault fault)
        {
            throw new RuntimeException(s[10] + connectionInfo.getURL(), fault); //$NON-NLS-1$
        }
    }

    /** Lazily loads organization cache when it is used. */
    private List<Organization> getCachedOrganizations()
    {
        try
        {
            cacheLock.lock();
            if (cachedOrganizations == null)
            {
                refresh();
            }
            return cachedOrganizations;
        }
        finally
        {
            cacheLock.unlock();
        }
    }

    /** Calls the web service and fetches organizations. */
    public void refresh()
    {
        try
        {
            cacheLock.lock();
            final AtomicReference<ListScriptItemsResponse> respRef =
                    new AtomicReference<ListScriptItemsResponse>();
            final AlarmPointWebServiceCallbackHandler handler = new AlarmPointWebServiceCallbackHandler(){

                @Override
                public void receiveResultListScriptItems( final ListScriptItemsResponse listScriptItemsResponse )
                {
                    respRef.set( listScriptItemsResponse );
                    handlerNotify();
                }

                @Override
                public void receiveErrorListScriptItems( final Exception exception )
                {
                    // Every error that can be generated will generate a status to be set into the return, this should
                    // only happen on a bad URL or some other connection problem
                    final ListScriptItemsResponse listScriptItemsResponse =
                            new ListScriptItemsResponse();
                    final ListScriptItemReturn listScriptItemReturn = new ListScriptItemReturn();
                    listScriptItemReturn.setStatus( exception.getLocalizedMessage() );
                    listScriptItemsResponse.set_return( listScriptItemReturn );
                    respRef.set( listScriptItemsResponse );
                    handlerNotify();
                }
            };

            final ListScriptItems listScriptItems = new ListScriptItems();
            listScriptItems.setUser( connectionInfo.getUser() );
            listScriptItems.setPassword( connectionInfo.getPassword() );
            listScriptItems.setCompanyName( connectionInfo.getCompany() );
            listScriptItems.setClientIP( getIp() );
            listScriptItems.setClientOSUser( System.getProperty( s[0] ) );
            listScriptItems.setClientTimestamp( getFormattedDate() );

            ws.startListScriptItems( listScriptItems, handler );
            try
            {
                while ( respRef.get() == null )
                {
                    synchronized ( this )
                    {
                        wait( 5000 );
                    }
                }
            }
            catch ( final InterruptedException ie )
            {
                cachedOrganizations = Collections.emptyList();
                return;
            }
            final ListScriptItemReturn listScriptItemReturn =
                    respRef.get().get_return();

            throwIfWSError( listScriptItemReturn.getStatus() );
            final ScriptItem[] orgs = listScriptItemReturn.getOrganizations();
            // Build enough models so we can tell whether this user will even have
            // any organizations to deal with
            cachedOrganizations = new ArrayList<Organization>( orgs.length );
            for ( final ScriptItem item : orgs )
            {
                cachedOrganizations.add( convertToOrganization( item ) );
            }
        }
        catch ( final RemoteException e )
        {
            throw new RuntimeException( e );
        }
        finally
        {
            cacheLock.unlock();
        }
    }

    /**
     * Wakes up the thread waiting for a web service response. The waiting thread also wakes up on its own every five
     * seconds.
     */
    private void handlerNotify()
    {
        // Unless a particular exception occurs, wake up the waiting thread
        try
        {
            synchronized ( this )
            {
                this.notifyAll();
            }
        }
        catch ( final IllegalMonitorStateException e )
        {
            // The waiting thread still wakes up on its own timeout
        }
    }

    /**
     * Check out the tree from the webservice
     * @param treeNode must be attached to a tree, must not be null, and
     * is preferably a locally checked out node.
     * @return tree based on the node given
     */
    public Root checkoutBranch( final Node treeNode )
    {
        Validator.nonnull( treeNode );

        try
        {
            final CheckOutScriptItem checkOutScriptItem = new CheckOutScriptItem();
            checkOutScriptItem.setUser( connectionInfo.getUser() );
            checkOutScriptItem.setPassword( connectionInfo.getPassword() );
            checkOutScriptItem.setCompanyName( connectionInfo.getCompany() );
            checkOutScriptItem.setClientIP( getIp() );
            checkOutScriptItem.setClientOSUser( System.getProperty( s[0] ) );
            checkOutScriptItem.setClientTimestamp( getFormattedDate() );

            final ScriptItem scriptItem = new ScriptItem();
            scriptItem.setId( treeNode.getId().toString() );

            if ( treeNode instanceof OrganizationNode )
            {
                scriptItem.setType( s[4] );
            }

            if ( treeNode instanceof ScriptPackageNode )
            {
                scriptItem.setType( s[1] );
            }

            if ( treeNode instanceof PackageVersionNode )
            {
                scriptItem.setType( s[3] );
            }

            if ( treeNode instanceof ScriptNode )
            {
                scriptItem.setType( s[5] );
            }
            checkOutScriptItem.setKey( scriptItem );
            final AtomicReference<CheckOutScriptItemResponse> respRef =
                    new AtomicReference<CheckOutScriptItemResponse>();

            final AlarmPointWebServiceCallbackHandler handler = new AlarmPointWebServiceCallbackHandler(){

                @Override
                public void receiveResultCheckOutScriptItem(
                                                             final CheckOutScriptItemResponse checkOutScriptItemResponse )
                {
                    respRef.set( checkOutScriptItemResponse );
                    handlerNotify();
                }

                @Override
                public void receiveErrorCheckOutScriptItem( final Exception exception )
                {
                    // Every error that can be generated will generate a status to be set into the return, this should
                    // only happen on a bad URL or some other connection problem
                    final CheckOutScriptItemResponse checkOutScriptItemResponse = new CheckOutScriptItemResponse();
                    final CheckoutScriptReturn checkoutScriptReturn = new CheckoutScriptReturn();
                    checkoutScriptReturn.setStatus( exception.getLocalizedMessage() );
                    checkOutScriptItemResponse.set_return( checkoutScriptReturn );
                    respRef.set( checkOutScriptItemResponse );
                    handlerNotify();
                }

            };

            ws.startCheckOutScriptItem( checkOutScriptItem, handler );
            try
            {
                while ( respRef.get() == null )
                {
                    synchronized ( this )
                    {
                        wait( 5000 );
                    }
                }
            }
            catch ( final InterruptedException ie )
            {
                // It is ok to get an empty tree back
                return new RootNode(Localization.getLabel(s[2]));
            }
            final CheckOutScriptItemResponse checkOutScriptItemResponse =
                    respRef.get();
            final String statusCode = checkOutScriptItemResponse.get_return().getStatus();
            throwIfWSError( statusCode );
            final ScriptItem foundScriptItem = checkOutScriptItemResponse.get_return().getItem();

            // Populate Model with the organizations Package Versions and Scripts.
            final RootNode rootNode = new RootNode(Localization.getLabel(s[2]));
            rootNode.add( convertToOrganization( foundScriptItem ) );
            return rootNode;
        }
        catch ( final RemoteException e )
        {
            throw new RuntimeException( e );
        }
    }

    /** Build the tree model to display. */
    public TreeModel getTreeModel( final ProgressCallback callback )
    {
        final RootNode rootNode = new RootNode(Localization.getLabel(s[2]));

        buildSubtree( rootNode, callback );
        if ( callback.isCanceled() )
        {
            return null;
        }
        return (new DefaultTreeModel(rootNode));
    }

    private void buildSubtree( final RootNode rootNode, final ProgressCallback callback )
    {
        callback.setNote( StandardMessages.newInstance( s[6] ) );

        for ( final Organization organization : getOrganizations() )
        {
            if ( callback.isCanceled() )
            {
                return;
            }
            final OrganizationNode node = (OrganizationNode) organization;
            if ( node.getDepth() > 0 )
            {
                rootNode.append( node );
            }
        }
    }

    /**
     * Convenience method to make it easier for the controller.
     * @return list of organizations
     */
    public List<Organization> getOrganizations()
    {
        return getCachedOrganizations();
    }

    /**
     * Find a particular field and return it
     * @param item item containing field
     * @param name name of the field to find
     */
    private String findField( final ScriptItem item, final String name )
    {
        // get fields for items
        for ( final NameValuePair field : item.getFields() )
        {
            if ( field.getName().equals( name ) )
            {
                return field.getValue();
            }
        }
        return null;
    }

    /** Convert wizard storage model to tree model. */
    private OrganizationNode convertToOrganization( final ScriptItem item )
    {
        // Id is not a field, it is a separate attribute
        final OrganizationNode oNode = new OrganizationNode( Integer.parseInt( item.getId() ), findField( item, s[7] ) );
        if ( item.getChildren() != null )
        {
            for ( final ScriptItem itm : item.getChildren() )
            {
                oNode.add( convertToPackage( itm ) );
            }
        }
        return oNode;
    }

    /** Convert wizard storage model to tree model. */
    private ScriptPackageNode convertToPackage( final ScriptItem item )
    {
        // Id is not a field, it is a separate attribute
        final ScriptPackageNode pNode =
                new ScriptPackageNode( new Integer( item.getId() ), findField( item, s[7] ), ScriptPackageType
                    .valueOf( findField( item, s[9] ) ), findField( item, s[8] ) );
        if ( item.getChildren() != null )
        {
            for ( final ScriptItem versionItem : item.getChildren() )
            {
                final PackageVersionNode vNode =  convertToVersion( versionItem );
                pNode.add( vNode );
            }
        }
        return pNode;
    }

    /** Convert wizard storage model to tree model. */
    private PackageVersionNode convertToVersion( final ScriptItem item )
    {
        // Id is not a field, it is a separate attribute
        final PackageVersionNode vNode =
                new PackageVersionNode( new Integer( item.getId() ), findField( item, s[3] ), new Long( findField( item,
                    s[15] ) ), ScriptPackageType.valueOf( findField( item, s[9] ) ), ScriptPackageVersionStatus
                        .valueOf( findField( item, s[14] ) ), findField( item, s[12] ) );
        // make groups for the scripts
        for ( final ScriptType type : ScriptType.values() )
        {
            boolean typeFound = false;
            final ScriptTypeNode scriptTypeNode = new ScriptTypeNode( type );
            for ( final ScriptItem scriptItem : item.getChildren() )
            {
                // Do some odd filtering on webservices for those that come back
                // with no fields or no children.  Do not add them to model.
                final String scriptType = findField( scriptItem, s[9] );
                if ( scriptType != null && ( ScriptType.valueOf( scriptType ).equals( type ) ) )
                {
                    typeFound = true;
                    scriptTypeNode.add( convertToScript( scriptItem ) );
                }
            }
            if ( typeFound )
            {
                vNode.add( scriptTypeNode );
            }
        }

        return vNode;
    }

    /** Convert wizard storage model to tree model. */
    private ScriptNode convertToScript( final ScriptItem item )
    {
        // Id is not a field, it is a separate attribute
        if ( findField( item, s[13] ) == null )
        {
            // scripts without content
            final ScriptNode node =
                    new ScriptNode( new Integer( item.getId() ), findField( item, s[7] ), ScriptType.valueOf( findField(
                        item,
                        s[9] ) ), findField( item, s[12] ) );
            return node;
        }
        final ScriptNode node =
                new ScriptNode( new Integer( item.getId() ), findField( item, s[7] ), ScriptType.valueOf( findField( item,
                    s[9] ) ), findField( item, s[12] ), findField( item, s[13] ) );
        return node;
    }

    /** Convert tree model to wizard storage model. */
    private ScriptItem convertToItem( final Node node )
    {
        // Id is not a field, it is a separate attribute
        final ScriptItem item = new ScriptItem();
        if ( node instanceof OrganizationNode )
        {
            item.setType( s[4] );
            final OrganizationNode onode = (OrganizationNode) node;
            final NameValuePair nv = new NameValuePair();
            nv.setName( s[7] );
            nv.setValue( onode.getName() );
            item.setFields( new NameValuePair[]
                    { nv } );
        }
        if ( node instanceof ScriptPackageNode )
        {
            item.setType( s[1] );
            final ScriptPackageNode pnode = (ScriptPackageNode) node;
            final NameValuePair nv = new NameValuePair();
            nv.setName( s[7] );
            nv.setValue( pnode.getName() );
            final NameValuePair nv2 = new NameValuePair();
            nv2.setName( s[9] );
            nv2.setValue( pnode.getType().name() );
            final NameValuePair nv3 = new NameValuePair();
            nv3.setName( s[8] );
            nv3.setValue( pnode.getDescription() );
            item.setFields( new NameValuePair[]
                    { nv, nv2, nv3 } );
        }
        if ( node instanceof PackageVersionNode )
        {
            item.setType( s[3] );
            final PackageVersionNode vNode = (PackageVersionNode) node;
            final NameValuePair nv = new NameValuePair();
            nv.setName( s[3] );
            nv.setValue( vNode.getVersion() );
            final NameValuePair nv2 = new NameValuePair();
            nv2.setName( s[15] );
            nv2.setValue( vNode.getRevision().toString() );
            final NameValuePair nv3 = new NameValuePair();
            nv3.setName( s[9] );
            nv3.setValue( vNode.getType().name() );
            final NameValuePair nv4 = new NameValuePair();
            nv4.setName( s[14] );
            nv4.setValue( vNode.getStatus().name() );
            item.setFields( new NameValuePair[]
                    { nv, nv2, nv3, nv4 } );
        }
        if ( node instanceof ScriptNode )
        {
            item.setType( s[5] );
            final Script sNode = (ScriptNode) node;
            final NameValuePair nv = new NameValuePair();
            nv.setName( s[7] );
            nv.setValue( sNode.getName() );
            final NameValuePair nv2 = new NameValuePair();
            nv2.setName( s[9] );
            nv2.setValue( sNode.getType().name() );
            final NameValuePair nv3 = new NameValuePair();
            nv3.setName( s[12] );
            nv3.setValue( sNode.getNotes() );
            final NameValuePair nv4 = new NameValuePair();
            nv4.setName( s[13] );
            nv4.setValue( sNode.getContent() );
            item.setFields( new NameValuePair[]
                    { nv, nv2, nv3, nv4 } );
        }
        // Need to add special objects to a list of items in the ScriptType Case
        final List<ScriptItem> items = new ArrayList<ScriptItem>();
        for ( @SuppressWarnings( "unchecked" )
        final Enumeration<Node> e = node.children(); e.hasMoreElements(); )
        {
            final Node nde = e.nextElement();
            if ( nde instanceof ScriptTypeNode )
            {
                // We need to build scripts in script type
                for ( @SuppressWarnings( "unchecked" )
                final Enumeration<Node> scriptEnum = nde.children(); scriptEnum.hasMoreElements(); )
                {
                    items.add( convertToItem( scriptEnum.nextElement() ) );
                }
            }
            else
            {
                items.add( convertToItem( nde ) );
            }
        }
        item.setChildren( items.toArray( new ScriptItem[items.size()] ) );
        return item;
    }

    /**
     * get the organization that has matching id
     * @param id id of organization to find
     * @return
     * <li> the desired organization
     * <li> null if no matching organization found
     */
    public Organization getOrganization(final Integer id)
    {
        for (final Organization org : getCachedOrganizations())
        {
            if (org.getId().equals(id))
            {
                return org;
            }

        }
        return null;
    }

    /**
     * find the script package within organization indicated
     * @param organizationID id of organization
     * @param packageName name of the package to find
     * @return
     * <li> the script package
     * <li> null if no matching package found
     */
    public ScriptPackage getScriptPackage(final Integer organizationID, final String packageName)
    {
        final Organization organization = getOrganization(organizationID);
        for (@SuppressWarnings("unchecked")
        final Enumeration<ScriptPackage> e = organization.children(); e.hasMoreElements();)
        {
            final ScriptPackage sp = e.nextElement();
            if (sp.getName().equals(packageName))
            {
                return sp;
            }
        }
        return null;
    }

    /**
     * if the package version is in the organizations in the model
     * @param sp script package in question
     * @param version version in question
     * @return true if package version exists in organizations to be committed
     */
    public boolean isPackageVersion(final ScriptPackage sp, final String version)
    {
        for (final Organization org : getCachedOrganizations())
        {
            for (@SuppressWarnings("unchecked")
            final Enumeration<ScriptPackage> pckges = org.children(); pckges.hasMoreElements();)
            {
                final ScriptPackage localSp = pckges.nextElement();
                if (localSp.getId().equals(sp.getId()))
                {
                    for (@SuppressWarnings("unchecked")
                    final Enumeration<PackageVersion> versions = localSp.children(); versions.hasMoreElements();)
                    {
                        final PackageVersion pv = versions.nextElement();
                        if (pv.getVersion().equals(version))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Delete the given script on the web service to remove it
     * @param version version of package to delete
     * @return true if the version is in use (archived)
     */
    public boolean deleteScriptVersion(final PackageVersion version)
    {
        final ScriptItem item = new ScriptItem();
        item.setId(version.getId().toString());
        item.setType(s[3]);
        return deleteItem(item);

    }

    /**
     * Delete the package on the webservice indicated in the model.
     * @param pckge package in model to be deleted.
     * @return true if model is in use (archived)
     */
    public boolean deleteArchived(final ScriptPackage pckge)
    {
        final ScriptItem item = new ScriptItem();
        item.setId(pckge.getId().toString());
        item.setType(s[1]);
        return deleteItem(item);

    }

    private boolean deleteItem(final ScriptItem item)
    {
        try
        {
            final DeleteScriptPackageReturn returnValy;

            final DeleteScriptItem deleteScriptItem = new DeleteScriptItem();
            deleteScriptItem.setUser( connectionInfo.getUser() );
            deleteScriptItem.setPassword( connectionInfo.getPassword() );
            deleteScriptItem.setCompanyName( connectionInfo.getCompany() );
            deleteScriptItem.setKey( item );
            deleteScriptItem.setClientIP( getIp() );
            deleteScriptItem.setClientOSUser( System.getProperty( s[0] ) );
            deleteScriptItem.setClientTimestamp( getFormattedDate() );

            returnValy = ws.DeleteScriptItem( deleteScriptItem ).get_return();
            throwIfWSError( returnValy.getStatus() );

            return returnValy.getInUse();
        }
        catch (final RemoteException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Save off the tree based on the root and see if any revisions need to be updated according to the new
     * {@link RevisionUpdate}'s to be obtained.
     * @param root the tree to check in, must not be null.
     * @return list of revision updates
     */
    public List<RevisionUpdate> checkInBranch( final Root root )
    {
        try
        {
            final CheckInScriptItem checkInScriptItem = new CheckInScriptItem();
            checkInScriptItem.setUser( connectionInfo.getUser() );
            checkInScriptItem.setPassword( connectionInfo.getPassword() );
            checkInScriptItem.setCompanyName( connectionInfo.getCompany() );
            checkInScriptItem.setClientIP( getIp() );
            checkInScriptItem.setClientOSUser( System.getProperty( s[0] ) );
            checkInScriptItem.setClientTimestamp( getFormattedDate() );

            @SuppressWarnings( "unchecked" )
            final Enumeration<TreeNode> children = root.children();

            if ( !children.hasMoreElements() )
            {
                throw StandardExceptions.newInstance( IllegalArgumentException.class, s[22] );
            }
            final OrganizationNode node = (OrganizationNode) children.nextElement();

            if ( children.hasMoreElements() )
            {
                throw StandardExceptions.newInstance( IllegalArgumentException.class, s[23] );
            }
            checkInScriptItem.setItem( convertToItem( node ) );

            final CheckInScriptItemResponse response = ws.CheckInScriptItem( checkInScriptItem );
            throwIfWSError( response.get_return().getStatus() );
            final AlarmPointWebServiceStub.RevisionUpdate[] revisionUpdates = response.get_return().getRevisionUpdates();
            if ( revisionUpdates == null )
            {
                return Collections.emptyList();
            }

            final List<RevisionUpdate> newRevisions = new ArrayList<RevisionUpdate>();
            for ( final AlarmPointWebServiceStub.RevisionUpdate update : revisionUpdates )
            {
                // package version is in the tree and should be checked for updates.
                final PackageVersion pv = findVersion( root, update );
                if ( pv != null )
                {
                    final Long oldRevision = update.getOldRevision();
                    final Long newRevision = update.getNewRevision();
                    newRevisions.add( new RevisionUpdate( pv, oldRevision, newRevision ) );
                }
            }
            return newRevisions;
        }
        catch ( final RemoteException e )
        {
            throw new RuntimeException( e );
        }
    }

    /** Get the today date in the correct format for alarmpoint */
    private String getFormattedDate()
    {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.setLenient( false );
        simpleDateFormat.applyPattern( s[21] );
        simpleDateFormat.setTimeZone( TimeZone.getTimeZone( s[20] ) );
        return simpleDateFormat.format( new Date() );
    }

    /**
     * Get the IP address of the current user
     * @return IP address as string or null.
     */
    private String getIp()
    {
        // Best effort to grab client's ip address
        InetAddress inetAddress = null;
        try
        {
            inetAddress = InetAddress.getLocalHost();

            // if loop back, change it
            if ( inetAddress.isLoopbackAddress() )
            {
                final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while ( interfaces.hasMoreElements() && inetAddress.isLoopbackAddress() )
                {
                    final Enumeration<InetAddress> addresses =
                            interfaces.nextElement().getInetAddresses();
                    while ( addresses.hasMoreElements() )
                    {
                        inetAddress = addresses.nextElement();
                    }
                }
            }

        }
        catch ( final UnknownHostException e )
        {
            return null;
        }
        catch ( final SocketException se )
        {
            return null;
        }

        final byte[] addressBytes = inetAddress.getAddress();
        if ( addressBytes == null )
        {
            return null;
        }
        final StringBuilder ipBuilder = new StringBuilder();
        for ( final byte b : addressBytes )
        {
            if ( ipBuilder.length() != 0 )
            {
                ipBuilder.append( '.' );
            }
            ipBuilder.append( b < 0 ? b + 256 : b );
        }
        return ipBuilder.toString();
    }

    /**
     * Find the particular package version given by the updated as it exists in the tree
     * @param root tree to look through
     * @param update version in question
     * @return found pv or null if not found
     */
    private PackageVersion findVersion( final Root root, final AlarmPointWebServiceStub.RevisionUpdate update )
    {
        @SuppressWarnings( "unchecked" )
        final Enumeration<Organization> orgEnum = root.children();
        assert ( orgEnum != null ) && orgEnum.hasMoreElements();

        final Organization org = orgEnum.nextElement();
        if ( org.getName().equals( update.getOrganizationName() ) )
        {
            for ( @SuppressWarnings( "unchecked" )
            final Enumeration<ScriptPackage> pckges = org.children(); pckges.hasMoreElements(); )
            {
                final ScriptPackage localSp = pckges.nextElement();
                if ( localSp.getName().equals( update.getPackageName() ) )
                {
                    for ( @SuppressWarnings( "unchecked" )
                    final Enumeration<PackageVersion> versions = localSp.children(); versions.hasMoreElements(); )
                    {
                        final PackageVersion pv = versions.nextElement();
                        final long oldRevision = update.getOldRevision();

                        if ( oldRevision == 0 )
                        {
                            return pv;
                        }
                        else if ( oldRevision == pv.getRevision() )
                        {
                            // Make sure if newly generated old revision is used
                            // that the old revision must also match
                            return pv;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Throws an exception based on the status received in the response
     * @param statusCode status returned by the web service
     * @throws AuthenticationException
     * @throws PermissionException
     * @throws WebserviceException
     */
    private void throwIfWSError( final String statusCode )
    {
        if ( statusCode.equals( s[19] ) )
        {
            throw new AuthenticationException();
        }
        if ( statusCode.equals( s[17] ) )
        {
            throw new PermissionException();
        }
        if ( !statusCode.equals( s[18] ) )
        {
            throw StandardExceptions.newInstance( WebserviceException.class, s[16], statusCode );
        }
    }
}
