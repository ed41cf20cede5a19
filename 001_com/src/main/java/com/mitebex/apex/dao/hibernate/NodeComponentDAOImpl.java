/*
 * Data access for node component records, built on Spring's Hibernate support, with HQL and native
 * SQL held in static strings and bound through names taken from PARAMETERS by index. Lookups by
 * node or id return mapped models. Counts return ints. Three getters read one qualified
 * configuration parameter each, differing only in the key. Status changes and per-node removal run
 * as bulk statements. Every query text and parameter name is produced at class load by passing
 * masked text through unmask and then decode.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.dao.NodeComponentDAO;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.NodeComponentModelImpl;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.location.Node;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class NodeComponentDAOImpl extends HibernateDaoSupport implements NodeComponentDAO {
	private static final String QUERY_ALL_COMPONENTS_FOR_NODE = decode(unmask(""));
	private static final String SQL_QUERY_COUNT_COMPONENTS = decode(unmask(""));
	private static final String QUERY_COUNT_DEVICE_ENGINES = decode(unmask(""));
	private static final String QUERY_COUNT_COMPONENTS_WITH_TYPE = decode(unmask(""));
	/**
	 * Built once at class load, with the text of Status.ACTIVE and ActivityStatus.STARTED joined
	 * between the decoded pieces.
	 */
	private static final String QUERY_RUNNING_COMPONENTS_COUNT_BY_TYPE = decode(unmask(""))
			+ Status.ACTIVE.toString() + decode(unmask("")) + decode(unmask(""))
			+ ActivityStatus.STARTED.toString() + decode(unmask(""));
	private static final String UPDATE_STATUS = decode(unmask(""));
	private static final String REMOVE_COMPONENTS_BY_NODE = decode(unmask(""));

	private static final String GET_QCP_BY_TYPE_AND_KEY = decode(unmask(""));

	// query parameter and scalar names
	private static final String[] PARAMETERS = {
			decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")) };

	@Override
	@SuppressWarnings("unchecked")
	public List<NodeComponentModel> getAllComponentsForNode(Node node)  {
		Query q = this.getSession().createQuery(QUERY_ALL_COMPONENTS_FOR_NODE);
		// The node entity is bound whole and Hibernate matches it by its identifier.
		q.setParameter(PARAMETERS[0], node);
		return q.list();
	}
	
	@Override
	public NodeComponentModel getNodeComponentById(Long nodeComponentModel) {
		// HibernateTemplate.get returns null when no row has this id rather than throwing.
		return (NodeComponentModel)this.getHibernateTemplate().get(NodeComponentModelImpl.class, nodeComponentModel);
	}

	@Override
	public void saveOrUpdate(NodeComponentModel nodeComponentModel) {
		// Checked only when assertions are enabled; otherwise a null reaches Hibernate.
		assert (nodeComponentModel != null);
		this.getHibernateTemplate().saveOrUpdate(nodeComponentModel);
	}

	@Override
	public void remove(NodeComponentModel nodeComponentModel) {
		assert(nodeComponentModel != null);
		this.getHibernateTemplate().delete(nodeComponentModel);
	}

	@Override
	public int getSystemDeviceEngineCount() {
		SQLQuery query = this.getSession().createSQLQuery(QUERY_COUNT_DEVICE_ENGINES);
		// The scalar is typed INTEGER, which is why the result is cast to Integer below.
		query.addScalar(PARAMETERS[7], Hibernate.INTEGER);
		query.setParameterList(PARAMETERS[8], ComponentType.DEVICE_ENGINES);
		return ((Integer) query.uniqueResult()).intValue();
	}
	
	@Override
	public String getDeviceEngineHealthMonitorStatus(ComponentType type, long nodeComponentModelId) {
		Query qcpQ = this.getSession().createQuery(GET_QCP_BY_TYPE_AND_KEY);
		qcpQ.setParameter(PARAMETERS[4], type);
		qcpQ.setParameter(PARAMETERS[2], ConfigurationParameterKey.HEALTH_CHECK);
		qcpQ.setParameter(PARAMETERS[3], nodeComponentModelId);
		// uniqueResult gives null when no parameter matches and throws if more than one does.
		QualifiedConfigurationParameter qcp = (QualifiedConfigurationParameter) qcpQ.uniqueResult();
		
		// this returns an empty string vs. null if not available
		String value = "";
		
		if (null != qcp)
			value = qcp.getValue();
	
		return value;
	}
	
	@Override
	public int getDeviceEngineMonitorThreshold(ComponentType type, long nodeComponentModelId) {
		Query qcpQ = this.getSession().createQuery(GET_QCP_BY_TYPE_AND_KEY);
		qcpQ.setParameter(PARAMETERS[4], type);
		qcpQ.setParameter(PARAMETERS[2], ConfigurationParameterKey.SIP_HEARTBEAT_THRESHOLD);
		qcpQ.setParameter(PARAMETERS[3], nodeComponentModelId);
		QualifiedConfigurationParameter qcp = (QualifiedConfigurationParameter) qcpQ.uniqueResult();
		
		String value = "";
		
		if (null != qcp)
			value = qcp.getValue();
		
		// default to 5 when the value is missing or not a number
		try {
			// Integer.parseInt fails on the empty string as well as on text like "abc", so a
			// missing parameter also yields 5, while "12" yields 12.
			return Integer.parseInt(value);
		} catch(NumberFormatException e) {
			return 5;
		}
	}

	@Override
	public String getDeviceEngineFailureMessage(ComponentType type, long nodeComponentModelId) {
		Query qcpQ = this.getSession().createQuery(GET_QCP_BY_TYPE_AND_KEY);
		qcpQ.setParameter(PARAMETERS[4], type);
		qcpQ.setParameter(PARAMETERS[2], ConfigurationParameterKey.HM_ERR_MESSAGE);
		qcpQ.setParameter(PARAMETERS[3], nodeComponentModelId);
		QualifiedConfigurationParameter qcp = (QualifiedConfigurationParameter) qcpQ.uniqueResult();
		
		// this returns an empty string vs. null if not available
		String value = "";
		
		if (null != qcp)
			value = qcp.getValue();
	
		return value;
	}
	
	@Override
	public int getSystemActiveComponentCount(ComponentType[] componentTypes) {
		// The HQL count comes back as a Long, hence the cast before intValue.
		Query activeComponents = this.getSession().createQuery(QUERY_COUNT_COMPONENTS_WITH_TYPE);
		activeComponents.setParameterList(PARAMETERS[1], componentTypes);
		List list = activeComponents.list();
		// An empty result list is treated as a count of zero.
		if (list.size()>0) {
			return ((Long)list.get(0)).intValue();
		} else {
			return 0;
		}
	}

	@Override
	public int getSystemRunningComponentCount(ComponentType[] possibleComponentTypes) {
		// Same binding and result handling as getSystemActiveComponentCount, but with the fixed
		// status texts built into the query.
		Query activeComponents = this.getSession().createQuery(QUERY_RUNNING_COMPONENTS_COUNT_BY_TYPE);
		activeComponents.setParameterList(PARAMETERS[1], possibleComponentTypes);
		List list = activeComponents.list();
		if (list.size()>0) {
			return ((Long)list.get(0)).intValue();
		} else {
			return 0;
		}
	}

	@Override
	public void updateStatus(NodeComponentModel ncm, ActivityStatus activityStatus) {
		Query q = this.getSession().createQuery(UPDATE_STATUS);
		q.setString(PARAMETERS[6], activityStatus.toString());
		q.setParameter(PARAMETERS[5], ncm);
		// A bulk HQL update bypasses the session's copy of ncm.
		q.executeUpdate();
		// Sets the new status on the object the caller holds so it agrees with the row just
		// written.
		ncm.setActivityStatus(activityStatus);
	}

	@Override
	public void removeAllComponentsForNode(Node node) {
		// A bulk delete removes matching rows directly and does not update component objects
		// already loaded in the session.
		this.getSession().createQuery(REMOVE_COMPONENTS_BY_NODE).setParameter(PARAMETERS[0], node).executeUpdate();
	}

	// single-character strings get an extra mask on their first character
	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		// A one-character array gets a second XOR with 0x24 on that character. Combined with
		// decode's key of 45 at position 0, the net mask is 0x24 ^ 45 = 9.
		if (chars.length == 1) {
			chars[0] ^= 0x24;
		}
		return chars;
	}

	// reverses a repeating five-key XOR over the characters
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key follows the position modulo 5. For example, index 7 gives 7 % 5 = 2 and key
			// 14.
			switch (i % 5) {
				case 0:
					key = 45;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 36;
					break;
			}
			// XOR with the same key restores the character, so the array is decoded in place.
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the canonical pooled instance for each decoded text.
		return new String(chars).intern();
	}

}
