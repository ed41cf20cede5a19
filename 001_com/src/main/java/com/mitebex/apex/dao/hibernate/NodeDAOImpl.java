/*
 * Reads and updates node records through Hibernate, covering lookup, soft removal, keep-alive and
 * status writes, detection of failed nodes, name checks, counts by node type and the clock gap
 * between this machine and the database. Every query text and parameter name is built once in the
 * static block, so the methods only bind values and run them. Most node queries return rows whose
 * first element is the Node and whose second is a Timestamp, which is copied onto the node before
 * it is returned. keepAlive runs the same update as initialKeepAlive and then calls updateStatus,
 * so the stored and in-memory status both become STARTED.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.NodeDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotRemoveException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.NodeType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class NodeDAOImpl extends HibernateDaoSupport implements NodeDAO
{
	private LogProxy					logProxy							= new LogProxy(this.getClass());

	public static final int				TRUE								= 1;
	public static final int				FALSE								= 0;

	private static final String			QUERY_NODES;
	private static final String			QUERY_NODE_BY_ID;
	private static final String			QUERY_ALL_NODES;
	private static final String			QUERY_UTC_TIMESTAMP;
	private static final String			QUERY_NODE_COUNT_BY_TYPE;
	private static final String			QUERY_RUNNING_NODE_COUNT_BY_TYPE;
	private static final String			QUERY_CHECK_IF_NODE_NAME_EXISTS;
	private static final String			KEEP_ALIVE;
	private static final String			UPDATE_STATUS;
	private static final String			QUERY_ACTIVE_NODES_URL;

	/**
	 * Indexed by position. Index 0 binds the activity status, 1 the node, 3 the status string, 5 a
	 * node id, 4 names the scalar count column, and 2 is the message for a missing timestamp.
	 */
	private static final String[]		strings = new String[] {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

	static
	{
		QUERY_NODES = decode(prepare(""));

		KEEP_ALIVE = decode(prepare(""));

		QUERY_NODE_BY_ID = decode(prepare(""));

		UPDATE_STATUS = decode(prepare(""));

		QUERY_NODE_COUNT_BY_TYPE = decode(prepare(""));

		// The status values and -1 are written into the query text itself, so only the node type
		// name and cluster id are bound later, at positions 0 and 1.
		QUERY_RUNNING_NODE_COUNT_BY_TYPE = decode(prepare("")) + Status.ACTIVE.toString() + decode(prepare(""))
				+ decode(prepare("")) + ActivityStatus.STARTED.toString() + decode(prepare(""))
				+ decode(prepare("")) + Status.INACTIVE.toString() + decode(prepare(""))
				+ decode(prepare("")) + ActivityStatus.STARTED.toString() + decode(prepare(""))
				+ decode(prepare("")) + (-1L) + decode(prepare(""));

		QUERY_CHECK_IF_NODE_NAME_EXISTS = decode(prepare(""));

		QUERY_UTC_TIMESTAMP = decode(prepare(""));

		QUERY_ALL_NODES = decode(prepare(""));

		QUERY_ACTIVE_NODES_URL = decode(prepare(""));
	}

	@SuppressWarnings("unchecked")
	public List<Node> getAllNodes()
	{
		List<Node> nodes = new ArrayList<Node>();

		// Each row is an Object array holding the Node and then its Timestamp.
		for(Object[] objects : (List<Object[]>)getSession().createQuery(QUERY_ALL_NODES).list())
		{
			Node node = (Node) objects[0];

			node.setCurrentTimestamp((Timestamp) objects[1]);

			nodes.add(node);
		}

		return nodes;
	}

	public Node getNodeById(final long id)
	{
		Query query = getSession().createQuery(QUERY_NODE_BY_ID);
		query.setLong(strings[5], id);
		final List<?> queryResult = query.list();
		// A missing node gives null rather than an exception, and only the first row is used.
		if (queryResult == null || queryResult.isEmpty())
		{
			return null;
		}

		final Object[] objects = (Object[]) queryResult.get(0);

		Node node = (Node) objects[0];

		  node.setCurrentTimestamp((Timestamp) objects[1]);

		return node;
	}

	public void removeNode(Node node)
	{
		if (node == null)
		{
			throw new AlarmPointCouldNotRemoveException(getLogProxy().logString(LogMessages.INVALID_NODE_REMOVE));
		}

		// Removal only sets the deleted flag and saves the node, so the row stays in the table.
		node.setIsDeleted(true);
		getHibernateTemplate().saveOrUpdate(node);
	}

	public void saveOrUpdate(Node node)
	{
		// A null node is rejected before Hibernate is called, with the same exception type that
		// removeNode uses.
		if (node == null)
		{
			throw new AlarmPointCouldNotRemoveException(getLogProxy().logString(LogMessages.INVALID_NODE));
		}

		getHibernateTemplate().saveOrUpdate(node);
	}

	public void keepAlive(final Node node)
	{
		final Query query = getSession().createQuery(NodeDAOImpl.KEEP_ALIVE);
		query.setParameter(strings[1], node);

		query.executeUpdate();
		// Status is written only after the keep-alive update has run.
		updateStatus(node, ActivityStatus.STARTED);
	}

	public void initialKeepAlive(Node node)
	{
		final Query query = getSession().createQuery(NodeDAOImpl.KEEP_ALIVE);
		query.setParameter(strings[1], node);

		query.executeUpdate();
	}

	public void updateStatus(final Node node, final ActivityStatus status)
	{
		final Query query = getSession().createQuery(NodeDAOImpl.UPDATE_STATUS);
		// A null status fails here on toString, before any update runs.
		query.setString(strings[3], status.toString());
		query.setParameter(strings[1], node);

		query.executeUpdate();

		// Keeps the in-memory node in line with the row just updated.
		node.setActivityStatus(status);
	}

	@SuppressWarnings("unchecked")
	public List<Node> getFailedNodes(long heartbeatInterval)
	{
		List<Node> nodes = new ArrayList<Node>();
		Query query = getSession().createQuery(NodeDAOImpl.QUERY_NODES);
		// Only nodes stored as STARTED are candidates for failure here.
		query.setParameter(strings[0], ActivityStatus.STARTED);

		for(Object[] objects : (List<Object[]>)query.list())
		{
			Node node = (Node) objects[0];

			// The timestamp is attached before the heartbeat delay is read.
			node.setCurrentTimestamp((Timestamp) objects[1]);

			// The test is strict. With an interval of 30000, a delay of 30000 is kept out and a
			// delay of 30001 is added.
			if (node.getHeartbeatDelay() > heartbeatInterval)
			{
				nodes.add(node);
			}
		}

		return nodes;
	}

	@SuppressWarnings("unchecked")
	public List<Node> getFailedNodes()
	{
		List<Node> nodes = new ArrayList<Node>();
		Query query = getSession().createQuery(NodeDAOImpl.QUERY_NODES);
		query.setParameter(strings[0], ActivityStatus.FAILED);

		for(Object[] objects : (List<Object[]>)query.list())
		{
			Node node = (Node) objects[0];
			
			node.setCurrentTimestamp((Timestamp) objects[1]);
			
			nodes.add(node);
		}

		return nodes;
	}

	public boolean checkIfNodeNameExists(String nodeName, Long nodeId)
	{
		// Both arguments are checked before any session work, so bad input never reaches the
		// database.
		if(StringUtility.isEmptyString(nodeName))
		{
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_NAME));
		}
		
		if(nodeId == null)
		{
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_NODE_ID));
		}
		
		Query query = getSession().createQuery(QUERY_CHECK_IF_NODE_NAME_EXISTS);
		
		query.setParameter(0, nodeName);
		query.setParameter(1, nodeId);
		
		Long count = (Long) query.uniqueResult();
		
		// Only a count of exactly one gives true. A count of zero or two gives false.
		if(count != null && count == 1)
		{
			return true;
		}
		
		return false;
	}

	@SuppressWarnings("unchecked")
	public Map<Long, String> getAllOtherActiveNodeUrls(long currentNodeId)
	{
		Query query = getSession().createQuery(NodeDAOImpl.QUERY_ACTIVE_NODES_URL);
		query.setParameter(strings[0], ActivityStatus.STARTED);
		query.setParameter(strings[5], currentNodeId);

		List<Object[]> results = query.list();
		Map<Long, String> afficientResults = new HashMap<Long, String>();

		for(Object[] result : results)
		{
			// Column 0 is the node id and column 1 its URL. If an id appears twice, the later row
			// overwrites the earlier one.
			afficientResults.put((Long)result[0], (String)result[1]);
		}

		return afficientResults;
	}

	public int getSystemActiveNodeCount(final NodeType nodeType)
	{
		final SQLQuery query = getSession().createSQLQuery(NodeDAOImpl.QUERY_NODE_COUNT_BY_TYPE);
		// The count column is read as an Integer so it can be unboxed below.
		query.addScalar(strings[4], Hibernate.INTEGER);
		// The enum constant name is bound, not its toString value.
		query.setString(0, nodeType.name());

		final Integer active = (Integer) query.uniqueResult();

		// No row counts as zero.
		return active != null ? active : 0;
	}

	public int getSystemRunningNodeCount(final NodeType nodeType, final long clusterId)
	{
		final SQLQuery query = getSession().createSQLQuery(NodeDAOImpl.QUERY_RUNNING_NODE_COUNT_BY_TYPE);
		query.addScalar(strings[4], Hibernate.INTEGER);
		query.setString(0, nodeType.name());
		query.setLong(1, clusterId);

		final Integer running = (Integer) query.uniqueResult();

		return running != null ? running : 0;
	}

	public void getCluster(Node node)
	{
		// A node without a cluster is left alone.
		if(node.getCluster() == null)
		{
			return;
		}
		
		getHibernateTemplate().saveOrUpdate(node.getCluster());
		
		// Saving first attaches the cluster to the session, so initialize can then load its lazy
		// state.
		getHibernateTemplate().initialize(node.getCluster());
	}

	public long getNodeToDatabaseClockDrift()
	{
		final Iterator<?> iterator = getSession().createQuery(QUERY_UTC_TIMESTAMP).setMaxResults(1).iterate();
		if (!iterator.hasNext())
		{
			// An empty result means there is no timestamp to compare against.
			throw new IllegalStateException(strings[2]);
		}

		final Timestamp timeStamp = (Timestamp) iterator.next();

		// The sign is dropped, so a database clock 1000 ms ahead and one 1000 ms behind both give
		// 1000.
		return Math.abs(timeStamp.getTime() - System.currentTimeMillis());
	}

	private LogProxy getLogProxy()
	{
		return logProxy;
	}

	// First step of restoring a scrambled constant: single-character values get an extra mask.
	private static char[] prepare(String value)
	{
		char[] chars = value.toCharArray();
		// The test holds only for length 1. Empty and longer values pass through unchanged.
		if (chars.length > 0 && chars.length < 2)
		{
			chars[0] ^= 0x32;
		}

		return chars;
	}

	// Second step: every character is masked with a repeating five-value key.
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key repeats every five characters, so positions 0 and 5 share a key.
			switch (i % 5)
			{
				case 0:
					key = 67;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 50;
					break;
			}

			// XOR with the same key reverses itself, so a second pass would restore the input.
			chars[i] = (char) (chars[i] ^ key);
		}

		// intern returns the shared canonical instance of the resulting text.
		return new String(chars).intern();
	}
}
