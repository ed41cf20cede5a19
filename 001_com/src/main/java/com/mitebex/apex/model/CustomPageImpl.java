/*
 * Describes a custom page owned by an organization: a name, a description, a URL, a CustomPageType
 * and a set of administrative groups attached as roles. Both constructors set the type to GENERIC,
 * and the role set is created on first access through getRoles, which every role helper goes
 * through. Role helpers match groups by rendering each group's numeric id as a decimal string and
 * looking it up in a collection of id strings. String setters pass a label from STRINGS and a
 * limit to checkLength before storing.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.location.Organization;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CustomPageImpl extends AlarmPointModelObject implements CustomPage {

	
    private static final long serialVersionUID = 7594530032568879771L;

    public CustomPageImpl(){
        super();
        // Starts every page as GENERIC, so getPageType returns a name rather than null unless the
        // type is later set to null.
        this.setType(CustomPageType.GENERIC);
    }
    
    public CustomPageImpl( final Organization organization ) {
    	super();
    	this.setOrganization(organization);
    	this.setType(CustomPageType.GENERIC);
	}

	@Override
	public Organization getOrganization() {
        return organization;
    }

    @Override
    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    @Override
    public void setName(String name) {
        checkLength(STRINGS[0], name, null, 100);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        checkLength(STRINGS[1], description, null, 200);
        this.description = description;
    }

    @Override
    public String getPageType() {
        // Exposes the type by its getName text and returns null when no type is set.
        if ( getType() == null ) {
            return null;
        } else {
            return getType().getName();
        }
    }

    @Override
    public void setPageType(String pageType) {
        setType(CustomPageType.valueOf( pageType ) );
    }

    @Override
    public CustomPageType getType() {
        return type;
    }

    @Override
    public void setType(CustomPageType type) {
        this.type = type;
    }

    @Override
    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public void setPageUrl(String customPageUrl) {
        // URLs are limited to 250, the name to 100 and the description to 200.
        checkLength(STRINGS[2], customPageUrl, null, 250);
        this.pageUrl = customPageUrl;
    }

    @Override
    public Set<AdministrativeGroup> getRoles() {
        if ( this.roles == null ) {
            this.roles = new HashSet<AdministrativeGroup>();  
        }
        return this.roles;
    }

    @Override
    public void setRoles(Set<AdministrativeGroup> roles) {
        this.roles = roles;
    }

    @Override
    public void assignRoles( final Set<AdministrativeGroup> grouprolelist ) {
        // Replaces membership rather than merging: the existing roles are cleared, then every
        // group in the given set is copied in.
        this.getRoles().clear();
        this.getRoles().addAll( grouprolelist );
    }
    
    @Override
    public boolean isNew() {
        return getId() == 0;
    }   
    
    public List<Object> registerMyEquates() {
        // Name, URL and organization are the fields passed both here and to createRequiredList
        // below.
        return createEquatesList( getName(),
                                  getPageUrl(),
                                  getOrganization() );
    }

    
    public List<Object> registerRequired() {
        return createRequiredList( getName(),
                                   getPageUrl(),
                                   getOrganization() );
    }
    
    /**
     * Removes the roles whose ids are in the given collection.
     *
     * @param roleIds a collection of the role ids to subtract
     * @return the remaining set of roles
     */
    public Collection<AdministrativeGroup> removeRoles(Collection<String> roleIds) {
        // Removal goes through the iterator so the set can shrink while it is walked; a group with
        // id 42 is removed only if roleIds holds exactly "42". The returned collection is the
        // page's own role set, not a copy.
        Iterator<AdministrativeGroup> itr = getRoles().iterator();
        while ( itr.hasNext() ){
            AdministrativeGroup selRole = itr.next();
            if ( roleIds.contains( Long.toString( selRole.getId() ) ) ){
                itr.remove();
            }
        }
        return getRoles();        
    }
    
    /**
     * Adds the available roles whose ids are in the given collection.
     *
     * @param availableRoles the roles to choose from
     * @param rolesToSelect a collection of the role ids to add
     */
    public void selectRoles(Collection<AdministrativeGroup> availableRoles, Collection<String> rolesToSelect) {
        for ( AdministrativeGroup selRole : availableRoles ){            
            // Only groups from availableRoles whose id string appears in rolesToSelect are added;
            // ids with no matching group are ignored and existing roles stay.
            if ( rolesToSelect.contains( Long.toString( selRole.getId() ) ) ){
                getRoles().add(selRole);
            }
        }
         
    }

    /**
     * Decodes a string stored in the class constants.
     */
    private static String decode( String encoded ) {
        // XORs each character with one of five keys picked by index modulo 5 and interns the
        // result, which fills STRINGS at class load.
        char[] chars = encoded.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }
    
	private String name;
    private String description;
	private CustomPageType type;
	private String pageUrl;
	private Set<AdministrativeGroup> roles;
    private Organization organization;

    /**
     * Labels for checkLength: 0 name, 1 description, 2 page URL.
     */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode("")
    };
}
