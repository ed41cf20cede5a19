/*
 * Declares storage of three kinds of service provider: protocol providers, user providers and
 * organization user providers. Each has an id lookup and a merge, and some also have
 * save-or-update, delete, name-existence checks and failure queries. Cross queries link
 * organization providers to their protocol provider and to the devices that use them.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProvider;
import com.mitebex.apex.model.engines.providers.UserServiceProvider;

import java.util.Collection;
import java.util.List;

/**
 * Data access for protocol and user service providers.
 */
public interface ServiceProviderDAO {

    /**
     * getUserServiceProvider(long) returns a UserServiceProvider, while the String and
     * String-with-Long overloads at the end return OrgUserServiceProvider.
     */
    UserServiceProvider getUserServiceProvider(long objectId);

    OrgUserServiceProvider getOrgUserServiceProvider(long objectId);

    OrgUserServiceProvider getOrgUserServiceProviderByOrgName(long orgId, String orgUserServiceProviderName);

    List<OrgUserServiceProvider> getOrgUserServiceProviderByOrgNameDeviceType(String orgUserServiceProviderName, DeviceType deviceType);

    /**
     * saveOrUpdate is overloaded for OrgUserServiceProvider and ProtocolServiceProvider; the
     * static type of the argument picks the one called.
     */
    void saveOrUpdate(OrgUserServiceProvider sp);

    ProtocolServiceProvider getProtocolServiceProvider(long objectId);

    /**
     * Takes a Collection<LicensedComponent> rather than an organization or an id.
     */
    Collection<ProtocolServiceProvider> getProtocolServiceProviders(Collection<LicensedComponent> features);

    void deleteProtocolLevelProvider(ProtocolServiceProvider protocolProvider);

    void deleteOrgUserServiceProvider(OrgUserServiceProvider orgUserProvider);

    Collection<Device> getDevicesInUseBy(OrgUserServiceProvider orgUserProvider);

    Collection<OrgUserServiceProvider> getServiceProvidersOfProtocolProvider(ProtocolServiceProvider protocolProvider);

    boolean isProtocolProviderInUse(ProtocolServiceProvider protocolProvider);

    void saveOrUpdate(ProtocolServiceProvider sp);

    ProtocolServiceProvider mergeProtocolServiceProvider(ProtocolServiceProvider sp);

    UserServiceProvider mergeUserServiceProvider(UserServiceProvider usp);

    OrgUserServiceProvider mergeOrgUserServiceProvider(OrgUserServiceProvider osp);

    /**
     * The id arguments of the check methods are boxed Long, so their signatures accept null.
     */
    boolean checkIfUserLevelProviderNameExists(String userLevelProviderName, Long userId, Long companyId);

    boolean checkIfProtocolProviderNameExists(String providerName, Long userId);

    boolean checkIfDeviceServiceProviderExists(String deviceServiceProviderName, Long companyId);

    boolean checkIfProtocolCategoryIsInUse(MessageProtocol protocol);

    /**
     * Both failure queries take two primitive longs, minutesInFailure and numResults, and return
     * Lists.
     */
    List<ProtocolServiceProvider> getFailedProtocolProviders(long minutesInFailure, long numResults);

    List<UserServiceProvider> getFailedUserServiceProviders(long minutesInFailure, long numResults);

    OrgUserServiceProvider getUserServiceProvider(String orgUserServiceProviderName);

    OrgUserServiceProvider getUserServiceProvider(String name, Long orgId);
}
