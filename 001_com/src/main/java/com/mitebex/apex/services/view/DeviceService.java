/*
 * A single contract for device handling, with no view of the storage behind it. Single lookups
 * take a long id, while list and collection arguments carry ids as Strings. Most operations are
 * scoped by a Person or an Organization. Device types can be looked up by a name string or by an
 * id string.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;
import com.mitebex.apex.dao.DevicesPage;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceTestStatus;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.devices.ApplePushDevice;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.devices.StandardDeviceName;
import com.mitebex.apex.model.devices.TextPagerDevice;
import com.mitebex.apex.model.devices.TextPhoneDevice;
import com.mitebex.apex.model.devices.dto.DeviceDTO;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.RepeatingPattern;
import com.mitebex.apex.model.view.RecipientDescription;
import org.apache.log4j.Logger;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Devices of the people: creation, defaults, validation and testing, timeframes, search and the device type and name lists.
 */
public interface DeviceService {

    /**
     * getDeviceTypeByName and getDeviceType both take a name string, and getDeviceTypeById takes
     * the id as a String.
     */
    DeviceType getDeviceTypeByName(String type);

    boolean isConfiguredDeviceType(DeviceType deviceType, Organization organization);

    SortedSet<StandardDeviceName> getStandardDeviceNameList(DeviceType dev);

    /**
     * Unlike getStandardDeviceNameList, this also takes the organization's existing OrgDeviceName
     * values.
     */
    SortedSet<StandardDeviceName> getAvailableStandardDeviceNames(DeviceType dev, Collection<OrgDeviceName> orgDeviceNameList);

    /**
     * This overload takes a String id and a RepeatingPattern instead of a Device.
     */
    Device saveOrUpdateDevice(String id, RepeatingPattern newIncRule);

    void saveStandardDeviceName(StandardDeviceName sdn);

    OrgDeviceName saveOrUpdateOrgDeviceName(OrgDeviceName odn);

    Collection<OrgDeviceName> saveOrUpdateOrgDeviceNames(Collection<OrgDeviceName> odns);

    Device saveOrUpdateDevice(Device theDevice);

    String createDescription(Device theDevice);

    Device getDevice(long theDeviceId);

    /**
     * Returns a collection, so one token may match several ApplePushDevice records.
     */
    Collection<ApplePushDevice> getAppleDevice(String theToken);

    /**
     * The caller supplies the Logger to write to, plus a map from String keys to Date values.
     */
    Collection<ApplePushDevice> disableAppleDevice(Logger logger, Map<String, Date> feedback);

    /**
     * Like getDevice, but scoped by a long organization id.
     */
    Device getDeviceInOrg(long theDeviceId, long theOrgId);

    /**
     * Looks a device up by organization id, type and external key together.
     */
    Device getDeviceByOrgExternalKey(long theOrgId, DeviceType deviceType, String externalKey);

    boolean deviceNameExistsForOrg(String theDeviceName, Organization theOrg);

    Collection<Device> getDevices(List<String> theDeviceList);

    /**
     * The creation overloads differ by argument: a Person alone, a Person with a DeviceType, or,
     * for createEmailDevice, a Person with an OrgDeviceName.
     */
    Device createDevice(Person person);

    SortedSet<Device> getDevicesByTestStatus(Person person, DeviceTestStatus status);

    /**
     * testDevices takes a list of String ids and testDevice takes a single one. Both take the same
     * parameter map.
     */
    void testDevices(Person person, List<String> deviceIds, Map<String, String> parameters);

    void testDevice(Person person, String deviceId, Map<String, String> parameters);

    void resetDevices(List<String> deviceIds);

    /**
     * Takes codes keyed by Long id and returns Long values.
     */
    Collection<Long> validateDevices(Map<Long,String> codes);

    Device createEmailDevice(Person person, OrgDeviceName orgDeviceName);

    Device createDevice(Person person, DeviceType type);

    /**
     * The owner is passed as a long person id, the content as a DeviceDTO, and the type and name
     * separately.
     */
    Device putDevice(long personId, DeviceType deviceType, String deviceName, DeviceDTO deviceDTO);

    Device findUserDeviceFor(Person person, DeviceType deviceType, String systemDeviceName);

    /**
     * deleteDevice accepts either the object or a long id, while deleteDevices takes String ids.
     */
    void deleteDevice(Device theDevice);

    void deleteDevice(long theDeviceId);

    void deleteDevices(Collection<String> theDevices);

    void deleteDeviceTimeframeRules(String devId, Collection<String> ruleIds);

    /**
     * startIndex and rowCount are int paging arguments, and sortField with isReversed sets the
     * order. teamMembersComparator compares Group values, and selectedIds are Strings.
     */
    DevicesPage getPageOfDevices(Person displayPerson, Organization organization, SearchCriteria criteria, SearchCriteria systemIdCrit, SearchCriteria extraCriteria, Collection<String> selectedIds, String sortField, String teamName, boolean isReversed, DefaultAdministrativeGroupImpl adminGroup, int startIndex, int rowCount, Comparator<Group> teamMembersComparator, String searchPerson);

    int countWithMatchingTerm(Person person, String filterTerm);

    /**
     * Takes the same person and term as countWithMatchingTerm, plus an int limit.
     */
    List<RecipientDescription> findWithMatchingTerm(Person person, String filterTerm, int limit);

    Collection<Long> getAllDeviceIDsInOrgByType(long orgId, DeviceType devType);

    /**
     * Takes no argument, so the answer is not scoped to a person or organization.
     */
    boolean isTextPhoneUsingCountryCode();

    /**
     * The text phone validators check a number string, a whole TextPhoneDevice or a country code
     * separately.
     */
    boolean validateTextPhoneNumber(String number);

    boolean validateTextPhone(TextPhoneDevice device);

    boolean validateTextPhoneCountryCode(String countryCode);

    DeviceType getDeviceType(String pName);

    DeviceType getDeviceTypeById(String pId);

    /**
     * Takes String ids and returns DeviceType values.
     */
    Collection<DeviceType> getDeviceTypesById(Collection<String> deviceIds);

    SortedSet<DeviceType> getDeviceTypeList();

    SortedSet<DeviceType> getDeviceTypeList(Organization organization);

    SortedSet<DeviceType> getAvailableDeviceTypes(Collection<DeviceType> deviceTypes);

    /**
     * Mixes name strings for the person and organization with two long ids.
     */
    boolean checkIfDeviceNameIsTaken(String deviceName, String personName, String organizationName, long devDomainId, long devOrgId);

    /**
     * The same signature is also declared on ServiceProviderService.
     */
    boolean checkIfDeviceServiceProviderExists(String deviceName, long newPersonId);

    void validateDevice(long deviceId);

    int getDeviceCount(Person person);

    /**
     * Takes a general Device and returns it typed as TextPagerDevice.
     */
    TextPagerDevice castToTextPagerDevice(Device device);

    /**
     * The timeframe rule id is a boxed Long.
     */
    Device getDeviceFromDeviceTimeframeRule(Long timeframeRuleId);

    boolean checkIfDeviceTypeInUse(DeviceType deviceTypeToDelete, Organization organization);

    List<Long> getMatchingDevices(String deviceNumber, DeviceType deviceType);

    /**
     * Returns a Set, so each Person appears at most once.
     */
    Set<Person> disableMatchingTextPhoneDevices(Long devId);

    /**
     * Returns the Device it acts on, whereas deleteDevice returns nothing.
     */
    Device disableDevice(long devId);
}
