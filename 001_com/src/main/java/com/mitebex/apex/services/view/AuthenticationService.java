/*
 * Each sign-in channel returns an Authentication, except access-key sign-in, which returns
 * WebServiceAuthentication. Most methods come in pairs that name the organization either by
 * numeric id or by name.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.Authentication;
import com.mitebex.apex.model.WebServiceAuthentication;

/**
 * Signs users in (web, phone, mobile gateway, single sign-on, SAML, URL alias, sudo) and web service users.
 */
public interface AuthenticationService {

    /**
     * The URL alias variants take only a username and an organization, with no password.
     */
    Authentication authenticateMobileGatewayURLAliasLogin(String username, long orgId);

    Authentication authenticateWebURLAliasLogin(String username, long orgId);

    /**
     * The mobile gateway variants also take the session expiry in seconds.
     */
    Authentication authenticateMobileGatewayLogin(String username, String password, long orgId, int expiredSessionInSec);

    Authentication authenticateWebLogin(String username, String password, String orgName);

    Authentication authenticateWebLogin(String username, String password, long orgId);

    Authentication authenticateSSOWebLogin(String username, String password, String ssoToken, long orgId);

    /**
     * Takes the organization twice: as an encrypted string and as a raw id.
     */
    Authentication authenticateSAMLWebLogin(String username, String password, String encryptedOrgId, long rawOrgId);

    /**
     * This is the only variant with no organization argument.
     */
    Authentication authenticatePhoneLogin(String username, String password);

    Authentication authenticatePhoneLogin(String username, String password, long orgId);

    WebServiceAuthentication authenticateWebServiceLogin(String accessName, String accessKey, String orgName);

    /**
     * Takes two organization ids, orgId and sudoOrgId.
     */
    Authentication authenticateSudoLogin(String username, String password, long orgId, long sudoOrgId);

    Authentication authenticateMobileGatewayURLAliasLogin(String username, String orgName);

    Authentication authenticateWebURLAliasLogin(String username, String orgName);

    Authentication authenticateMobileGatewayLogin(String username, String password, String orgName, int expiredSessionInSec);
}
