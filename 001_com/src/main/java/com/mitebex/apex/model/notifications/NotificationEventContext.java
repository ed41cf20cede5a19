/*
 * Gives event processing the node component's context and an AlertReportingDAO, returned under the
 * name getAlertReportingService.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.dao.AlertReportingDAO;

/**
 * What a notification event is processed with: the node component's context and the services it uses.
 */
public interface NotificationEventContext {

    NodeComponentContext getNodeComponentContext();

    AlertReportingDAO getAlertReportingService();
}
