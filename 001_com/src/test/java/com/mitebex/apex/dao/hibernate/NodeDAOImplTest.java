/*
 * Saves an application-server node together with a new cluster set on it, reads the node back
 * through a session, and then removes it through the DAO. Removal here is a soft delete: the row
 * must still load afterwards with its deleted flag set, which is why read is reused for the final
 * check.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.NodeDAO;
import com.mitebex.apex.model.location.ApplicationServerNodeImpl;
import com.mitebex.apex.model.location.NodeImpl;
import com.mitebex.apex.model.location.OrgCluster;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * A node saved with its cluster, then removed (marked deleted), through the context.
 */
public class NodeDAOImplTest extends BackendContextTestBase {

    private static NodeImpl read(final long id) throws Exception {
        return inFreshSession(new HibernateCallback<NodeImpl>() {
            public NodeImpl doInHibernate(Session session) {
                NodeImpl node = (NodeImpl) session.get(NodeImpl.class, Long.valueOf(id));
                ((OrgCluster) node.getCluster()).getName();
                return node;
            }
        });
    }

    @Test
    public void nodeIsSavedWithItsClusterThenMarkedDeleted() throws Exception {
        NodeDAO dao = bean("nodeDAO", NodeDAO.class);
        ApplicationServerNodeImpl node = new ApplicationServerNodeImpl();
        node.setName("node-1");
        node.setHeartbeatDelay(30000L);
        OrgCluster cluster = new OrgCluster();
        cluster.setName("cluster-1");
        node.setCluster(cluster);

        dao.saveOrUpdate(node);
        dao.getCluster(node);

        NodeImpl stored = read(node.getId());
        // The read asks for NodeImpl but must return the subclass that was saved, so this also
        // checks the subclass mapping.
        assertTrue(stored instanceof ApplicationServerNodeImpl);
        assertEquals("node-1", stored.getName());
        assertEquals(30000L, stored.getHeartbeatDelay());
        assertEquals("cluster-1", ((OrgCluster) stored.getCluster()).getName());

        dao.removeNode(stored);

        assertTrue(read(node.getId()).getIsDeleted());
    }
}
