package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.panel.MessagePanelDeviceFilter;

import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * DAO for message panel device filters ({@link MessagePanelDeviceFilter}).
 *
 */
public class MessagePanelDeviceFilterDAO extends HibernateDaoSupport {

	private static final String HQL_RETRIEVE_DEVICE_FILTER_BY_MESSAGE_PANEL_ID =
			"" + MessagePanelDeviceFilter.class.getName() + "";
	
	private static final String PANEL_ID_PARAM = "";

	/**
	 * Create or update a message panel device filter.
	 */
	public void createOrUpdateMessagePanelDeviceFilter(MessagePanelDeviceFilter aMessagePanelDeviceFilter) {
		getSession().saveOrUpdate(aMessagePanelDeviceFilter);
	}

	/**
	 * Retrieve device filter for specified message panel id.
	 * @param aMessagePanelId
	 * @return The first matching device filter, or null if there is none.
	 */
	public MessagePanelDeviceFilter retrieveDeviceFilterByMessagePanelId(long aMessagePanelId) {

		MessagePanelDeviceFilter result = null;
		Query query = getSession().createQuery(HQL_RETRIEVE_DEVICE_FILTER_BY_MESSAGE_PANEL_ID).setParameter(PANEL_ID_PARAM,
				aMessagePanelId);
		List<?> queryResults = query.list();
		if (queryResults != null && !queryResults.isEmpty()) {
			result = (MessagePanelDeviceFilter) queryResults.get(0);
		}
		
		return result;
	}

	/**
	 * Delete the device filter for the specified message panel.
	 * @param aMessagePanelId The id of the message panel whose device filter is deleted.
	 */
	public void deleteDeviceFilterByMessagePanelId(long aMessagePanelId) {
		MessagePanelDeviceFilter filter = retrieveDeviceFilterByMessagePanelId(aMessagePanelId);
		// Only try to delete if not null.
		if (filter != null) {
			getSession().delete(filter);
		}
	}
}
