/*
 * Text-only predicate attached to an enhanced message, holding a name, ranking number, important
 * flag and a set of EnhancedMessagePredicateValue objects that each wrap one string. It can be
 * built from a ScenarioPredicate by copying its flags, its name and the strings of its selected
 * list and text values. String-level methods (getValues, setValues, addValue, removeValue) convert
 * to and from the wrapper objects. setModifiedActualValues edits the existing set in place instead
 * of swapping it. List-value operations from the Predicate interface throw, while type, validation
 * and required settings are fixed, and their setters do nothing. Ordering, equates and sync are
 * all keyed on the owning enhanced message plus the name.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointBadStateArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.CustomType;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.PredicateListValue;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Class EnhancedMessagePredicateImpl.
 * 
 */
@SuppressWarnings( "serial" )
public class EnhancedMessagePredicateImpl extends AlarmPointObject implements EnhancedMessagePredicate
{
    /**
     * Zero means the predicate has not been given an id; isNew relies on this.
     */
    private long id;
    private EnhancedMessage enhancedMessage;
    private String name;
    /**
     * Null until getActualValues or setActualValues runs; getActualValues then creates an empty
     * HashSet.
     */
    private Set< EnhancedMessagePredicateValue > values;
    private int rankingNumber;
    private boolean important;

    /**
     * Message fragments for the exceptions thrown below, plus the separator at index 9 used by
     * getDisplayValues.
     */
    private static final String[] MESSAGES;

    // Message texts are stored encoded and decoded once when the class is loaded
    static
    {
        // Ten entries, matching the indices 0 through 9 used in this class.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        MESSAGES = new String[ encoded.length ];
        for ( int index = 0; index < encoded.length; index++ )
        {
            MESSAGES[ index ] = decode( encoded[ index ] );
        }
    }

    /**
     * Same scheme as in other model classes but with masks 50, 6, 81, 11 and 126 by position
     * modulo 5, so position 4 or 9 uses 126; output is interned.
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
                    mask = 50;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 11;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[ position ] = (char) ( chars[ position ] ^ mask );
        }
        return new String( chars ).intern();
    }
    
    /**
     * Instantiates a new enhanced message predicate impl.
     */
    public EnhancedMessagePredicateImpl()
    {
    }
    
    /**
     * Instantiates a new enhanced message predicate impl.
     * 
     * @param enhancedMessage the enhanced message
     * @param predicate the predicate
     */
    public EnhancedMessagePredicateImpl( EnhancedMessage enhancedMessage, ScenarioPredicate predicate )
    {
        this();

        // Owner, flags and name are copied before any value is added, so each value wrapper is
        // created once these are in place.
        setEnhancedMessage( enhancedMessage );
        setImportant( predicate.isImportant() );
        setRankingNumber( predicate.getRankingNumber() );
        setName( predicate.getName() );
        
        getActualValues();
        
        // Selected list values and text values both become plain string values in one set; whether
        // a string present in both collapses to one entry depends on the wrapper's equality.
        for ( ScenarioPredicateListValue listValue : predicate.getSelectedListValues() )
        {
            addValue( listValue.getValue() );
        }
        
        for ( ScenarioPredicateTextValue textValue : predicate.getSelectedTextValues() )
        {
            addValue( textValue.getTextValue() );
        }
    }

    /**
     * @return the id
     */
    public long getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId( long id )
    {
        this.id = id;
    }

    /**
     * @return the enhancedMessage
     */
    public EnhancedMessage getEnhancedMessage()
    {
        return enhancedMessage;
    }
    
    /**
     * @param enhancedMessage the enhancedMessage to set
     */
    public void setEnhancedMessage( EnhancedMessage enhancedMessage )
    {
        this.enhancedMessage = enhancedMessage;
    }

    public boolean isNew()
    {
        return getId() == 0;
    }
    
    /**
     * @param name the name to set
     */
    @Override
    public void setName( String name )
    {
        this.name = name;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#getName()
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * @return the values
     */
    public Set< EnhancedMessagePredicateValue > getActualValues()
    {
        if ( values == null )
        {
            // Lazy creation means callers always get a non-null, live set that they can edit
            // directly.
            setActualValues( new HashSet< EnhancedMessagePredicateValue >() );
        }
        return values;
    }
    
    /**
     * @param values the values to set
     */
    public void setActualValues( Set< EnhancedMessagePredicateValue > values )
    {
        this.values = values;
    }
    
    /**
     * Keeps only the given values and adds the missing ones, changing the existing collection in place
     * instead of replacing it.
     * 
     * @param newActualValues new actual values
     */
    public void setModifiedActualValues( Set< EnhancedMessagePredicateValue > newActualValues )
    {
        // Worked example: current {a, b} and new {b, c}; retainAll leaves {b}, then addAll gives
        // {b, c}, and the existing b wrapper is kept because HashSet.add ignores an equal element.
        // The same Set instance survives, so holders of the old reference see the change.
        getActualValues().retainAll( newActualValues );
        getActualValues().addAll( newActualValues );
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.MessagePredicate#getValues()
     */
    public Collection< String > getValues()
    {
        // Builds a fresh set of strings on each call, so editing the result never changes the
        // predicate, and equal strings collapse to one.
        Collection< String > values = new HashSet< String >();
        for ( EnhancedMessagePredicateValue currentValue : getActualValues() )
        {
            values.add( currentValue.getValue() );
        }
        return values;
    }
    
    /**
     * Gets the value.
     * 
     * @return the value
     */
    public String getValue()
    {
        // Takes the first element of a HashSet, so with several values which one is returned is
        // not defined; null when there are none.
        String[] actualValues = getValues().toArray( new String[ 0 ] );
        if ( actualValues.length > 0 )
        {
            return actualValues[ 0 ];
        }
        return null;
    }
    
    /**
     * Get a display friendly version of all the entered values for a particular predicate.
     * 
     * @return separated display values
     */
    public String getDisplayValues()
    {
        // The separator goes only between values, so {x, y} gives x, separator, y in HashSet
        // iteration order, and no values give an empty string.
        StringBuffer valueBuffer = new StringBuffer();
        for ( String value : getValues() )
        {
            if ( valueBuffer.length() != 0 )
            {
                valueBuffer.append( MESSAGES[ 9 ] );
            }
            valueBuffer.append( value );
        }
        return valueBuffer.toString();
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.MessagePredicate#setValues(java.util.Collection)
     */
    public void setValues( Collection< String > values )
    {
        Set< EnhancedMessagePredicateValue > newValues = new HashSet< EnhancedMessagePredicateValue >();
        for ( String value : values )
        {
            // Each string becomes a wrapper owned by this predicate, so it can be matched against
            // the wrappers already held.
            newValues.add( new EnhancedMessagePredicateValueImpl( this, value ) );
        }
        setModifiedActualValues( newValues );
        // Clearing the temporary set leaves the actual values alone, because addAll already copied
        // the references into them.
        newValues.clear();
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.MessagePredicate#addValue(java.lang.String)
     */
    public void addValue( String value )
    {
        // Duplicate detection depends on the wrapper's equals and hashCode, not on the raw string.
        getActualValues().add( new EnhancedMessagePredicateValueImpl( this, value ) );
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.MessagePredicate#removeValue(java.lang.String)
     */
    public void removeValue( String value )
    {
        // Removal builds a fresh wrapper, so it only succeeds when the wrapper's equality treats
        // the same owner and string as equal.
        getActualValues().remove( new EnhancedMessagePredicateValueImpl( this, value ) );
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#isTextPredicate()
     */
    public boolean isTextPredicate()
    {
        // Always a text predicate and never a list one, which is why every list-value method below
        // throws.
        return true;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#isListPredicate()
     */
    public boolean isListPredicate()
    {
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#getListValues()
     */
    public Set< PredicateListValue > getListValues()
    {
        // Each list operation throws AlarmPointBadStateArgumentException, with a message fragment
        // followed by this object's canonical class name.
        throw new AlarmPointBadStateArgumentException( MESSAGES[ 0 ] + this.getClass().getCanonicalName() );
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#setListValues(java.util.Set)
     */
    public void setListValues( Set< PredicateListValue > listValues )
    {
        throw new AlarmPointBadStateArgumentException( MESSAGES[ 4 ] + this.getClass().getCanonicalName() );
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#setModifiedListValues(java.util.Set)
     */
    public void setModifiedListValues( Set< PredicateListValue > newListValues )
    {
        throw new AlarmPointBadStateArgumentException( MESSAGES[ 4 ] + this.getClass().getCanonicalName() );
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#addListValue(com.mitebex.apex.model.PredicateListValue)
     */
    public void addListValue( PredicateListValue listValue )
    {
        throw new AlarmPointBadStateArgumentException( MESSAGES[ 8 ] + this.getClass().getCanonicalName() );
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#removeListValue(com.mitebex.apex.model.PredicateListValue)
     */
    public void removeListValue( PredicateListValue listValue )
    {
        throw new AlarmPointBadStateArgumentException( MESSAGES[ 1 ] + this.getClass().getCanonicalName() );
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#isValidateValues()
     */
    public boolean isValidateValues()
    {
        // Validation, type and required state are constants here, so the setters that follow
        // deliberately do nothing.
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#setValidateValues(boolean)
     */
    public void setValidateValues( boolean validateValues )
    {
        // intentionally empty
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#getValidateRegularExpression()
     */
    public String getValidateRegularExpression()
    {
        return "";
    }

    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#setValidateRegularExpression(java.lang.String)
     */
    public void setValidateRegularExpression( String validateRegularExpression )
    {
        // intentionally empty
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#getType()
     */
    public CustomType getType()
    {
        return CustomType.STRING;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#setType(com.mitebex.apex.model.CustomType)
     */
    public void setType( CustomType type )
    {
        // intentionally empty
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#getTypeDescription()
     */
    public String getTypeDescription()
    {
        return CustomType.STRING.getDescription();
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#isRequired()
     */
    public boolean isRequired()
    {
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#setRequired(boolean)
     */
    public void setRequired( boolean required )
    {
        // intentionally empty
    }
    
    /**
     * @return the rankingNumber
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
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#isRanked()
     */
    public boolean isRanked()
    {
        // Ranked status simply mirrors the important flag.
        return isImportant();
    }
    
    /**
     * @return the important
     */
    public boolean isImportant()
    {
        return important;
    }
    
    /**
     * @param important the important to set
     */
    public void setImportant( boolean important )
    {
        this.important = important;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo( Object o )
    {
        // Any argument that is not an EnhancedMessagePredicate raises
        // AlarmPointInvalidArgumentException naming both classes.
        if ( !( o instanceof EnhancedMessagePredicate ) )
        {
            throw new AlarmPointInvalidArgumentException( MESSAGES[ 3 ] + this.getClass().getCanonicalName() + MESSAGES[ 2 ] + o.getClass().getCanonicalName() );
        }
        
        EnhancedMessagePredicate predicate = ( EnhancedMessagePredicate ) o;
        // Predicates order first by owning enhanced message, and by name only when the messages
        // compare as equal.
        int i = getEnhancedMessage().compareTo( predicate.getEnhancedMessage() );
        if ( i == 0 )
        {
            i = getName().compareTo( predicate.getName() );
        }
        
        return i;
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.model.Predicate#sync(com.mitebex.apex.model.Predicate)
     */
    public void sync( Predicate predicate )
    {
        // Sync is allowed only between equal predicates, that is, the same enhanced message and
        // name as given by the equates list.
        if ( !equals( predicate ) )
        {
            throw new AlarmPointInvalidArgumentException( MESSAGES[ 7 ] + getName() + MESSAGES[ 6 ] + getEnhancedMessage().getName() + MESSAGES[ 5 ] );
        }

        EnhancedMessagePredicateImpl predicateToSyncFrom = ( EnhancedMessagePredicateImpl ) predicate;
        
        // The setType call has no effect here, since setType is empty and the type is always
        // STRING.
        setType( predicateToSyncFrom.getType() );
        // Wrappers added from the source are the source's own objects, not copies, while the
        // target keeps its own Set instance; the name and important flag are not copied.
        setModifiedActualValues( predicateToSyncFrom.getActualValues() );
        setRankingNumber( predicateToSyncFrom.getRankingNumber() );
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.AlarmPointObject#registerMyEquates()
     */
    public List< Object > registerMyEquates()
    {
        // Enhanced message and name form the equates list that sync's equality check uses.
        return createEquatesList( new Object[] { getEnhancedMessage(), getName() } );
    }
    
    /* (non-Javadoc)
     * @see com.mitebex.apex.AlarmPointObject#registerRequired()
     */
    protected List< Object > registerRequired()
    {
        // Type is required as well, though getType always returns STRING.
        return createRequiredList( new Object[] { getEnhancedMessage(), getName(), getType() } );
    }
}
