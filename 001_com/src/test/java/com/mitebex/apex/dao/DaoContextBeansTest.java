/*
 * Checks that the shared back-end context creates each named DAO, interceptor, cipher and client
 * bean. It also checks that the session factory uses the same entityInterceptor bean the context
 * holds.
 */
package com.mitebex.apex.dao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.mitebex.apex.BackendContextTestBase;
import org.hibernate.engine.SessionFactoryImplementor;
import org.junit.Test;

/**
 * The beans of dao/hibernate P-W, messaging, the interceptor, dao/jdbc and the search client whose classes load
 * are created by the context (the others stop on a hidden string, see the README; recipientDAO and resourceDAO
 * also take deviceDAO and licenseService, which stop on one).
 */
public class DaoContextBeansTest extends BackendContextTestBase {

    /**
     * Bean names as the context declares them; adding a name here checks that its bean is created.
     */
    private static final String[] CREATED = {"alertDAO", "pastAlertReportingDAO", "roleDAO",
        "scenarioDAO", "scheduleDAO", "scriptContextDAO", "scriptPackageVersionDAO", "securityAuditDAO",
        "simpleResponseDAO", "siteDAO", "subscriptionDAO", "teamDAO", "teamRecipientDAO", "teamTemplateDAO",
        "timingLogDAO", "voiceMessageDAO", "webServiceAuditDAO", "formPermissionDAO", "scenarioInitiatorDAO",
        "entityInterceptor", "jdbcAdministrativeGroupDAO", "b2cEventDAO", "b2cNotificationDAO",
        "databaseManagementDAO", "epicDatasyncDAO", "messageCipher", "messageDomainSequenceDAO",
        "jdbcNodeComponentDAO", "notificationTimingDAO", "scriptPackageAdminDAO", "JDBCDAO", "esClient"};

    @Test
    public void beansWhoseClassesLoadAreCreated() {
        for (String name : CREATED) {
            // The bean name is the assertion message, so a failure names the missing bean.
            assertNotNull(name, context().getBean(name));
        }
        // assertSame shows the interceptor is wired into the session factory by reference, not as
        // a second instance.
        assertSame(context().getBean("entityInterceptor"),
                bean("sessionFactory", SessionFactoryImplementor.class).getInterceptor());
    }
}
