package com.mitebex.apex.services;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;
import com.mitebex.apex.dao.DeviceDAO;
import com.mitebex.apex.dao.DevicesPage;
import com.mitebex.apex.dao.EnhancedMessageDAO;
import com.mitebex.apex.dao.GroupDAO;
import com.mitebex.apex.dao.LocaleDAO;
import com.mitebex.apex.dao.OrganizationDAO;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidPropertyException;
import com.mitebex.apex.exceptions.AlarmPointInvalidStateException;
import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.DeviceTestStatus;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.devices.ApplePushDevice;
import com.mitebex.apex.model.devices.BESDevice;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.EmailDevice;
import com.mitebex.apex.model.devices.FaxDevice;
import com.mitebex.apex.model.devices.GenDevice;
import com.mitebex.apex.model.devices.InstantMsgDevice;
import com.mitebex.apex.model.devices.NumericPagerDevice;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.devices.StandardDeviceName;
import com.mitebex.apex.model.devices.TextPagerDevice;
import com.mitebex.apex.model.devices.TextPhoneDevice;
import com.mitebex.apex.model.devices.VirtualDevice;
import com.mitebex.apex.model.devices.VoiceDevice;
import com.mitebex.apex.model.devices.dto.ApplePushDeviceDTO;
import com.mitebex.apex.model.devices.dto.DeviceDTO;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.engines.providers.UserServiceProvider;
import com.mitebex.apex.model.location.Country;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.PersonSearchFieldName;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.time.DateRule;
import com.mitebex.apex.model.time.DeviceTimeframe;
import com.mitebex.apex.model.time.DeviceTimeframeImpl;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.RepeatingPattern;
import com.mitebex.apex.model.view.RecipientDescription;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.DeviceService;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.ServiceProviderService;
import com.mitebex.foundation.type.DSCacheProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * This class provides services around AlarmPoint Delivery Devices.
 */
public class DeviceServiceImpl extends AlarmPointObject implements DeviceService
{
  // Used for generating a random 4 digit number
  private static final int FOUR_DIGIT_MIN = 1000;
  private static final int FOUR_DIGIT_MAX_ADD = 9000; // codes range from 1000 to 9999
    
  private DeviceDAO deviceDAO;
  private OrganizationDAO organizationDAO;  
  private NotificationService notificationService;
  private PersonService personService;
  private ServiceProviderService serviceProviderService;
  private EnhancedMessageDAO enhancedMessageDAO;
  private GroupDAO groupDAO;
  private LocaleDAO localeDAO;
  private LicenseService licenseService;
  private final PhoneNumberValidator phoneNumberValidator = new PhoneNumberValidator();
  
  private static final String[] MESSAGES;
  
  static
  {
    final String[] encoded = {
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", ""
    };
    final String[] decoded = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
    {
      decoded[i] = decode(encoded[i]);
    }
    MESSAGES = decoded;
  }
  
  // Strings are stored XOR-masked with a repeating five-value key.
  private static String decode(final String value)
  {
    final char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 55;
          break;
        case 1:
          mask = 27;
          break;
        case 2:
          mask = 53;
          break;
        case 3:
          mask = 78;
          break;
        default:
          mask = 23;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
  
  public DeviceType getDeviceTypeByName(String type)
  {
    return Enum.valueOf(DeviceType.class, type);
  }

  /**
   * Used to determine if a device type has been fully configured. This
   * method essentially checks if there are any protocol providers included in
   * the configuration of the SMS type service provider since this requires that
   * we have complete configuration parameters. All other cases will result
   * in false.
   * 
   * @param deviceType - the device type to check protocol providers for.
   * @param organization - the organization to look in.
   * @return true if there are one more protocol providers for this device type
   * service provider in the organization
   */
  public boolean isConfiguredDeviceType(DeviceType deviceType, Organization organization)
  {
    boolean isConfigured = false;
    
    final Collection<UserServiceProvider> userServiceProviders = getDeviceDAO().getServiceProvidersForDeviceType(deviceType, organization);
    if(!userServiceProviders.isEmpty())
    {
      for(UserServiceProvider provider : userServiceProviders)
      {
        if(provider.hasProtocolProviders())
        {
          isConfigured = true;
          break;
        }
      }
    }
    
    return isConfigured;
  }
  
  public SortedSet<StandardDeviceName> getStandardDeviceNameList(DeviceType dev)
  {
    return getDeviceDAO().getStandardDeviceNameList(dev);
  }
  
  public SortedSet<StandardDeviceName> getAvailableStandardDeviceNames(DeviceType dev, Collection<OrgDeviceName> orgDeviceNameList)
  {
    SortedSet<StandardDeviceName> result = getStandardDeviceNameList(dev);
    for (OrgDeviceName orgDeviceName : orgDeviceNameList)
    {
      StandardDeviceName standardDeviceName = orgDeviceName.getStandardDeviceName();
      if (standardDeviceName != null)
      {
        result.remove(standardDeviceName);
      }
    }
    return result;
  }
  
  /**
   * Add device time frame if it doesn't exist and then create the
   * include rule. An existing include rule with the same id is updated
   * instead. Enables configuration of multiple rules per device.
   */
  public Device saveOrUpdateDevice(String id, RepeatingPattern newIncRule)
  {
    Device result = getDevice(Long.parseLong(id));
    
    // Add a new RepeatingPattern.
    if(newIncRule.getId() == 0L)
    {
      if(result.getDeviceTimeframe() == null)
      {
        DeviceTimeframe newTF = new DeviceTimeframeImpl();      
        newTF.setName(MESSAGES[1] + result.getTargetName() + MESSAGES[0] + result.getName());
        newTF.setDevice(result);
        result.setDeviceTimeframe(newTF);
      }
      
      result.getDeviceTimeframe().addIncludeRule(newIncRule);
      result.getDeviceTimeframe().changeTimeZone(result.getOwnerOrgTimeZone());
      checkDeviceDetails(result);
      getDeviceDAO().saveOrUpdateDevice(result);
    }
    else
    {
      for(DateRule includeRule : result.getDeviceTimeframe().getIncludedRules())
      {
        if(includeRule.getId() == newIncRule.getId())
        {
          RepeatingPattern includeRulePattern = (RepeatingPattern)includeRule;
          includeRulePattern.setDescription(newIncRule.getDescription());
          includeRulePattern.setDayList(newIncRule.getDayList());
          includeRulePattern.setTimeZoneId(newIncRule.getTimeZoneId());
          includeRulePattern.setInitialStartDate(newIncRule.getInitialStartDate());
          includeRulePattern.setInitialEndDate(newIncRule.getInitialEndDate());
          includeRulePattern.setExcludeHolidays(newIncRule.isExcludeHolidays());
          includeRulePattern.setVisible(newIncRule.isVisible());
        }
      }
      checkDeviceDetails(result);
      getDeviceDAO().saveOrUpdateDevice(result);
    }    
    
    return result;
  }
  
  public void saveStandardDeviceName(StandardDeviceName sdn)
  {
    getDeviceDAO().saveStandardDeviceName(sdn);
  }
  
  public OrgDeviceName saveOrUpdateOrgDeviceName(OrgDeviceName odn)
  {
    OrgDeviceName result = null;
    if (odn != null)
    {
      result = getDeviceDAO().mergeOrgDeviceName(odn);
      getDeviceDAO().saveOrUpdateOrgDeviceName(result);
    }
    return result;
  }
  
  public Collection<OrgDeviceName> saveOrUpdateOrgDeviceNames(Collection<OrgDeviceName> odns)
  {
    Collection<OrgDeviceName> result = new ArrayList<OrgDeviceName>(odns.size());
    for (OrgDeviceName orgDeviceName : odns)
    {
      final OrgDeviceName savedName = getDeviceDAO().mergeOrgDeviceName(orgDeviceName);
      saveOrUpdateOrgDeviceName(savedName);
      result.add(savedName);
    }
    
    return result;
  }
  
  /**
   * This method is used to validate any of the individual device details, 
   * such as ensuring that a Numeric Pager Device has been given a numeric pin.
   * 
   * @param theDevice
   */
  protected void checkDeviceDetails(Device theDevice)
  {
    if (theDevice instanceof NumericPagerDevice)
    {
      String development = ((NumericPagerDevice)theDevice).isValid();
      if (!development.isEmpty())
      {
        throw new AlarmPointInvalidPropertyException(development);
      }
      return;
    }

    if (theDevice instanceof TextPhoneDevice)
    {
      final TextPhoneDevice textPhone = (TextPhoneDevice) theDevice;
      if (textPhone.getCountry() == null && isTextPhoneUsingCountryCode())
      {
        Long countryId = theDevice.getOwner().getCurrentSite().getCountryId();
        final Country country = getLocaleDAO().getCountryById(countryId.toString());
        textPhone.setCountry(country.getCountryCode());
      }
    }
  }
  
  /**
   * Will save or update an AlarmPoint Device.  This is the preferred way for updating a Device.<p/>
   *
   * @param theDevice Device object
   * @throws AlarmPointInvalidPropertyException If there is false data in the theDevice
   */
  public Device saveOrUpdateDevice(Device theDevice)
  {

    if(theDevice.isNew())
    {
      DeviceTimeframe tf = DeviceTimeframeImpl.getDefaultTwentyFourSevenTimeframe(theDevice.getOwnerOrgTimeZone(), theDevice);
      tf.setDevice(theDevice);
      theDevice.setDeviceTimeframe(tf);
      
      if(theDevice.getSequence() < 0)
      {
        theDevice.setNextSequence();
      }
    }

    checkDeviceDetails(theDevice);
    getDeviceDAO().saveOrUpdateDevice(theDevice);
    
    String deviceAttribute = createDescription(theDevice);

    if( deviceAttribute != null)
    {
      theDevice.setDescription(deviceAttribute);
    }

    return theDevice;
  }
  
  /**
   * Builds the description shown for the given device.
   * @param theDevice the device to describe
   * @return the description
   */
  public String createDescription(Device theDevice)
  {
    String deviceAttribute = MESSAGES[9];
    final DeviceType deviceType = theDevice.getType();
    switch (deviceType)
    {
      case BROWSER:
        deviceAttribute = MESSAGES[10];
        break;
      case EMAIL:
      case FAX:
       
      case VOICE:
      case TEXT_PHONE:
      case TEXT_PAGER:
      case NUMERIC_PAGER:
      case VIRTUAL:
      case IM:
     
      case BES:
      case GENERIC:
      case APPLE_PUSH:
         
        deviceAttribute = theDevice.getDetails();
    }
    
    return deviceAttribute;
  }
  
  /**
   * Will look up an AlarmPoint Device by the given object id.
   *
   * @param theDeviceId Device identifier
   * @return Corresponding device.
   */
  public Device getDevice(long theDeviceId)
  {
    return getDeviceDAO().getDevice(theDeviceId);
  }

  /**
   * Will fetch AppleDevices by the apple device token id - globally across all organizations.
   *
   * @param theToken String
   * @return shared model Collection
   */
  public Collection<ApplePushDevice> getAppleDevice(String theToken)
  {
    return getDeviceDAO().getAppleDevice(theToken);
  }
  
  /**
   * Will disable all devices registered with an apple push id that matches
   * one of the specified apple push ids in the feedback.
   * 
   * @param logger
   * @param feedback
   * @return Collection of disabled ApplePushDevices
   */
  public Collection<ApplePushDevice> disableAppleDevice(Logger logger, Map<String, Date> feedback)
  {
    final Collection<ApplePushDevice> result = new ArrayList<ApplePushDevice>();
    
    for (Map.Entry<String, Date> entry : feedback.entrySet())
    {
      logger.debug(logString(LogMessages.APPLE_PUSH_FEEDBACK, entry.getKey(), entry.getValue()));
      for (ApplePushDevice applePushDevice : getAppleDevice(entry.getKey().toLowerCase()))
      {
        boolean disable = true;
        
        if (applePushDevice.getLastUpdate().after(entry.getValue()))
        {
          logger.debug(logString(LogMessages.APPLE_PUSH_NOT_DISABLED, applePushDevice.getTypeAheadDisplayName(), applePushDevice.getOrganization().getName()));
          disable = false;
        }
        
        if (disable)
        {
          logger.info(logString(LogMessages.APPLE_PUSH_DISABLED, applePushDevice.getTypeAheadDisplayName(), applePushDevice.getOrganization().getName()));
          applePushDevice.setStatus(DeviceStatus.INACTIVE);
          saveOrUpdateDevice(applePushDevice);
          result.add(applePushDevice);
        }
      }
    }
    
    return result;
  }
  
  /**
   * Will Retrieve a Device by the given id and organization id.
   * @param theDeviceId Device id
   * @param theOrgId Organization ID
   * @return Device that belongs to the id and organization. Null if there is none.
   */
  public Device getDeviceInOrg(long theDeviceId, long theOrgId)
  {
    return getDeviceDAO().getDeviceInOrg(theDeviceId, theOrgId);
  }
  
  /**
   * Will retrieve a Device based on it's external key
   * 
   * @param theOrgId - Organization identifier for the company in which the external key is defines
   * @param deviceType - The type of this external key
   * @param externalKey - The external key
   * 
   * @return Device Related to the given external key, null if none found.
   */
  public Device getDeviceByOrgExternalKey(long theOrgId, DeviceType deviceType, String externalKey)
  {
    Device retVal =  getDeviceDAO().getDevice(theOrgId, deviceType, externalKey);
    if (retVal != null)
      saveOrUpdateDevice(retVal);
    
    return retVal;
  }
  
  /**
   * Returns whether or not the device name has been taken for a particular organization.
   *
   * @param theDeviceName Device Name
   * @param theOrg Organization
   * @return boolean True if a devices already exists in the corresponding organization with the same name, False otherwise.
   */
  public boolean deviceNameExistsForOrg(String theDeviceName, Organization theOrg)
  {
    return getDeviceDAO().deviceNameExistsForOrg(theDeviceName, theOrg);
  }
  
  /**
   * This will take in a set of Device IDs, and returns a set of Device objects, without
   * have to fire individual requests to fetch each Device.
   *
   * @param theDeviceList Collection containing ID strings
   * @return Collection containing Device object
   */
  public Collection<Device> getDevices(List<String> theDeviceList)
  {
    if (theDeviceList == null)
    {
      throw new AlarmPointInvalidArgumentException(MESSAGES[14]);
    }
    final Collection<Device> devices = getDeviceDAO().getDevices(theDeviceList);
    final Map<Long, Device> deviceMap = new HashMap<Long, Device>();
    for(Device device : devices)
    {
      deviceMap.put(device.getId(), device);
    }
    devices.clear();

    for(String deviceId : theDeviceList)
    {
      devices.add(deviceMap.get(Long.valueOf(deviceId)));
    }

    return devices;
  }
  
  public Device createDevice(final Person person)
  {
    final Device device = new DeviceImpl();
    device.setOwner(person);
    return device;
  }
  
  public SortedSet<Device> getDevicesByTestStatus(Person person, DeviceTestStatus status)
  {
    return getDeviceDAO().getDevicesByTestStatus(person, status);
  }
  
  public void testDevices(final Person person, final List<String> deviceIds, final Map<String, String> parameters)
  {
    if (deviceIds == null || person == null)
      return;
    
    for(String deviceId : deviceIds)
    {
      testDevice(person, deviceId, parameters);
    }
  }
  
  public void testDevice(final Person person, final String deviceId, final Map<String, String> parameters)
  {
    if (deviceId == null || person == null)
      return;
    
    final Device device = getDevice(Long.parseLong(deviceId));
    final Random rand = new SecureRandom();
    final int code = rand.nextInt(FOUR_DIGIT_MAX_ADD) + FOUR_DIGIT_MIN; // Random four digit number
    
    final StringBuilder subject = new StringBuilder();
    final StringBuilder message = new StringBuilder();
    
    final Formatter subjectFormatter = new Formatter(subject, Locale.US);
    final Formatter messageFormatter = new Formatter(message, Locale.US);
    
    subjectFormatter.format(parameters.get(MESSAGES[12]), device.getName(), code);
    messageFormatter.format(parameters.get(MESSAGES[11]), device.getName(), code);
    
    final String testSubject = subject.toString();
    final String testMessage = message.toString();
    
    getNotificationService().injectValidationMessage(person, device, parameters.get(MESSAGES[13]), testSubject, testMessage, code);
    device.setTestStatus(DeviceTestStatus.PENDING);
    device.setValidationCode(code);
    
    saveOrUpdateDevice(device);
  }
  
  public void resetDevices(List<String> deviceIds)
  {
    if (deviceIds == null)
      return;
    
    for(String deviceId : deviceIds)
    {
      final Device device = getDevice(Long.parseLong(deviceId));
      device.setTestStatus(DeviceTestStatus.UNTESTED);
      device.setValidationCode(null);
          
      saveOrUpdateDevice(device);
    }
  }
  
  public Collection<Long> validateDevices(Map<Long,String> codes)
  {
    final Collection<Long> invalidCodes = new ArrayList<Long>();
    boolean validatedDevice = false;
    if (codes == null)
      return invalidCodes;
    
    for (Map.Entry<Long, String> entry : codes.entrySet())
    {
      final Device device = getDevice(entry.getKey());
      final String value = entry.getValue();
      
      if (!StringUtility.isEmptyString(value))
      {
        if(device != null)
        {
          final int cnstValue = Integer.parseInt(value);
          if(device.getTestStatus().equals(DeviceTestStatus.PENDING) && cnstValue == device.getValidationCode().intValue())
          {
            device.setTestStatus(DeviceTestStatus.TESTED);
            device.setValidationCode(null);
            saveOrUpdateDevice(device);
            validatedDevice = true;
          }
        }
      }
      if(!validatedDevice)
      {
        invalidCodes.add(entry.getKey());
      }
      validatedDevice = false;
    }

    return invalidCodes;
  }
  
  /**
   * Creates an email device for the given person with the given device name.
   * 
   * @param person - the owner of this device
   * @param orgDeviceName - the name of this device.
   * 
   * @return Device - the unsaved email device.
   */
  public Device createEmailDevice(final Person person, final OrgDeviceName orgDeviceName)
  {
    final Device result = new EmailDevice();
    
    final OrgUserServiceProvider selectedServiceProvider = new OrgUserServiceProvider();
    selectedServiceProvider.setId(1L);
    selectedServiceProvider.setOrganization(person.getOrganization());
    result.setProvider(selectedServiceProvider);
    
    result.setOwner(person);
    result.setOrganization(person.getOrganization());
    result.setType(getDeviceDAO().getDeviceType(MESSAGES[2]));
    result.setCategory(RecipientCategory.DEVICE);
    result.setDeviceName(orgDeviceName);
    result.setTargetName(person.getTargetName());
    
    return result;
  }
/**
 * Overloaded creation method for devices of a user.
 * Create blank devices of a certain type and set appropriate
 * data (including owner). The device is not saved.
 * 
 * @param person - the owner of this device
 * @param type - the device type
 * 
 * @return Device - A device created with personName
 */

  public Device createDevice(final Person person, final DeviceType type)
  {
    Device result;
    if (type == null)
    {
      throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_DETYPE));
    }
    else
    {
      if (type.equals(DeviceType.EMAIL))
      { /* Create an Email Device Object */
        result = new EmailDevice();
      }
      else if(type.equals(DeviceType.VOICE))
      { /* Create a Voice Device Object */
        result = new VoiceDevice();
      }
      else if(type.equals(DeviceType.TEXT_PHONE))
      { /* Create a Text Phone Device Object */
        result = new TextPhoneDevice();
      }
      else if (type.equals(DeviceType.TEXT_PAGER))
      { /* Create a Text Pager Device Object */
        result = new TextPagerDevice();
      }
      else if(type.equals(DeviceType.NUMERIC_PAGER))
      { /* Create a Numeric Pager Device Object */
        result = new NumericPagerDevice();
      }
      else if(type.equals(DeviceType.VIRTUAL))
      { /* Create a virtual device object */
        result = new VirtualDevice();
      }
      else if(type.equals(DeviceType.IM))
      { /* Create an IM Device Object */
        result = new InstantMsgDevice();
      }      
      else if(type.equals(DeviceType.GENERIC))
      { /* Create a Generic Device Object */
        result = new GenDevice();
      }
      else if(type.equals(DeviceType.BES))
      { /* Create a BES Device Object */
        result = new BESDevice();
      }
      else if(type.equals(DeviceType.APPLE_PUSH))
      { /* Create an Apple Push Device Object */
        result = new ApplePushDevice();
      }
      else if(type.equals(DeviceType.FAX))
      { /* Create a Fax Device Object */
        result = new FaxDevice();
      }
      else
      {
        throw new AlarmPointInvalidArgumentException(logString(LogMessages.UNKNOWN_DETYPE, type));
      }

      final OrgUserServiceProvider selectedServiceProvider = new OrgUserServiceProvider();
      selectedServiceProvider.setId(1L);
      selectedServiceProvider.setOrganization(person.getOrganization());
      result.setProvider(selectedServiceProvider);

      result.setOwner(person);
      result.setOrganization(person.getOrganization());
      result.setType(type);
      result.setCategory(RecipientCategory.DEVICE);
      result.setTargetName(person.getTargetName());
      
      return result;
    }
  }
  
  /**
   * Put an appleDevice with the appleDeviceId to the deviceName for the
   * OrgDeviceName on the user person for the DeviceType.  DeviceName is
   * OrgDeviceDisplay name.
   *
   * @param personId - owner id of the device
   * @param deviceType - the device type
   * @param deviceName - name of the device
   * @param deviceDTO - device DTO
   * @return Device - the saved device
   */
  public Device putDevice(long personId, DeviceType deviceType, String deviceName, DeviceDTO deviceDTO)
  {
    ApplePushDevice device = null;
    if (deviceDTO instanceof ApplePushDeviceDTO)
    {
      if (getLicenseService().getLicenseComponentRegistry().hasLicenseComponent(LicensedComponent.HAS_APPLE_PUSH))
      {
        final Person owningPerson = getPersonService().getPerson(personId);
        if (owningPerson != null)
        {
          final Organization owningOrganization = owningPerson.getOrganization();
          final OrgDeviceName orgDeviceName = getOrganizationDAO().getOrgDeviceNameByName(owningOrganization, deviceName);
          if (orgDeviceName != null && orgDeviceName.getType().equals(deviceType))
          {
            final ApplePushDeviceDTO applePushDeviceDTO = (ApplePushDeviceDTO) deviceDTO;
            
            //Look for a User Device
            device = (ApplePushDevice) findUserDeviceFor(owningPerson, deviceType, orgDeviceName.getName());

            if (device == null)
            {
              device = (ApplePushDevice) createDevice(owningPerson, deviceType);
              device.setDeviceName(orgDeviceName);
              device.setStatus(DeviceStatus.ACTIVE);
              device.setDelay(0);
              device.setPriorityThreshhold(NotificationPriority.LOW);
              device.setEmergencyDevice(true);
              device.setExternallyOwned(false);
              
              final OrgUserServiceProvider orgUserServiceProvider = findOrgUserServiceProviderFor(owningOrganization, deviceType);
              if (orgUserServiceProvider == null)
              {
                throw new AlarmPointInvalidStateException(MESSAGES[5] + deviceType);
              }
              device.setProvider(orgUserServiceProvider);
            }
            
            device.setStatus(DeviceStatus.convertToEnumType(deviceDTO.getDeviceStatus()));
            device.setApnToken(applePushDeviceDTO.getApnDeviceToken());
            device.setAppleDeviceId(applePushDeviceDTO.getAppleDeviceId());
            
            saveOrUpdateDevice(device);
          }
          else
          {
            throw new AlarmPointNotFoundException(MESSAGES[8] + deviceType.getName() +
                MESSAGES[7] + deviceName);
          }
        }
        else
        {
          throw new AlarmPointNotFoundException(MESSAGES[6] + personId);
        }
      }
      else
      {
        throw new AlarmPointLicenseViolatedException(MESSAGES[4]);
      }
    }
    else
    {
      throw new AlarmPointInvalidArgumentException(MESSAGES[3] + deviceType.getName());
    }
    
    return device;
  }

  /**
   * Locates a device owned by the Person for the DeviceType on the
   * SystemDevice with the name SytemDeviceName.
   * 
   * @param person - the person owning the target device template
   * @param deviceType - the device type from which to retrieve a device
   * @param systemDeviceName a named provided by the DeviceService
   * 
   * @return a user configured device matching the specified criteria or null
   */
  public Device findUserDeviceFor(Person person, DeviceType deviceType, String systemDeviceName)
  {
    Device result = null;
    final Collection<Device> devices = getPersonService().getDevicesIOwn(person);
    for (Device device : devices)
    {
      if (device.getName().equalsIgnoreCase(systemDeviceName) && device.getType().equals(deviceType))
      {
        result = device;
        break;
      }
    }
    return result;
  }
  
  /**
   * Return first OrgUserServiceProvider for this type.
   * If no service provider exists for this deviceType
   * a null will be returned.
   * @param org
   * @param deviceType
   * @return OrgUserServiceProvider 
   */
  private OrgUserServiceProvider findOrgUserServiceProviderFor(Organization org, DeviceType deviceType)
  {
    OrgUserServiceProvider result = null;
    final List<OrgUserServiceProvider> orgUserServiceProviders = getServiceProviderService().getOrgUserServiceProviderByOrgNameDeviceType(org.getName(), deviceType);
    if (orgUserServiceProviders != null && !orgUserServiceProviders.isEmpty())
    {
      for ( OrgUserServiceProvider orgServiceProvider : orgUserServiceProviders )
      {
        if ( !orgServiceProvider.getIsDeleted() )
        {
          result = getServiceProviderService().getOrgUserServiceProvider(orgServiceProvider.getId());
          break;
        }
      }        
    }
    
    return result;
  }
  
  /**
   * Will delete an AlarmPoint Device.  This is the preferred way for removing a Device.<p/>
   * 
   * @param theDevice Device to be deleted.
   */
  public void deleteDevice(Device theDevice)
  {
    removeDevice(theDevice);
  }
  
  /**
   * Will delete an AlarmPoint Device.  This is the preferred way for removing a Device.<p/>
   * 
   * @param theDeviceId Unique ID of the device to be deleted.
   */
  public void deleteDevice(long theDeviceId)
  {
    removeDevice(getDeviceDAO().getDevice(theDeviceId));
  }
  
  private void removeDevice(Device theDevice)
  {
    getEnhancedMessageDAO().orphanRecipientEnhancedMessages(theDevice);
    getNotificationService().delinkDeviceNotifications(theDevice);
    
    final Person owner = theDevice.getOwner();
    if (owner != null)
    {
      owner.removeOwnedDevice(theDevice);
    }
    
    for (Team group : new ArrayList<Team>(theDevice.getGroupMemberships()))
    {
      group.removeMember(theDevice);
    }

    getDeviceDAO().deleteDevice(theDevice);
  }
  
  /**
   * Will delete AlarmPoint Devices.<p/>
   * 
   * @param theDevices Collection of ids of the devices to delete.
   */
  public void deleteDevices(Collection<String> theDevices)
  {
    if(theDevices == null) {return;}
    
    for(String deviceId : theDevices)
    {
      deleteDevice(Long.parseLong(deviceId));
    }
  }  

  public void deleteDeviceTimeframeRules(String devId, Collection<String> ruleIds)
  {
    final Device device = getDevice(Long.parseLong(devId));

    if(device != null)
    {
      int inclusiveRuleCount = device.getDeviceTimeframe().getRules().getInclusiveRules().size();
      for(String ruleId : ruleIds)
      {
        if(inclusiveRuleCount > 1)
        {
          device.removeInclusiveRule(Long.parseLong(ruleId)); 
          inclusiveRuleCount--;
        }
      }
    }
  } 
  
  /**
  * Retrieve a DevicesPage which is based off the specified
  * <tt>DevicesPage</tt> page configuration.  First this method
  * will retrieve those Devices that apply to the specified criteria and
  * filter.  Next, this method will trim the result array specified by
  * startIndex, and rowCount.  This trimmed Device array will be set on
  * the returned DevicesPage in the devices property.  If the criteria yeilds
  * no Device results then the returned DevicesPage devices property will be set
  * to an empty collection.  This method will be used to obtain page based subsets
  * of the overall Devices result.
  * 
  * This method enhances the pre-existing getPageOfDevices method by allowing searching of different fields.
  * 
  * @param displayPerson - used to provide the context for display name 
  * @param criteria - a criteria object for the data retrieval request
  * @param sortField - the field to sort the return set by
  * @param teamName - the name of the team whose members will provide the exclude/include set on the result page
  * @param isReversed - a flag indicating if order should be reversed
  * @param startIndex - the index at which this page should begin
  * @param rowCount - The number of rows that this page request will request.
  * 
  * @return DevicesPage: the populated page of data for the criteria
  */
  public DevicesPage getPageOfDevices(final Person displayPerson, final Organization organization,
      final SearchCriteria criteria, final SearchCriteria systemIdCrit, final SearchCriteria extraCriteria, 
      final Collection<String> selectedIds, final String sortField, final String teamName,
      final boolean isReversed, final DefaultAdministrativeGroupImpl adminGroup,
      final int startIndex, final int rowCount, final Comparator<Group> teamMembersComparator,
      final String searchPerson)
  {
    Group teamMembers = null;
    if (!StringUtility.isEmptyString(teamName))
    {
      teamMembers = getGroupDAO().getCoverageByTargetName(organization, teamName);
      
      if ( ( null == teamMembers || !teamMembers.hasTeamMembers() ) && 
          criteria.getSearchCriteriaLogic() == SearchCriteriaLogic.ALL)
      {
        // abort search if you want to use the empty group but in ALL search mode
        return null;
      }
    }
    
    final SearchCriteria memberOfGroup = getMemberOfCriteria(teamMembers);

    return getDeviceDAO().getPageOfDevices(displayPerson, organization, criteria, systemIdCrit, extraCriteria, 
        memberOfGroup, selectedIds, sortField, isReversed, adminGroup, 
        startIndex, rowCount, teamMembersComparator, searchPerson);
  }
  
  /**
   * Creates an member of criterion for the specified team.
   * 
   * @param teamMembers - a team for which to create a member of criteria
   * 
   * @return SearchCriteria - a member of criterion built on the specified Team
   */
  private SearchCriteria getMemberOfCriteria(final Group teamMembers)
  {
    SearchCriteria memberOfGroup = null;
    if (null != teamMembers && teamMembers.hasTeamMembers())
    {
      memberOfGroup = new HibernateSearchCriteriaImpl();
      memberOfGroup.setSearchCriteriaLogic(SearchCriteriaLogic.ANY);
      for (Team team : teamMembers.getOwnedTeams())
      {
        final BasicSearchCriterionImpl ba = new BasicSearchCriterionImpl();
        ba.setSearchFieldName(PersonSearchFieldName.GROUP_MEMBER.getAccessorName());
        ba.setOperator(SearchType.IN);
        ba.setValue(team);
        memberOfGroup.addSearchCriterion(ba);
      }
    }
    return memberOfGroup;
  }
  
  /**
   * Filters <code>Devices</code> using the specified <code>Person</code> in order to
   * determine if the requester can view the <code>Device</code>s.  At this level
   * virtually anyone can view non-owned by super admin devices.
   * 
   * @param displayPerson - a Person for whom to apply the visibility process
   * @param pagedDevices - a collection of Devices for which to apply the visibility process
   * 
   */
  private void filterDevicesForView(final Person displayPerson, final Collection<Device> pagedDevices)
  {
    if ( null == displayPerson)
    {
      pagedDevices.clear();
      return;
    }
    
    if ( null == pagedDevices )
    {
      return;
    }
    
    final Iterator<Device> deviceIter = pagedDevices.iterator();
    // remove super admin devices
    while(deviceIter.hasNext())
    {
      final Device device = deviceIter.next();
      final Person deviceOwner = device.getOwner();
      
      if(deviceOwner.isSuperAdmin() && !deviceOwner.isCompanyAdmin())
      {
        deviceIter.remove();
        continue;
      }
      
      // check if we should keep the device or people in the same org
      // non-company admin only sees their own organization
      if ( !displayPerson.isCompanyAdmin() )
      {
        if ( !displayPerson.hasUseAdminGroupPermission(deviceOwner)
            && !displayPerson.hasViewAdminGroupPermission(deviceOwner)
            && !displayPerson.hasEditAdminGroupPermission(deviceOwner) )
        {
          deviceIter.remove();
          continue;
        }
      }
    }
  }

  /**
  * Returns the number of Devices with match the search term 
  * in a non-case-sensitive manner in the person's organization 
  * 
  * @param person
  * @param filterTerm
  * 
  * @return int: the number of Devices
  */
  public int countWithMatchingTerm(Person person, String filterTerm)
  {
    return getDeviceDAO().countWithMatchingTerm(person, filterTerm);
  }
  
  /**
   * Returns the a subset of devices that match the given search term in a
   * non-case sensitive manner. The list contains at most the number of
   * results as specified by the limit parameter. This method restricts the
   * result to devices accessible by the given person.
   * 
   * @param person - the principal in this operation
   * @param filterTerm - the filter term to use for query restrictions
   * @param limit - the length of the result list to return
   * 
   * @return List: a list of matching recipient descriptions
   */
  public List<RecipientDescription> findWithMatchingTerm(final Person person, String filterTerm, final int limit)
  {
    return getDeviceDAO().findWithMatchingTerm(person, filterTerm, limit);
  }
  
  /**
   * Filters <code>Devices</code> using the specified <code>Person</code> in order to
   * determine if the requester can view the <code>Device</code>s.  At this level
   * virtually anyone can view non-owned by super admin active devices.
   * 
   * @param displayPerson - a Person for whom to apply the visibility process
   * @param pagedDevices - a collection of Devices for which to apply the visibility process
   * 
   */
  private void filterActiveDevicesForView(final Person displayPerson, final Collection<Device> pagedDevices)
  {
    if ( null == displayPerson)
    {
      pagedDevices.clear();
      return;
    }
    
    if ( null == pagedDevices )
    {
      return;
    }
    
    final Iterator<Device> deviceIter = pagedDevices.iterator();
    // remove super admin devices
    while(deviceIter.hasNext())
    {
      final Device device = deviceIter.next();
      final Person deviceOwner = device.getOwner();
      
      if ( !device.isActive() )
      {
        deviceIter.remove();
        continue;
      }
      
      if(deviceOwner.isSuperAdmin() && !deviceOwner.isCompanyAdmin())
      {
        deviceIter.remove();
        continue;
      }
      
      // check if we should keep the device or people in the same org
      // non-company admin only sees their own organization
      if ( !displayPerson.isCompanyAdmin() )
      {
        if ( !displayPerson.hasUseAdminGroupPermission(deviceOwner)
            && !displayPerson.hasViewAdminGroupPermission(deviceOwner)
            && !displayPerson.hasEditAdminGroupPermission(deviceOwner) )
        {
          deviceIter.remove();
          continue;
        }
      }
    }
  }

  /**
   * Filter the given list of devices so that it only contains devices which
   * belong to the person passed in.
   * 
   * @param persons - A collection of Person to check devices for
   * @param devices - A collection of Device objects whose Owner that you would like
   * to filter
   */
  private void filterDevicesForPersons(List<Person> persons, Collection<Device> devices)
  {
    if (devices == null || persons == null) return;
    
    final Iterator<Device> iter = devices.iterator();
    for (; iter.hasNext(); )
    {
      final Device device = iter.next();
      if (!persons.contains(device.getOwner()))
      {
        iter.remove();
      }
    }
  }

  /**
   * Will simply get a list of all device ids by type for a given organization.<p/>
   * 
   * @param orgId long the db id of the Organization
   * @param devType DeviceType type of device target
   * @return Collection of device ids
   */
  public Collection<Long> getAllDeviceIDsInOrgByType(long orgId, DeviceType devType)
  {
    return getDeviceDAO().getAllDeviceIDsInOrgByType(orgId, devType);
  }
  
  public boolean isTextPhoneUsingCountryCode()
  {
    return getDeviceDAO().isTextPhoneUsingCountryCode();
  }
  
  /**
   * Check if a given text phone number is valid based on the system setting for
   * phone number validation as determined by {@see #isTextPhoneUsingCountryCode()}.
   *   
   * @param number - the phone number to validate
   * 
   * @return a flag indicating the valid state of the phone number
   */
  public boolean validateTextPhoneNumber(final String number)
  {
    boolean valid = false;
    if ( isTextPhoneUsingCountryCode() )
    {
      valid = phoneNumberValidator.validateTextPhoneNumberWithCountryCode(number);
    }
    else
    {
      valid = phoneNumberValidator.validateTextPhoneNumberWithoutCountryCode(number);
    }
    return valid;
  }
  
  /**
   * Validate the given TextPhone in accordance with the system setting for phone number validation as
   * determined by {@see #isTextPhoneUsingCountryCode()}
   * 
   * @param device - text phone device for which to validate the number and country code.
   * 
   * @return a flag indicating the valid state of the phone number and country code
   */
  public boolean validateTextPhone(final TextPhoneDevice device)
  {
    final String phoneNumberString = device.getGlobalPIN().toString();
    final String countryCode = device.getCountry();
    return validateTextPhoneNumber(phoneNumberString) && validateTextPhoneCountryCode(countryCode);
  }
  
  /**
   * Check if a given country code is valid for the system as determined by {@see #isTextPhoneUsingCountryCode()}
   *  
   * @param countryCode - the country code to check
   * 
   * @return a flag indicating the valid state of the given country code
   */
  public boolean validateTextPhoneCountryCode(final String countryCode)
  {
    boolean valid = false;
    if ( isTextPhoneUsingCountryCode() )
    {
      valid = !StringUtility.isEmptyString(countryCode)
              && countryCode.length() == 2
              && getLocaleDAO().getCountryByCode(countryCode) != null;
    }
    else
    {
      valid = StringUtility.isEmptyString(countryCode);
    }
    return valid;
  }
  
  private DeviceDAO getDeviceDAO()
  {
    return deviceDAO;
  }

  public void setDeviceDAO(final DeviceDAO pDeviceDAO)
  {
    deviceDAO = pDeviceDAO;
  }

  public DeviceType getDeviceType(final String pName)
  {
    return getDeviceDAO().getDeviceType(pName);
  }

  public DeviceType getDeviceTypeById(final String pId)
  {
    return getDeviceDAO().getDeviceTypeById(pId);
  }

  public Collection<DeviceType> getDeviceTypesById(final Collection<String> deviceIds)
  {
    if(deviceIds == null)
    {
      return new TreeSet<DeviceType>();
    }
    
    final Collection<DeviceType> deviceTypes = new TreeSet<DeviceType>();
    for(String deviceId : deviceIds)
    {
      deviceTypes.add(getDeviceTypeById(deviceId));
    }
    return deviceTypes;
  }

  /*
   * (non-Javadoc)
   * @see com.mitebex.apex.services.view.DeviceService#getDeviceTypeList()
   */
  public SortedSet<DeviceType> getDeviceTypeList()
  {
    final SortedSet<DeviceType> deviceTypes = new TreeSet<DeviceType>();
    deviceTypes.addAll(Arrays.asList(DeviceType.VIEWABLE_DEVICE_TYPES));
    // Remove voice and apple push device types if license doesn't allow.

    final boolean isVersionExpress = getLicenseService().getLicensedVersionComponent().isVersionExpress();
    if (isVersionExpress)
    {
      deviceTypes.remove(DeviceType.VOICE);
    }

    if (!getLicenseService().getAllLicensedComponents().contains(LicensedComponent.HAS_APPLE_PUSH))
    {
        deviceTypes.remove(DeviceType.APPLE_PUSH);
    }
    
    return deviceTypes;
  }
  
  /*
   * (non-Javadoc)
   * @see com.mitebex.apex.services.view.DeviceService#getDeviceTypeList(Organization)
   */
  public SortedSet<DeviceType> getDeviceTypeList(final Organization organization)
  {
    final List<DeviceType> deviceTypes = new ArrayList<DeviceType>();
    if (organization != null)
    {
      deviceTypes.addAll(organization.getValidDeviceTypes());
    }
    return new TreeSet<DeviceType>(deviceTypes);
  }
  
  public SortedSet<DeviceType> getAvailableDeviceTypes(final Collection<DeviceType> deviceTypes)
  {
    final SortedSet<DeviceType> availableTypes = getDeviceTypeList();
    availableTypes.removeAll(deviceTypes);

    availableTypes.remove(DeviceType.BROWSER);  // won't create (or search for) these from device details page
    return availableTypes;
  }
  
  public boolean checkIfDeviceNameIsTaken(String deviceName, String personName,
      String organizationName, long devDomainId, long devOrgId)
  {
    return getDeviceDAO().checkIfDeviceNameIsTaken(deviceName, personName, organizationName, devDomainId, devOrgId);
  }
  
  public boolean checkIfDeviceServiceProviderExists(String deviceName, long newPersonId)
  {
    return getServiceProviderService().checkIfDeviceServiceProviderExists(deviceName, newPersonId);
  }

  public OrganizationDAO getOrganizationDAO()
  {
    return organizationDAO;
  }
  
  public void setOrganizationDAO(OrganizationDAO organizationDAO)
  {
    this.organizationDAO = organizationDAO;
  }

  public PersonService getPersonService()
  {
    return personService;
  }

  public void setPersonService(PersonService personService)
  {
    this.personService = personService;
  }

  public NotificationService getNotificationService()
  {
    return notificationService;
  }

  public void setNotificationService(NotificationService notificationService)
  {
    this.notificationService = notificationService;
  }

  public EnhancedMessageDAO getEnhancedMessageDAO()
  {
    return enhancedMessageDAO;
  }

  public void setEnhancedMessageDAO(EnhancedMessageDAO enhancedMessageDAO)
  {
    this.enhancedMessageDAO = enhancedMessageDAO;
  }

  public void validateDevice(long deviceId)
  {
    final Device device = getDeviceDAO().getDevice(deviceId);
    ensureValidParameter(device);
    device.setTestStatus(DeviceTestStatus.TESTED);
    device.setValidationCode(null);
    
    saveOrUpdateDevice(device);
  }
  
  public int getDeviceCount(Person person)
  {
    return getDeviceDAO().getDeviceCount(person);
  }
  
  public ServiceProviderService getServiceProviderService()
  {
    return serviceProviderService;
  }
  
  public void setServiceProviderService(ServiceProviderService serviceProviderService)
  {
    this.serviceProviderService = serviceProviderService;
  }
  
  public GroupDAO getGroupDAO()
  {
    return groupDAO;
  }
  
  public void setGroupDAO(GroupDAO groupDAO)
  {
    this.groupDAO = groupDAO;
  }
  
  public TextPagerDevice castToTextPagerDevice(Device device)
  {
    if(device instanceof DSCacheProxy)
    {
      return (TextPagerDevice)((DSCacheProxy) device).getImplementation(Device.class);
    }
    else
    {
      return getDeviceDAO().castToTextPagerDevice(device);
    }
  }
  
  public Device getDeviceFromDeviceTimeframeRule(Long timeframeRuleId)
  {
    return getDeviceDAO().getDeviceFromDeviceTimeframeRule(timeframeRuleId);
  }
  
  public LicenseService getLicenseService()
  {
    return licenseService;
  }
  
  public void setLicenseService(LicenseService licenseService)
  {
    this.licenseService = licenseService;
  }
  
  public boolean checkIfDeviceTypeInUse(DeviceType deviceTypeToDelete, Organization organization)
  {
    return getDeviceDAO().checkIfDeviceTypeInUse(deviceTypeToDelete, organization.getId());
  }

  public void setLocaleDAO(LocaleDAO localeDAO)
  {
    this.localeDAO = localeDAO;
  }

  public LocaleDAO getLocaleDAO()
  {
    return localeDAO;
  }

  public List<Long> getMatchingDevices(String deviceNumber, DeviceType deviceType)
  {
    return getDeviceDAO().getMatchingDevices(deviceNumber, deviceType);
  }
  
  public Set<Person> disableMatchingTextPhoneDevices(final Long devId)
  {
    final Device d = getDevice(devId);
    final Set<Person> people = new HashSet<Person>();
    
    if ( d instanceof TextPhoneDevice)
    {
      final TextPhoneDevice textPhoneDevice = (TextPhoneDevice)d;
      final List<Long> matchedIds = getMatchingDevices(textPhoneDevice.getPhoneNumber(), DeviceType.TEXT_PHONE);
    
      for ( Long id : matchedIds )
      {
        final Device disabledDevice = disableDevice(id);
        people.add(disabledDevice.getOwner());
      }
    }
    return people;
  }
  
  public Device disableDevice(final long devId)
  {
    Device disabledDevice = getDevice(devId);
    if ( disabledDevice != null )
    {
      disabledDevice.setStatus(DeviceStatus.INACTIVE);
      disabledDevice.setTestStatus(DeviceTestStatus.UNTESTED);
    }
    return disabledDevice;
  }
}
