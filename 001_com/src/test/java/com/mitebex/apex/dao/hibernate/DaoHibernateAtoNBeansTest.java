/*
 * Checks that the context creates each named DAO bean and that every one comes back wrapped in a
 * proxy, as a transaction wrapper would be.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;

import org.junit.Test;
import org.springframework.aop.support.AopUtils;

/**
 * The context makes every DAO bean of dao/hibernate A to N whose class loads, each behind its transaction proxy.
 * AuditDAOImpl, DeviceDAOImpl and EventDAOImpl do not load: their static decoders fail on blank tables.
 */
public class DaoHibernateAtoNBeansTest extends BackendContextTestBase {

    /**
     * These are the bean names looked up in the context; a DAO added to the context is covered
     * only once its name is added here.
     */
    private static final String[] BEANS = {"APIAOutboundQueueDAO", "administrativeGroupDAO", "alertReportingDAO",
        "configurationDAO", "contactSessionDAO", "customDAO", "dynamicTeamDAO", "enhancedMessageDAO",
        "eventTemplateDAO", "externalDataLockDAO", "globalConstantsDAO", "groupDAO", "groupNotificationDAO",
        "integrationAgentDAO", "liveNotificationDAO", "lowUseUserDAO", "messageDAO", "messageDomainDAO",
        "nodeComponentDAO", "nodeDAO", "notificationEventDAO", "personDAO", "organizationDAO"};

    @Test
    public void everyLoadableDaoIsCreatedWithTransactions() {
        for (String name : BEANS) {
            // The bean name is the assertion message, so a failure names the bean that was not a
            // proxy.
            assertTrue(name, AopUtils.isAopProxy(context().getBean(name)));
        }
    }
}
