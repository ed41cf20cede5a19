/*
 * Stores and looks up devices, device names (standard ones and per-organization copies), device
 * types and service providers through Hibernate. Most reads pass positional values to
 * HibernateTemplate.find, while the rest build session queries with named parameters; the query
 * texts live in static constants that are built once when the class loads. Deleting a device first
 * detaches it from subscriptions, team templates, scenarios and message panels, then only flags it
 * as deleted, and purgeDeletedDevices later removes flagged rows older than a given period.
 * getPageOfDevices assembles a permission-restricted, filtered, sorted page through
 * AlarmPointQueryBuilder and a session filter that it enables and disables within the call. The
 * collaborating DAOs are injected through setters and must be set before deleteDevice or the
 * String-id getOrgDeviceNameList overload runs.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;
import com.mitebex.apex.component.ServiceProvider;
import com.mitebex.apex.dao.DeviceDAO;
import com.mitebex.apex.dao.DevicesPage;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.OrganizationDAO;
import com.mitebex.apex.dao.ScenarioDAO;
import com.mitebex.apex.dao.SubscriptionDAO;
import com.mitebex.apex.dao.TeamTemplateDAO;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.DeviceTestStatus;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.devices.ApplePushDevice;
import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.devices.StandardDeviceName;
import com.mitebex.apex.model.devices.TextPagerDevice;
import com.mitebex.apex.model.devices.VirtualDevice;
import com.mitebex.apex.model.engines.providers.UserServiceProvider;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.time.DateUtil;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.view.RecipientDescription;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.services.panel.MessagePanelRecipientDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.classic.Session;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;

public class DeviceDAOImpl extends RecipientSearchDAOImpl implements
		DeviceDAO {

	/**
	 * Created per instance from the runtime class, so a subclass logs under its own class name.
	 */
	private final LogProxy logProxy = new LogProxy(this.getClass());

	/**
	 * Query texts below are built once at class load and then reused by every call; each method
	 * binds its values positionally or by name, so the placeholders in a text must match the
	 * binding code that uses it.
	 */
	private static final String QUERY_ALL_DEVICES = decode(toChars(""));

	private static final String QUERY_DEVICE_BY_TEST_STATUS = decode(toChars(""));

	private static final String QUERY_DEVICE_COUNT_FOR_PERSON = decode(toChars(""));

	private static final String QUERY_ALL_STANDARD_DEVICE_NAMES = decode(toChars(""));

	private static final String QUERY_STANDARD_DEVICE_NAMES_BY_DEVICE_TYPE = decode(toChars(""));

	private static final String QUERY_SERVICE_PROVIDERS_FOR_DEVICE_TYPE = decode(toChars(""));

	private static final String QUERY_DEVICE_BY_EXTERNAL_KEY = decode(toChars(""));

	private static final String QUERY_DEVICE_ID_BY_TYPE = decode(toChars(""));

	private static final String CHECK_DN_IDENT_OWNER_BY_KEY = decode(toChars(""));

	private static final String CHECK_DN_IDENT_OWNER_BY_TARGET = decode(toChars(""));

	private static final String CHECK_DEVICE_TYPE_IN_USE = decode(toChars(""));

	private static final String ORACLE_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN = decode(toChars(""));

	private static final String DB2_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN = decode(toChars(""));

	private static final String SQLSERVER_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN = decode(toChars(""));

	private static final String QUERY_MATCHING_APPLE_PUSH_DEVICES_BY_TOKEN = decode(toChars(""));

	private static final String QUERY_OWNER_ID = decode(toChars(""));

	private static final String QUERY_DEVICE_COUNT_FOR_SYSTEM = decode(toChars(""));

	private static final String PURGE_DELETED_DEVICES = decode(toChars(""));

	private static String SQL_QUERY_NULL_COUNTRY_CODE = decode(toChars(""));

	private static final String QUERY_ORG_DEVICE_NAME = decode(toChars(""));

	private static final String QUERY_FIND_DEVICE_NAME_BY_ID = decode(toChars(""));

	/**
	 * Lazily computed cache for isTextPhoneUsingCountryCode: null means not yet computed. Once set
	 * it is never refreshed for the life of this instance.
	 */
	private Boolean isTextPhoneUsingCountryCode;
	/**
	 * Collaborators injected through the setters; the subscription, team template, scenario and
	 * message panel DAOs are all called by deleteDevice, and organizationDao by the String-id
	 * getOrgDeviceNameList overload.
	 */
	private OrganizationDAO organizationDao;
	private SubscriptionDAO subscriptionDAO;
	private TeamTemplateDAO teamTemplateDAO;
	private ScenarioDAO scenarioDAO;
	private MessagePanelRecipientDAO messagePanelRecipientDAO;

	@Override
	public SortedSet<StandardDeviceName> getStandardDeviceNameList(DeviceType deviceType) {

		// Rejected up front because deviceType.name() is needed as the query value.
		if (deviceType == null) {
			throw new AlarmPointInvalidArgumentException(TEXTS[47]);
		}

		// The TreeSet orders the rows by StandardDeviceName's natural ordering, and rows that
		// compare as equal collapse into one entry.
		return new TreeSet<StandardDeviceName>(getHibernateTemplate().find(QUERY_STANDARD_DEVICE_NAMES_BY_DEVICE_TYPE, deviceType.name()));
	}

	@Override
	public StandardDeviceName getStandardDeviceNameById(long id){
		StringBuffer queryString = new StringBuffer();
		queryString.append(TEXTS[8]);
		List<StandardDeviceName> deviceNameList = getHibernateTemplate().find(queryString.toString(), new Long(id));
		// Returns the first matching row, or null when the id is unknown.
		if (deviceNameList.size() > 0) {
			return deviceNameList.get(0);
		} else {
			return null;
		}
	}

	@Override
	public Collection<StandardDeviceName> getAllStandardDeviceNames() {
		return getHibernateTemplate().find(QUERY_ALL_STANDARD_DEVICE_NAMES);
	}

	@Override
	public Collection<Long> getAllDeviceIDsInOrgByType(long orgID, DeviceType deviceType) {
		// deviceType is not null-checked here, so a null type throws NullPointerException at
		// toString(); the type is bound by its toString() text under the named parameter TEXTS[5].
		Query query = this.getSession().createQuery(QUERY_DEVICE_ID_BY_TYPE);
		query.setParameter(TEXTS[1], new Long(orgID));
		query.setParameter(TEXTS[5], deviceType.toString());
		return query.list();
	}

	@Override
	public Collection<UserServiceProvider> getServiceProvidersForDeviceType(DeviceType deviceType, Organization organization ) {
		// Both arguments are required; the organization is bound as an entity at position 0 and
		// the type by its enum name at position 1.
		if (deviceType == null || organization == null) {
			throw new AlarmPointInvalidArgumentException(
				this.getLogProxy().logString(LogMessages.INVALID_DEVICE_TYPE, new Object[0]));
		} else {
			Query query = this.getSession().createQuery(QUERY_SERVICE_PROVIDERS_FOR_DEVICE_TYPE);
			query.setEntity(0, organization);
			query.setParameter( 1, deviceType.name() );
			return (Collection<UserServiceProvider>)query.list();
		}
	}

	@Override
	public ServiceProvider mergeServiceProvider(ServiceProvider serviceProvider){
		// Hibernate merge returns the managed copy, so callers must keep using the returned
		// instance rather than the argument.
		return getHibernateTemplate().merge(serviceProvider);
	}

	@Override
	public Collection<DeviceName> getOrgDeviceNameList(Organization organization) {
		List<DeviceName> deviceNameList = new LinkedList<DeviceName>();
		// A null organization yields an empty sorted set rather than an exception.
		if (organization != null) {
			StringBuffer queryString = new StringBuffer();
			queryString.append(TEXTS[48]);
			deviceNameList = getHibernateTemplate().find(queryString.toString(), organization);
		}
		return new TreeSet<DeviceName>(deviceNameList);
	}

	@Override
	public OrgDeviceName mergeOrgDeviceName(OrgDeviceName orgDeviceName){
		return getHibernateTemplate().merge(orgDeviceName);
	}

	@Override
	public Collection<DeviceName> getOrgDeviceNameList(String deviceTypeId,
			String organizationId) {
		Collection<DeviceName> deviceNameList = new TreeSet<DeviceName>();
		// If either id is null the empty set is returned; a non-numeric organizationId throws
		// NumberFormatException, and an unknown device type id makes getDeviceTypeById return
		// null, which the delegate turns into an empty set.
		if (deviceTypeId != null && organizationId != null) {
			long organizationLongId = Long.parseLong(organizationId);
			DeviceType deviceType = getDeviceTypeById(deviceTypeId);
			Organization organization = getOrganizationDao().getOrganizationById(organizationLongId);
			deviceNameList = this.getOrgDeviceNameList(deviceType, organization);
		}
		return deviceNameList;
	}

	@Override
	public Collection<DeviceName> getOrgDeviceNameList(DeviceType deviceType, Organization organization) {
		List<DeviceName> deviceNameList = new LinkedList<DeviceName>();
		if (deviceType != null && organization != null) {
			StringBuffer queryString = new StringBuffer();
			// The order organization then deviceType must match the positional placeholders of the
			// query in TEXTS[49].
			List<Object> objectParams = new ArrayList<Object>();
			objectParams.add(organization);
			objectParams.add(deviceType);
			queryString.append(TEXTS[49]);
			deviceNameList = getHibernateTemplate().find(queryString.toString(),objectParams.toArray());
		}
		return new TreeSet<DeviceName>(deviceNameList);
	}

	@Override
	public OrgDeviceName addDeviceNameForOrganization(StandardDeviceName standardDeviceName, Organization organization) {
		OrgDeviceName orgDeviceName = null;
		// When the name already exists for the organization, orgDeviceName stays null,
		// saveOrUpdateOrgDeviceName ignores it, and null is returned to signal that nothing was
		// added.
		if (!deviceNameExistsForOrg(standardDeviceName.getName(), organization)) {
			orgDeviceName = new OrgDeviceName(standardDeviceName, organization);
		}
		saveOrUpdateOrgDeviceName(orgDeviceName);
		return orgDeviceName;
	}

	@Override
	public void addDeviceNameForOrgnization(List<DeviceName> deviceNameList, Organization organization ) {
		// Entries that are not StandardDeviceName instances are skipped; each standard name goes
		// through the per-name duplicate check.
		for (DeviceName deviceName : deviceNameList) {
			if (deviceName instanceof StandardDeviceName) {
				StandardDeviceName standardDeviceName = (StandardDeviceName) deviceName;
				addDeviceNameForOrganization(standardDeviceName, organization);
			}
		}
	}

	@Override
	public boolean deviceNameExistsForOrg(String name, Organization organization) {
		boolean deviceNameExists = false;
		StringBuffer queryString = new StringBuffer();
		queryString.append(TEXTS[45]);
		ArrayList<Object> objectParams = new ArrayList<Object>();
		// The parameter order organization then name must match the placeholders in TEXTS[45]; any
		// matching row counts as existing.
		objectParams.add(organization);
		objectParams.add(name);
		List<OrgDeviceName> deviceNameList = getHibernateTemplate().find(queryString.toString(),objectParams.toArray());
		if (deviceNameList.size() > 0) {
			deviceNameExists = true;
		}
		return deviceNameExists;
	}

	@Override
	public void saveOrUpdateOrgDeviceName(OrgDeviceName orgDeviceName) {
		// Null is ignored without error, which addDeviceNameForOrganization depends on for
		// duplicates; non-null values are passed to save.
		if (orgDeviceName != null) {
			getHibernateTemplate().save(orgDeviceName);
		}
	}

	@Override
	public void saveStandardDeviceName(StandardDeviceName standardDeviceName) {
		if (standardDeviceName != null) {
			// saveOrUpdate inserts or updates depending on whether the entity already has an
			// identifier; null is ignored.
			getHibernateTemplate().saveOrUpdate(standardDeviceName);
		}
	}

	@Override
	public Device getDevice(long deviceIdentifier) {
		DeviceImpl device = null;
		StringBuffer queryString = new StringBuffer();
		queryString.append(TEXTS[50]);
		List<DeviceImpl> deviceList = getHibernateTemplate().find(queryString.toString(), new Long(deviceIdentifier));
		// First matching row, or null when no device has that id.
		if (deviceList.size() > 0) {
			device = deviceList.get(0);
		}

		return device;
	}

	@Override
	public Collection<ApplePushDevice> getAppleDevice(String token) {
		// The token is lower-cased before matching, so the result does not depend on the caller's
		// casing; a null token throws NullPointerException.
		String lcToken = token.toLowerCase();
		return getHibernateTemplate().find(TEXTS[19],lcToken);
	}

	@Override
	public Device getDeviceInOrg(long organizationIdentifier, long deviceIdentifier) {
		DeviceImpl device = null;
		StringBuffer queryString = new StringBuffer();
		queryString.append(TEXTS[20]);
		// Positional order is organization id then device id, so a device from another
		// organization yields null.
		List<DeviceImpl> deviceList = getHibernateTemplate().find(queryString.toString(), new Object[]{new Long(organizationIdentifier), new Long(deviceIdentifier)});
		if (deviceList.size() > 0) {
			device = deviceList.get(0);
		}
		return device;
	}

	@Override
	public Device getDevice(long orgId, DeviceType deviceType, String key) {
		// Values bind in the order organization id, device type, external key; when several rows
		// match, the first is returned.
		List<Device> devices = getHibernateTemplate().find(
				QUERY_DEVICE_BY_EXTERNAL_KEY,
				new Object[] { new Long(orgId), deviceType, key });

		if (devices.isEmpty()) {
			return null;
		} else {
			return devices.get(0);
		}
	}

	@Override
	public void deleteDevicesForOrgDeviceName(String orgDeviceNameId, Collection<String> deviceIdentifiers) {
		// Each identifier is parsed with Long.parseLong, so a non-numeric entry throws
		// NumberFormatException before any query runs.
		List<Long> deviceIdentifiersLong = new ArrayList<Long>(deviceIdentifiers.size());

		for(String deviceIdentifier : deviceIdentifiers)
		{
			deviceIdentifiersLong.add(Long.parseLong(deviceIdentifier));
		}

		@SuppressWarnings("unchecked")
		List<Device> deviceList = this.getSession().createQuery(TEXTS[14])
			.setLong(TEXTS[1], Long.parseLong(orgDeviceNameId))
			.setParameterList(TEXTS[7], deviceIdentifiersLong)
			.list();

		// Each device goes through deleteDevice, so it is detached from its links and soft-deleted
		// rather than removed.
		for(Device device : deviceList) {
			deleteDevice(device);
		}
	}

	@Override
	public Device mergeDevice(Device device){
		return getHibernateTemplate().merge(device);
	}


	@SuppressWarnings("unchecked")
	@Override
	public Collection<Device> getDevices(Collection<String> deviceIdentifiers){

		Collection<Device> results = new ArrayList<Device>();
		Collection<Long> deviceIdentifiersLong = new ArrayList<Long>();

		for(String deviceIdentifier : deviceIdentifiers){
			deviceIdentifiersLong.add(Long.parseLong(deviceIdentifier));
		}

		// The query is skipped for an empty input, so no empty IN list is ever bound and an empty
		// list is returned instead.
		if(deviceIdentifiersLong.size() > 0){
			results.addAll((List<Device>)(this.getCurrentSession().createQuery(TEXTS[6])
					.setParameterList(TEXTS[7],deviceIdentifiersLong))
					.list());
		}

		return results;
	}

	@Override
	public SortedSet<Device> getDevicesByTestStatus(Person owner, DeviceTestStatus testStatus) {

		// Both arguments are required; the owner is bound as an entity and the status by its name,
		// and the result is sorted by Device's natural ordering.
		if ( (owner == null) || (testStatus == null) ) {
			throw new AlarmPointInvalidArgumentException(
				this.getLogProxy().logString(LogMessages.INVALID_DEVICE_OWNER, new Object[0]));
		} else {
			Object[] queryParams = {owner, testStatus.getName()};
			return new TreeSet<Device>(getHibernateTemplate().find(QUERY_DEVICE_BY_TEST_STATUS, queryParams));
		}
	}

	@Override
	public void saveOrUpdateDevice(Device device) {
		// A null device fails with the save exception type rather than an invalid-argument
		// exception.
		if (device == null) {
			throw new AlarmPointCouldNotSaveOrUpdateException(
				this.getLogProxy().logString(LogMessages.INVALID_DEVICE, new Object[0]));
		}
		getHibernateTemplate().saveOrUpdate(device);
	}

	@Override
	public void deleteDevice(Device device) {

		if (device == null) {
			throw new AlarmPointInvalidArgumentException(
				this.getLogProxy().logString(LogMessages.INVALID_REMOVE_DEVICE, new Object[0]));
		}

		// References to the device are removed first so that no subscription, team template,
		// scenario or message panel entry keeps pointing at a device flagged as deleted; each of
		// these DAOs must have been injected.
		getSubscriptionDAO().removeRecipientFromSubscriptions(device);
		getTeamTemplateDAO().removeRecipientFromTeamTemplates(device);
		getScenarioDAO().removeRecipientFromScenario(device);
		getMessagePanelRecipientDAO().deleteMessagePanelRecipient(device.getId());

		// The timeframe is deleted outright, unlike the device itself.
		if(device.getDeviceTimeframe() != null){
			getHibernateTemplate().delete(device.getDeviceTimeframe());
		}

		// The device row stays in the table with its deleted flag set until purgeDeletedDevices
		// removes it.
		device.setIsDeleted(true);
		getHibernateTemplate().saveOrUpdate(device);

	}

	@SuppressWarnings("unchecked")
	@Override
	public DeviceType getDeviceType(String name){

		List<DeviceType> results = getHibernateTemplate().find(TEXTS[59],name);

		// Unlike getDeviceTypeById, an unknown name throws AlarmPointNotFoundException instead of
		// returning null; with several matches the first wins.
		if(results != null && results.size() >= 1){
			return results.get(0);
		}

		throw new AlarmPointNotFoundException(
			this.getLogProxy().logString(LogMessages.INVALID_DEVICE_TYPE_STR,
				new Object[] {name}));

	}

	@Override
	public DeviceType getDeviceTypeById(String id) {
		DeviceType deviceType = null;
		List<DeviceType> results;
		// A null id is logged and yields null; a non-numeric id throws NumberFormatException; an
		// unknown id also yields null.
		if (id != null) {
			long idLong = Long.parseLong(id);
			StringBuffer queryString = new StringBuffer();
			queryString.append(TEXTS[46]);
			results = getHibernateTemplate().find(queryString.toString(), Long.valueOf(idLong));
			if (results.size() > 0) {
				deviceType = results.get(0);
			}
		} else {
			this.getLogProxy().logError(LogMessages.INVALID_DEVICE_TYPE_ID, new Object[] {id});
		}

		return deviceType;
	}

	public OrganizationDAO getOrganizationDao() {
		return organizationDao;
	}

	public void setOrganizationDao(OrganizationDAO organizationDao) {
		this.organizationDao = organizationDao;
	}

	@Override
	public int getDeviceCount(Person owner){
		Query query = this.getSession().createQuery(QUERY_DEVICE_COUNT_FOR_PERSON);
		query.setParameter(0, owner);
		Long result = (Long)query.uniqueResult();

		// A null count is treated as zero; the Long is narrowed to int.
		if(result == null){
			return 0;
		}

		return result.intValue();
	}

	@Override
	public int getDeviceCount(){
		Query query = this.getSession().createQuery(QUERY_DEVICE_COUNT_FOR_SYSTEM);
		Long result = (Long)query.uniqueResult();

		if(result == null){
			return 0;
		}

		return result.intValue();
	}

	protected AlarmPointQueryBuilder getAlarmPointQueryUtil(
			Organization organization, SearchCriteria deviceSearchCriteria,
			SearchCriteria groupSearchCriteria, SearchCriteria locationSearchCriteria) {

		// Every query built here is restricted to this organization by the first criterion added
		// below; deviceSearchCriteria must be non-null, while the other two criteria may be null.
		if(organization == null){
			throw new AlarmPointInvalidArgumentException(
				this.getLogProxy().logString(LogMessages.INVALID_ORG, new Object[0]));
		}

		// The group clause is passed with the device and second criteria, while the third criteria
		// are added without it.
		String clause = TEXTS[55];
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

		SearchCriterion deviceOrganizationSearch = new BasicSearchCriterionImpl();
		deviceOrganizationSearch.setSearchFieldName(TEXTS[58]);
		deviceOrganizationSearch.setOperator(SearchType.EQUALS);
		deviceOrganizationSearch.setValue(organization);

		AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();
		queryBuilder.setEntityName(TEXTS[56]);
		queryBuilder.setUseAlias(false);
		queryBuilder.setJoin(TEXTS[57]);
		queryBuilder.setEntityClass(DeviceImpl.class);
		queryBuilder.setHibernateSession(session);
		queryBuilder.and(deviceOrganizationSearch, clause);

		if (deviceSearchCriteria.hasCriterion()) {
			queryBuilder.and(deviceSearchCriteria, clause);
		}
		if (groupSearchCriteria != null && groupSearchCriteria.hasCriterion()) {
			queryBuilder.and(groupSearchCriteria, clause);
		}
		if (locationSearchCriteria != null && locationSearchCriteria.hasCriterion()){
			queryBuilder.and(locationSearchCriteria);
		}
		return queryBuilder;
	}

	@Override
	public DevicesPage getPageOfDevices(Person loggedInPerson,
			Organization organization, SearchCriteria deviceSearchCriteria,
			SearchCriteria groupSearchCriteria,
			SearchCriteria locationSearchCriteria,
			SearchCriteria adgSearchCriteria, Collection<String> deviceTypeIDs,
			String deviceStatus, boolean showActiveOnly, DefaultAdministrativeGroupImpl defaultAdministrativeGroup,
			int pageNumber, int pageSize, Comparator<Group> sortComparator, String sortDir) {

		DevicesPageImpl result = new DevicesPageImpl();
		// Zero-based offset of the first row; for example pageNumber 3 and pageSize 25 give 50.
		int nextRecordNumber = (pageNumber - 1) * pageSize;

		AlarmPointQueryBuilder util = getAlarmPointQueryUtil(organization, deviceSearchCriteria, adgSearchCriteria, groupSearchCriteria);
		util.setIncludeSelect(true);
		util.setSelectDistinct(true);
		Collection<Object> domains = new HashSet<Object>(128);

		Collection<DefaultAdministrativeGroupImpl> administrativeGroup = new HashSet<DefaultAdministrativeGroupImpl>(128);

		if(defaultAdministrativeGroup != null ){
			administrativeGroup.add(defaultAdministrativeGroup);
		}

		boolean hasSupervisees = hasSupervisees(loggedInPerson);
		// A person who is neither company admin nor super admin, viewing their own organization,
		// is limited to the domains loaded for them; the clause in TEXTS[35] is used when they
		// have supervisees and needs the person bound later under TEXTS[27].
		if (!loggedInPerson.isCompanyAdmin() &&
				!loggedInPerson.isSuperAdmin() &&
				loggedInPerson.getOrganization().getId() == organization.getId() ) {
				domains.addAll(getCurrentSession().createQuery(TEXTS[22]).setParameter(TEXTS[27], loggedInPerson).list());

				if(!hasSupervisees){
					util.and(TEXTS[33]);
				} else {
					util.and(TEXTS[35]);
				}
		}
		// The clause in TEXTS[24] is added when no default administrative group is given, or when
		// a non-super-admin who is not a support user asks for the group whose name equals
		// TEXTS[34].
		if(defaultAdministrativeGroup == null || (!loggedInPerson.isSuperAdmin() && (TEXTS[34].equals(defaultAdministrativeGroup.getName()) && !loggedInPerson.isSupportUser()))){
			util.and(TEXTS[24]);
		}

		if (deviceStatus != null) {
			// With a device status, the matching administrative groups are loaded and later bound
			// as a list under TEXTS[32].
			administrativeGroup.addAll((List<DefaultAdministrativeGroupImpl>)getCurrentSession().createQuery(TEXTS[36])
					.setParameter(TEXTS[21], deviceStatus)
					.list());
		}

		// Type id 18 is always added to the filter list, so the filter is never bound with an
		// empty list, even when no type ids are given. The caller's collection is modified in
		// place and must therefore be mutable; the value is removed again before returning.
		String connector = String.valueOf(18);
		if (deviceTypeIDs != null && !deviceTypeIDs.isEmpty()) {
			deviceTypeIDs.add(connector);
			getSession().enableFilter(TEXTS[25]).setParameterList(TEXTS[29], getLongIds(deviceTypeIDs));
		} else {
			deviceTypeIDs = new ArrayList<String>();
			deviceTypeIDs.add(connector);
			getSession().enableFilter(TEXTS[25]).setParameterList(TEXTS[29], getLongIds(deviceTypeIDs));
		}
		// The clauses added here and below must stay in step with the parameter binding further
		// down: a clause is added only under the same condition that later binds its parameter,
		// otherwise Hibernate rejects the query for an unbound or unknown parameter.
		if (!administrativeGroup.isEmpty()) {
			util.and(TEXTS[28]);
		}

		if (showActiveOnly) {
			util.and(TEXTS[23] + Status.ACTIVE + "");
		}

		if (locationSearchCriteria != null) {
			String customFieldsClause = getCustomFieldCriteriaClause(locationSearchCriteria);

			// Custom field conditions are ANDed when there are no device criteria or all of them
			// must match, and ORed when any device criterion may match.
			if (!StringUtility.isEmptyString(customFieldsClause)) {
				if (!deviceSearchCriteria.hasCriterion()
						|| deviceSearchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)) {
					util.and(customFieldsClause);
				} else {
					util.or(customFieldsClause);
				}
			}
		}
		// Queries run only for company admins, super admins, people viewing another organization,
		// or people with at least one domain; for anyone else the page stays empty with zero pages
		// and total.
		if (loggedInPerson.isCompanyAdmin()
				|| !domains.isEmpty()
				|| loggedInPerson.isSuperAdmin()
				|| loggedInPerson.getOrganization().getId() != organization.getId() ) {

			// The count query is taken before orderBy is applied, so it counts without sorting.
			Query countQuery = util.getCountQuery();

			if (!loggedInPerson.isCompanyAdmin() &&
					!loggedInPerson.isSuperAdmin() &&
					loggedInPerson.getOrganization().getId() == organization.getId() ) {
				if (hasSupervisees) {
					countQuery.setParameter(TEXTS[27], loggedInPerson);
				}
				countQuery.setParameterList(TEXTS[30], domains);
			}

			if (!administrativeGroup.isEmpty()) {
				countQuery.setParameterList(TEXTS[32], administrativeGroup);
			}
			// The offset is capped at the count, so asking past the end returns no rows; for
			// example count 40 with offset 50 becomes 40.
			Integer count = ((Long)countQuery.uniqueResult()).intValue();
			if(nextRecordNumber > count.intValue()){
				nextRecordNumber = count;
			}
			List<String> orderPropertyNames = new ArrayList<String>();
			// Sorting is by the property in TEXTS[3] only when the comparator has the same class
			// as DeviceImpl's name comparator; any other comparator sorts by TEXTS[31]. A null
			// comparator or sortDir throws NullPointerException.
			if (sortComparator.getClass().equals(
					DeviceImpl.getDeviceNameComparator().getClass())) {
				orderPropertyNames.add(TEXTS[3]);
			} else {
				orderPropertyNames.add(TEXTS[31]);
			}

			boolean sortAscending = true;
			if (sortDir.equals(TEXTS[26])) {
				sortAscending = false;
			}
			util.orderBy(orderPropertyNames, sortAscending, true);
			Query query = util.getQuery();


			if (!loggedInPerson.isCompanyAdmin() &&
					!loggedInPerson.isSuperAdmin() &&
					loggedInPerson.getOrganization().getId() == organization.getId() ) {
				if (hasSupervisees) {
					query.setParameter(TEXTS[27], loggedInPerson);
				}
				query.setParameterList(TEXTS[30], domains);
			}

			if (!administrativeGroup.isEmpty()) {
				query.setParameterList(TEXTS[32], administrativeGroup);
			}

			// A pageSize of zero or less means no row limit, and the offset is set only when it is
			// positive.
			if (pageSize > 0) {
				query.setMaxResults(pageSize);
			}
			if (nextRecordNumber > 0){
				query.setFirstResult(nextRecordNumber);
			}

			// The distinct select returns rows as arrays whose first element is the device.
			List<Object[]> correctList = query.list();
			List<Device> correctDevices = new ArrayList<Device>(correctList.size());
			for (Object[] internalObject : correctList) {
				correctDevices.add((Device) internalObject[0]);
			}

			result.setDevices(correctDevices);
			int pages = 0;
			// Rounds up: count 51 with pageSize 25 gives 2, then the remainder 1 makes it 3; a
			// pageSize of zero or less reports 1 page.
			pages = pageSize > 0 ? count.intValue() / pageSize : 1;
			if (pageSize > 0 && count.intValue() % pageSize > 0) {
				pages++;
			}
			result.setNumberOfPages(pages);
			result.setTotal(count.intValue());
			result.setNextPageNumber(pageNumber + 1);

		}

		// The device-type filter is switched off only here, after both queries have run.
		getSession().disableFilter(TEXTS[25]);
		if(deviceTypeIDs != null) {
			deviceTypeIDs.remove(connector);
		}

		return result;

	}

	/**
	 * @param deviceName name to check for.
	 * @param key the device key
	 * @param target the device target
	 * @param ownerId the owner ID
	 * @param orgId the org ID
	 * @return true if already taken
	 */
	@Override
	public boolean checkIfDeviceNameIsTaken(String deviceName, String key, String target,
			long ownerId, long orgId) {
		// The name counts as taken when the owner in the organization already has a device of that
		// name with the same key, or failing that with the same target; the second query runs only
		// when the first finds none.
		Long result = 0L;
		Query identQuery = getSession().createQuery(CHECK_DN_IDENT_OWNER_BY_KEY);
		identQuery.setParameter(TEXTS[3], deviceName);
		identQuery.setParameter(TEXTS[2], key);
		identQuery.setParameter(TEXTS[4], ownerId);
		identQuery.setParameter(TEXTS[1], orgId);
		result = (Long)identQuery.uniqueResult();
		if (result == 0) {
			identQuery = getSession().createQuery(CHECK_DN_IDENT_OWNER_BY_TARGET);
			identQuery.setParameter(TEXTS[3], deviceName);
			identQuery.setParameter(TEXTS[0], target);
			identQuery.setParameter(TEXTS[4], ownerId);
			identQuery.setParameter(TEXTS[1], orgId);
			result = (Long)identQuery.uniqueResult();
		}
		return (result > 0);
	}

	public SubscriptionDAO getSubscriptionDAO() {
		return subscriptionDAO;
	}

	public void setSubscriptionDAO(SubscriptionDAO subscriptionDAO) {
		this.subscriptionDAO = subscriptionDAO;
	}

	public TeamTemplateDAO getTeamTemplateDAO() {
		return teamTemplateDAO;
	}

	public void setTeamTemplateDAO(TeamTemplateDAO teamTemplateDAO) {
		this.teamTemplateDAO = teamTemplateDAO;
	}

	public ScenarioDAO getScenarioDAO() {
		return scenarioDAO;
	}

	public void setScenarioDAO(ScenarioDAO scenarioDAO) {
		this.scenarioDAO = scenarioDAO;
	}

	private LogProxy getLogProxy() {
		return this.logProxy;
	}

	@Override
	public TextPagerDevice castToTextPagerDevice(Device device)
	{
		// A Hibernate proxy has the declared entity type rather than the concrete subclass, so the
		// cast would fail on it; the entity is re-fetched by id as TextPagerDevice instead. A
		// non-proxy of another type throws ClassCastException.
		if(device instanceof HibernateProxy)
		{
			device = (Device) getHibernateTemplate().get(TextPagerDevice.class, Long.valueOf(device.getId()));
		}
		return (TextPagerDevice) device;
	}

	@Override
	public VirtualDevice castToVirtualDevice(Device device) {
		// Same proxy handling as castToTextPagerDevice, for VirtualDevice.
		if(device instanceof HibernateProxy)
		{
			device = (Device) getHibernateTemplate().get(VirtualDevice.class, Long.valueOf(device.getId()));
		}
		return (VirtualDevice) device;
	}

	@Override
	public Device getDeviceFromDeviceTimeframeRule(Long deviceTimeframeId) {
		String deviceIdByRuleQuery = TEXTS[13];
		SQLQuery query = getCurrentSession().createSQLQuery(deviceIdByRuleQuery);
		query.setParameter(TEXTS[12], deviceTimeframeId);

		List<Object[]> results = query.list();
		// Only the first row is used; its first column is converted through toString so that any
		// numeric type the driver returns can be parsed as a long before the device is loaded.
		if(results != null && results.size() >= 1) {
			Object[] temp = results.get(0);
			return getDevice(Long.parseLong(temp[0].toString()));
		}
		return null;

	}

	@Override
	public boolean checkIfDeviceTypeInUse(DeviceType devType, Long orgId){
		Query query = this.getSession().createQuery(CHECK_DEVICE_TYPE_IN_USE);
		// orgId binds at position 0 and the type at position 1; the type is in use when at least
		// one matching row is counted.
		query.setParameter(0, orgId);
		query.setParameter(1, devType);
		Long result = (Long)query.uniqueResult();

		return (result > 0);
	}

	/**
	 * Find devices with a matching pin
	 * @param pin the incoming pin
	 * @param deviceType the type of the device used to message with
	 * @return the list of matching devices
	 */
	@Override
	public List<Long> getMatchingDevices(String pin, DeviceType deviceType)
	{
		// Device types other than text phone and Apple push fall through to this default query.
		String queryString = ORACLE_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN;
		String secondParameter = TEXTS[10];

		boolean isSqlServer = getCurrentDBMS().equals(AlarmPointSupportedDBMS.SQLSERVER);
		boolean isDb2 = getCurrentDBMS().equals(AlarmPointSupportedDBMS.DB2);
		if(deviceType.equals(DeviceType.TEXT_PHONE))
		{
			if (isSqlServer)
			{
				queryString = SQLSERVER_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN;
			}
			else if(isDb2)
			{
				queryString = DB2_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN;
			}
			else
			{
				queryString = ORACLE_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN;
			}
		}
		else if(deviceType.equals(DeviceType.APPLE_PUSH))
		{
			queryString = QUERY_MATCHING_APPLE_PUSH_DEVICES_BY_TOKEN;
		}

		SQLQuery query = this.getSession().createSQLQuery(queryString);
		query.setParameter(0, pin);

		if(deviceType.equals(DeviceType.TEXT_PHONE))
		{
			// Only the Oracle variant takes a second positional value; the SQL Server, DB2 and
			// Apple push queries bind just the pin.
			if (!isSqlServer && !isDb2)
			{
				query.setParameter(1,secondParameter);
			}
		}

		// The scalar order matters: getDevicesWithLongestMatchingPin reads the id from index 0 and
		// the pin from index 1.
		query.addScalar(TEXTS[9],LongType.INSTANCE);
		query.addScalar(TEXTS[11],StringType.INSTANCE);

		@SuppressWarnings("unchecked") List<Object[]> initialResults = (List<Object[]>)query.list();

		// Take only the devices where the pin matches as much as possible.
		final List<Long> devices = getDevicesWithLongestMatchingPin(initialResults);

		// Several devices sharing the longest pin are all returned, and the ambiguity is logged as
		// a warning.
		if (devices.size() > 1)
		{
			this.getLogProxy().logWarn(LogMessages.FOUND_MULTIPLE_MATCH_DEVICES, new Object[] { pin, devices });
		}

		return devices;
	}

	private List<Long> getDevicesWithLongestMatchingPin(List<Object[]> initialResults)
	{
		// A single pass keeps only the ids whose pin is longest, in row order; rows (1,"12"),
		// (2,"1234"), (3,"1234"), (4,"123") give [2, 3]. Rows with a null or empty pin are
		// skipped, so all-empty input gives an empty list.
		int curLongestPinMatch = 0;
		final List<Long> devices = new ArrayList<Long>();

		for (Object[] match: initialResults)
		{
			final String curPin = (String)match[1];
			if (curPin == null || (curPin.length() == 0))
			{
				continue;
			}

			if (curPin.length() > curLongestPinMatch)
			{
				curLongestPinMatch = curPin.length();
				devices.clear();
			}

			if (curPin.length() == curLongestPinMatch)
			{
				devices.add((Long)match[0]);
			}
		}

		return devices;
	}

	@Override
	public Long findOwnerID(long deviceID) {
		Query query = this.getSession().createQuery(QUERY_OWNER_ID);
		query.setParameter(TEXTS[60], new Long(deviceID));
		// Returns null when no device has that id; Hibernate's uniqueResult throws when more than
		// one row matches.
		return (Long)query.uniqueResult();
	}

	@Override
	public int countWithMatchingTerm(Person groupOwner, String term)
	{
		// The term is escaped for database wildcards and split on single spaces, so consecutive
		// spaces produce empty words that are still bound as parameters.
		String[] words = HibernateQueryUtil.escapeDBWildcardCharacters(term).split(" ");
		String hql = TEXTS[18] + getHqlMatch(words, groupOwner) ;
		Query query = getSession().createQuery(hql);
		query.setParameter(TEXTS[15], groupOwner.getOrganization());
		// The owner id is bound only when getHqlMatch added the permission clause, because both
		// use the same mustCheckPermission test.
		if (mustCheckPermission(groupOwner)) {
			query.setParameter(TEXTS[17], Long.valueOf(groupOwner.getId()));
		}
		for (int i = 0; i < words.length; i++) {
			query.setParameter(TEXTS[16] + i, words[i]);
		}

		int matchingCount = 0;

		// The returned counts are summed, so several count rows are combined into one total.
		@SuppressWarnings("unchecked") Iterator<Number> ids = query.iterate();

		while (ids.hasNext())
		{
			matchingCount += ids.next().intValue();
		}

		return matchingCount;
	}

	@Override
	public List<RecipientDescription> findWithMatchingTerm(Person groupOwner, String term, int maxResults)
	{
		final String[] words = HibernateQueryUtil.escapeDBWildcardCharacters(term).split(" ");
		// The same matching clause as countWithMatchingTerm, followed by TEXTS[52], with at most
		// maxResults rows.
		final String hql = TEXTS[53] + getHqlMatch(words, groupOwner) + TEXTS[52];

		final Query query = getSession().createQuery(hql);
		query.setMaxResults(maxResults);
		query.setParameter(TEXTS[15], groupOwner.getOrganization());
		if (mustCheckPermission(groupOwner)) {
			query.setParameter(TEXTS[17], Long.valueOf(groupOwner.getId()));
		}
		for (int i = 0; i < words.length; i++) {
			query.setParameter(TEXTS[16] + i, words[i]);
		}

		@SuppressWarnings("unchecked") List<Object[]> queryResults = query.list();
		List<RecipientDescription> recipients = new ArrayList<RecipientDescription>();
		for (Object[] columns : queryResults) {
			// Column order is id, first name, last name, device name, target, type, status; a null
			// in columns 1 to 4 throws NullPointerException at toString.
			Long identifier = (Long)columns[0];
			String firstName = columns[1].toString();
			String lastName = columns[2].toString();
			String deviceName = columns[3].toString();
			String target = columns[4].toString();
			DeviceType deviceType = (DeviceType)columns[5];
			DeviceStatus deviceStatus = (DeviceStatus)columns[6];
			String formattedName = firstName + ' ' + lastName + TEXTS[54] + deviceName + TEXTS[51] + target;
			String searchableName = deviceName + "" + target;
			String fullName = firstName + ' ' + lastName + ' ' + deviceName + ' ' + target;

			// The constructor receives the device name plus target as the searchable name, and
			// setSearchableName then replaces it with the full person, device and target text.
			RecipientDescription recipient = new RecipientDescription(identifier,
					searchableName, formattedName, deviceType, Boolean.valueOf(deviceStatus.isActive()));
			recipient.setSearchableName(fullName);
			recipients.add(recipient);
		}

		return recipients;
	}

	@Override
	public synchronized boolean isTextPhoneUsingCountryCode()
	{
		// Computed on the first call and then cached: true only when no record has a null country
		// code. The method is synchronized so concurrent first calls run the query only once.
		if (isTextPhoneUsingCountryCode == null)
		{
			isTextPhoneUsingCountryCode = !checkAnyNullCountryCode();
		}

		return isTextPhoneUsingCountryCode;
	}

	private boolean checkAnyNullCountryCode()
	{
		Query query = getSession().createQuery(SQL_QUERY_NULL_COUNTRY_CODE);
		Long count = (Long)query.uniqueResult();

		// A null count is treated as no null country codes, which makes the cached flag true.
		if(count != null) {
			return count > 0;
		}
		else {
			return false;
		}
	}

	private boolean mustCheckPermission(Person groupOwner)
	{
		// Everyone except company admins and super admins is limited by ownership in the term
		// searches.
		return !groupOwner.isCompanyAdmin() && !groupOwner.isSuperAdmin();
	}

	/**
	 * Builds the HQL matching part for the given search words.
	 * @return the HQL query stub
	 */
	private String getHqlMatch(String[] words, Person groupOwner)
	{
		// The permission clause is appended only when the caller will also bind the owner id under
		// TEXTS[17].
		StringBuilder likeString = new StringBuilder(TEXTS[38]);
		if (mustCheckPermission(groupOwner)) {
			likeString.append(TEXTS[44]);
		}

		// Each word appends four fragments that all reuse the index i, so the parameter named
		// TEXTS[16] followed by i, as bound by the callers, must match; two words produce indices
		// 0 and 1, each written four times.
		for (int i = 0; i < words.length; i++)
		{
			likeString.append(TEXTS[42]);
			likeString.append(i).append(TEXTS[40]).append(TEXTS[43]);
			likeString.append(i).append(TEXTS[40]).append(TEXTS[41]);
			likeString.append(i).append(TEXTS[40]).append(TEXTS[39]);
			likeString.append(i).append(TEXTS[37]);
		}
		return likeString.toString();
	}

	@Override
	public long purgeDeletedDevices(long periodInMillis) {
		SQLQuery query = this.getSession().createSQLQuery(PURGE_DELETED_DEVICES);
		// Positions 0 and 1 both take -1; position 2 is the cutoff, the current GMT time minus the
		// period, so a period of 86,400,000 ms selects rows older than one day. The result is the
		// executeUpdate row count, widened to long.
		query.setParameter(0, Long.valueOf(-1L));
		query.setParameter(1, Long.valueOf(-1L));
		query.setParameter(2, new Date(DateUtil.getInstance().getGMTDate().getTime() - periodInMillis));
		return query.executeUpdate();
	}

	@Override
	public List<String> getDeviceNamesByIds(Collection<Long> ids) {
		// The ids are bound as a list under TEXTS[7], the same name that getDevices uses.
		return this.getSession().createQuery(QUERY_FIND_DEVICE_NAME_BY_ID).setParameterList(TEXTS[7], ids).list();
	}

	public MessagePanelRecipientDAO getMessagePanelRecipientDAO() {
		return messagePanelRecipientDAO;
	}

	public void setMessagePanelRecipientDAO(
			MessagePanelRecipientDAO messagePanelRecipientDAO) {
		this.messagePanelRecipientDAO = messagePanelRecipientDAO;
	}

	/**
	 * Inner page result filled by getPageOfDevices; when no query runs it keeps its defaults of no
	 * devices, zero pages and zero total.
	 */
	public class DevicesPageImpl implements DevicesPage {

		private List<Device> devices;
		private int numberOfPages;
		private int total;
		private int nextRecordNumber;

		@Override
		public List<Device> getDevices() {
			// Created on first access, so callers never receive null.
			if (devices == null){
				devices = new ArrayList<Device>();
			}
			return devices;
		}

		@Override
		public void setDevices(List<Device> devices) {
			this.devices = devices;
		}

		public void addDevices(Collection<Device> deviceCollection) {
			this.getDevices().addAll(deviceCollection);
		}

		@Override
		public int getNumberOfPages() {
			return numberOfPages;
		}

		@Override
		public void setNumberOfPages(int numberOfPages) {
			this.numberOfPages = numberOfPages;
		}

		@Override
		public int getTotal() {
			return total;
		}

		@Override
		public void setTotal(int total) {
			this.total = total;
		}

		/**
		 * The field named nextRecordNumber holds the next page number given to setNextPageNumber;
		 * negative values are reported as 0.
		 */
		public int getNextPageNumber() {
			if (nextRecordNumber < 0) {
				return 0;
			} else {
				return nextRecordNumber;
			}
		}

		public void setNextPageNumber(int nextPage){
			// Negative page numbers are stored as 0.
			if (nextPage > -1) {
				this.nextRecordNumber = nextPage;
			} else {
				this.nextRecordNumber = 0;
			}
		}
	}

	/**
	 * Entries are looked up by index throughout the class, so inserting or reordering entries
	 * shifts every query text and parameter name that follows.
	 */
	private static final String[] TEXTS = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};

	// Single-character strings get their first character flipped before decoding.
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x37;
		}
		return chars;
	}

	// Decodes the obfuscated string constants with a repeating five-value XOR key.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 55;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one pooled instance.
		return new String(chars).intern();
	}
}
