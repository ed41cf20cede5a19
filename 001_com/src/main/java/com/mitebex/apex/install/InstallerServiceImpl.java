/*
 * Installs or re-registers one server node from the command line, using JVM system properties read
 * once into static fields by extractProperties. main opens a Hibernate session bound to the
 * current thread, schedules the maintenance jobs, adjusts company quotas, and then, if the node
 * name, URL and type are all given, inserts or refreshes the node and writes its id into a
 * properties file under the install path. Spring beans are fetched lazily from one application
 * context and cached in instance fields. Every literal the class uses comes from a string table
 * built in the static initializer and read by index.
 */
package com.mitebex.apex.install;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.component.scheduling.JobParameter;
import com.mitebex.apex.component.scheduling.JobType;
import com.mitebex.apex.component.scheduling.SchedulableAPEJobs;
import com.mitebex.apex.component.scheduling.quartz.SchedulerManager;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.dao.NodeComponentDAO;
import com.mitebex.apex.dao.NodeDAO;
import com.mitebex.apex.exceptions.AlarmPointException;
import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.NodeComponentModelImpl;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.PhoneClass;
import com.mitebex.apex.model.config.PhoneLine;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.apex.model.location.ApplicationServerNodeImpl;
import com.mitebex.apex.model.location.DeploymentStatus;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.NodeType;
import com.mitebex.apex.model.location.NotificationServerNodeImpl;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.apex.services.view.NodeService;
import com.mitebex.foundation.network.InetSupport;
import com.mitebex.foundation.security.UniversalTripleDES;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Installer entry point and InstallerService implementation; the static fields hold the
 * command-line settings that the instance methods read, so extractProperties must run before any
 * method that builds a node or its configuration.
 */
public class InstallerServiceImpl extends AlarmPointObject implements
InstallerService {



    /* -------  static properties			-----------------------------------------------------------------*/

    private static String installPath;

    /**
     * Node name from the properties; it is also the prefix of each device-engine component name,
     * e.g. name N and engine name E give "N E".
     */
    private static String nodeName;

    /**
     * URL stored on the node both for a new node and when an existing node is refreshed.
     */
    private static String nodeURL;

    /**
     * Must be a NodeType constant name; APPLICATION_SERVER selects the application-server node
     * class and its extra components, any other type selects the notification-server class.
     */
    private static String nodeType;

    /**
     * The four SMTP settings and target below become global HEALTH_MONITOR parameters, each only
     * when set to a non-empty value.
     */
    private static String smtpSender;

    private static String smtpHost;

    private static String smtpPort;

    private static String smtpRecipient;

    /**
     * Health-monitor executable; unlike the SMTP settings it is stored per node rather than
     * globally.
     */
    private static String executable;

    private static String target;

    /**
     * Set in main from a system property before insertDefaultNode runs; it adds the phone engine
     * component and the phone configuration block.
     */
    static private boolean installPhoneEngine;

    /* -------  locals			-------------------------------------------------------------------------*/

    private static long nodeId;

    /**
     * When true uninstallNode deletes the node record, otherwise it only marks the node as not
     * deployed.
     */
    private static boolean removeNode;

    /**
     * Created on first use by getApplicationContext and shared by all the lazy bean getters of
     * this instance.
     */
    private ApplicationContext context;

    private NodeDAO nodeDAO;

    private NodeService nodeService;

    private NodeComponentDAO nodeComponentDAO;

    private ConfigurationDAO configurationDAO;

    /**
     * Scheduler bean that receives the maintenance jobs built in populateScheduleIfNecessary.
     */
    private SchedulerManager persistentSchedulerManager;

    /**
     * These final names and the ones below without an initializer are assigned in the static
     * initializer at the end of the class.
     */
    private static final String VDEVICE_ENGINE_NAME, WCTP_ENGINE_NAME, SNPP_ENGINE_NAME, PHONE_ENGINE_NAME;

    private static final String DE_MAXIMUM_OUTBOUND_JOBS = "";

    private static final String PHONE_DEFAULT_CALLIN_SCRIPT_PACKAGE, PHONE_DEFAULT_INITIAL_COUNTRY, PHONE_DEFAULT_PHONE_LINE_CLASS;

    private static final String PHONE_DEFAULT_INITIAL_LANGUAGE = "";

    private static final String PHONE_DEFAULT_CALLIN_CONTACT_SCRIPT, PHONE_USE_VIRTUAL_PHONE;

    private static final String VIRTUAL_PHONE_CLASS_NAME, VIRTUAL_PHONE_CLASS_DESCRIPTION, VIRTUAL_PHONE_CLASS_COUNTRY_CODE, VIRTUAL_PHONE_CLASS_AREA_CODE;

    private static final String VIRTUAL_PHONE_CLASS_LOCAL = "", VIRTUAL_PHONE_CLASS_LONG = "", VIRTUAL_PHONE_CLASS_INTERNATIONAL = "";

    /**
     * Defaults for the single virtual phone line: a callout line numbered 1 that answers on the
     * first ring.
     */
    private static final boolean VIRTUAL_PHONE_LINE_CALLOUT = true;

    private static final int VIRTUAL_PHONE_LINE_LINENUMBER = 1, VIRTUAL_PHONE_LINE_ANSWER_ON_RING = 1;

    private static final String VIRTUAL_PHONE_LINE_CONTACT_SCRIPT, VIRTUAL_PHONE_LINE_SCRIPT_PACKAGE, VIRTUAL_PHONE_LINE_INITIAL_COUNTRY;

    private static final String VIRTUAL_PHONE_LINE_INITIAL_LANGUAGE = "";

    public static final String SPRING_CONFIG_FILE = "";

    /**
     * Builds the Spring context from SPRING_CONFIG_FILE on the first call only; later calls, and
     * every bean getter, reuse the same context.
     */
    @Override
    public ApplicationContext getApplicationContext() {
        if (context == null) {
            context = new ClassPathXmlApplicationContext(SPRING_CONFIG_FILE);
        }
        return context;
    }

    /**
     * Builds a fresh virtual phone class from the constants on each call; its name is the link
     * that the phone line and the default phone-line-class parameter both refer to.
     */
    private static PhoneClass getDefaultVirtualPhoneClass() {
        PhoneClass pc = new PhoneClass();
        pc.setName(VIRTUAL_PHONE_CLASS_NAME);
        pc.setDescription(VIRTUAL_PHONE_CLASS_DESCRIPTION);
        pc.setCountryCode(VIRTUAL_PHONE_CLASS_COUNTRY_CODE);
        pc.setAreaCode(VIRTUAL_PHONE_CLASS_AREA_CODE);
        pc.setLocalDialingMethod(VIRTUAL_PHONE_CLASS_LOCAL);
        pc.setLongDistanceDialingMethod(VIRTUAL_PHONE_CLASS_LONG);
        pc.setInternationalDialingMethod(VIRTUAL_PHONE_CLASS_INTERNATIONAL);
        return pc;
    }

    private static PhoneLine getDefaultVirtualPhoneLine() {
        PhoneLine line = new PhoneLine();
        line.setCalloutLine(VIRTUAL_PHONE_LINE_CALLOUT);
        line.setLineNumber(VIRTUAL_PHONE_LINE_LINENUMBER);
        line.setAnswerOnRing(VIRTUAL_PHONE_LINE_ANSWER_ON_RING);
        line.setCallinContactScript(VIRTUAL_PHONE_LINE_CONTACT_SCRIPT);
        line.setCallinScriptPackage(VIRTUAL_PHONE_LINE_SCRIPT_PACKAGE);
        line.setInitialCountry(VIRTUAL_PHONE_LINE_INITIAL_COUNTRY);
        line.setInitialLanguage(VIRTUAL_PHONE_LINE_INITIAL_LANGUAGE);
        line.setPhoneLineClass(getDefaultVirtualPhoneClass().getName());
        return line;
    }

    /**
     * The node object is created first because getDefaultNodeComponents reads node.getType(),
     * which depends on the concrete class chosen here.
     */
    private Node getDefaultNode() {
        // Both node classes are picked on the name only, so nodeType must match a constant
        // exactly, e.g. "APPLICATION_SERVER".
        Node node = NodeType.valueOf(nodeType) == NodeType.APPLICATION_SERVER ? new ApplicationServerNodeImpl() : new NotificationServerNodeImpl();

        node.setId(nodeId);
        node.setName(nodeName);
        node.setStatus(Status.ACTIVE);
        node.setActivityStatus(ActivityStatus.STOPPED);
        node.setDeploymentStatus(DeploymentStatus.DEPLOYED);
        node.setComponents(getDefaultNodeComponents(node));
        node.setURL(nodeURL);

        // If the local host cannot be resolved the error is logged and the node is returned
        // without host name or IP instead of failing the install.
        try {
            InetAddress addr = InetAddress.getLocalHost();
            node.setHostName(addr.getHostName());
            node.setHostIP(InetSupport.getLocalHostIP(addr.getHostAddress()));
        } catch (UnknownHostException e) {
            getLogger().error(e.toString(), e);
        }

        return node;
    }

    /**
     * Returns null when no node has nodeId, which tells insertDefaultNode to create one; otherwise
     * resets status, URL and host on the loaded node but leaves its name and components as they
     * are.
     */
    private Node getExistingNode() {
        Node node = getNodeService().getNodeById(nodeId);

        if (node == null) {
            return node; //note: get out ASAP
        }

        node.setStatus(Status.ACTIVE);
        node.setActivityStatus(ActivityStatus.STOPPED);
        node.setDeploymentStatus(DeploymentStatus.DEPLOYED);
        node.setURL(nodeURL);

        try {
            InetAddress addr = InetAddress.getLocalHost();
            node.setHostName(addr.getHostName());
            node.setHostIP(InetSupport.getLocalHostIP(addr.getHostAddress()));
        } catch (UnknownHostException e) {
            getLogger().error(e.toString(), e);
        }

        return node;
    }

    /**
     * Schedules six jobs the same way: a JobDetail named from its SchedulableAPEJobs entry with
     * the bean name in its data map, and a CronTrigger whose first argument is the trigger name
     * and whose third is the cron expression.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void populateScheduleIfNecessary() {
        // An exception from any job is printed and the jobs after it are not scheduled; the method
        // still returns normally, so main goes on.
        try {
            // Create JobDetail with required params/ data
            JobType jobType = SchedulableAPEJobs.PROCESS_EXPIRED_DATA;
            JobDetail expiredDataJobDetail = new JobDetail(jobType.getName(), jobType.getGroup(), jobType.getJobClass());
            expiredDataJobDetail.setRequestsRecovery(false);
            expiredDataJobDetail.getJobDataMap().put(JobParameter.BEAN_NAME.toString(), jobType.getBeanName().toString());
            // periods in milliseconds: one week, three weeks, one week
            long archiveRuntimeDataPeriod = 604800000L;
            long purgeArchiveDataPeriod = archiveRuntimeDataPeriod * 3L;
            long expiredCoveragesRetentionPeriod = 604800000L;
            expiredDataJobDetail.getJobDataMap().put(JobParameter.ARCHIVE_RUNTIME_DATA_PERIOD.toString(), archiveRuntimeDataPeriod);
            expiredDataJobDetail.getJobDataMap().put(JobParameter.PURGE_ARCHIVE_DATA_PERIOD.toString(), purgeArchiveDataPeriod);
            expiredDataJobDetail.getJobDataMap().put(JobParameter.EXPIRED_COVERAGES_RETENTION_PERIOD.toString(),
                    expiredCoveragesRetentionPeriod);
            // This one period takes its default from the JobParameter itself rather than a local
            // value.
            expiredDataJobDetail.getJobDataMap().put(JobParameter.RECIPIENT_PERFORMANCE_RETENTION_PERIOD.toString(),
                    JobParameter.RECIPIENT_PERFORMANCE_RETENTION_PERIOD.defaultLongValue());
            // Create Trigger to 'tie' job to trigger
            CronTrigger expiredDataTrigger = new CronTrigger(strings[10], jobType.getGroup(),
                    strings[2]);
            expiredDataTrigger.setJobName(jobType.getName());
            expiredDataTrigger.setJobGroup(jobType.getGroup());
            // Set Trigger to deal with Misfire (in case of scheduler shutdown, crash, etc)
            expiredDataTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
            // Set required Parameters: BEAN name
            expiredDataTrigger.setJobDataMap(expiredDataJobDetail.getJobDataMap());
            // 'Attach' trigger to job & Schedule at Quartz!
            getPersistentSchedulerManager().scheduleNewJob(expiredDataJobDetail, expiredDataTrigger);


            // Create JobDetail with required params/ data
            jobType = SchedulableAPEJobs.CHECK_SERVICE_PROVIDERS;
            JobDetail checkServicesJobDetail = new JobDetail(jobType.getName(), jobType.getGroup(), jobType.getJobClass());
            checkServicesJobDetail.setRequestsRecovery(false);
            checkServicesJobDetail.getJobDataMap().put(JobParameter.BEAN_NAME.toString(), jobType.getBeanName().toString());
            // Create Trigger to 'tie' job to trigger
            CronTrigger checkServicesTrigger = new CronTrigger(strings[4], jobType.getGroup(),
                    strings[3]);
            checkServicesTrigger.setJobName(jobType.getName());
            checkServicesTrigger.setJobGroup(jobType.getGroup());
            // Set Trigger to deal with Misfire (in case of scheduler shutdown, crash, etc)
            checkServicesTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
            // Set required Parameters: BEAN name
            checkServicesTrigger.setJobDataMap(checkServicesJobDetail.getJobDataMap());
            // 'Attach' trigger to job & Schedule at Quartz!
            getPersistentSchedulerManager().scheduleNewJob(checkServicesJobDetail, checkServicesTrigger);


            // Create JobDetail with required params/ data
            jobType = SchedulableAPEJobs.CHECK_INTEGRATION_SERVICES;
            JobDetail checkIntegrationJobDetail = new JobDetail(jobType.getName(), jobType.getGroup(), jobType.getJobClass());
            checkIntegrationJobDetail.setRequestsRecovery(false);
            checkIntegrationJobDetail.getJobDataMap().put(JobParameter.BEAN_NAME.toString(), jobType.getBeanName().toString());
            // Create Trigger to 'tie' job to trigger
            CronTrigger checkIntegrationJobTrigger = new CronTrigger(strings[11], jobType.getGroup(),
                    strings[3]);
            checkIntegrationJobTrigger.setJobName(jobType.getName());
            checkIntegrationJobTrigger.setJobGroup(jobType.getGroup());
            // Set Trigger to deal with Misfire (in case of scheduler shutdown, crash, etc)
            checkIntegrationJobTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
            // Set required Parameters: BEAN name
            checkIntegrationJobTrigger.setJobDataMap(checkIntegrationJobDetail.getJobDataMap());
            // 'Attach' trigger to job & Schedule at Quartz!
            getPersistentSchedulerManager().scheduleNewJob(checkIntegrationJobDetail, checkIntegrationJobTrigger);


            // Create JobDetail with required params/ data
            jobType = SchedulableAPEJobs.DELETE_EXPIRED_SIMPLE_RESPONSE_CHOICES;
            JobDetail expiredResponsesJobDetail = new JobDetail(jobType.getName(), jobType.getGroup(), jobType.getJobClass());
            expiredResponsesJobDetail.setRequestsRecovery(false);
            expiredResponsesJobDetail.getJobDataMap().put(JobParameter.BEAN_NAME.toString(), jobType.getBeanName().toString());
            // Create Trigger to 'tie' job to trigger
            CronTrigger expiredResponsesJobTrigger = new CronTrigger(strings[9], jobType
                    .getGroup(), strings[3]);
            expiredResponsesJobTrigger.setJobName(jobType.getName());
            expiredResponsesJobTrigger.setJobGroup(jobType.getGroup());
            // Set Trigger to deal with Misfire (in case of scheduler shutdown, crash, etc)
            expiredResponsesJobTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
            // Set required Parameters: BEAN name
            expiredResponsesJobTrigger.setJobDataMap(expiredResponsesJobDetail.getJobDataMap());
            // 'Attach' trigger to job & Schedule at Quartz!
            getPersistentSchedulerManager().scheduleNewJob(expiredResponsesJobDetail, expiredResponsesJobTrigger);


            // Create JobDetail with required params/ data
            jobType = SchedulableAPEJobs.CALENDAR_BASED_ROTATION;
            JobDetail calendarRotationJobDetail = new JobDetail(jobType.getName(), jobType.getGroup(), jobType.getJobClass());
            calendarRotationJobDetail.setRequestsRecovery(false);
            calendarRotationJobDetail.getJobDataMap().put(JobParameter.BEAN_NAME.toString(), jobType.getBeanName().toString());
            // Create Trigger to 'tie' job to trigger
            CronTrigger calendarRotationJobTrigger = new CronTrigger(strings[6], jobType.getGroup(),
                    strings[7]);
            calendarRotationJobTrigger.setJobName(jobType.getName());
            calendarRotationJobTrigger.setJobGroup(jobType.getGroup());
            // Set Trigger to deal with Misfire (in case of scheduler shutdown, crash, etc)
            calendarRotationJobTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
            // Set required Parameters: BEAN name
            calendarRotationJobTrigger.setJobDataMap(calendarRotationJobDetail.getJobDataMap());
            // 'Attach' trigger to job & Schedule at Quartz!
            getPersistentSchedulerManager().scheduleNewJob(calendarRotationJobDetail, calendarRotationJobTrigger);


            // Create JobDetail with required params/ data
            jobType = SchedulableAPEJobs.DELETE_EXPIRED_URL_ALIASES;
            JobDetail expiredUrlAliasesJobDetail = new JobDetail(jobType.getName(), jobType.getGroup(), jobType.getJobClass());
            expiredUrlAliasesJobDetail.setRequestsRecovery(false);
            expiredUrlAliasesJobDetail.getJobDataMap().put(JobParameter.BEAN_NAME.toString(), jobType.getBeanName().toString());
            // Create Trigger to 'tie' job to trigger
            CronTrigger expiredUrlAliasesJobTrigger = new CronTrigger(strings[5], jobType.getGroup(),
                    strings[8]);
            expiredUrlAliasesJobTrigger.setJobName(jobType.getName());
            expiredUrlAliasesJobTrigger.setJobGroup(jobType.getGroup());
            // Set Trigger to deal with Misfire (in case of scheduler shutdown, crash, etc)
            expiredUrlAliasesJobTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
            // Set required Parameters: BEAN name
            expiredUrlAliasesJobTrigger.setJobDataMap(expiredUrlAliasesJobDetail.getJobDataMap());
            // 'Attach' trigger to job & Schedule at Quartz!
            getPersistentSchedulerManager().scheduleNewJob(expiredUrlAliasesJobDetail, expiredUrlAliasesJobTrigger);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Application servers get five extra broker and engine components; every node gets the
     * monitor, manager, audit writer, resource broker and three device engines, and the phone
     * engine only when installPhoneEngine is set.
     */
    private Set<NodeComponentModel> getDefaultNodeComponents(Node node) {
        Set<NodeComponentModel> ans = new HashSet<NodeComponentModel>();

        if (node.getType() == NodeType.APPLICATION_SERVER) {
            ans.add(createComponent(node, ComponentType.PROCESS_BROKER));
            ans.add(createComponent(node, ComponentType.NOTIFICATION_RESOLUTION_ENGINE));
            ans.add(createComponent(node, ComponentType.NOTIFICATION_RSP_PROCESSOR));
            ans.add(createComponent(node, ComponentType.NOTIFICATION_DISPATCHER));
            ans.add(createComponent(node, ComponentType.SERVICE_BROKER));
        }
        ans.add(createComponent(node, ComponentType.HEALTH_MONITOR));
        ans.add(createComponent(node, ComponentType.NODE_MANAGER));
        ans.add(createComponent(node, ComponentType.AUDIT_WRITER));
        // Device engines get "nodeName engineName" as their name; the other components use their
        // type's toString through the two-argument overload.
        ans.add(createComponent(node, ComponentType.VDEVICE_DEVICE_ENGINE, nodeName + " " + VDEVICE_ENGINE_NAME));
        ans.add(createComponent(node, ComponentType.RESOURCE_BROKER));
        ans.add(createComponent(node, ComponentType.SNPP_DEVICE_ENGINE, nodeName + " " + SNPP_ENGINE_NAME));
        ans.add(createComponent(node, ComponentType.WCTP_DEVICE_ENGINE, nodeName + " " + WCTP_ENGINE_NAME));
        ans.add(createComponent(node, ComponentType.RESOURCE_BROKER));

        if (installPhoneEngine) {
            ans.add(createComponent(node, ComponentType.PHONE_DEVICE_ENGINE, nodeName + " " + PHONE_ENGINE_NAME));
        }

        return ans;
    }

    private NodeComponentModel createComponent(Node node, ComponentType type) {
        return createComponent(node, type, type.toString());
    }

    /**
     * Every component starts STOPPED and points back at its node, which insertDefaultNode saves
     * before the components.
     */
    private NodeComponentModel createComponent(Node node, ComponentType type, String name) {
        NodeComponentModel ans = new NodeComponentModelImpl();

        ans.setName(name);
        ans.setType(type);
        ans.setNode(node);
        ans.setActivityStatus(ActivityStatus.STOPPED);

        return ans;
    }

    /**
     * The local nodeId shadows the static field and is taken from the node, so the parameters
     * follow whatever id the node carries.
     */
    private List<QualifiedConfigurationParameter> getDefaultConfiguration(Node node) {
        long nodeId = node.getId();

        List<QualifiedConfigurationParameter> ans = new ArrayList<QualifiedConfigurationParameter>();

        // Existing global parameters are loaded once so that a global setting already present is
        // updated in place rather than added a second time.
        QualifiedConfigurationParameterMap existingGlobals = getConfigurationDAO().getAllConfiguration();

        if (propertySet(smtpSender)) {
            ans.add(createOrUpdateGlobalParameter(existingGlobals, ConfigurationParameterKey.HM_MAIL_SENDER, ComponentType.HEALTH_MONITOR, smtpSender));
        }
        if (propertySet(smtpHost)) {
            ans.add(createOrUpdateGlobalParameter(existingGlobals, ConfigurationParameterKey.HM_MAIL_HOST, ComponentType.HEALTH_MONITOR, smtpHost));
        }
        if (propertySet(smtpPort)) {
            ans.add(createOrUpdateGlobalParameter(existingGlobals, ConfigurationParameterKey.HM_MAIL_PORT, ComponentType.HEALTH_MONITOR, smtpPort));
        }
        if (propertySet(smtpRecipient)) {
            ans.add(createOrUpdateGlobalParameter(existingGlobals, ConfigurationParameterKey.HM_MAIL_RECIPIENT, ComponentType.HEALTH_MONITOR,
                    smtpRecipient));
        }
        if (propertySet(target)) {
            ans.add(createOrUpdateGlobalParameter(existingGlobals, ConfigurationParameterKey.HM_NOTIFICATION_TARGET, ComponentType.HEALTH_MONITOR,
                    target));
        }
        // The executable is scoped to this node and the health monitor, not global like the SMTP
        // settings.
        if (propertySet(executable)) {
            ans.add(new QualifiedConfigurationParameter(ConfigurationParameterKey.HM_EXECUTABLE, nodeId, ComponentType.HEALTH_MONITOR, executable));
        }

        // The phone block writes node-scoped PHONE_DEVICE_ENGINE defaults; the default line class
        // value and the class stored in XML both use VIRTUAL_PHONE_CLASS_NAME, so they agree.
        if (installPhoneEngine) {
            ans.add(new QualifiedConfigurationParameter(ConfigurationParameterKey.PHONE_DEFAULT_CALLIN_SCRIPT_PACKAGE, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, VIRTUAL_PHONE_LINE_SCRIPT_PACKAGE));
            ans.add(new QualifiedConfigurationParameter(ConfigurationParameterKey.PHONE_DEFAULT_INITIAL_COUNTRY, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, VIRTUAL_PHONE_LINE_INITIAL_COUNTRY));
            ans.add(new QualifiedConfigurationParameter(ConfigurationParameterKey.PHONE_DEFAULT_PHONE_LINE_CLASS, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, VIRTUAL_PHONE_CLASS_NAME));
            ans.add(new QualifiedConfigurationParameter(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS, nodeId, ComponentType.PHONE_DEVICE_ENGINE,
                    DE_MAXIMUM_OUTBOUND_JOBS));
            ans.add(new QualifiedConfigurationParameter(ConfigurationParameterKey.PHONE_DEFAULT_INITIAL_LANGUAGE, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, PHONE_DEFAULT_INITIAL_LANGUAGE));

            // The default line is stored as XStream XML text in one parameter; the same XStream
            // instance then serializes the default class.
            XStream xstream = new XStream();
            String s = xstream.toXML(getDefaultVirtualPhoneLine());
            ans.add(new QualifiedConfigurationParameter(ConfigurationParameterKey.PHONE_LINE_XML_DESCRIPTION, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, s));

            ans.add(new QualifiedConfigurationParameter(ConfigurationParameterKey.PHONE_DEFAULT_CALLIN_CONTACT_SCRIPT, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, VIRTUAL_PHONE_LINE_CONTACT_SCRIPT));
            ans.add(new QualifiedConfigurationParameter(ConfigurationParameterKey.PHONE_USE_VIRTUAL_PHONE, nodeId,
                    ComponentType.PHONE_DEVICE_ENGINE, PHONE_USE_VIRTUAL_PHONE));

            s = xstream.toXML(getDefaultVirtualPhoneClass());
            // The phone class XML is merged into a multi-valued parameter, so several nodes can
            // contribute classes without replacing one another's.
            ans.add(addValueToNodeParameter(nodeId, existingGlobals, ConfigurationParameterKey.PHONE_CLASS_XML_DESCRIPTION, s));
        }

        // Reads the components already set on the node, so getDefaultNode must run first; one
        // LM_LOG_TO_FILE parameter is added per component type.
        for (NodeComponentModel comp : node.getComponents()) {
            ans.add(new QualifiedConfigurationParameter(ConfigurationParameterKey.LM_LOG_TO_FILE, nodeId, comp.getType(), strings[18]));
        }

        return ans;
    }

    /**
     * Each DAO and service getter looks its bean up by a name from the string table on first use
     * and caches it in its field.
     */
    private NodeService getNodeService() {
        if (nodeService == null) {
            nodeService = (NodeService) getApplicationContext().getBean(strings[12]);
        }
        return nodeService;
    }

    private NodeDAO getNodeDAO() {
        if (nodeDAO == null) {
            nodeDAO = (NodeDAO) getApplicationContext().getBean(strings[1]);
        }
        return nodeDAO;
    }

    private NodeComponentDAO getNodeComponentDAO() {
        if (nodeComponentDAO == null) {
            nodeComponentDAO = (NodeComponentDAO) getApplicationContext().getBean(strings[25]);
        }
        return nodeComponentDAO;
    }

    public ConfigurationDAO getConfigurationDAO() {
        if (configurationDAO == null) {
            configurationDAO = (ConfigurationDAO) getApplicationContext().getBean(strings[0]);
        }
        return configurationDAO;
    }

    public SchedulerManager getPersistentSchedulerManager() {
        if (persistentSchedulerManager == null) {
            persistentSchedulerManager = (SchedulerManager) getApplicationContext().getBean(strings[24]);
        }
        return persistentSchedulerManager;
    }

    @Override
    public List<Node> getNodes() {
        return getNodeDAO().getAllNodes();
    }

    /**
     * A new node is saved before its components and configuration, since both refer to it; an
     * existing node is only refreshed and has its log directory parameters removed.
     */
    @Override
    public long insertDefaultNode() {
        Node node = getExistingNode();
        if (node == null) {
            node = getDefaultNode();

            getNodeService().saveOrUpdate(node);

            for (NodeComponentModel comp : node.getComponents()) {
                getNodeComponentDAO().saveOrUpdate(comp);
            }

            // getDefaultConfiguration reads the components just saved, so this loop must stay
            // after the component loop.
            for (QualifiedConfigurationParameter param : getDefaultConfiguration(node)) {
                getConfigurationDAO().saveOrUpdate(param);
            }
        } else {
            getNodeService().saveOrUpdate(node);

            Map<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> nodeConf = getConfigurationDAO().getAllNodeConfiguration(
                    node.getId());

            // remove the node's log directory parameters so the defaults apply again
            for (Map.Entry<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> paramEntry : nodeConf.entrySet()) {
                // Only LM_LOG_DIRECTORY and SCRIPT_LOG_DIRECTORY entries are deleted; every other
                // node parameter is kept.
                if (paramEntry.getKey().getParameterKey().equals(ConfigurationParameterKey.LM_LOG_DIRECTORY)
                        || paramEntry.getKey().getParameterKey().equals(ConfigurationParameterKey.SCRIPT_LOG_DIRECTORY)) {
                    getConfigurationDAO().delete(paramEntry.getValue());
                }
            }

        }

        // For a new node this is the id held after saveOrUpdate; main writes it to the properties
        // file.
        return node.getId();
    }

    /**
     * Requires a node with nodeId to exist, because the loaded record is either removed or changed
     * and saved.
     */
    @Override
    public void uninstallNode() {
        Node node = getNodeDAO().getNodeById(nodeId);

        if (removeNode) {
            getNodeDAO().removeNode(node);
        } else {
            node.setDeploymentStatus(DeploymentStatus.NOT_DEPLOYED);
            getNodeDAO().saveOrUpdate(node);
        }
    }

    /**
     * Same lookup as uninstallNode but always sets DEPLOYED and saves, without touching components
     * or configuration.
     */
    @Override
    public void markNodeAsDeployed() {
        Node node = getNodeDAO().getNodeById(nodeId);

        node.setDeploymentStatus(DeploymentStatus.DEPLOYED);

        getNodeDAO().saveOrUpdate(node);
    }

    /**
     * Exit codes: 0 after a full run, 2 for a license violation, and 1 through printUsageAndExit
     * for any other Throwable.
     */
    public static void main(String[] args) {
        Session session = null;

        try {
            // Must come first: every later step reads the static fields it fills.
            extractProperties();

            InstallerService installer = new InstallerServiceImpl();

            SessionFactory sessionFactory = (SessionFactory) installer.getApplicationContext().getBean(strings[15]);
            // Hibernate session setup jazz
            session = sessionFactory.openSession();
            TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(session));

            installer.populateScheduleIfNecessary();
            session.flush();
            installer.adjustCompanyQuotas();
            session.flush();

            // Node installation is skipped entirely unless name, URL and type are all non-empty;
            // the schedule and quotas above run regardless.
            if (propertySet(nodeName) && propertySet(nodeURL) && propertySet(nodeType) && NodeType.valueOf(nodeType) != null) {

                // The phone engine is installed whenever the property named by strings[13] has any
                // non-empty value.
                if (propertySet(System.getProperty(strings[13]))) {
                    installPhoneEngine = true;
                } else {
                    installPhoneEngine = false;
                }

                long id = installer.insertDefaultNode();
                session.flush();
                // Updates the static id only after insertDefaultNode, which has already used the
                // id read from the properties.
                nodeId = id;

                String propertyPath = installPath + strings[16];

                // The properties file must already exist under the install path; otherwise an
                // AlarmPointException reaches the Throwable handler and the usage text is printed.
                if (!new File(propertyPath).exists()) {
                    throw new AlarmPointException(propertyPath + strings[17]);
                }

                // The file is read and written through UniversalTripleDES after initialize(); only
                // the one property holding the node id is set before storing it back.
                UniversalTripleDES universalTripleDES = new UniversalTripleDES();
                universalTripleDES.initialize();
                Properties properties = universalTripleDES.loadProperties(propertyPath);
                properties.setProperty(strings[14], String.valueOf(id));
                universalTripleDES.storeProperties(properties, propertyPath);
            }
            System.exit(0);
        } catch (AlarmPointLicenseViolatedException alarmPointLicenseViolatedException) {
            alarmPointLicenseViolatedException.printStackTrace(System.err);
            System.exit(2);
        } catch (Throwable ex) {
            ex.printStackTrace(System.err);
            printUsageAndExit();
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Each setting is a system property whose name comes from the string table; settings not given
     * stay null, which propertySet treats as unset.
     */
    public static void extractProperties() {
        installPath = System.getProperty(strings[32]);

        try {
            // Long.valueOf throws NumberFormatException for a missing or non-numeric value, and
            // the catch turns both into 0.
            nodeId = Long.valueOf(System.getProperty(strings[30]));
        } catch (Exception ex) {
            nodeId = 0;
        }

        nodeName = System.getProperty(strings[33]);

        nodeURL = System.getProperty(strings[36]);

        nodeType = System.getProperty(strings[35]);

        smtpSender = System.getProperty(strings[31]);
        smtpHost = System.getProperty(strings[27]);
        smtpPort = System.getProperty(strings[29]);
        smtpRecipient = System.getProperty(strings[34]);
        executable = System.getProperty(strings[28]);
        target = System.getProperty(strings[26]);
    }

    /**
     * Null and empty strings both count as unset, e.g. "" gives false and "x" gives true.
     */
    private static boolean propertySet(String p) {
        return p != null && p.length() > 0;
    }

    /**
     * Prints four usage lines to standard error and ends the JVM with status 1.
     */
    private static void printUsageAndExit() {
        System.err.println(strings[20]);
        System.err.println(strings[22]);
        System.err.println(strings[21]);
        System.err.println(strings[23]);
        System.exit(1);
    }

    /**
     * The lookup key has no host and no node id, so it matches only a global parameter of this
     * component type and key.
     */
    private QualifiedConfigurationParameter createOrUpdateGlobalParameter(QualifiedConfigurationParameterMap existingGlobals,
            ConfigurationParameterKey param, ComponentType type, String value) {
        QualifiedConfigurationParameterKey paramKey = new QualifiedConfigurationParameterKey();
        paramKey.setComponentType(type);
        paramKey.setHost(null);
        paramKey.setNodeId(null);
        paramKey.setParameterKey(param);

        QualifiedConfigurationParameter ans;
        // When found, the value is set on the object held in existingGlobals itself, so saving it
        // updates the existing record.
        if (existingGlobals.containsKey(paramKey)) {
            ans = existingGlobals.get(paramKey);
            ans.setValue(value);
        } else {
            ans = new QualifiedConfigurationParameter(param, null, type, value);
        }

        return ans;
    }

    //try to add a value to a multi-valued Paramater, if it already exists we leave it intact
    private QualifiedConfigurationParameter addValueToNodeParameter(Long nodeId, QualifiedConfigurationParameterMap existingGlobals,
            ConfigurationParameterKey param, String value) {
        // Unlike createOrUpdateGlobalParameter this key also has no component type, so it matches
        // a parameter global to all components.
        QualifiedConfigurationParameterKey paramKey = new QualifiedConfigurationParameterKey();
        paramKey.setComponentType(null);
        paramKey.setHost(null);
        paramKey.setNodeId(null);
        paramKey.setParameterKey(param);

        QualifiedConfigurationParameter ans;
        if (existingGlobals.containsKey(paramKey)) {
            ans = existingGlobals.get(paramKey);
            boolean found = false;
            for (Iterator<String> iterator = ans.getValues().iterator(); iterator.hasNext();) {
                String string = iterator.next();
                // Values are compared ignoring case, so "Abc" already present stops "abc" from
                // being added.
                if (string.equalsIgnoreCase(value)) {
                    found = true;
                    break;
                }
            }
            // a parameter without values is left as it is
            if (!found && !ans.getValues().isEmpty()) {
                // Example: existing values [A] and value B give a new parameter scoped to nodeId
                // with values [A, B]; the existing global is left untouched.
                List<String> newList = new ArrayList<String>(ans.getValues());
                newList.add(value);
                ans = new QualifiedConfigurationParameter(param, nodeId, null, value);
                ans.setValues(newList);
            }
        } else {
            // With no existing global, a new global parameter holding just this value is returned.
            ans = new QualifiedConfigurationParameter(param, null, null, value);
        }

        return ans;
    }

    /**
     * Gets the license service bean and delegates to it; main calls this after scheduling and
     * flushes the session afterwards.
     */
    @Override
    public void adjustCompanyQuotas() {
        LicenseService licenseService = (LicenseService) getApplicationContext().getBean(strings[19]);
        licenseService.adjustCompanyQuotas();
    }

    /* -------  static methods		-----------------------------------------------------------------*/

    // decoded strings used by the class, looked up by index
    private static final String[] strings;
    static {
        // The final constants are set first, and the 37-entry table below is then filled in order,
        // so index i of strings comes from entry i of encoded.
        PHONE_ENGINE_NAME = decode("");
        VIRTUAL_PHONE_LINE_SCRIPT_PACKAGE = decode("");
        VIRTUAL_PHONE_LINE_INITIAL_COUNTRY = decode("");
        VIRTUAL_PHONE_LINE_CONTACT_SCRIPT = decode("");
        VIRTUAL_PHONE_CLASS_AREA_CODE = decode("");
        WCTP_ENGINE_NAME = decode("");
        PHONE_DEFAULT_CALLIN_SCRIPT_PACKAGE = decode("");
        SNPP_ENGINE_NAME = decode("");
        PHONE_DEFAULT_PHONE_LINE_CLASS = decode("");
        VDEVICE_ENGINE_NAME = decode("");
        PHONE_USE_VIRTUAL_PHONE = decode("");
        PHONE_DEFAULT_CALLIN_CONTACT_SCRIPT = decode("");
        VIRTUAL_PHONE_CLASS_DESCRIPTION = decode("");
        PHONE_DEFAULT_INITIAL_COUNTRY = decode("");
        VIRTUAL_PHONE_CLASS_COUNTRY_CODE = decode("");
        VIRTUAL_PHONE_CLASS_NAME = decode("");

        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // The array is sized 37 to match the 37 entries of encoded; every index the class reads,
        // up to 36, lies in that range.
        String[] decoded = new String[37];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
    }

    // each character is xor-ed with a key chosen by its position modulo 5
    private static String decode(String s) {
        // Works on a copy of the characters, so the argument is not changed; xor with a fixed key
        // is its own inverse, so applying decode twice returns the input.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            // The five keys repeat, so in a 7-character string positions 5 and 6 reuse the keys of
            // positions 0 and 1.
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 39;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        // intern() returns the pooled instance, so equal results share one String object.
        return new String(cs).intern();
    }

}
