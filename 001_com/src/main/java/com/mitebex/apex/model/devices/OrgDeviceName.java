/*
 * Holds a device name that belongs to one organization, checks the name and description when they
 * are set, and orders names by organization and then by name regardless of case. The constructor
 * that takes a StandardDeviceName copies its name, description and type through the setters and
 * keeps a reference to it, so getType can fall back to that type when no type of its own is set. A
 * set of domain strings, kept in insertion order, can be read as one joined string, as one string
 * per line, or cut down to 75 characters. It can also be rebuilt from such strings. Name,
 * organization and type are the inputs for equality.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.exceptions.AlarmPointIncompleteInitializationException;
import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.foundation.type.DSCacheProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class OrgDeviceName
    extends AlarmPointAuditableModelObject
    implements Comparable<Object>, DeviceName {

    private static final long serialVersionUID = 8826516262930256962L;
    private static final String DESCRIPTION_FIELD = "";
    private static final String LINE_BREAK_REPLACEMENT = "";
    private static final String NAME_FIELD = "";
    private static final String NAME_REGEX = "";
    private static final String TRUNCATED_SUFFIX = "";

    private Organization organization;
    protected String description;
    protected String name;
    protected String lowerName;
    private Set<String> domainsList;
    protected DeviceType type;

    private StandardDeviceName standardDeviceName;

    public OrgDeviceName(){}

    public OrgDeviceName(Organization org) {
        setOrganization(org);
    }

    public OrgDeviceName(Organization org, String typeString) {
        setOrganization(org);
        setType(DeviceType.convertToDeviceType(typeString));
    }

    /**
     * The values go through the setters, so the copied name and description face the same checks
     * as any other. stdDevName must not be null.
     */
    public OrgDeviceName(StandardDeviceName stdDevName,
                         Organization org) {
        setOrganization(org);

        setStandardDeviceName(stdDevName);

        setName(stdDevName.getName());
        setDescription(stdDevName.getDescription());
        setType(stdDevName.getType());

    }

    public void setStandardDeviceName(StandardDeviceName stdDevName) {
        standardDeviceName = stdDevName;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    /**
     * Compares org device names. We first compare by organization then by
     * device name. If either organization is a cache proxy, the organizations
     * are compared by Id instead, because an Organization loaded by ID might
     * differ from a loaded Organization [sub]object.
     * @param obj the other device
     * @return a negative value if this is less than, a positive value if this
     * is greater than, 0 if obj is the same.
     */
    public int compareTo(Object obj) {
        // A null argument raises ClassCastException here, and any argument that is not an
        // OrgDeviceName raises it at the casts below.
        if (obj == null) {
            throw new ClassCastException(logString(LogMessages.INVALID_COMPARE));
        }
        int i = 0;

        // If either organization is a cache proxy, the ids are subtracted and the sign decides, so
        // ids 3 and 7 give -4.
        if ((getOrganization() instanceof DSCacheProxy) ||
            (((OrgDeviceName)obj).getOrganization() instanceof DSCacheProxy)) {

            i = (int) (getOrganization().getId() -
                ((OrgDeviceName)obj).getOrganization().getId());
        } else if (getOrganization() != null &&
                ((OrgDeviceName)obj).getOrganization() != null) {
            i = (getOrganization().compareTo(((OrgDeviceName)obj).getOrganization()));
        }
        // The names are compared only when the organizations tie, and case is ignored, so "Pager"
        // and "pager" give 0.
        if (i == 0) {
            i = getName().compareToIgnoreCase(((OrgDeviceName)obj).getName());
        }
        return i;
    }

    public StandardDeviceName getStandardDeviceName() {
        return standardDeviceName;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        // The name is stored only after these checks and the check below have run. setLowerName
        // then keeps the lowercase field in step.
        checkLength(NAME_FIELD, name, null, 100);
        checkRegex(NAME_FIELD,
                   name,
                   NAME_REGEX);
        if (name.indexOf("") != -1) {
            throw new AlarmPointIncompleteInitializationException(
                logString(LogMessages.DEVICE_INVALID_NAME));
        }
        this.name = name;
        setLowerName(name);
    }

    /**
     * The result comes from the current name rather than the lowerName field, so the two cannot
     * disagree.
     */
    public String getLowerName() {
        return getName().toLowerCase();
    }

    public void setLowerName(String s) {
        lowerName = s.toLowerCase();
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description to set.
     */
    public void setDescription(String description) {
        checkLength(DESCRIPTION_FIELD,
                description,
                null,
                100);
        this.description = description;
    }

    public DeviceType getType() {
        DeviceType ret = type;
        // An explicit type takes priority, and the standard name's type is used only when this one
        // is null.
        if ((ret == null) && (getStandardDeviceName() != null)) {
            ret = getStandardDeviceName().getType();
        }
        return ret;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    /**
     * Unlike StandardDeviceName.getTypeName there is no default here, so a null type from getType
     * makes toString throw.
     */
    public String getTypeName() {
        return getType().toString();
    }
    
    /**
     * A null set gives an empty string. Otherwise the entries are joined in the set's iteration
     * order.
     */
    private String formatDomainsList(String separator) {
        return domainsList != null ? StringUtils.join(domainsList.toArray(), separator) : "";
    }
    
    public String getDomains() {
    	return formatDomainsList("");
    }
    
    /**
     * A joined string over 75 characters is cut to 75. If the search string is found after
     * position 0, the result is cut back to its last occurrence so that no part-entry is left at
     * the end. The suffix is then appended, so the returned length can be more than 75.
     */
    public String getLimitedDomains() {
    	String result = getDomains();
    	if (result.length() > 75) {
    		result = result.substring(0, 75);
    		int separatorIndex = result.indexOf("");
    		if (separatorIndex > 0) {
    			result = result.substring(0, result.lastIndexOf(""));
    		}
    		result += TRUNCATED_SUFFIX;
    	}
    	return result;
    }
    
    /**
     * A new set always replaces the old one, so null or empty input leaves an empty set, not null.
     * Each piece is trimmed, and pieces that are equal after trimming collapse into one at the
     * position where they first appear.
     */
    public void setDomains(String domains) {
    	domainsList = new LinkedHashSet<String>();
    	if ((domains != null) && !domains.isEmpty()) {
    		for (String domain : domains.split("")) {
    			domainsList.add(domain.trim());
    		}
    	}
    }
    
    public String getFormattedDomains() {
        return formatDomainsList("\n");
    }

    /**
     * Line breaks are replaced before setDomains splits the text. The entries are then put back in
     * natural String order, which is case-sensitive, so "b", "A" becomes "A", "b".
     */
    public void setFormattedDomains(String domains) {
        if (domains != null) {
            setDomains(domains.replaceAll("\n", LINE_BREAK_REPLACEMENT));
            List<String> list = new ArrayList<String>(domainsList);
            Collections.sort(list);
            domainsList = new LinkedHashSet<String>(list);
        } else {
            setDomains(null);
        }
    }

    public Set<String> getDomainsList() {
        return domainsList;
    }
    
    /**
     * The caller's set is kept as it is, not copied, so later calls to add and remove change that
     * same object.
     */
    public void setDomainsList(Set<String> domainsList) {
    	this.domainsList = domainsList;
    }
    
    /**
     * With no set yet, the argument goes through setDomains and is split there. Otherwise it is
     * trimmed and added as one entry.
     */
    public void addToDomainsList(String domain) {
    	if (domainsList == null) {
    		setDomains(domain);
    	} else {
    		domainsList.add(domain.trim());
    	}
    }

    public void removeFromDomainsList(String domain) {
    	if (domainsList != null) {
    		domainsList.remove(domain.trim());
    	}
    }

    public List<Object> registerMyEquates() {
        return createEquatesList(new Object[] {
            getName(),
            getOrganization(),
            getType()
        });
    }

}
