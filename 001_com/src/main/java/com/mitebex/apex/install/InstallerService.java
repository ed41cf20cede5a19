/*
 * Installation steps for the default data: filling the job schedule when needed, adjusting company
 * quotas, and inserting, deploying, listing or uninstalling this server's node record.
 */
package com.mitebex.apex.install;

import com.mitebex.apex.model.location.Node;
import java.util.List;
import org.springframework.context.ApplicationContext;

/**
 * Installs the system's default data: scheduled jobs, company quotas and this node.
 */
public interface InstallerService {

    ApplicationContext getApplicationContext();

    void populateScheduleIfNecessary();

    List<Node> getNodes();

    long insertDefaultNode();

    void uninstallNode();

    void markNodeAsDeployed();

    void adjustCompanyQuotas();
}
