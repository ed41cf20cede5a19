/*
 * Takes a node component through its whole life in the DAO: save, a direct read from a session, a
 * read through the DAO's id lookup, removal, and a final lookup that must return null. The type
 * and activity status enums are checked on the session read, so they must survive the mapping,
 * while the name is checked on the DAO's result.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.dao.NodeComponentDAO;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.NodeComponentModelImpl;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * A node component saved, got by id and removed, through the context.
 */
public class NodeComponentDAOImplTest extends BackendContextTestBase {

    @Test
    public void componentIsSavedGotAndRemoved() throws Exception {
        NodeComponentDAO dao = bean("nodeComponentDAO", NodeComponentDAO.class);
        final NodeComponentModelImpl component = new NodeComponentModelImpl();
        component.setName("gsm-1");
        component.setType(ComponentType.GSM_DEVICE_ENGINE);
        component.setActivityStatus(ActivityStatus.STARTED);

        dao.saveOrUpdate(component);

        NodeComponentModelImpl stored = inFreshSession(new HibernateCallback<NodeComponentModelImpl>() {
            public NodeComponentModelImpl doInHibernate(Session session) {
                return (NodeComponentModelImpl) session.get(NodeComponentModelImpl.class,
                        Long.valueOf(component.getId()));
            }
        });
        assertEquals(ComponentType.GSM_DEVICE_ENGINE, stored.getType());
        assertEquals(ActivityStatus.STARTED, stored.getActivityStatus());
        // getNodeComponentById takes a Long, so the id assigned by the save is passed through
        // Long.valueOf.
        NodeComponentModel got = dao.getNodeComponentById(Long.valueOf(component.getId()));
        assertEquals("gsm-1", ((NodeComponentModelImpl) got).getName());

        // The instance removed is the one the DAO returned, not the object the test built.
        dao.remove(got);

        // After removal the same lookup is expected to return null rather than throw.
        assertNull(dao.getNodeComponentById(Long.valueOf(component.getId())));
    }
}
