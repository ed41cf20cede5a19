package com.mitebex.apex.dao;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.hibernate.ConfigurationCipher;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameter;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

import java.util.List;
import java.util.Properties;

/**
 * The implementation of the NodeBootstrapConfiguration. It handles loading of the bootstrap-node property file.
 */
public class NodeBootstrapConfigurationImpl extends AlarmPointObject implements NodeBootstrapConfiguration {

    /**
     * The primary connection identifier.
     */
    public static final int PRIMARY_CONNECTION = 0;

    /**
     * The secondary connection identifier.
     */
    public static final int SECONDARY_CONNECTION = 1;

    /**
     * Encoded property names.
     */
    private static final String[] TEXT = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * The cipher handler. This object will encrypt and decrypt values in configuration.
     */
    private ConfigurationCipher nodeConfigurationCipher;

    /**
     * The NODE configuration. It comes from a external property file.
     */
    private Configuration nodeBootstrapConfiguration;

    /**
     * The property file name.
     */
    private String nodePropertyFile;

    /**
     * Decodes an encoded property name.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 104;
                break;
            case 1:
                key = 57;
                break;
            case 2:
                key = 58;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 1;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void initialize() {
        String propertyFile = getNodePropertyFile();
        if (propertyFile == null) {
            // No property file specified, use java system properties...
            Properties props = new Properties();
            props.put(TEXT[2], System.getProperty(TEXT[10]));
            props.put(TEXT[6], System.getProperty(TEXT[7]));
            props.put(TEXT[3], System.getProperty(TEXT[5]));
            props.put(TEXT[11], System.getProperty(TEXT[8]));
            props.put(TEXT[0], System.getProperty(TEXT[1]));
            props.put(TEXT[9], System.getProperty(TEXT[4]));

            setNodeBootstrapConfiguration(getNodeConfigurationCipher().parseProperties(props));
        }

        else {
            // Load the configuration parameters
            setNodeBootstrapConfiguration(getNodeConfigurationCipher().loadBootstrapConfiguration(propertyFile));
        }
    }

    @Override
    public long getNodeId(int itemIndex) {
        if (itemIndex == SECONDARY_CONNECTION) {
            String secondaryId = getNodeConfig(ConfigurationParameterKey.NODE_ID).getValues().get(1);
            return Long.parseLong(secondaryId);
        }

        String primaryId = getNodeConfig(ConfigurationParameterKey.NODE_ID).getValues().get(0);
        return Long.parseLong(primaryId);
    }

    @Override
    public boolean isDatabaseFailoverConfigured() {
        if (!getNodeBootstrapConfiguration().containsKey(ConfigurationParameterKey.NODE_ID)) {
            return false;
        }

        List<?> nodeIdValues = getNodeConfig(ConfigurationParameterKey.NODE_ID).getValues();
        if (nodeIdValues.size() < 2) {
            // there must be 2 configured IDs in order to support database failover.
            return false;
        }

        if (nodeIdValues.get(0) == null | nodeIdValues.get(1) == null) {
            // a node ID is not defined
            return false;
        }
        return true;
    }

    /**
     * @return the nodeBootstrapConfiguration
     */
    @Override
    public Configuration getNodeBootstrapConfiguration() {
        return nodeBootstrapConfiguration;
    }

    /**
     * @param nodeBootstrapConfiguration the nodeBootstrapConfiguration to set
     */
    public void setNodeBootstrapConfiguration(Configuration nodeBootstrapConfiguration) {
        this.nodeBootstrapConfiguration = nodeBootstrapConfiguration;
    }

    /**
     * @return the nodeConfigurationCipher
     */
    public ConfigurationCipher getNodeConfigurationCipher() {
        return nodeConfigurationCipher;
    }

    /**
     * @param nodeConfigurationCipher the nodeConfigurationCipher to set.
     */
    public void setNodeConfigurationCipher(ConfigurationCipher nodeConfigurationCipher) {
        this.nodeConfigurationCipher = nodeConfigurationCipher;
    }

    /**
     * @return the nodePropertyFile
     */
    public String getNodePropertyFile() {
        return nodePropertyFile;
    }

    /**
     * @param nodePropertyFile the nodePropertyFile to set.
     */
    public void setNodePropertyFile(String nodePropertyFile) {
        this.nodePropertyFile = nodePropertyFile;
    }

    /**
     * @param key the key to lookup in the configuration.
     * @return the configuration parameter from the bootstrap.
     */
    private ConfigurationParameter getNodeConfig(ConfigurationParameterKey key) {
        ConfigurationParameter cfg = getNodeBootstrapConfiguration().get(key);
        return cfg;
    }
}
