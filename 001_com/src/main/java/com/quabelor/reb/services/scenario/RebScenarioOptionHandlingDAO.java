package com.quabelor.reb.services.scenario;

import com.quabelor.reb.client.scenario.RebScenarioOptionHandling;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Scenario option handling object data access object.
 * 
 *
 */
public class RebScenarioOptionHandlingDAO extends HibernateDaoSupport 
{
    private static final String PARAM_SCENARIO_ID = unmask(prepare(""));
    private static final String HQL_RETRIEVE_OPTION_HANDLING_BY_SCENARIO_ID = 
    		unmask(prepare("")) + RebScenarioOptionHandling.class.getName() +
               unmask(prepare(""));
    
    /**
     * Create new reb scenario option handling object.
     * 
     * @param anOptionHandling - the option handling to save
     */
    public void createOrUpdateRebScenarioOptionHandling(RebScenarioOptionHandling anOptionHandling) 
    {
        getSession().saveOrUpdate(anOptionHandling);
    }
    
    /**
     * Retrieve RebScenaroOptionHandling based on scenario ID.
     * Return null if no option handling found.
     * 
     * @param scenarioId - the scenario id.
     * @return RebScenarioOptionHandling - retrieved scenario option handling.
     */
    public RebScenarioOptionHandling retrieveOptionHandlingByScenarioId(GwtFriendlyUuid scenarioId) 
    {
    	RebScenarioOptionHandling rebScenarioOptionHandling = null;
        final List<?> resultList = getSession().createQuery( 
        		HQL_RETRIEVE_OPTION_HANDLING_BY_SCENARIO_ID )
                .setParameter( PARAM_SCENARIO_ID, scenarioId )
                .list();

        if (resultList != null && !resultList.isEmpty()) 
        {
            rebScenarioOptionHandling = (RebScenarioOptionHandling)resultList.get(0);
        }
        
        return rebScenarioOptionHandling;
    }

    // Stored strings are masked; this and unmask() restore them.
    private static char[] prepare( String aText )
    {
        char[] chars = aText.toCharArray();
        if( chars.length < 2 )
        {
            chars[0] ^= 0x29;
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
                    key = 79;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 41;
                    break;
            }
            aChars[i] = (char)( aChars[i] ^ key );
            i++;
        }
        while( i < aChars.length );

        return new String( aChars ).intern();
    }
}
