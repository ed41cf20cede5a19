/*
 * Declares reads and writes of qualified configuration parameters at three scopes: global, per
 * node, and per component type on a node. The load and get methods return a
 * QualifiedConfigurationParameterMap. Single parameters are saved or deleted one at a time, and
 * the bulk deletes drop everything stored for a node or for one component on a node. Further
 * queries report values taken from configuration, such as configured thread counts and serial
 * ports.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;

import java.util.Collection;
import java.util.List;

/**
 * Data access for the configuration parameters of the system, nodes and components.
 */
public interface ConfigurationDAO {

    QualifiedConfigurationParameterMap loadConfiguration();

    /**
     * The loadConfiguration overloads differ only in scope: no argument, a node id, or a node id
     * together with a component type.
     */
    QualifiedConfigurationParameterMap loadConfiguration(Long nodeId);

    QualifiedConfigurationParameterMap loadConfiguration(Long nodeId, ComponentType componentType);

    void saveOrUpdate(QualifiedConfigurationParameter configurationParameter);

    void delete(QualifiedConfigurationParameter configurationParameter);

    void deleteConfigurationByNodeId(long nodeId);

    void deleteConfigurationByNodeComponent(long nodeId, ComponentType componentType);

    Configuration loadBootstrapConfiguration(String componentName);

    QualifiedConfigurationParameterMap getGlobalConfiguration();

    QualifiedConfigurationParameterMap getDefaultConfiguration();

    QualifiedConfigurationParameterMap getAllConfiguration();

    QualifiedConfigurationParameterMap getNodeConfiguration(Long nodeId);

    QualifiedConfigurationParameterMap getNodeComponentConfiguration(Long nodeId, ComponentType componentType);

    QualifiedConfigurationParameterMap getAllNodeConfiguration(Long nodeId);

    QualifiedConfigurationParameterMap getNodeConfiguration(Long nodeId, Collection<ComponentType> cTypes);

    /**
     * Takes an array of component types but returns a single int for that node, not one count per
     * type.
     */
    int getConfiguredThreadCountForTypes(ComponentType[] types, long nodeId);

    List<String> getConfiguredGsmSerialPorts(long nodeId);

    QualifiedConfigurationParameterMap loadAllNodManagerRequestedActivities();

    long getActiveSipDeviceEngineThreads();

    long getActivePstnDeviceEngineThreads();

    long getActiveSipDeviceEngineInboundThreads();

    /**
     * Returns a list of single parameters rather than a map, one for each stored entry that
     * matches the component type and parameter key.
     */
    List<QualifiedConfigurationParameter> getAllNodeConfiguration(ComponentType componentType,
            ConfigurationParameterKey parameterKey);

    QualifiedConfigurationParameter getDefaultConfiguration(ComponentType componentType,
            ConfigurationParameterKey configParameterKey);

    void setEncryptionUsed(boolean encryptionUsed);
}
