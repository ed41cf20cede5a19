/*
 * Checks that the node bootstrap settings turn a NODE_ID property file into node ids and a
 * failover flag. The load helper encrypts the given ids with a ConfigurationCipher and joins them
 * with commas into one property. It writes that property to a temporary file, then hands the same
 * cipher and the file path to a fresh NodeBootstrapConfigurationImpl before calling initialize.
 * The last test instead finds the file path in the context's bean definition, writes plain ids
 * there, and reads them through the context bean.
 */
package com.mitebex.apex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.hibernate.ConfigurationCipher;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.config.TypedStringValue;

public class NodeBootstrapConfigurationImplTest extends BackendContextTestBase {

    /**
     * JUnit creates a fresh folder before each test and deletes it, with every file load made in
     * it, afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a configuration from the given ids in call order. The same cipher instance encrypts
     * the ids here and is given to the configuration. Example: ids 1001 and 2002 become two
     * encrypted values written as one NODE_ID entry, value one, comma, value two.
     */
    private NodeBootstrapConfigurationImpl load(String... nodeIds) throws IOException {
        ConfigurationCipher cipher = new ConfigurationCipher();
        cipher.setSecret("node test secret");
        QualifiedConfigurationParameter ids = new QualifiedConfigurationParameter();
        ids.setValues(Arrays.asList(nodeIds));
        // encrypt works on the parameter's values, which the loop then reads back, so encrypted
        // text rather than the plain ids reaches the file.
        cipher.encrypt(ids);
        StringBuilder value = new StringBuilder();
        for (String id : ids.getValues()) {
            // A comma goes before every value except the first, so no leading or trailing
            // separator is written.
            value.append(value.length() == 0 ? "" : ",").append(id);
        }
        Properties props = new Properties();
        props.setProperty("NODE_ID", value.toString());
        File file = folder.newFile();
        OutputStream out = new FileOutputStream(file);
        // The stream is closed even if store fails, and always before initialize reads the file.
        try {
            props.store(out, null);
        } finally {
            out.close();
        }
        NodeBootstrapConfigurationImpl config = new NodeBootstrapConfigurationImpl();
        config.setNodeConfigurationCipher(cipher);
        config.setNodePropertyFile(file.getPath());
        // initialize must run after both setters, since it reads the file at the path set above.
        config.initialize();
        return config;
    }

    @Test
    public void readsPrimaryAndSecondaryNodeIdsFromEncryptedFile() throws IOException {
        NodeBootstrapConfigurationImpl config = load("1001", "2002");
        // Index 0 holds the first id written and index 1 the second.
        assertEquals(1001L, config.getNodeId(0));
        assertEquals(2002L, config.getNodeId(1));
        // Two ids make failover configured; the next test shows that one id does not.
        assertTrue(config.isDatabaseFailoverConfigured());
    }

    @Test
    public void oneNodeIdIsNoFailover() throws IOException {
        NodeBootstrapConfigurationImpl config = load("1001");
        assertEquals(1001L, config.getNodeId(0));
        assertFalse(config.isDatabaseFailoverConfigured());
    }
    /** The context's bean reads the node ids from the file its settings name. */
    @Test
    public void contextBeanReadsItsFile() throws IOException {
        // The path comes from the raw bean definition, where nodePropertyFile is held as a
        // TypedStringValue, so the file can be written before the bean itself is asked for.
        File bootstrap = new File(((TypedStringValue) context().getBeanFactory()
                .getBeanDefinition("nodeBootstrapConfiguration").getPropertyValues()
                .getPropertyValue("nodePropertyFile").getValue()).getValue());
        Properties props = new Properties();
        props.setProperty("NODE_ID", "1001,2002");
        OutputStream out = new FileOutputStream(bootstrap);
        try {
            props.store(out, null);
        } finally {
            out.close();
        }
        try {
            NodeBootstrapConfiguration config = bean("nodeBootstrapConfiguration", NodeBootstrapConfiguration.class);
            // Here SECONDARY_CONNECTION selects the second id, 2002.
            assertEquals(2002L, config.getNodeId(NodeBootstrapConfigurationImpl.SECONDARY_CONNECTION));
            assertTrue(config.isDatabaseFailoverConfigured());
        } finally {
            // This file lies at a path from the context's settings, outside the temporary folder,
            // so it has to be removed here by hand.
            bootstrap.delete();
        }
    }
}
