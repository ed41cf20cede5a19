/*
 * Counts device-engine components through a single parameterized query run with Spring's
 * JdbcTemplate. getSystemDeviceEngineCount builds one text argument from the names of every type
 * in ComponentType.DEVICE_ENGINES, in that collection's iteration order. It binds that text as the
 * query's only parameter. The query text is produced by decode in the static initializer during
 * class initialization.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.dao.NodeComponentDAO;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.location.Node;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;

public class NodeComponentDAOImpl extends SpringJDBCDAOImpl implements
        NodeComponentDAO {

    /**
     * Set once by the static block below, so it is ready before any instance method can run the
     * query.
     */
    private static final String QUERY_COUNT_NODE_COMPONENTS;

    // the query text is stored encoded
    static {
        QUERY_COUNT_NODE_COMPONENTS = decode("");
    }
    
    @Override
    public void removeAllComponentsForNode(Node node) {
        throw new NotImplementedException();
    }

    @Override
    public NodeComponentModel getNodeComponentById(Long componentId) {
        throw new NotImplementedException();
    }

    @Override
    public int getSystemRunningComponentCount(ComponentType[] includedTypes) {
        throw new NotImplementedException();
    }

    @Override
    public int getSystemDeviceEngineCount() {
        // 128 is only the starting capacity; the builder grows if the joined names are longer.
        StringBuilder sb = new StringBuilder(128);
        for (ComponentType t : ComponentType.DEVICE_ENGINES) {
            // Each type contributes its enum name() wrapped in the two literals, so the argument
            // depends on name() and not on toString().
            sb.append("" + t.name() + "");
        }
        // The joined string is sent as one bind value rather than spliced into the SQL, so the
        // query must keep exactly one placeholder. An empty DEVICE_ENGINES collection binds an
        // empty string.
        return this.getJdbcTemplate().queryForInt(
                QUERY_COUNT_NODE_COMPONENTS,
                new Object[] { sb.toString() });
    }

    @Override
    public int getSystemActiveComponentCount(ComponentType[] includedTypes) {
        throw new NotImplementedException();
    }

    @Override
    public String getDeviceEngineFailureMessage(ComponentType type,
            long deviceEngineId) {
        throw new NotImplementedException();
    }

    @Override
    public String getDeviceEngineHealthMonitorStatus(ComponentType type,
            long deviceEngineId) {
        throw new NotImplementedException();
    }

    @Override
    public int getDeviceEngineMonitorThreshold(ComponentType type,
            long deviceEngineId) {
        throw new NotImplementedException();
    }

    @Override
    public void saveOrUpdate(NodeComponentModel component) {
        throw new NotImplementedException();
    }

    @Override
    public void remove(NodeComponentModel component) {
        throw new NotImplementedException();
    }

    @Override
    public List<NodeComponentModel> getAllComponentsForNode(Node node) {
        throw new NotImplementedException();
    }

    @Override
    public void updateStatus(NodeComponentModel nodeComponent,
            ActivityStatus status) {
        throw new NotImplementedException();
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String encoded) {
        // XORs each char with a key chosen by its index mod 5 (108, 67, 19, 101, 22), so index 6
        // uses 67. Because XOR is its own inverse, running the routine twice restores the input.
        // The result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
    
}
