/*
 * Authenticates logins for several channels (web password, URL alias, mobile gateway, SSO, SAML,
 * phone, sudo and web-service access keys) against an organization, building an Authentication
 * result and, when that organization has auditing enabled, saving a SecurityAudit. Most entry
 * points first call checkOrganizationById or checkOrganizationByName. A non-null return there
 * means the organization was not found; that failure has already been audited against organization
 * 1, and the caller returns it unchanged. Otherwise credentials are checked through PersonDAO or
 * WebServiceUserDAO, and getMessageForActiveObjects applies license, organization-state and
 * account-state rules that can reset the person's authenticated flag. Name-based overloads resolve
 * the organization id and delegate to the id-based ones.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.dao.SecurityAuditDAO;
import com.mitebex.apex.dao.WebServiceUserDAO;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.model.Authentication;
import com.mitebex.apex.model.AuthenticationImpl;
import com.mitebex.apex.model.AuthenticationResultType;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.SecurityAudit;
import com.mitebex.apex.model.SecurityAuditImpl;
import com.mitebex.apex.model.SecurityAuditType;
import com.mitebex.apex.model.WebServiceAuthentication;
import com.mitebex.apex.model.WebServiceAuthenticationImpl;
import com.mitebex.apex.model.WebServiceUser;
import com.mitebex.apex.model.location.OrgLDAP;
import com.mitebex.apex.model.location.OrgLDAPImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.AuthenticationService;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.foundation.utility.StringUtility;

import org.apache.log4j.Logger;

/**
 * Holds no per-login state: its fields are the setter-injected collaborators and the shared
 * message table, and the setters must run before any authenticate call, since every getter returns
 * its field as is.
 */
public class AuthenticationServiceImpl implements AuthenticationService {

    private static final Logger logger = Logger.getLogger(AuthenticationServiceImpl.class);
    private PersonDAO personDAO = null;
    private SecurityAuditDAO securityAuditDAO = null;

    private OrganizationService organizationService = null;
    private WebServiceUserDAO webServiceUserDAO;
    
    private LicenseService licenseService;

    /**
     * Twenty-one message texts, indexes 0 to 20, decoded once at class load; methods below refer
     * to them by index, so reordering the array changes the text every caller returns.
     */
    private static final String[] messages = {
            unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""),
            unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""),
            unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""),
            unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""),
            unscramble("")
    };

    // Message texts are stored XOR-masked with a rolling five-value key
    private static String unscramble(String masked) {
        // toCharArray returns a new array, so the caller's String is never altered.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask depends only on position modulo 5, so the key repeats every five
            // characters; for example index 7 gives 7 % 5 = 2 and takes the case 2 value. Because
            // XOR is its own inverse, running a decoded string through this routine again gives
            // back the masked form.
            switch (i % 5) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal decoded texts share one canonical String instance.
        return new String(chars).intern();
    }

    @Override
    public Authentication authenticateMobileGatewayURLAliasLogin(String username, long orgId) {
        // Null means the organization exists; a non-null result is an already-audited failure and
        // is returned as is.
        Authentication result = checkOrganizationById(orgId, username, SecurityAuditType.MOBILE_GATEWAY_AUTHENTICATION);
        if (result != null) {
            return result;
        }

        result = new AuthenticationImpl();
        result.setAttemptedUsername(username);

        // URL-alias login matches on the target name within the organization only; no password is
        // checked in this path.
        Person person = getPersonDAO().getPersonByTargetNameInOrg(username, orgId);
        if ((person == null)) {
            result.setAuthenticationResult(AuthenticationResultType.UNKNOW_USER);
            result.setAuthenticationMessage(messages[11]);
        } else {
            // The flag is set true provisionally; the mobile-access check below or
            // getMessageForActiveObjects may set it back to false.
            person.setAuthenticated(true);
            result.setAuthenticationResult(AuthenticationResultType.SUCCESSFUL);
            result.setAuthenticatedPerson(person);
            result.setAuthenticatedPersonId(person.getId());

            if (!person.getHasMobileAccess()) {
                person.setAuthenticated(false);
                result.setAuthenticationResult(AuthenticationResultType.UNSUCCESSFUL);
                result.setAuthenticationMessage(messages[12]);
            } else {
                // Passing true skips the limited-license and no-access-user rules, which apply
                // only to non-account-app logins.
                result.setAuthenticationMessage(getMessageForActiveObjects(person, true));
            }
        }

        // The organization is fetched again here only to decide whether to audit; nothing is saved
        // when auditing is disabled.
        Organization org = getOrganizationService().getOrganization(orgId);
        if (org.isAuditEnabled()) {
            logAuthentication(result, SecurityAuditType.MOBILE_GATEWAY_AUTHENTICATION, org);
        }

        return result;
    }

    @Override
    public Authentication authenticateWebURLAliasLogin(String username, long orgId) {
        Authentication result = checkOrganizationById(orgId, username, SecurityAuditType.URL_ALIAS_AUTHENTICATION);
        if (result != null) {
            return result;
        }

        result = new AuthenticationImpl();
        result.setAttemptedUsername(username);

        // Same flow as the mobile-gateway alias login, but without the mobile-access gate.
        Person person = getPersonDAO().getPersonByTargetNameInOrg(username, orgId);
        if ((person == null)) {
            result.setAuthenticationResult(AuthenticationResultType.UNKNOW_USER);
            result.setAuthenticationMessage(messages[11]);
        } else {
            person.setAuthenticated(true);
            result.setAuthenticationResult(AuthenticationResultType.SUCCESSFUL);
            result.setAuthenticatedPerson(person);
            result.setAuthenticatedPersonId(person.getId());
            result.setAuthenticationMessage(getMessageForActiveObjects(person, true));
        }

        Organization org = getOrganizationService().getOrganization(orgId);
        if (org.isAuditEnabled()) {
            logAuthentication(result, SecurityAuditType.URL_ALIAS_AUTHENTICATION, org);
        }

        return result;
    }

    @Override
    public Authentication authenticateMobileGatewayLogin(String username, String password, long orgId, int expiredSessionInSec) {
        Authentication result = checkOrganizationById(orgId, username, SecurityAuditType.MOBILE_GATEWAY_AUTHENTICATION);
        if (result != null) {
            return result;
        }
        // The DAO fills in the result type and person and receives the session lifetime; this
        // method only adds the message and the mobile-access gate.
        result = getPersonDAO().authenticateWebUser(username, password, orgId, expiredSessionInSec);
        Person person = result.getAuthenticatedPerson();

        if ((person == null)) {
            result.setAuthenticationMessage(messages[11]);
        } else {
            // Lack of mobile access overrides a successful DAO result, turning it into
            // UNSUCCESSFUL with messages[12].
            if (!person.getHasMobileAccess()) {
                person.setAuthenticated(false);
                result.setAuthenticationResult(AuthenticationResultType.UNSUCCESSFUL);
                result.setAuthenticationMessage(messages[12]);
            } else {
                person.setAuthenticated(true);
                result.setAuthenticationMessage(getMessageForActiveObjects(person, true));
            }
        }

        Organization org = getOrganizationService().getOrganization(orgId);
        if (org.isAuditEnabled()) {
            logAuthentication(result, SecurityAuditType.MOBILE_GATEWAY_AUTHENTICATION, org);
        }
        return result;
    }

    @Override
    public Authentication authenticateWebLogin(String username, String password, String orgName) {
        Authentication result = checkOrganizationByName(orgName, username, SecurityAuditType.AUTHENTICATION);
        if (result != null) {
            return result;
        }

        // An empty organization name falls back to organization id 1, the same default
        // checkOrganizationByName uses.
        long orgId = 1;
        if (!StringUtility.isEmptyString(orgName)) {
            orgId = getOrganizationService().getOrgIdByName(orgName);
        }

        // The id-based overload runs checkOrganizationById again, so the organization is looked up
        // a second time.
        return authenticateWebLogin(username, password, orgId);
    }

    @Override
    public Authentication authenticateWebLogin(String username, String password, long orgId) {
        Authentication result = checkOrganizationById(orgId, username, SecurityAuditType.AUTHENTICATION);
        if (result != null) {
            return result;
        }

        result = getPersonDAO().authenticateWebUser(username, password, orgId);
        Person person = result.getAuthenticatedPerson();

        // Order matters: lockout and LDAP-error results are handled before the null-person test,
        // and expired credentials are rejected unless the person holds permission messages[16].
        if (result.getAuthenticationResult().isUserLockedOut()) {
            result.setAuthenticationMessage(messages[17]);
        } else if (result.getAuthenticationResult().isLdapConnectionError()) {
            result.setAuthenticationMessage(messages[14]);
        } else if ((person == null)) {
            result.setAuthenticationMessage(messages[11]);
        } else if (person.hasCredentialExpired() && !(person.hasPermission(messages[16]))) {
            person.setAuthenticated(false);
            result.setAuthenticationMessage(messages[19]);
        } else if (!(person.getOrganization().isSamlEnabled()) || (person.hasPermission(messages[13]) || person.isCompanyAdmin() || person.isSuperAdmin())) {
            person.setAuthenticated(true);
            result.setAuthenticationMessage(getMessageForActiveObjects(person));
        } else {
            person.setAuthenticated(false);
            result.setAuthenticationMessage(messages[18]);
        }

        Organization org = getOrganizationService().getOrganization(orgId);
        if (org.isAuditEnabled()) {
            logAuthentication(result, org);
            // When the DAO reports a lockout reset, a second audit entry of type USER_LOCKED_OUT
            // is written after the main one, and only while auditing is enabled.
            if (result.isLockOutReset()){
                Authentication lockout = new AuthenticationImpl();
                lockout.setAttemptedUsername(result.getAttemptedUsername());
                lockout.setAuthenticationResult(AuthenticationResultType.USER_LOCKED_OUT);
                lockout.setAuthenticationMessage(messages[15]);
                logAuthentication(lockout, org);               
            }
        }

        return result;
    }
    
    /**
     * Shorthand that audits with the AUTHENTICATION type.
     */
    private void logAuthentication(Authentication result, Organization org) {
        logAuthentication(result, SecurityAuditType.AUTHENTICATION, org);
    }

    @Override
    public Authentication authenticateSSOWebLogin(String username, String password, String ssoToken, long orgId) {
        Authentication result = checkOrganizationById(orgId, username, SecurityAuditType.AUTHENTICATION);
        if (result != null) {
            return result;
        }

        result = getPersonDAO().authenticateSSOWebUser(username, password, ssoToken, orgId);
        Person person = result.getAuthenticatedPerson();

        // A missing person and an unsuccessful DAO result both get messages[0]; the person's
        // authenticated flag is not touched in that case.
        if ((person == null) || !result.getAuthenticationResult().isSuccessful()) {
            result.setAuthenticationMessage(messages[0]);
        } else {
            result.setAuthenticationMessage(getMessageForActiveObjects(person));
        }

        Organization org = getOrganizationService().getOrganization(orgId);
        if (org.isAuditEnabled()) {
            logAuthentication(result, org);
        }

        return result;
    }

    @Override
    public Authentication authenticateSAMLWebLogin(String username, String password, String encryptedOrgId, long rawOrgId) {
        Authentication result = checkOrganizationById(rawOrgId, username, SecurityAuditType.SAML_AUTHENTICATION);
        if (result != null) {
            return result;
        }
        // SAML login reuses the SSO DAO call, passing the encrypted organization id where the SSO
        // path passes its token.
        result = getPersonDAO().authenticateSSOWebUser(username, password, encryptedOrgId, rawOrgId);
        Person person = result.getAuthenticatedPerson();

        if ((person == null)) {
            result.setAuthenticationMessage(messages[7]);
        } else if (!result.getAuthenticationResult().isSuccessful()) {
            person.setAuthenticated(false);
            result.setAuthenticationMessage(messages[7]);
        } else {
            person.setAuthenticated(true);
            result.setAuthenticationMessage(getMessageForActiveObjects(person));
        }

        Organization org = getOrganizationService().getOrganization(rawOrgId);
        if (org.isAuditEnabled()) {
            logAuthentication(result, SecurityAuditType.SAML_AUTHENTICATION, org);
        }
        return result;
    }

    private String getMessageForActiveObjects(Person person) {
        return getMessageForActiveObjects(person, false);
    }

    /**
     * Rules are tested in order, and the first match sets authenticated to false and returns its
     * message; if none match, the flag is set true and messages[4] is returned, so any flag the
     * caller set earlier is overwritten. For example, a company admin in a terminated organization
     * gets messages[3], while a super admin there passes that rule and goes on to the site and
     * active checks.
     */
    private String getMessageForActiveObjects(Person person, boolean accountApp) {
        // The license registry is read on every call, so a license change takes effect on the next
        // login.
        LicensedComponent licensedVersion = getLicenseService().getLicenseComponentRegistry().getLicensedVersionComponent();
        // No licensed version, or only a standard/express one
        boolean limitedLicense = (licensedVersion == null || licensedVersion.equals(LicensedComponent.VERSION_STANDARD) || licensedVersion.equals(LicensedComponent.VERSION_EXPRESS)) ? true : false;
        
        // With a limited license, only company admins, super admins and support users may log in
        // through non-account-app channels.
        if (!accountApp && !person.isCompanyAdmin() && !person.isSuperAdmin() && !person.isSupportUser() && limitedLicense) {
            person.setAuthenticated(false);
            return messages[6];
        } else if ((person.isInTestOrganization() || person.isInAssignedOrganization()) && !(person.isSuperAdmin() || person.isCompanyAdmin() || person.isDeveloper())) {
            person.setAuthenticated(false);
            return messages[8];
        } else if (person.isInTerminatedOrganization() && !person.isSuperAdmin()) {
            person.setAuthenticated(false);
            return messages[3];
        } else if (person.isInMaintenanceOrganization() && !person.isSuperAdmin() && !person.isCompanyAdmin()) {
            person.setAuthenticated(false);
            return messages[5];
        } else if (!person.isInActiveSite() && !person.isSuperAdmin()) {
            person.setAuthenticated(false);
            return messages[10];
        } else if (!person.isActive()) {
            person.setAuthenticated(false);
            return messages[9];
        } else if (!accountApp && person.isNoAccessUser()) {
            person.setAuthenticated(false);
            return messages[7];
        }
        person.setAuthenticated(true);
        return messages[4];
    }

    private SecurityAudit logAuthentication(Authentication a, SecurityAuditType type, Organization org) {
        return logAuthentication(a, type, org, null);
    }
    
    /**
     * Only this overload takes a linked organization. When one is given and its id differs from
     * org's, the audit username gets messages[2] plus the linked organization's name appended;
     * otherwise the suffix is empty. The audit is saved at once and returned so the sudo path can
     * copy it.
     */
    SecurityAudit logAuthentication(Authentication a, SecurityAuditType type, Organization org, Organization linkedorg) {
        SecurityAudit audit = new SecurityAuditImpl(a);
        String s = (linkedorg != null && org.getId()!=linkedorg.getId()) ? messages[2] + linkedorg.getName() + "" : "";
        audit.setAuditUsername(audit.getAuditUsername() + s);
        audit.setSecurityAuditType(type);
        audit.setOrg(org);
        getSecurityAuditDAO().saveOrUpdateSecurityAudit(audit);
        return audit;
    }

    private Authentication checkOrganizationByName(String orgName, String username, SecurityAuditType type) {
        Organization org = null;
        // An empty name means organization 1. A failed name lookup is only logged at debug level,
        // which leaves org null so checkOrganizationState reports the organization as not found.
        if (StringUtility.isEmptyString(orgName)) {
            org = getOrganizationService().getOrganization(1);
        } else {
            try {
                org = getOrganizationService().getOrganizationByName(orgName);
            } catch (AlarmPointNotFoundException e) {
                logger.debug(e.toString(), e);
            }
        }
        return checkOrganizationState(org, username, type);
    }

    private Authentication checkOrganizationById(long orgId, String username, SecurityAuditType type) {
        Organization org = getOrganizationService().getOrganization(orgId);
        return checkOrganizationState(org, username, type);
    }

    /**
     * Returns null when the organization exists. Otherwise it builds an UNSUCCESSFUL result with
     * messages[1] and audits it against organization 1, without checking that organization's audit
     * flag.
     */
    private Authentication checkOrganizationState(Organization org, String username, SecurityAuditType type) {
        Authentication ar = new AuthenticationImpl();
        ar.setAttemptedUsername(username);
        ar.setAuthenticationResult(AuthenticationResultType.UNSUCCESSFUL);

        if (org == null) {
            ar.setAuthenticationMessage(messages[1]);
            Organization o = getOrganizationService().getOrganization(1);
            logAuthentication(ar, type, o);
        } else {
            return null;
        }

        return ar;
    }

    @Override
    public Authentication authenticatePhoneLogin(String username, String password) {
        // Phone logins without an organization default to organization 1.
        return authenticatePhoneLogin(username, password, 1L);
    }


    @Override
    public Authentication authenticatePhoneLogin(String username, String password, long orgId) {
        Authentication result = checkOrganizationById(orgId, username, SecurityAuditType.AUTHENTICATION);
        if (result != null) {
            return result;
        }
        // The phone DAO returns a Person rather than an Authentication, so the result is built
        // here; only the message and person are set, and no audit entry is written.
        Person person = getPersonDAO().authenticatePhoneUser(username, password, orgId);
        result = new AuthenticationImpl();
        if ((person == null)) {
            result.setAuthenticatedPerson(null);
            result.setAuthenticationMessage(messages[11]);
        } else if(person.getOrganization() != null && !person.getOrganization().isActive()){
            result.setAuthenticationMessage(messages[20]);
            result.setAuthenticatedPerson(person);
        } else if (!person.isActive()){
            result.setAuthenticationMessage(messages[9]);
            result.setAuthenticatedPerson(person);
        }

        // The person is attached on every path, including the inactive-organization and
        // inactive-person cases that only set a message.
        result.setAuthenticatedPerson(person);
        return result;
    }

    @Override
    public WebServiceAuthentication authenticateWebServiceLogin(String accessName, String accessKey, String orgName) {
        WebServiceAuthentication wsAccessLogin = new WebServiceAuthenticationImpl();
        
        // Check if Org exists
        Authentication result = checkOrganizationByName(orgName, accessName, SecurityAuditType.WEB_SERVICE_AUTHENTICATION);
        // An organization failure is copied field by field into the web-service result type.
        if (result != null) {
            wsAccessLogin.setAttemptedUsername(accessName);
            wsAccessLogin.setAuthenticationResult(result.getAuthenticationResult());
            wsAccessLogin.setAuthenticationMessage(result.getAuthenticationMessage());
            return wsAccessLogin;
        }
        
        // The organization id is resolved by name before the access key is checked.
        long orgId = getOrganizationService().getOrgIdByName(orgName);
        WebServiceUser wsUser = getWebServiceUserDAO().authenticateWebServiceUser(accessName, accessKey, orgId);
        
        // An unknown access name or key gives messages[11]; apart from the organization check, no
        // audit entry is written for web-service logins.
        if ((wsUser == null)) {
            wsAccessLogin.setAuthenticatedWebServiceUser(null);
            wsAccessLogin.setAuthenticationMessage(messages[11]);
            return wsAccessLogin;
        }
        wsAccessLogin.setAuthenticatedWebServiceUser(wsUser);
        return wsAccessLogin;
    }

    public void setPersonDAO(PersonDAO personDAO) {
        this.personDAO = personDAO;
    }

    public PersonDAO getPersonDAO() {
        return personDAO;
    }

    public OrgLDAP createLDAPServer(Organization org) {
        OrgLDAP server = new OrgLDAPImpl();
        return server;
    }

    public SecurityAuditDAO getSecurityAuditDAO() {
        return securityAuditDAO;
    }

    public void setSecurityAuditDAO(SecurityAuditDAO securityAuditDAO) {
        this.securityAuditDAO = securityAuditDAO;
    }

    public OrganizationService getOrganizationService() {
        return organizationService;
    }

    public void setOrganizationService(OrganizationService organizationService) {
        this.organizationService = organizationService;
    }

    public WebServiceUserDAO getWebServiceUserDAO() {
        return webServiceUserDAO;
    }

    public void setWebServiceUserDAO(WebServiceUserDAO webServiceUserDAO) {
        this.webServiceUserDAO = webServiceUserDAO;
    }

    @Override
    public Authentication authenticateSudoLogin(String username, String password, long orgId, long sudoOrgId) {
        // There is no organization pre-check here; the DAO checks the credentials for the home
        // organization and the sudo target together.
        Authentication result = getPersonDAO().authenticateSudoLogin(username, password, orgId, sudoOrgId);
        Person person = result.getAuthenticatedPerson();

        if ((person == null)) {
            result.setAuthenticationMessage(messages[0]);
        } else {
            person.setAuthenticated(true);
            result.setAuthenticationMessage(getMessageForActiveObjects(person));
        }

        Organization org = getOrganizationService().getOrganization(orgId);
        // The target organization is passed as the linked organization, so the home audit's
        // username gets the target's name appended when the ids differ.
        Organization linkedOrg = getOrganizationService().getOrganization(sudoOrgId);
        if (org.isAuditEnabled()) {
            SecurityAudit sa = logAuthentication(result, SecurityAuditType.SUDO_AUTHENTICATION, org, linkedOrg);
            // A second entry is written into the target organization's audit log only for
            // cross-organization sudo, and only when the home organization audits.
            if(orgId!=sudoOrgId){
               logMSPSudoLogin(sa, linkedOrg, username);
            }
        }
        return result;
    }

    /**
     * Copies the home audit into mspOrg's log. The username stays as passed, without the suffix,
     * the sudo-username field holds the home organization's name, and the audit time is copied so
     * both entries share one timestamp.
     */
    void logMSPSudoLogin(SecurityAudit sa, Organization mspOrg, String username) {
        SecurityAudit mspAudit = new SecurityAuditImpl();
       
        mspAudit.setSecurityAuditType(sa.getSecurityAuditType());
        mspAudit.setAuditMessage(sa.getAuditMessage());
        mspAudit.setAuditPersonId(sa.getAuditPersonId());
        mspAudit.setAuditResult(sa.getAuditResult());
        mspAudit.setAuditUsername(username);
        mspAudit.setSudoUsername(sa.getOrg().getName());
        mspAudit.setAuditTime(sa.getAuditTime());
        mspAudit.setOrg(mspOrg);
        getSecurityAuditDAO().saveOrUpdateSecurityAudit(mspAudit);
    }


    @Override
    public Authentication authenticateMobileGatewayURLAliasLogin(String username, String orgName) {
        Authentication result = checkOrganizationByName(orgName, username, SecurityAuditType.MOBILE_GATEWAY_AUTHENTICATION);
        if (result != null) {
            return result;
        }
        // The id-based overload repeats the organization check after this name lookup.
        long orgId = getOrganizationService().getOrgIdByName(orgName);
        return authenticateMobileGatewayURLAliasLogin(username, orgId);
    }

    @Override
    public Authentication authenticateWebURLAliasLogin(String username, String orgName) {
        Authentication result = checkOrganizationByName(orgName, username, SecurityAuditType.URL_ALIAS_AUTHENTICATION);
        if (result != null) {
            return result;
        }
        // Resolves the name to an id and delegates to the id-based URL-alias login.
        long orgId = getOrganizationService().getOrgIdByName(orgName);
        return authenticateWebURLAliasLogin(username, orgId);
    }

    @Override
    public Authentication authenticateMobileGatewayLogin(String username, String password, String orgName, int expiredSessionInSec) {
        Authentication result = checkOrganizationByName(orgName, username, SecurityAuditType.MOBILE_GATEWAY_AUTHENTICATION);
        if (result != null) {
            return result;
        }
        // Resolves the name to an id and delegates, passing the session lifetime through
        // unchanged.
        long orgId = getOrganizationService().getOrgIdByName(orgName);
        return authenticateMobileGatewayLogin(username, password, orgId, expiredSessionInSec);
    }

    public LicenseService getLicenseService() {
        return licenseService;
    }

    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

}
