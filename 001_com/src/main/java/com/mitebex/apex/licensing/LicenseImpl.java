/*
 * Holds one customer license: the licensed component, status, a numeric value, an expiry, an
 * install date and the encoded license text. The expiry is read in two ways. A null or zero expiry
 * means the license never ends. A stored date in or before 2010, when an install date is set, is a
 * count of days after installation, so callers should read it through getExpiry rather than the
 * field. A value of -1 means unlimited and 0 means disabled. One static flag shared by all
 * instances makes every isExpired call return true until setLicensingValid(true) is called.
 */
package com.mitebex.apex.licensing;

import com.mitebex.apex.AlarmPointObject;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Models a license granted to customer
 */
public class LicenseImpl extends AlarmPointObject implements License {
	
	private long id;
	
	private LicensedComponent licensedComponent;
	private LicenseStatus status;
	
	private Integer value;
	private Date expiry;
	private Date installDate;
	private String encodedLicense;
    
    /**
     * Starts false, so every license reports itself expired until a validation result of true is
     * stored.
     */
    private static boolean licensingValid = false;

    private static final String[] STRINGS = {
    	decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // strings are stored XOR-encoded with a five character key
    private static String decode(String encoded) {
    	// The key is chosen by i % 5, so the sixth character reuses the first key; since XOR
    	// undoes itself, the same routine also produces the encoded form.
    	char[] chars = encoded.toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		int key;
    		switch (i % 5) {
    		case 0:
    			key = 107;
    			break;
    		case 1:
    			key = 107;
    			break;
    		case 2:
    			key = 24;
    			break;
    		case 3:
    			key = 76;
    			break;
    		default:
    			key = 7;
    			break;
    		}
    		chars[i] = (char) (chars[i] ^ key);
    	}
    	return new String(chars).intern();
    }

    public LicenseImpl() {
		super();
	}
	
	public LicenseImpl(LicenseImpl source) {
		super();
		// Fields are copied by reference, so the Date objects are shared with the source and
		// changing one changes both.
		this.id = source.id;
		this.licensedComponent = source.licensedComponent;
		this.status = source.status;
		
		this.value = source.value;
		this.expiry = source.expiry;
		this.installDate = source.installDate;
		this.encodedLicense = source.encodedLicense;
	}
	
	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public LicensedComponent getLicensedComponent() {
		return licensedComponent;
	}

	@Override
	public void setLicensedComponent(LicensedComponent licensedComponent) {
		this.licensedComponent = licensedComponent;

	}

	@Override
	public int getLicenseComponentId() {
		// Needs a component set first; a null component throws NullPointerException here and in
		// isOfComponent, isVersion and isValidator.
		return getLicensedComponent().getId();
	}
	
	@Override
	public boolean isOfComponent(LicensedComponent other) {
		return getLicensedComponent().equals(other);
	}

	@Override
	public Integer getValue() {
		return value;
	}
	
	@Override
	public void setValue(Integer value) {
		this.value = value;
	}

	@Override
	public boolean meetsOrExceedsValue(Integer llv) {
		// True when no value is stored or the value is not above llv; for example value 5 with llv
		// 10 gives true, and -1 passes for any llv of -1 or more.
		return (value == null || value <= llv);
	}
	
	@Override
	public boolean allowsValue(Integer value) {
		// A missing value allows nothing. An unlimited license allows any request, even -1.
		// Otherwise -1 is refused and the request must not exceed the stored value: with value 10,
		// a request of 10 passes and 11 fails.
		if (this.value == null) return false;
		return (isUnlimited() || (value != -1 && value <= this.value));
	}

	/**
	 * Expiry dates in or before 2010 are relative (to install date)
	 */
	public boolean isExpiryRelative() {
		// A null or zero expiry is "no expiry", never relative, and without an install date a
		// stored expiry is always taken as absolute.
		if (!(expiry == null || expiry.getTime() == 0)) {
			if (installDate == null) return false;
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(expiry);
			return cal.get(Calendar.YEAR) <= 2010;
		} 
		return false;
	}
	/**
	 * uses expiry if not relative, else looks at expiry and install time to calculate
	 * @return the expiry date, or the stored value if unset or 0
	 */
	@Override
	public Date getExpiry() {
		// Null and zero are returned unchanged so that isTemporary, isPermanent and isExpired can
		// still tell a license with no end date.
		if (expiry == null || expiry.getTime() == 0) {
			return expiry;
		} else {
			// a relative expiry holds the number of days after the install date
			if (isExpiryRelative()) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(getInstallDate());
				// The millisecond count of the stored Date is used as a day count, so an expiry
				// stored as Date(30) gives the install date plus 30 days.
				cal.add(Calendar.DAY_OF_YEAR, (int)expiry.getTime());
				return cal.getTime();
			} else {
				return expiry;
			}
		}
	}
	@Override
	public void setExpiry(Date expiry) {
		this.expiry = expiry;
	}

	@Override
	public Date getInstallDate() {
		return installDate;
	}

	@Override
	public void setInstallDate(Date installDate) {
		this.installDate = installDate;
	}

	/**
	 * has an expiration thus requiring a renewal
	 */
	@Override
	public boolean isTemporary() {
		// Goes through getExpiry, so a relative expiry is resolved before it is tested.
		if (getExpiry() == null) return false;
		return getExpiry().getTime() > 0;
	}
	
	@Override
	public boolean isUnlimited() {
		if (getValue() == null) return false;
		return getValue() == -1;
	}
	
	/**
	 * same as !isTemporary() really
	 */
	@Override
	public boolean isPermanent() {
		if (getExpiry() == null) return true;
		return (getExpiry().getTime() == 0);
	}

	@Override
	public LicenseStatus getStatus() {
		return status;
	}
	
	@Override
	public void setStatus(LicenseStatus status) {
		this.status = status;
	}
	
	/**
	 * @return true if licensing is not valid, the install date lies in the future
	 * or the expiry date has passed
	 */
	@Override
	public boolean isExpired() {
		// Each of the three tests is enough on its own; a zero expiry never counts as passed, and
		// an install date after now also counts as expired.
		Date now = new Date();
		boolean invalid = !isLicensingValid();
		boolean futureLicense = getInstallDate() != null && getInstallDate().after(now);
		boolean expired = getExpiry() != null && getExpiry().getTime() != 0 && getExpiry().before(now);
		return invalid || expired || futureLicense;
	}
	
	@Override
	public boolean isActive() {
		// Needs a status set, or this throws NullPointerException.
		return getStatus().isActive();
	}

	@Override
	public boolean isDisabled() {
		// The Integer value is unboxed, so the value must be set before calling this.
		return getValue() == 0;
	}
	
	@Override
	public boolean isVersion() {
		return getLicensedComponent().isVersionComponent();
	}
	
	public boolean isValidator() {
		return getLicensedComponent().isVersionComponent();
	}

	public List<Object> registerMyEquates() {
		// The equates list uses the resolved expiry, while the required list leaves out expiry and
		// install date.
		return createEquatesList(new Object[] {getLicensedComponent(), getStatus(), getValue(), getExpiry()});
	}
	
	public List<Object> registerRequired() {
		return createRequiredList(new Object[] {getLicensedComponent(), getValue(), getStatus()});
	}

    public static void setLicensingValid(boolean validationResult) {
    	licensingValid = validationResult;
    }

    public static boolean isLicensingValid() {
    	return licensingValid;
    }

	@Override
	public String getEncodedLicense() {
		return encodedLicense;
	}

	@Override
	public void setEncodedLicense(String encodedLicense) {
		this.encodedLicense = encodedLicense;
	}
	
    @Override
    public String toString() {
        // Each label from STRINGS is followed by one raw field value; expiry is printed as stored,
        // not resolved.
        return STRINGS[5] + id + "" + 
        		STRINGS[4] + licensedComponent + "" + 
        		STRINGS[0] + value  + "" + 
        		STRINGS[2] + status + "" +
        		STRINGS[1] + installDate + "" +
        		STRINGS[3] + expiry + "" +
        		"";
    }

	@Override
	public int compareTo(License other) {
		// Sorts by install date, newest first: if this license was installed on day 2 and other on
		// day 1, Long.compare(day 1, day 2) is negative, so this comes first. A null install date
		// on this side returns MIN_VALUE even when both are null.
		if (getInstallDate() == null) return Integer.MIN_VALUE;
		if (other.getInstallDate() == null) return Integer.MAX_VALUE;
		return Long.compare(other.getInstallDate().getTime(), getInstallDate().getTime());
	}

}
