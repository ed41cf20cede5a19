/*
 * Declares data access for devices, device names and device service providers. Standard device
 * names belong to a device type, and organization device names are created from them or merged per
 * organization. Devices are found by id, key, push token or test status, then saved, merged,
 * deleted and later purged. Search comes as pages through DevicesPage, and as term matching that
 * counts and lists recipient descriptions for a group owner.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;
import com.mitebex.apex.component.ServiceProvider;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceTestStatus;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.devices.ApplePushDevice;
import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.devices.StandardDeviceName;
import com.mitebex.apex.model.devices.TextPagerDevice;
import com.mitebex.apex.model.devices.VirtualDevice;
import com.mitebex.apex.model.engines.providers.UserServiceProvider;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.view.RecipientDescription;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;

/**
 * Data access for devices, device names and device service providers.
 */
public interface DeviceDAO {

    /**
     * Returns a SortedSet, so the names come back in the set's order without a separate sort.
     */
    SortedSet<StandardDeviceName> getStandardDeviceNameList(DeviceType deviceType);

    StandardDeviceName getStandardDeviceNameById(long id);

    Collection<StandardDeviceName> getAllStandardDeviceNames();

    Collection<Long> getAllDeviceIDsInOrgByType(long orgID, DeviceType deviceType);

    Collection<UserServiceProvider> getServiceProvidersForDeviceType(DeviceType deviceType,
            Organization organization);

    ServiceProvider mergeServiceProvider(ServiceProvider serviceProvider);

    Collection<DeviceName> getOrgDeviceNameList(Organization organization);

    OrgDeviceName mergeOrgDeviceName(OrgDeviceName orgDeviceName);

    Collection<DeviceName> getOrgDeviceNameList(String deviceTypeId, String organizationId);

    Collection<DeviceName> getOrgDeviceNameList(DeviceType deviceType, Organization organization);

    /**
     * Creates one organization device name from a standard name and returns it.
     * addDeviceNameForOrgnization takes a list to add several at once.
     */
    OrgDeviceName addDeviceNameForOrganization(StandardDeviceName standardDeviceName, Organization organization);

    void addDeviceNameForOrgnization(List<DeviceName> deviceNameList, Organization organization );

    boolean deviceNameExistsForOrg(String name, Organization organization);

    void saveOrUpdateOrgDeviceName(OrgDeviceName orgDeviceName);

    void saveStandardDeviceName(StandardDeviceName standardDeviceName);

    Device getDevice(long deviceIdentifier);

    /**
     * Looks up by push token and returns a collection, so more than one device can match a token.
     */
    Collection<ApplePushDevice> getAppleDevice(String token);

    /**
     * Takes the organization id first, so the device is looked up within that organization.
     */
    Device getDeviceInOrg(long organizationIdentifier, long deviceIdentifier);

    /**
     * A device can also be found by organization id, device type and a String key.
     */
    Device getDevice(long orgId, DeviceType deviceType, String key);

    void deleteDevicesForOrgDeviceName(String orgDeviceNameId, Collection<String> deviceIdentifiers);

    Device mergeDevice(Device device);

    Collection<Device> getDevices(Collection<String> deviceIdentifiers);

    SortedSet<Device> getDevicesByTestStatus(Person owner, DeviceTestStatus testStatus);

    void saveOrUpdateDevice(Device device);

    void deleteDevice(Device device);

    DeviceType getDeviceType(String name);

    DeviceType getDeviceTypeById(String id);

    int getDeviceCount(Person owner);

    int getDeviceCount();

    /**
     * Combines device, group, location and administrative-group criteria with device type ids, a
     * status string, an active-only flag and a default administrative group. pageNumber and
     * pageSize choose the page, and sorting uses a Comparator of Group plus a sortDir string.
     */
    DevicesPage getPageOfDevices(Person loggedInPerson, Organization organization,
            SearchCriteria deviceSearchCriteria, SearchCriteria groupSearchCriteria,
            SearchCriteria locationSearchCriteria, SearchCriteria adgSearchCriteria,
            Collection<String> deviceTypeIDs, String deviceStatus, boolean showActiveOnly,
            DefaultAdministrativeGroupImpl defaultAdministrativeGroup, int pageNumber, int pageSize,
            Comparator<Group> sortComparator, String sortDir);

    /**
     * Takes the name together with key, target, owner id and organization id, and the check can
     * use any of them.
     */
    boolean checkIfDeviceNameIsTaken(String deviceName, String key, String target, long ownerId, long orgId);

    TextPagerDevice castToTextPagerDevice(Device device);

    VirtualDevice castToVirtualDevice(Device device);

    Device getDeviceFromDeviceTimeframeRule(Long deviceTimeframeId);

    boolean checkIfDeviceTypeInUse(DeviceType devType, Long orgId);

    /**
     * Returns device ids, not devices, for a pin and device type.
     */
    List<Long> getMatchingDevices(String pin, DeviceType deviceType);

    Long findOwnerID(long deviceID);

    /**
     * Goes with findWithMatchingTerm: the count can size the results, and maxResults caps the list
     * that comes back.
     */
    int countWithMatchingTerm(Person groupOwner, String term);

    List<RecipientDescription> findWithMatchingTerm(Person groupOwner, String term, int maxResults);

    boolean isTextPhoneUsingCountryCode();

    /**
     * periodInMillis is a length of time in milliseconds, and the method returns a long.
     */
    long purgeDeletedDevices(long periodInMillis);

    List<String> getDeviceNamesByIds(Collection<Long> ids);
}
