/*
 * Site is a model object for one physical location, holding its name, status, organization,
 * language, address, holiday rules and holidays, time zone, two clusters, external-sync fields and
 * coordinates. setName and setAddress pass each string through checkLength with a fixed limit and
 * a label from STRINGS before storing it. The holiday collection is created lazily as a TreeSet
 * the first time something is added, and clear and remove do nothing while it is null. Sites sort
 * by name without regard to case, and registerMyEquates builds the equates list from the name and
 * the organization.
 */
package com.mitebex.apex.model.location;

import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.SynchronizableModelObject;
import com.mitebex.apex.model.time.DateRule;
import com.mitebex.apex.model.time.Holiday;
import com.mitebex.apex.model.time.SiteHoliday;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

/**
 * This object represents a facility, store, plant, restaurant or any physical entity in their business model.
 */
public class Site extends AlarmPointAuditableModelObject implements Comparable, SynchronizableModelObject {
    
    private static final long serialVersionUID = -2074158313814624878L;

    private String name;

    /**
     * Starts as ACTIVE, so a new site reports active until setStatus changes it; null is allowed
     * and isActive treats it as not active.
     */
    private Status status = Status.ACTIVE;

    private Organization organization;

    private OrgLanguage language;

    /**
     * Starts as an empty Address so getCountryId can run on a fresh site.
     */
    private Address address = new Address();

    private DateRule holidayRules;
    
    private OrgTimeZone timezone;
    
    /**
     * Stays null until setSiteHolidays or ensureSiteHolidays assigns a collection.
     */
    private Collection<SiteHoliday> siteHolidays;
    
    private OrgCluster primaryCluster;
    
    private OrgCluster secondaryCluster;

	/**
	 * externalKey, externallyOwned and lastSyncDate back the SynchronizableModelObject overrides
	 * further down.
	 */
	private String externalKey;
	private boolean externallyOwned;

	private Timestamp lastSyncDate;

	/**
	 * Latitude and longitude are stored as plain strings, with no parsing or range check.
	 */
	private String latitude;

	private String longitude;

	public Site() {
	}

	public String getName() {
        return name;
    }

    public void setName(String name) {
    	// The name is passed to checkLength with a 100-character limit before it is assigned.
    	checkLength(STRINGS[5], name, null, 100);
        this.name = name;
    }

    public Status getStatus() {
        return status;
    }
    
    public boolean isActive() {
        return getStatus() != null && getStatus().isActive();
    }
    
    public void setStatus(Status status) {
        this.status = status;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public OrgLanguage getLanguage() {
        return language;
    }

    public void setLanguage(OrgLanguage language) {
        this.language = language;
    }

    public Address getAddress() {
        return address;
    }
    
    /**
     * Delegates to the address; the address cannot be null here because setAddress dereferences
     * its argument before storing it.
     */
    public long getCountryId() {
        return getAddress().getCountryId();
    }

    public void setAddress(Address address) {
    	// Each address string is checked before assignment: region, line one, line two and city
    	// are limited to 100 characters and the mail code to 10. A null address throws
    	// NullPointerException on this line, and the old address is kept.
    	checkLength(STRINGS[4], address.getRegionName(), null, 100);
    	checkLength(STRINGS[2], address.getMailCode(), null, 10);
    	checkLength(STRINGS[1], address.getLineOne(), null, 100);
    	checkLength(STRINGS[3], address.getLineTwo(), null, 100);
    	checkLength(STRINGS[0], address.getCityName(), null, 100);
        this.address = address;
    }

    public DateRule getHolidayRules() {
        return holidayRules;
    }

    public void setHolidayRules(DateRule holidayRule) {
        this.holidayRules = holidayRule;
    }
    
    public Collection<SiteHoliday> getSiteHolidays() {
        return siteHolidays;
    }
    
    /**
     * Stores the given reference itself, so later addHoliday or removeHoliday calls change the
     * caller's collection.
     */
    public void setSiteHolidays(Collection<SiteHoliday> holidays) {
        this.siteHolidays = holidays;
    }
    
    public void clearHolidays() {
        if (getSiteHolidays() != null) {
            getSiteHolidays().clear();
        }
    }
    
    public void removeHoliday(SiteHoliday holiday) {
        if (getSiteHolidays() != null) {
            getSiteHolidays().remove(holiday);
        }
    }
    
    public void addHoliday(SiteHoliday holiday) {
        // Creates the collection on the first add, so callers never have to initialize it
        // themselves.
        ensureSiteHolidays();
        getSiteHolidays().add(holiday);
    }
    
    public void addSiteHolidays(Collection<SiteHoliday> holidays) {
        ensureSiteHolidays();
        getSiteHolidays().addAll(holidays);
    }
    
    /**
     * Wraps each Holiday in a new SiteHoliday that links back to this site. A null argument
     * returns before any collection is created.
     */
    public void addHolidays(Collection<Holiday> holidays) {
        int flag = Organization.z;
        if (holidays == null) {
            return;
        }
        ensureSiteHolidays();
        for (Holiday holiday : holidays) {
            SiteHoliday siteHoliday = new SiteHoliday(holiday);
            siteHoliday.setSite(this);
            addHoliday(siteHoliday);
            if (flag != 0) {
                break;
            }
        }
    }
    
    private void ensureSiteHolidays() {
        if (getSiteHolidays() == null) {
            // A TreeSet orders its elements by their natural ordering, so SiteHoliday values that
            // compare as equal are kept only once.
            setSiteHolidays(new TreeSet<SiteHoliday>());
        }
    }

    public OrgTimeZone getTimezone() {
        return timezone;
    }

    public void setTimezone(OrgTimeZone timezone) {
        this.timezone = timezone;
    }

    public OrgCluster getPrimaryCluster() {
        return primaryCluster;
    }

    public void setPrimaryCluster(OrgCluster primaryCluster) {
        this.primaryCluster = primaryCluster;
    }

    public OrgCluster getSecondaryCluster() {
        return secondaryCluster;
    }

    public void setSecondaryCluster(OrgCluster secondaryCluster) {
        this.secondaryCluster = secondaryCluster;
    }

    /**
     * Builds the equates list from the site name and its organization.
     */
    public List<Object> registerMyEquates() {
		return createEquatesList(new Object[]{getName(), getOrganization()});
    }

	@Override
	public int compareTo(Object site) {
		// Compares names ignoring case, so "North" and "NORTH" give 0. The argument must be a
		// Site, or a ClassCastException is thrown, and a null name on either side throws
		// NullPointerException.
		return getName().compareToIgnoreCase(((Site)site).getName());
	}
	
	@Override
	public String getExternalKey() {
		return externalKey;
	}
	
	@Override
	public void setExternalKey(String externalKey) {
		this.externalKey = externalKey;		
	}
	
	@Override
	public boolean isExternallyOwned() {
		return externallyOwned;
	}
	
	@Override
	public void setExternallyOwned(boolean externallyOwned) {
		this.externallyOwned = externallyOwned;
	}
	
	@Override
	public Timestamp getLastSyncDate() {
		return lastSyncDate;
	}
	
	@Override
	public void setLastSyncDate(Timestamp lastSyncDate) {
		this.lastSyncDate = lastSyncDate;		
	}
	
	@Override
	public boolean isNew() {
		// A site counts as new exactly when getId() returns 0.
		return getId() == 0L;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Holds six labels that the length checks use: index 5 in setName and indexes 0 to 4 in
	 * setAddress. The static block below fills it once, when the class loads.
	 */
	private static final String[] STRINGS;
	// Decodes the obfuscated string table
	static {
		String[] decoded = new String[6];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int position = index;
					while (true) {
						char c = work[position];
						int key;
						switch (index % 5) {
						case 0:
							key = 32;
							break;
						case 1:
							key = 86;
							break;
						case 2:
							key = 84;
							break;
						case 3:
							key = 60;
							break;
						default:
							key = 48;
							break;
						}
						work[position] = (char) (c ^ key);
						index++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						position = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= index) {
					String value = new String(buffer).intern();
					switch (current) {
					case 0:
						target[slot] = value;
						target = decoded;
						slot = 2;
						encoded = "";
						next = 1;
						continue decode;
					case 1:
						target[slot] = value;
						target = decoded;
						slot = 3;
						encoded = "";
						next = 2;
						continue decode;
					case 2:
						target[slot] = value;
						target = decoded;
						slot = 4;
						encoded = "";
						next = 3;
						continue decode;
					case 3:
						target[slot] = value;
						target = decoded;
						slot = 5;
						encoded = "";
						next = 4;
						continue decode;
					case 4:
						target[slot] = value;
						break decode;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						next = 0;
						continue decode;
					}
				}
				phase = 0;
			}
		}
		STRINGS = decoded;
	}

}
