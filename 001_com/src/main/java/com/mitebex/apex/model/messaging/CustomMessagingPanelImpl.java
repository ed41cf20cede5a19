/*
 * Model object for a custom messaging panel, holding its name, description, URI, organization,
 * event domain, a collection of administrative-group roles, a ranking number and an active flag.
 * The name, description and URI-path setters run checkLength on the raw input before storing it.
 * setURIPath also parses the text into a URI, and a parse failure is logged and rethrown as
 * AlarmPointInvalidDataException. The role-editing methods all reach the collection through
 * getRoles, which creates an empty HashSet on first use, so they never see a null collection. Name
 * and URI are supplied as the equates list, and ordering uses the name alone.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.foundation.utility.StringUtility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The implementation of {@link CustomMessagingPanel}
 * 
 */
public class CustomMessagingPanelImpl extends AlarmPointModelObject implements CustomMessagingPanel
{
    private static final long serialVersionUID = 3411273940456950730L;

    private static final Logger logger = Logger.getLogger( CustomMessagingPanelImpl.class );

    private String name;
    private String description;
    private URI uri;
    private Organization organization;
    private EventDomain eventDomain;
    /**
     * Null until getRoles or setRoles first runs; from then on getRoles returns this same live
     * collection, so callers' changes to it change the panel.
     */
    private Collection< AdministrativeGroup > roles;
    private int rankingNumber;
    private boolean active;

    /**
     * Filled once in the static block; indices used below are 0 for description, 1 for name, 4 for
     * the URI-path length check, 5 for the pattern stripped from a path, and 3 and 2 for the log
     * and exception text on a bad URI.
     */
    private static final String[] MESSAGES;

    // Message texts are stored encoded and decoded once when the class is loaded
    static
    {
        // The length of this array fixes the length of MESSAGES, and six entries cover indices 0
        // through 5.
        String[] encoded = { "", "", "", "", "", "" };
        MESSAGES = new String[ encoded.length ];
        for ( int index = 0; index < encoded.length; index++ )
        {
            MESSAGES[ index ] = decode( encoded[ index ] );
        }
    }

    /**
     * XORs each character with a mask picked by its position modulo 5 (17, 36, 92, 73, 59), so
     * position 7 uses 92, and interns the result; running the same masks over the output gives the
     * input back.
     */
    private static String decode( String encoded )
    {
        char[] chars = encoded.toCharArray();
        for ( int position = 0; position < chars.length; position++ )
        {
            int mask;
            switch ( position % 5 )
            {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 73;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[ position ] = (char) ( chars[ position ] ^ mask );
        }
        return new String( chars ).intern();
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#isNew()
     */
    public boolean isNew()
    {
        // An id of 0 marks a panel that has no id assigned yet.
        return getId() == 0;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#getName()
     */
    public String getName()
    {
        return name;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#setName(java.lang.String)
     */
    public void setName( String name )
    {
        // The check runs before the assignment, so if checkLength throws for a name over 100
        // characters, the previous name is kept.
        checkLength( MESSAGES[ 1 ], name, null, 100 );
        this.name = name;
    }

    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#getDescription()
     */
    public String getDescription()
    {
        return description;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#setDescription(java.lang.String)
     */
    public void setDescription( String description )
    {
        // Description allows up to 255 characters, against 100 for name and URI path.
        checkLength( MESSAGES[ 0 ], description, null, 255 );
        this.description = description;
    }

    /**
     * @return the eventDomain
     */
    public EventDomain getEventDomain()
    {
        return eventDomain;
    }
    
    /**
     * @param eventDomain the eventDomain to set
     */
    public void setEventDomain( EventDomain eventDomain )
    {
        this.eventDomain = eventDomain;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#getRoles()
     */
    public Collection< AdministrativeGroup > getRoles()
    {
        // Lazy creation lets the iterator, add and remove calls below work on a panel that was
        // never given roles.
        if ( roles == null )
        {
            setRoles( new HashSet< AdministrativeGroup >() );
        }
        return roles;
    }

    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#removeRoles(java.util.Collection)
     */
    public Collection< AdministrativeGroup > removeRoles( Collection< String > deletedRoleIds )
    {
        // Roles match when the decimal form of their id is in deletedRoleIds, so id 42 matches
        // "42" but not "042"; removal goes through the iterator so the collection can change while
        // it is walked.
        for ( Iterator< AdministrativeGroup > iter = getRoles().iterator(); iter.hasNext(); )
        {
            AdministrativeGroup role = iter.next();
            if ( deletedRoleIds.contains( Long.toString( role.getId() ) ) )
            {
                iter.remove();
            }
        }
        return getRoles();
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#selectRoles(java.util.Collection, java.util.Collection)
     */
    public void selectRoles( Collection< AdministrativeGroup > roles, Collection< String > selectedRoleIds )
    {
        // Only adds; roles already present but absent from selectedRoleIds are kept, and
        // candidates are matched by the string form of their id.
        for ( AdministrativeGroup role : roles )
        {
            if ( selectedRoleIds.contains( Long.toString( role.getId() ) ) )
            {
                getRoles().add( role );
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#setRoles(java.util.Collection)
     */
    public void setRoles( Collection< AdministrativeGroup > roles )
    {
        this.roles = roles;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#addRole(com.mitebex.apex.access.AdministrativeGroup)
     */
    public void addRole( AdministrativeGroup role )
    {
        // A null role is ignored rather than stored.
        if ( role != null )
        {
            getRoles().add( role );
        }
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#removeRole(com.mitebex.apex.access.AdministrativeGroup)
     */
    public void removeRole( AdministrativeGroup role )
    {
        if ( role != null )
        {
            getRoles().remove( role );
        }
    }

    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#removeRole(long)
     */
    public void removeRole( long administrativeRoleId )
    {
        // Removes every role with this id, not just the first.
        for ( Iterator< AdministrativeGroup > iter = getRoles().iterator(); iter.hasNext(); )
        {
            AdministrativeGroup currentRole = iter.next();
            if ( currentRole.getId() == administrativeRoleId )
            {
                iter.remove();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#getURI()
     */
    public URI getURI()
    {
        return uri;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#getURIPath()
     */
    public String getURIPath()
    {
        // A missing URI becomes an empty string here, which getFormattedURIPath then turns into
        // null.
        return getURI() == null ? "" : getURI().toString();
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#getFormattedURIPath()
     */
    public String getFormattedURIPath()
    {
        String uriPath = getURIPath();
        if ( StringUtility.isEmptyString( uriPath ) )
        {
            // Null rather than an empty string signals that no path is set.
            return null;
        }
        else
        {
            uriPath = uriPath.trim();
            // Strip one character from each end while the path starts with the marker
            while ( uriPath.startsWith( "" ) )
            {
                uriPath = uriPath.substring( 1, uriPath.length() - 1 );
            }
            return uriPath;
        }
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#setURI(java.net.URI)
     */
    public void setURI( URI uri )
    {
        this.uri = uri;
    }
    
    public void setURIPath( String uriPath )
    {
        // The length limit of 100 applies to the text as given, before the pattern below is
        // removed.
        checkLength( MESSAGES[ 4 ], uriPath, null, 100 );

        // replaceAll treats MESSAGES[5] as a regular expression and drops every match before
        // parsing.
        uriPath = uriPath.replaceAll( MESSAGES[ 5 ], "" );
        
        try
        {
            setURI( new URI( uriPath ) );
        }
        catch ( URISyntaxException e )
        {
            // The bad path is logged with its cause, and uri keeps its earlier value because
            // setURI is never reached.
            logger.error( MESSAGES[ 3 ] + uriPath, e );
            throw new AlarmPointInvalidDataException( MESSAGES[ 2 ] );
        }
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#getOrganization()
     */
    public Organization getOrganization()
    {
        return organization;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.messaging.CustomMessagingPanel#setOrganization(com.mitebex.apex.model.location.Organization)
     */
    public void setOrganization( Organization organization )
    {
        this.organization = organization;
    }
    
    /**
     * Name and URI together, in this order, form the panel's equates list.
     */
    public List< Object > registerMyEquates()
    {
        List< Object > equates = new ArrayList< Object >();
        equates.add( getName() );
        equates.add( getURI() );
        return equates;
    }

    /**
     * @return int the rankingNumber
     */
    public int getRankingNumber()
    {
        return rankingNumber;
    }
    
    /**
     * @param rankingNumber the rankingNumber to set
     */
    public void setRankingNumber( int rankingNumber )
    {
        this.rankingNumber = rankingNumber;
    }

    public boolean isActive()
    {
        return active;
    }
    
    public void setActive( boolean active )
    {
        this.active = active;
    }

	@Override
	public int compareTo( Object o )
	{
		// Ordering uses the name only, so two panels with the same name and different URIs compare
		// as 0.
		return getName().compareTo( ( (CustomMessagingPanelImpl) o ).getName() ); 
	}
}
