package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.panel.MessagePanelRecipient;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * DAO to handle retrieving and removing message panel recipients.
 * 
 */
public class MessagePanelRecipientDAO extends HibernateDaoSupport {

	private static final String HQL_GET_MESSAGEPANEL_RECIPIENT = "";

	private static final String REMOVE_MESSAGE_PANEL_RECIPIENT = "";

	private static final String ID_PARAM = "";

	/**
	 * Retrieve the message panel recipients for the specified message panel.
	 * 
	 * @param aMessagePanelId The message panel id for which the recipients are
	 *            retrieved.
	 * @return List of message panel recipients.
	 */
	@SuppressWarnings("unchecked")
	public List<MessagePanelRecipient> getMessagePanelRecipients(final long aMessagePanelId) {

		List<MessagePanelRecipient> recipients = new ArrayList<MessagePanelRecipient>();
		recipients.addAll(getHibernateTemplate().find(
				HQL_GET_MESSAGEPANEL_RECIPIENT, aMessagePanelId));

		return recipients;
	}

	/**
	 * Delete the recipients for the passed in message panel ID.
	 * 
	 * @param aMessagePanelId Panel ID whose recipients will be deleted.
	 */
	public void deleteMessagePanelRecipient(final long aMessagePanelId) {

		Query query = getSession().createQuery(REMOVE_MESSAGE_PANEL_RECIPIENT);
		query.setLong(ID_PARAM, aMessagePanelId);
		query.executeUpdate();
	}
}
