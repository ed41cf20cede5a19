package com.mitebex.apex.services.view;

import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;

import java.util.List;

/**
 * Service providers that the organizations' devices are delivered through.
 */
public interface ServiceProviderService {

    /**
     * @param orgName the name of the organization
     * @param deviceType the device type
     * @return the user service providers of the organization for that device type
     */
    List<OrgUserServiceProvider> getOrgUserServiceProviderByOrgNameDeviceType(String orgName, DeviceType deviceType);

    /**
     * @param id the id of the user service provider
     * @return the provider, or {@code null}
     */
    OrgUserServiceProvider getOrgUserServiceProvider(long id);

    /**
     * @param deviceName the device name
     * @param personId the owner of the device
     * @return {@code true} if a service provider exists for the device name of that person
     */
    boolean checkIfDeviceServiceProviderExists(String deviceName, long personId);
}
