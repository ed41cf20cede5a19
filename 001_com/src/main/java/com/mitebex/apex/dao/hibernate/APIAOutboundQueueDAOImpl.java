package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.APIAOutboundQueueDAO;
import com.mitebex.apex.exceptions.AlarmPointNullArgumentException;
import com.mitebex.apex.model.apia.OutboundMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate implementation of the APIA outbound message queue.
 */
public class APIAOutboundQueueDAOImpl extends HibernateDaoSupport implements APIAOutboundQueueDAO {
	private static final long TIMEOUT = 1000*2*60;
	
	private static final String QUERY_QUEUEED_MESSAGES;

	private static final String QUERY_QUEUEED_MESSAGES_ALL_COMPANIES;

	private static final String UPDATE_QUEUEED_MESSAGES;

	private static final String UPDATE_OLD_QUEUEED_MESSAGES;

	private static final String QUERY_DELETE_OLD_QUEUEED_MESSAGES;

	@Override
	public void enqueue(OutboundMessage message) {
		if(message==null){
			throw new AlarmPointNullArgumentException(strings[0]);
		}
		
		// Update the times in the message
		
		message.setProcessing(false);
		message.setSaveTime(new Date().getTime());
		getHibernateTemplate().save(message);
	}

	@Override
	public List<String> dequeue(long extSysId, String topic, String[] alarmPoints, int maxResults) {
		if(alarmPoints==null){
			throw new AlarmPointNullArgumentException(strings[3]);
		}
		List<String> uctMessages = new ArrayList<String>(maxResults);
		Query query;
		if (extSysId == -1) {
			query = getSession().createQuery(QUERY_QUEUEED_MESSAGES_ALL_COMPANIES);
		} else {
			query = getSession().createQuery(QUERY_QUEUEED_MESSAGES);
			query.setLong(strings[1], extSysId);
		}
		query.setString(strings[2], topic);
		query.setParameterList(strings[3], alarmPoints);
		query.setMaxResults(maxResults);
		
		List foundMessages = query.list();
		
		// Was anything found?
		List<OutboundMessage> lockedMessages = new ArrayList<OutboundMessage>(maxResults);
		if(foundMessages!=null){
			for(Iterator ii = foundMessages.iterator(); ii.hasNext();){
				OutboundMessage message = (OutboundMessage)ii.next();
				Transaction transaction;
				
				transaction = getSession().beginTransaction();
				try{
					// Lock the message. This is a LOCK UPGRADE, which does a SELECT FOR UPDATE.
					// Since this statement guarantees that the data won't be modified by other sessions
					// (including not being selected by other SELECTs FOR UPDATE), we can't rollback
					// until later.
					getSession().lock(message, LockMode.UPGRADE);
					
					// get the latest version of the object
					getSession().refresh(message);
					
					// Is the message being processed?
					if(message.isProcessing()){
						// Message is being processed. Rollback ends the lock.
						transaction.rollback();
					}
					else{
						// get exclusive lock to the message.
						message.setProcessing(true);
						message.setAccesstime(new Date().getTime());
						transaction.commit();
						
						uctMessages.add(message.getAPXML());
						lockedMessages.add(message);
					}
				}
				catch(Exception lockException){
					// Rollback the transaction if no lock.
					transaction.rollback();
				}
			}
			
			// Make sure that we can delete the messages...
			for(Iterator ii=lockedMessages.iterator();ii.hasNext();){
				OutboundMessage message = (OutboundMessage)ii.next();
				getSession().delete(message);
			}
			
			// Force the delete to occur
			getSession().flush();
		}
		
		// Update any stale messages
		updateQueue();
		
		return uctMessages;
	}
	
	@Override
	public void updateOldMessage(long timeout){
		long now = new Date().getTime();
		long earlierThan = now - timeout;
				
		// Update any processing messages that have been stale for too long...
		Query query = getSession().createQuery(UPDATE_OLD_QUEUEED_MESSAGES);
		query.setParameter(strings[4], earlierThan);
		
		query.executeUpdate();
	}
	
	/**
	 * A method used to delete messages that are a certain time old. 
	 * 
	 * @param timeout milliseconds
	 * @return the deleted messages
	 */
	@Override
	public List<OutboundMessage> deleteOldMessage(long timeout){
		long now = new Date().getTime();
		long earlierThan = now - timeout;
		
		List<OutboundMessage> objects = null;
		
		Query query = getSession().createQuery(QUERY_DELETE_OLD_QUEUEED_MESSAGES);
		query.setParameter(strings[4], earlierThan);
		
		objects = query.list();
		Iterator iterator = objects.iterator();
		while(iterator.hasNext()){
			OutboundMessage om = (OutboundMessage) iterator.next();
			getHibernateTemplate().delete(om);
		}
		
		return objects;
	}

	private void updateQueue() {
		long now = new Date().getTime();
		long earlierThan = now - TIMEOUT;
				
		// Update any processing messages that have been stale for too long...
		Query query = getSession().createQuery(UPDATE_QUEUEED_MESSAGES);
		query.setParameter(strings[4], earlierThan);
		
		query.executeUpdate();
	}
	
	private static final String[] strings;
	static
	{
		UPDATE_QUEUEED_MESSAGES = decode("");
		QUERY_QUEUEED_MESSAGES = decode("");
		UPDATE_OLD_QUEUEED_MESSAGES = decode("");
		QUERY_QUEUEED_MESSAGES_ALL_COMPANIES = decode("");
		QUERY_DELETE_OLD_QUEUEED_MESSAGES = decode("");

		String[] decoded = new String[5];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");

		strings = decoded;
	}

	// Reverses the XOR encoding of the string constants.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			chars[pos] = (char) (chars[pos] ^ keyAt(pos));
		}
		return new String(chars).intern();
	}

	private static int keyAt(int pos) {
		switch (pos % 5) {
			case 0:
				return 105;
			case 1:
				return 116;
			case 2:
				return 8;
			case 3:
				return 89;
			default:
				return 87;
		}
	}

}
