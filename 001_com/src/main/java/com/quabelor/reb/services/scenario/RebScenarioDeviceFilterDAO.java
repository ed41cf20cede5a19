package com.quabelor.reb.services.scenario;

import com.quabelor.reb.client.scenario.RebScenarioDeviceFilter;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Scenario device filter object data access object.
 * 
 *
 */
public class RebScenarioDeviceFilterDAO extends HibernateDaoSupport 
{
    private static final String PARAM_SCENARIO_ID = unmask(prepare(""));
	private static final String HQL_RETRIEVE_DEVICE_FILTER_BY_SCENARIO_ID = 
    		unmask(prepare("")) + RebScenarioDeviceFilter.class.getName() +
               unmask(prepare(""));
    
    /**
     * Create new reb scenario device filter.
     * 
     * @param aDeviceFilter - the filter to save
     */
    public void createOrUpdateRebScenarioDeviceFilter(RebScenarioDeviceFilter aDeviceFilter) 
    {
        getSession().saveOrUpdate(aDeviceFilter);
    }
    
    /**
     * Retrieve RebScenaroDeviceFilter based on scenario ID.
     * Return null if no filter found.
     * 
     * @param scenarioId - the scenario id.
     * @return RebScenaroDeviceFilter - retrieved scenario device filter.
     */
    public RebScenarioDeviceFilter retrieveDeviceFilterByScenarioId(GwtFriendlyUuid scenarioId) 
    {
    	RebScenarioDeviceFilter rebScenarioDeviceFilter = null;
        final List<?> resultList = getSession().createQuery( 
        		HQL_RETRIEVE_DEVICE_FILTER_BY_SCENARIO_ID )
                .setParameter( PARAM_SCENARIO_ID, scenarioId )
                .list();

        if (resultList != null && !resultList.isEmpty()) 
        {
        	rebScenarioDeviceFilter = (RebScenarioDeviceFilter)resultList.get(0);
        }
        
        return rebScenarioDeviceFilter;
    }

    // Stored strings are masked; this and unmask() restore them.
    private static char[] prepare( String aText )
    {
        char[] chars = aText.toCharArray();
        if( chars.length < 2 )
        {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    private static String unmask( char[] aChars )
    {
        int i = 0;
        do
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 95;
                    break;
            }
            aChars[i] = (char)( aChars[i] ^ key );
            i++;
        }
        while( i < aChars.length );

        return new String( aChars ).intern();
    }
}
