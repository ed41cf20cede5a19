/*
 * Stores and looks up the numbered reply choices offered for notifications, keyed by notification,
 * event and phone number. Lookups run HQL text or named queries on the DAO's session and convert
 * integer choice numbers to strings. The next-choices lookup picks a named query per database
 * product by inspecting the current session's JDBC connection. The update method persists one
 * choice entity per new choice, pairing each with the response text at the same position in the
 * full list. Query text, parameter names and named query names are restored once at class load by
 * the private decode routine.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.SimpleResponseDAO;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.model.SimpleResponseChoice;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate implementation of the SimpleResponseDAO interface.
 */
public class SimpleResponseDAOImpl extends HibernateDaoSupport implements SimpleResponseDAO {

	/**
	 * Returned by the notification lookup when no row matches the response.
	 */
	private static final long INVALID_NOTIFICATION_ID = -1L;
	
	/**
	 * Indexes 0, 1, 2 and 8 are parameter names; 3 to 7 and 9 are names of named queries, with 3
	 * to 7 chosen per database product.
	 */
	private static final String[] STRINGS=new String[]{decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode("")};
	private static final String CLEAR_EXPIRED_RESPONSE_CHOICES =
		decode("");
	
    private static final String GET_NEW_RESPONSE_CHOICES_FOR_NTFN =
    	decode("");
    
    private static final String GET_RESPONSE_CHOICES_FOR_NTFN =
		  decode("");
    
    /**
     * @see com.mitebex.apex.dao.SimpleResponseDAO#getResponseChoicesForNotification(long)
     */
    public List<String> getResponseChoicesForNotification(long notificationID) {
        
    	Query query = this.getSession().createQuery(GET_RESPONSE_CHOICES_FOR_NTFN);
    	// The notification id binds to the parameter named by index 0, and each integer result
    	// becomes its decimal string in query order.
    	query.setParameter(STRINGS[0], notificationID);
    	
    	List<Integer> intList = (List<Integer>)query.list();
    	List<String> responseChoiceList = new ArrayList<String>(intList.size());
    	
    	for (Integer responseChoice : intList) {
    	    responseChoiceList.add(String.valueOf(responseChoice));
    	}
    	
        return responseChoiceList;
    }
    
    private List<String> getNewResponseChoicesForNotification(long notificationID) {
        
    	// Same binding and conversion as the public lookup, but driven by the query text for new
    	// choices.
    	Query query = this.getSession().createQuery(GET_NEW_RESPONSE_CHOICES_FOR_NTFN);
    	query.setParameter(STRINGS[0], notificationID);
    	
    	List<Integer> intList = (List<Integer>)query.list();
    	List<String> responseChoiceList = new ArrayList<String>(intList.size());
    	
    	for (Integer responseChoice : intList) {
    	    responseChoiceList.add(String.valueOf(responseChoice));
    	}
    	
        return responseChoiceList;
    }
    
    /**
     * @see com.mitebex.apex.dao.SimpleResponseDAO#clearExpiredResponseChoices(java.util.Date)
     */
	public void clearExpiredResponseChoices(Date expirationDate) {
        
        Query query = this.getSession().createQuery(CLEAR_EXPIRED_RESPONSE_CHOICES);
        // The bulk statement is bound to the expiration date, then a parameterless named statement
        // runs on the same session.
        query.setParameter(STRINGS[8], expirationDate);
        query.executeUpdate();
        
        query = this.getSession().getNamedQuery(STRINGS[9]);
        query.executeUpdate();
    }

	/**
	 * Static constants declared between methods are still initialized at class load, in textual
	 * order with the others.
	 */
	private static final String GET_RESP_FOR_SIMP_RESP = decode("");
    
    /**
     * @see com.mitebex.apex.dao.SimpleResponseDAO#getResponseForSimpleResponseChoice(java.lang.Integer, long)
     */
	public String getResponseForSimpleResponseChoice(Integer response, long notificationId) {
	
		Query query = this.getSession().createQuery(GET_RESP_FOR_SIMP_RESP);
		// Index 1 takes the choice number and index 0 the notification id, the same names the
		// other lookups use.
		query.setParameter(STRINGS[1], response);
		query.setParameter(STRINGS[0], notificationId);
 
		List<String> intList = (List<String>)query.list();
	
		// Only the first match is returned; with no match, get(0) throws
		// IndexOutOfBoundsException.
		return intList.get(0);
	}
	
	private static final String GET_NTFN_ID_FOR_RESPONSE = 
	          decode("");
	/**
	 * @see com.mitebex.apex.dao.SimpleResponseDAO#getNotificationIdForResponse(java.lang.String, java.lang.Integer)
	 */
	public long getNotificationIdForResponse(String response, Integer simpSMSResp) {
	    
		Query query = this.getSession().createQuery(GET_NTFN_ID_FOR_RESPONSE);
		query.setParameter(STRINGS[2], response);
		query.setParameter(STRINGS[1], simpSMSResp);
 
		List<Long> notfnIdList = (List<Long>)query.list();
	    
	    // Yields the first notification id found, or -1 when the list is empty.
	    return notfnIdList.isEmpty() ? INVALID_NOTIFICATION_ID : 
	    	notfnIdList.get(0);
	}
	
    /**
     * @see com.mitebex.apex.dao.SimpleResponseDAO#getNextResponseChoicesForNumber(java.lang.String, long, long, java.util.List)
     */
    public List<String> getNextResponseChoicesForNumber(String phoneNumber, 
            long notificationId, long eventId, List<String> availableChoices) {
    	
    	if (availableChoices.isEmpty()) {
    		return Collections.emptyList(); //Optimization, since it's guaranteed to be empty.
    	}
    	
    	StringBuilder lengthStringBuffer = new StringBuilder(); // An efficient way to build up strings.
    	StringBuilder responseChoiceStringBuffer = new StringBuilder(); // An efficient way to build up strings.
    	// For choices ["1", "22", "3"] this builds lengths "1,2,1," and the concatenation "1223";
    	// dropping the trailing comma afterwards is safe because the list is known non-empty, and
    	// a null choice would throw on length().
    	for (String choice : availableChoices) {
    		lengthStringBuffer.append(choice.length());
    		lengthStringBuffer.append(',');
			responseChoiceStringBuffer.append(choice);
    	}
    	// Remove the last comma.
    	lengthStringBuffer.setLength(lengthStringBuffer.length() - 1);
    	
        String lengthString = lengthStringBuffer.toString();
        String responseChoiceString = responseChoiceStringBuffer.toString();
        
        // Positional parameters 0 to 5 are phone number, notification id, event id, choice count,
        // the lengths string and the concatenated choices, so the chosen named query must declare
        // them in that order.
        Query query = this.getSession().getNamedQuery(getSimpSMSRespQuery());
        query.setParameter(0,phoneNumber);
        query.setParameter(1, notificationId);
        query.setParameter(2, eventId);
        query.setParameter(3, availableChoices.size());
        query.setParameter(4, lengthString);
        query.setParameter(5, responseChoiceString);
        List<String> intList = query.list();

        return intList;
    }
    
    private String getSimpSMSRespQuery() {
    	
    	// The current session's JDBC connection is read only to detect the database product.
    	Connection connection = getHibernateTemplate().getSessionFactory().getCurrentSession().connection();
    	AlarmPointSupportedDBMS dbms = AlarmPointSupportedDBMS.getDBType(connection);
    	// Index 4 is the fallback for any product other than the four checked below.
    	String query = STRINGS[4];
    	if (dbms == AlarmPointSupportedDBMS.SQLSERVER) {
    		query = STRINGS[5];
    	} else if (dbms == AlarmPointSupportedDBMS.ORACLE) {
    		query = STRINGS[3];
    	} else if (dbms == AlarmPointSupportedDBMS.POSTGRES) {
    		query = STRINGS[7];
    	} else if (dbms == AlarmPointSupportedDBMS.DB2) {
    		query = STRINGS[6];
    	}
    	return query;
    }
    
    /**
     * Updates the simpleResponseChoice table with the proper phone
     * numbers and notifcation Ids.
     * @param newChoices   the new choices that can still be selected
     * @param sourceNumber the source phone number
     * @param notificationId the current notification id
     * @param eventId the event id
     * @param allChoices the available response choices
     */
    public void updateResponseChoices(List<String> newChoices, String sourceNumber, 
            long notificationId, long eventId, List<String> allChoices) {
    
        // The two lists are parallel: each choice takes the text at its own index, so allChoices
        // must be at least as long, and indexOf finds the first occurrence, so a repeated choice
        // reuses the first one's text.
        for(String choiceString : newChoices) {
            SimpleResponseChoice simpResponse = new SimpleResponseChoice();
            simpResponse.setNotificationId(notificationId);
            simpResponse.setEventId(eventId);
            // Each choice must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException.
            simpResponse.setSimpleResponseChoice(Integer.valueOf(choiceString));
            // With newChoices ["1", "2"] and allChoices ["Yes", "No"], choice 1 is stored with
            // "Yes" and choice 2 with "No".
            simpResponse.setResponseChoice(allChoices.get(newChoices.indexOf(choiceString)));
            simpResponse.setPhoneNumber(sourceNumber);
            // saveOrUpdate attaches the entity to the session; rows reach the database when the
            // session flushes.
            this.getSession().saveOrUpdate(simpResponse);
        }
    }
    
    /**
     * Restores an encoded string constant by XOR-ing every character
     * with a repeating five-value mask.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // The mask cycles 25, 14, 29, 98, 67 by index modulo 5: index 6 gives 6 % 5 = 1 and mask
        // 14, and no extra step applies to single characters.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 98;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] ^= mask;
        }
        // Interning makes equal restored constants share one pooled String.
        return new String(chars).intern();
    }
}
