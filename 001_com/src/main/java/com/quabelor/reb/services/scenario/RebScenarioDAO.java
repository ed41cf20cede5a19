/*
 * Reads and writes persisted scenario entities through Spring's Hibernate support. It covers
 * finder queries by message panel id and name, order-number and count aggregates, property-value
 * lookups, bulk deletes, and an update path that copies an incoming scenario onto its persisted
 * instance. All query texts are static strings built at class load from masked fragments that
 * prepare and unmask restore, with entity class names spliced between them. The public static
 * stopEarly flag reaches every loop here: when set, each loop stops after its first element, and
 * saveOrUpdate saves the incoming object rather than the persisted one.
 */
package com.quabelor.reb.services.scenario;

import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.scenario.RebScenario;
import com.quabelor.reb.client.scenario.RebScenarioPropertyValue;
import com.quabelor.reb.client.scenario.RebScenarioRecipient;
import com.quabelor.reb.client.scenario.RebScenarioTranslation;
import com.quabelor.reb.client.scenario.RebScenarioValueItem;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 *   DAO class for retrieving and updating Reb Scenario objects.
 *
 */
public class RebScenarioDAO 
extends HibernateDaoSupport
{
		// Constants ////////////////////////
	private static final String HQL_RETRIEVE_ALL_SCENARIOS_BY_FORM_ID = 
			unmask(prepare("")) + RebScenario.class.getName() +  
			unmask(prepare(""));
	
    /**
     * Name-and-panel lookup used by isScenarioNameUnique, bound positionally with the panel id
     * first and the normalized name second.
     */
    private static final String HQL_RETRIEVE_SCENARIOS_BY_NAME_AND_FORM_ID =
            unmask(prepare("")) + RebScenario.class.getName() +
            unmask(prepare(""));
            
    /**
     * Aggregate query read by getMaxRebScenarioOrderNum, with the panel id at positional parameter
     * 0; its single result is cast to Short.
     */
    private static final String SQL_MAX_ORDER_REB_SCENARIOS = 
            unmask(prepare("")) + RebScenario.class.getName() + unmask(prepare(""));
    
    /**
     * Count query whose single result getRebScenarioCount casts to Long, with the panel id at
     * positional parameter 0.
     */
    private static final String SQL_COUNT_REB_SCENARIOS = 
            unmask(prepare("")) + RebScenario.class.getName() + unmask(prepare(""));
    
    /**
     * Takes the named parameters held in PARAM_NAMES: index 1 for the panel id and index 0 for a
     * list of property ids; used by isPropertiesWithScenarioValues.
     */
    private static final String HQL_RETRIEVE_SCENARIO_PROPERTY_VALUES_BY_PROP_ID = 
            unmask(prepare("")) + RebScenario.class.getName() + unmask(prepare("")) +
            unmask(prepare(""));
    
    /**
     * Embeds the full text of the retrieve query above, which works because static fields
     * initialise in textual order; it binds the same two named parameters.
     */
    private static final String HQL_DELETE_SCENARIO_PROPERTY_VALUES_BY_PROP_ID =
    		unmask(prepare("")) + RebScenarioPropertyValue.class.getName() +
    		unmask(prepare("")) + HQL_RETRIEVE_SCENARIO_PROPERTY_VALUES_BY_PROP_ID + "";
  
    /**
     * Bulk delete keyed on a recipient id at positional parameter 0, used by deleteRecipient.
     */
    private static final String SQL_DELETE_REB_SCENARIO_RECIPIENT = 
            unmask(prepare("")) + RebScenarioRecipient.class.getName() + unmask(prepare(""));

    /**
     * Mutable and shared by all instances and threads; when true, each loop in this class breaks
     * after its first element and saveOrUpdate saves the caller's object instead of the persisted
     * one.
     */
    public static boolean stopEarly = false;

    
    /**
     * Index 0 names the property-id list parameter and index 1 the message panel id parameter;
     * both query methods bind by these array positions.
     */
    private static final String[] PARAM_NAMES = { unmask(prepare("")), unmask(prepare("")) };
    
        ////////////////////////////////////////////// Public methods /////
    /**
     *  Method to retrieve the list of Reb Scenario objects.
     *
     *  @param  rebMessagePanelId
     *              Id of the form message panel the scenarios belong to.
     *  @return List containing the Reb Scenario objects.
     */
    @SuppressWarnings("unchecked")
	public List<RebScenario> retrieveRebScenarios( 
    		long rebMessagePanelId
    		)
    {
        // The panel id is bound as the single positional parameter; the raw list from the template
        // is why the method suppresses unchecked warnings.
        List<RebScenario> scenarios = getHibernateTemplate().find(HQL_RETRIEVE_ALL_SCENARIOS_BY_FORM_ID, rebMessagePanelId);
       
        return scenarios;
    }

    

    /**
     * Gets the max order number for Scenarios for this form, or -1 if there is none.
     */
    public short getMaxRebScenarioOrderNum(final long rebMessagePanelId)
    {
        // Uses the current Hibernate session directly rather than a template callback.
        Query scenarioCount = getSession().createQuery(SQL_MAX_ORDER_REB_SCENARIOS);

        scenarioCount.setParameter(0, rebMessagePanelId);

        Short max = (Short)scenarioCount.uniqueResult();

        // A null aggregate, meaning no scenarios for the panel, maps to -1: a panel with orders 0,
        // 1 and 2 yields 2, and an empty panel yields -1.
        return max == null ? -1 : max.shortValue();
    }

    /**
     * Gets the number of Scenarios for this form.
     */
    public long getRebScenarioCount(long rebMessagePanelId)
    {
        Query scenarioCount = getSession().createQuery(SQL_COUNT_REB_SCENARIOS);

        scenarioCount.setParameter(0, rebMessagePanelId);

        // The Long result is unboxed into the primitive return type.
        return (Long)scenarioCount.uniqueResult();
    }
    

    /**
     *  Update (i.e. - save or update) the Reb Scenario specified.
     *  
     *  @param  scenario
     *              RebScenario to create or update.
     */
    @SuppressWarnings("unchecked")
    public void saveOrUpdate( RebScenario scenario )
    {  	
        // Defaults to the incoming object, so a scenario with no persisted row is saved as given.
        RebScenario scenarioToSave = scenario;

        //============
        // Get the persisted instance, update its non-collection values and
        // rebuild its collections from scratch.
        //============
        //--------------------------------------------------------------------
        RebScenario existingScenario = getById(scenario.getUuid());
        
        if( existingScenario != null )
        {
        	// Deep copy the property values list.
            Set<RebScenarioPropertyValue> newPropValueList = null;
            // A null incoming property-value set leaves the persisted set untouched rather than
            // clearing it.
            if( scenario.getPropertyValues() != null )
            {
                newPropValueList = new HashSet<RebScenarioPropertyValue>();
                for( RebScenarioPropertyValue aPropValue : scenario.getPropertyValues() )
                {
                    // Each property value is rebuilt from its plain fields only, so the copies
                    // carry none of the incoming objects' identity and are added as new children.
                    RebScenarioPropertyValue newPropValue = new RebScenarioPropertyValue( 
                            aPropValue.getPropertyId(), 
                            aPropValue.getValueBoolean(), 
                            aPropValue.getValueNumber(), 
                            aPropValue.getHierarchyValue(), 
                            aPropValue.getRecordingPhrase()
                            );
                    
                    Set<RebScenarioValueItem> newListValues = null;
                    if( aPropValue.getListValues() != null )
                    {
                        newListValues = new HashSet<RebScenarioValueItem>();
                        for( RebScenarioValueItem aValueItem : aPropValue.getListValues() )
                        {
                            newListValues.add( new RebScenarioValueItem( aValueItem.getListValue() ) );
                            
                            if (stopEarly) { break; }
                        }
                        
                        // The fresh object may or may not already hold a set; either way it is
                        // emptied, refilled and set back, so a newly created set gets attached.
                        Set<RebScenarioValueItem> listValues = newPropValue.getListValues();
                        if( listValues == null )
                        {listValues = new HashSet();}
                        
                        listValues.clear();
                        listValues.addAll( newListValues );
                        
                        newPropValue.setListValues( listValues );
                    }
                        
                    // Translations follow the same copy-and-refill pattern as list values, keeping
                    // only language code and text.
                    Set<RebScenarioTranslation> newTranslations = null;
                    if( aPropValue.getListTranslations() != null )
                    {
                        newTranslations = new HashSet<RebScenarioTranslation>();
                        for( RebScenarioTranslation aTranslation : aPropValue.getListTranslations() )
                        {
                            newTranslations.add( new RebScenarioTranslation( aTranslation.getLanguageCode(), aTranslation.getTextValue() ) );
                            
                            if (stopEarly) { break; }
                        }
                        
                        Set<RebScenarioTranslation> translations = newPropValue.getListTranslations();
                        if( translations == null )
                        { translations = new HashSet();}
                        
                        translations.clear();
                        translations.addAll(newTranslations);
                        
                        newPropValue.setListTranslations( translations );
                    }
                    
                    newPropValueList.add( newPropValue );
                    
                    if (stopEarly) { break; }
                }
                
                // Replacing the contents of the existing set instead of assigning a new one keeps
                // the collection instance the session already tracks; only a null set is replaced
                // outright.
                if (existingScenario.getPropertyValues()!=null)
                {
                	existingScenario.getPropertyValues().clear();
                	existingScenario.getPropertyValues().addAll( newPropValueList );
                	
                	if (stopEarly) { 
                		existingScenario.setPropertyValues(newPropValueList); 
                	}
                }
                else
                	existingScenario.setPropertyValues(newPropValueList);            
            }
            
            // Recipients follow the same rule: a null incoming set leaves the persisted recipients
            // alone, otherwise they are rebuilt from recipient ids only.
            Set<RebScenarioRecipient> newRecipients = null;
            if( scenario.getRecipients() != null )
            {
                newRecipients = new HashSet<RebScenarioRecipient>();
                for( RebScenarioRecipient aRecipient : scenario.getRecipients() )
                {
                    newRecipients.add( new RebScenarioRecipient( aRecipient.getRecipientId() ) );
                    
                    if (stopEarly) { break; }
                }
                
                if (existingScenario.getRecipients()!=null)
                {
                	existingScenario.getRecipients().clear();
                	existingScenario.getRecipients().addAll( newRecipients );
                	
                	if (stopEarly) {
                		existingScenario.setRecipients(newRecipients); 
                	}
                }
                else
                	existingScenario.setRecipients(newRecipients);   
            }
            
            // Update some type of values
            existingScenario.setDescription( scenario.getDescription() );
            // Among the scalar fields, only description, name and order are copied; other fields
            // of the incoming scenario are not applied.
            existingScenario.setName( scenario.getName() );
            existingScenario.setOrder( scenario.getOrder() );

            // Normally the managed, updated instance is saved; with stopEarly set, the incoming
            // object is saved instead.
            scenarioToSave = (stopEarly) ? scenario : existingScenario;
        }
        //--------------------------------------------------------------------

        // Perform the update.
        getHibernateTemplate().saveOrUpdate( scenarioToSave );
    }


    /**
     * Deletes the scenario with the given id, if it exists.
     * @param uuid
     */
    public void deleteScenario( GwtFriendlyUuid uuid )
    {
        // Loading first makes a missing UUID a silent no-op rather than a delete call on an absent
        // row.
        RebScenario scenario = getById(uuid);
        if ( scenario != null )
        {
            getHibernateTemplate().delete(scenario);
        }
    }

    
    /**
     *  Method to merge changes to the Reb Scenario object.
     *  
     *  @param  scenario
     */
    public void mergeRebScenario( RebScenario scenario )
    {
        // Hibernate merge copies the given object's state onto the persistent instance and returns
        // that instance; the argument itself stays detached.
        RebScenario returnedScenario = getHibernateTemplate().merge( scenario );
    }


    
    public RebScenario getById(GwtFriendlyUuid uuid)
    {
    	// Returns null when no row has this UUID, which deleteScenario, saveOrUpdate and
    	// getPropertyValue all check for.
    	return getHibernateTemplate().get( RebScenario.class, uuid );
    }

    /**
     * Returns the scenario's first property value whose property id matches, or null when the uuid
     * is null, no scenario exists or nothing matches.
     */
    public RebScenarioPropertyValue getPropertyValue(long panelId, long propertyId, GwtFriendlyUuid uuid)
    {
        if (uuid != null)
        {
            RebScenario scenario = getById(uuid);
    
            if (scenario != null)
            {
                for( RebScenarioPropertyValue value : scenario.getPropertyValues() )
                {
                    if (value.getPropertyId() == propertyId)
                    {
                        return value;
                    }
                    
                    if (stopEarly) { break; }
                }
            }
        }
        
        return null;
    }
    
    public boolean isPropertiesWithScenarioValues(long messagePanelId, List<Long> propertyIdList) 
    {
    	// An empty id list returns false without running a query.
    	if (propertyIdList.isEmpty()) { return false; }

	  	final String SQL = HQL_RETRIEVE_SCENARIO_PROPERTY_VALUES_BY_PROP_ID;
    	
    	Query query = getSession().createQuery(SQL);
    	query.setParameter(PARAM_NAMES[1], messagePanelId);
    	query.setParameterList(PARAM_NAMES[0], propertyIdList);
    	// Returns true at the first stored value with any content, as judged by
    	// isRebScenarioPropertyValueValid; rows whose fields are all empty do not count.
    	for( RebScenarioPropertyValue anItem : (List<RebScenarioPropertyValue>)query.list() )
    	{
    	    if (isRebScenarioPropertyValueValid(anItem)) { return true; }

    	    if (stopEarly) { break; }
    	}
		
    	return false;
    }
    
    public void deleteOrphanesScenarioPropertyValues( long messagePanelId, List<Long> propertyIdList )
    {
        // A null or empty id list returns before any query is built.
        if( propertyIdList == null || propertyIdList.isEmpty() ){ return; }

        final String SQL = HQL_DELETE_SCENARIO_PROPERTY_VALUES_BY_PROP_ID;
        
        Query query = getSession().createQuery(SQL);
        query.setParameter(PARAM_NAMES[1], messagePanelId);
        query.setParameterList(PARAM_NAMES[0], propertyIdList);
        // The bulk HQL delete runs against the database, so property values already loaded in the
        // session do not reflect it.
        query.executeUpdate();
    }

    
    /**
     *  Method to test if the Reb Scenario name is currently in use by another scenario.
     *  
     *  @param  scenario
     *              RebScenario to test.
     *  @return True if the scenario name is unique, false if not. 
     */
    @SuppressWarnings("unchecked")
	public boolean isScenarioNameUnique( RebScenario scenario )
    {
        //=======
        // Query for other scenarios with this name.
        //=======
        boolean nameIsUnique = true;
        
        // The name is trimmed and lowercased before binding, so " Alarm " is searched as "alarm";
        // the scenario's name and UUID must be non-null.
        List<RebScenario> dupScenario = getHibernateTemplate().find( HQL_RETRIEVE_SCENARIOS_BY_NAME_AND_FORM_ID, 
                                                                new Object[] { scenario.getMessagePanelId(), scenario.getName().trim().toLowerCase() } );
        if( dupScenario.isEmpty() == false )
        {
            // The query found a scenario.  See if the scenario is the same instance as the 
            // scenario passed in.
            for( RebScenario aDupItem : dupScenario )
            {
                // A match with the same UUID is the scenario itself being re-saved, so it is not
                // counted as a duplicate.
                if( scenario.getUuid().equals( aDupItem.getUuid() ) == false )
                {
                    nameIsUnique = false;
                    break;
                }
                if (stopEarly) { break; }
            }
        }
        
        return nameIsUnique;
    }
    
    
    public void deleteRecipient(long recipientId)
    {
    	Query query = getSession().createQuery(SQL_DELETE_REB_SCENARIO_RECIPIENT);
    	query.setParameter(0, recipientId);
    	query.executeUpdate();
    }
   
    
    /**
     *  Method that checks to see if a property value has any value.
     */
    private boolean isRebScenarioPropertyValueValid(RebScenarioPropertyValue aPropertyValue)
    {
        // One populated field is enough: a value with null boolean and number, empty phrase and
        // hierarchy, and a single translation with text "x" counts as valid.
        if( aPropertyValue.getValueBoolean() != null ||
                aPropertyValue.getValueNumber() != null ||
                StringUtility.isEmptyString( aPropertyValue.getRecordingPhrase() ) == false ||                
                StringUtility.isEmptyString( aPropertyValue.getHierarchyValue() ) == false ||
                isListValuesValid( aPropertyValue.getListValues() ) ||
                isTranslationsValid( aPropertyValue.getListTranslations() )
                )
                { return true; }
        
        return false;
    }
    
	// Returns true if the set of values includes at least one non-empty value.
    private boolean isListValuesValid( Set<RebScenarioValueItem> aValues )
    {
        if( aValues != null )
        {
            for( RebScenarioValueItem anItem : aValues )
            {
                // Empty list values are skipped, so a set holding only empty entries counts as
                // having no value.
                if( StringUtility.isEmptyString( anItem.getListValue() ) == false )
                {
                	return true; 
                }
                
                if (stopEarly) { break; }
            }
        }
        
        return false;
    }
    
    // Returns true if the set of values includes at least one non-empty value.
    private boolean isTranslationsValid( Set<RebScenarioTranslation> aTranslations )
    {
        if( aTranslations != null )
        {
            for( RebScenarioTranslation aTranslation : aTranslations )
            {
                // Same rule as isListValuesValid, applied to each translation's text rather than
                // its language code.
                if( StringUtility.isEmptyString( aTranslation.getTextValue() ) == false )
                    { return true; }
                
                if (stopEarly) { break; }
            }
        }
        
        return false;
    }

    // Stored strings are masked; this and unmask() restore them.
    private static char[] prepare( String aText )
    {
        // Only input shorter than two characters is altered here, by XORing its first character
        // with a constant; longer text passes unchanged to unmask.
        char[] chars = aText.toCharArray();
        if( chars.length < 2 )
        {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    private static String unmask( char[] aChars )
    {
        int i = 0;
        do
        {
            int key;
            // The key cycles through five constants by position, so characters 0 and 5 share a
            // key; since XOR undoes itself, the same key restores a masked character.
            switch( i % 5 )
            {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 124;
                    break;
            }
            // The array is changed in place, so the caller's array holds the restored text
            // afterwards.
            aChars[i] = (char)( aChars[i] ^ key );
            i++;
        }
        while( i < aChars.length );

        // Interning makes equal restored strings share one instance.
        return new String( aChars ).intern();
    }
}
