package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Storing one configuration parameter (encrypted when encryption is used) and loading the bootstrap
 * configuration, through ConfigurationDAOImpl; the Hibernate template only records what it is given.
 */
public class ConfigurationDAOImplTest {

    private final List<Object> saved = new ArrayList<Object>();

    private ConfigurationDAOImpl dao;

    private ConfigurationCipher cipher;

    @Before
    public void setUp() {
        dao = new ConfigurationDAOImpl();
        dao.setHibernateTemplate(new HibernateTemplate() {
            @Override
            public void saveOrUpdate(Object entity) {
                saved.add(entity);
            }
        });
        cipher = new ConfigurationCipher();
        cipher.setSecret("test secret");
        dao.setConfigurationCipher(cipher);
    }

    @Test
    public void saveOrUpdateStoresTheParameterEncryptedWhenEncryptionIsUsed() {
        dao.setEncryptionUsed(true);
        QualifiedConfigurationParameter parameter = new QualifiedConfigurationParameter(
                ConfigurationParameterKey.HEALTH_CHECK, Long.valueOf(7L), ComponentType.NODE_MANAGER, "secret value");

        dao.saveOrUpdate(parameter);

        assertEquals(1, saved.size());
        assertSame(parameter, saved.get(0));
        String stored = parameter.getValues().get(0);
        assertNotEquals("secret value", stored);
        cipher.decrypt(Collections.singletonList(parameter));
        assertEquals(Arrays.asList("secret value"), parameter.getValues());
    }

    @Test
    public void saveOrUpdateStoresThePlainValueWithoutEncryption() {
        dao.setEncryptionUsed(false);
        QualifiedConfigurationParameter parameter = new QualifiedConfigurationParameter(
                ConfigurationParameterKey.HEALTH_CHECK, Long.valueOf(7L), ComponentType.NODE_MANAGER, "plain value");

        dao.saveOrUpdate(parameter);

        assertEquals(Arrays.asList("plain value"), parameter.getValues());
        assertEquals(1, saved.size());
    }

    @Test(expected = AlarmPointCouldNotSaveOrUpdateException.class)
    public void saveOrUpdateRefusesNoParameter() {
        dao.saveOrUpdate(null);
    }

    @Test
    public void loadBootstrapConfigurationReadsTheMultiValuedNodeId() throws Exception {
        File file = File.createTempFile("bootstrap", ".properties");
        file.deleteOnExit();
        Properties properties = new Properties();
        properties.setProperty(ConfigurationParameterKey.NODE_ID.name(), "11,12");
        FileOutputStream out = new FileOutputStream(file);
        properties.store(out, null);
        out.close();

        Configuration configuration = dao.loadBootstrapConfiguration(file.getPath());

        assertTrue(configuration.containsKey(ConfigurationParameterKey.NODE_ID));
        assertEquals(Arrays.asList("11", "12"), configuration.get(ConfigurationParameterKey.NODE_ID).getValues());
    }
}
