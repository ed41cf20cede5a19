/*
 * Stores, reads back and deletes one configuration parameter through the context's configuration
 * DAO, once plainly and once with encryption on, and loads a bootstrap property file into a
 * Configuration. The read helper always looks the row up in a separate session, so each check sees
 * what the database holds rather than the object the DAO was given.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Storing and deleting one configuration parameter (encrypted when encryption is used), and loading the
 * bootstrap configuration, through the context.
 */
public class ConfigurationDAOImplTest extends BackendContextTestBase {

    /**
     * Returns the parameter with the given id, or null when no row has it, as after a delete.
     * Calling size loads the value list inside the session, so callers can still read it after the
     * session ends.
     */
    private static QualifiedConfigurationParameter read(final long id) throws Exception {
        return inFreshSession(new HibernateCallback<QualifiedConfigurationParameter>() {
            public QualifiedConfigurationParameter doInHibernate(Session session) {
                QualifiedConfigurationParameter parameter =
                        (QualifiedConfigurationParameter) session.get(QualifiedConfigurationParameter.class, id);
                if (parameter != null) {
                    parameter.getValues().size();
                }
                return parameter;
            }
        });
    }

    @Test
    public void parameterIsStoredThenDeleted() throws Exception {
        ConfigurationDAO dao = bean("configurationDAO", ConfigurationDAO.class);
        QualifiedConfigurationParameter parameter = new QualifiedConfigurationParameter(
                ConfigurationParameterKey.HEALTH_CHECK, Long.valueOf(7L), ComponentType.NODE_MANAGER, "on");

        // saveOrUpdate gives the parameter its id, which read then uses.
        dao.saveOrUpdate(parameter);

        QualifiedConfigurationParameter stored = read(parameter.getId());
        assertEquals(parameter.getKey(), stored.getKey());
        assertEquals(Arrays.asList("on"), stored.getValues());

        dao.delete(stored);

        assertNull(read(parameter.getId()));
    }

    @Test
    public void parameterIsStoredEncryptedWhenEncryptionIsUsed() throws Exception {
        ConfigurationDAO dao = bean("configurationDAO", ConfigurationDAO.class);
        QualifiedConfigurationParameter parameter = new QualifiedConfigurationParameter(
                ConfigurationParameterKey.HEALTH_CHECK, Long.valueOf(8L), ComponentType.NODE_MANAGER, "secret value");

        // The DAO is a shared context bean, so the flag is turned off again in finally; left on,
        // it would change how later tests store their values.
        dao.setEncryptionUsed(true);
        try {
            dao.saveOrUpdate(parameter);
        } finally {
            dao.setEncryptionUsed(false);
        }

        QualifiedConfigurationParameter stored = read(parameter.getId());
        // The stored value must differ from the plain text, which shows that the DAO encrypted it
        // on save.
        assertNotEquals("secret value", stored.getValues().get(0));
        // Decrypting with the context's configurationCipher bean restores the plain value, so the
        // DAO and that bean agree on how values are encrypted.
        bean("configurationCipher", ConfigurationCipher.class).decrypt(Collections.singletonList(stored));
        assertEquals(Arrays.asList("secret value"), stored.getValues());
    }

    @Test
    public void bootstrapConfigurationReadsTheMultiValuedNodeId() throws Exception {
        File file = File.createTempFile("bootstrap", ".properties");
        // deleteOnExit removes the file only when the JVM ends, not when this test finishes.
        file.deleteOnExit();
        Properties properties = new Properties();
        properties.setProperty(ConfigurationParameterKey.NODE_ID.name(), "11,12");
        FileOutputStream out = new FileOutputStream(file);
        properties.store(out, null);
        out.close();

        Configuration configuration =
                bean("configurationDAO", ConfigurationDAO.class).loadBootstrapConfiguration(file.getPath());

        // The comma separated value 11,12 comes back as two separate values, 11 and 12, in the
        // order written.
        assertEquals(Arrays.asList("11", "12"), configuration.get(ConfigurationParameterKey.NODE_ID).getValues());
    }
}
