/*
 * Defines a user-configurable field: its name, a CustomType, a mandatory flag, a display order,
 * bounds kept as strings, an allowed-value set and external-sync details. validateValue trims a
 * candidate and dispatches on getEnumType to a string-length, integer or float check, each reading
 * the min and max strings through getMinValue and getMaxValue. The type defaults lazily to STRING
 * on first read, and the value set is created on first access, so callers can add values without
 * setting either first. Setters check input with checkLength and checkRegex using labels from
 * STRINGS, which decode fills during class initialization.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.collection.PersistentSet;

/**
 * A Property class that contains rules used by custom values during validation.
 * 
 */
public class CustomFieldImpl extends AlarmPointAuditableModelObject implements CustomField {

	private static final long	serialVersionUID	= 3425499902628626149L;

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		checkLength(STRINGS[0], name, null, 30);
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#getName()
	 */
	@Override
	public String getName() {
		return this.name;
	}
	
	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#setEnumType(CustomType)
	 */
	@Override
	public void setEnumType( final CustomType type ) {
	    this.type = type;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#setType(java.lang.String)
	 */
	@Override
	public void setType( final String type ) {
		// Converts the text with CustomType.convertToEnumType, so every type setter ends in
		// setEnumType.
		setEnumType( CustomType.convertToEnumType( type ) );
	}
	
    @Override
    public void setType( final CustomType type ) {
        setEnumType( type );
    }
	
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.CustomField#getEnumType()
     */
    @Override
    public CustomType getEnumType() {
        // A missing type is replaced by STRING and stored, so this getter can change the object;
        // getDescription and getType rely on that default.
        if (this.type == null) {
            this.type = CustomType.STRING;
        }
        return this.type;
    }

    public String getDescription() {
        if ( this.type == null ) {
            this.type = CustomType.STRING;
        }
        return this.type.getDescription();
    }


	
	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#getType()
	 */
	@Override
	public String getType() {
		// The enum constant's toString is passed through StringUtility.initialUpperCase to produce
		// the text form.
		return StringUtility.initialUpperCase( getEnumType().toString() );
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#isMandatory()
	 */
	@Override
	public boolean isMandatory() {
		return this.mandatory;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#setMandatory(boolean)
	 */
	@Override
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#getDisplayOrder()
	 */
	@Override
	public Integer getDisplayOrder() {
		return this.displayOrder;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#setDisplayOrder(java.lang.Integer)
	 */
	@Override
	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#getMandatory()
	 */
	@Override
	public boolean getMandatory() {
		return this.mandatory;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(final CustomField obj) {
	    // Fields with a display order come before fields without one, orders compare numerically,
	    // and ties, including both orders being null, fall back to case-insensitive names. For
	    // example, order 2 versus null gives -1, null versus 5 gives 1, and 3 versus 3 compares
	    // the names.
	    int result = 0;
	    final Integer orderThis = getDisplayOrder();	    
	    final Integer orderThat = obj.getDisplayOrder();
	    
	    if ( orderThis == null && orderThat != null ) {
	        result = 1;
	    }
	    
	    if ( orderThis != null && orderThat == null ) {
	        result = -1;
	    }
	    
	    if ( orderThis != null && orderThat != null ) {
	        result = orderThis.compareTo( orderThat );
	    }
	    
	    if ( result == 0 ) {
	        result = this.getName().compareToIgnoreCase( obj.getName() );
	    }
	    
	    return result;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#getValues()
	 */
	@Override
	public Set<String> getValues() {
		if ( this.values == null ) {
			this.values = new HashSet<String>();
		}
		
		return this.values;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#setValues(java.util.Set<String>)
	 */
	@Override
	public void setValues(Set<String> values) {
		// Sets that Hibernate supplies as a PersistentSet are stored without the per-item check
		// against 100; any other set has each element checked before it replaces the current one.
		if ( !(values instanceof PersistentSet) ) {
			for( String item: values ) {
				checkLength( STRINGS[1], item, null, 100 );
			}			
		}
		
		this.values = values;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#isListType()
	 */
	@Override
	public boolean isListType() {
		return CustomType.LIST == getEnumType();
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#addValue(java.lang.String)
	 */
	@Override
	public void addValue(String value) {
		// The length check runs before the null test; null values are never added to the set.
		checkLength( STRINGS[1], value, null, 100 );
		
		if ( value != null ) {
			getValues().add( value );
		}
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#addValues(java.util.Collection)
	 */
	@Override
	public void addValues(Collection<String> values) {
		if ( values != null ) {
			for ( String item: values ) {
				addValue(item);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#removeValue(java.lang.String)
	 */
	@Override
	public void removeValue(String value) {
		if ( value != null ) {
			getValues().remove( value );
		}
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#removeValues(java.util.Collection)
	 */
	@Override
	public void removeValues(Collection<String> values) {
		if ( values != null ) {
			// removeAll relies on String equality, so removal is exact and case-sensitive.
			getValues().removeAll( values );
		}
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#getMax()
	 */
	@Override
	public String getMax() {
		return this.max;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#getMaxValue()
	 */
	@Override
	public int getMaxValue() {
		// Integer.parseInt throws NumberFormatException when max is null or not a decimal integer;
		// the validate helpers below catch that.
		return Integer.parseInt( getMax() );
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#setMax(java.lang.String)
	 */
	@Override
	public void setMax(String max) {
		// Max and min share a 10-character limit and the pattern held in STRINGS[2]; only the
		// label differs between them.
		checkLength( STRINGS[3], max, null, 10 );
		checkRegex( STRINGS[3], max, STRINGS[2] );
		this.max = max;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#getMin()
	 */
	@Override
	public String getMin() {
		return this.min;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#getMinValue()
	 */
	@Override
	public int getMinValue() {
		return Integer.parseInt( getMin() );
	}
	
	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#setMin(java.lang.String)
	 */
	@Override
	public void setMin(String min) {
		checkLength( STRINGS[4], min, null, 10 );
		checkRegex( STRINGS[4], min, STRINGS[2] );
		this.min = min;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#getOrganization()
	 */
	@Override
	public Organization getOrganization() {
		return this.organization;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.model.CustomField#setOrganization(com.mitebex.apex.model.location.Organization)
	 */
	@Override
	public void setOrganization(Organization organization) {
		this.organization = organization;
	}


	@Override
	public boolean validateValue( String value ) {
	    // A null value, or a type with no case in the switch, leaves the result false.
	    boolean result = false;
	    
	    if ( value != null ) {
    	    // Trimming first means surrounding spaces affect neither the length check nor number
    	    // parsing, so " 12 " validates as 12.
    	    value = value.trim();
    	    
    	    switch( getEnumType() ) {
    	        case STRING:
    	        case LIST:
    	            result = this.validateString( value );
    	            break;
    	        case INTEGER: 
    	            result = this.validateInteger( value );
    	            break;
    	        case FLOAT:
    	            result = this.validateFloat( value );
    	            break;
    	    }
	    }
	    
	    return result;
	}
	
	private boolean validateString( String value ) {
	    boolean result = false;
	    
	    try {
	        // Lengths are checked inclusively: with min "1" and max "5", "abc" passes at length 3
	        // and an empty string fails.
	        result = ( value.length() >= getMinValue() &&
	                value.length() <= getMaxValue() );
	    } catch ( NumberFormatException e ) {
	        // a bound that is not set is not a number: result stays false
	    }
	    
	    return result;
	}
	
	private boolean validateInteger( final String value ) {
	    boolean result = false;
	    
	    try {
	        // Non-integer text such as "1.5" and unparsable bounds both raise
	        // NumberFormatException and yield false; with bounds 0 and 10, "10" passes and "11"
	        // fails.
	        int intValue = Integer.parseInt( value );
	        
	        result = ( intValue >= getMinValue() &&  intValue <= getMaxValue() );
	    } catch ( NumberFormatException e ) {
	        // we've already set it to false
	    }
	    
	    return result;
	}
	
	private boolean validateFloat( final String value ) {
	    boolean result = false;
	    
	    try {
	        // The float is compared with the integer bounds, so with min 0 and max 1, "0.5"
	        // passes; parse failures are logged through getLogger before returning false.
	        float floatValue = Float.parseFloat( value );
	        
	        result = ( floatValue >= getMinValue() &&  floatValue <= getMaxValue() );
	    } catch ( NumberFormatException e ) {
	        // we've already set it to false
	        this.getLogger().error( e.toString(), e );
	    }
	    
	    return result;
	}
	
	
	/**
	 * Passes name, type, max and min to createEquatesList from the base class; display order,
	 * values and organization are not included.
	 */
	public List<Object> registerMyEquates() {
	    return createEquatesList( getName(),
	                              getEnumType(),
	                              getMax(),
	                              getMin() );
	}
	
    /**
     * @return the externalKey
     */
    @Override
    public String getExternalKey() {
        return externalKey;
    }
	
    /**
     * @param externalKey the externalKey to set
     */
    @Override
    public void setExternalKey(String externalKey) {
        this.externalKey = externalKey;
    }
	
    /**
     * @return the externallyOwned
     */
    @Override
    public boolean isExternallyOwned() {
        return externallyOwned;
    }
	
    /**
     * @param externallyOwned the externallyOwned to set
     */
    @Override
    public void setExternallyOwned(boolean externallyOwned) {
        this.externallyOwned = externallyOwned;
    }

    /**
     * @return the lastSyncDate
     */
    @Override
    public Timestamp getLastSyncDate() {
        return lastSyncDate;
    }
	
    /**
     * @param lastSyncDate the lastSyncDate to set
     */
    @Override
    public void setLastSyncDate(Timestamp lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }
    
    
    @Override
    public boolean isNew() {
        // An id of 0 is treated as new.
        return getId() == 0;
    }

    /**
     * Decodes a string stored in the class constants.
     */
    private static String decode( String encoded ) {
        // Same XOR scheme as the other model classes, with its own five keys cycling by index
        // modulo 5; the interned result backs STRINGS.
        char[] chars = encoded.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }

    private String name;    
	private CustomType type;
	/**
	 * Defaults to false, so fields are optional unless set; isMandatory and getMandatory both
	 * return it.
	 */
	private boolean mandatory = false;
	private Integer displayOrder;
	private Set<String> values;
	private String max;
	private String min;
	private Organization organization;

    private String externalKey;
    
    private boolean externallyOwned;
    
    private Timestamp lastSyncDate;

    /**
     * Labels for checkLength and checkRegex by index: 0 name, 1 list values, 3 max, 4 min, and 2
     * the pattern given to checkRegex for both bounds.
     */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode("")
    };
}
