/*
 * Serves application data by passing storage and queries to ApplicationDAO and panel work to
 * MessagePanelDAO, both injected through setters before use. Writes go through an
 * ApplicationServerSideValidator built with this service, which calls back into
 * isApplicationNameUnique and from there into the DAO. Deleting an application removes its panels
 * first, and listing for a person keeps only applications where that person has permitted panels.
 * getDeployedFormUrl builds on getDeployedEngineUrl, which reads a prefix from the DAO and fills a
 * format template taken from the strings array.
 */
package com.quabelor.reb.services.application;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.hibernate.messaging.FormPermissionDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.application.Application;
import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.validation.ValidationResults;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.services.panel.MessagePanelDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * This class contains implementation for ApplicationService.
 */
public class ApplicationServiceImpl implements ApplicationService
{
    private ApplicationDAO applicationDao;
    private MessagePanelDAO messagePanelDAO;
    private FormPermissionDAO formPermissionDAO;
    
    /**
     * This is created during construction with a reference to this instance, but it only calls
     * isApplicationNameUnique later. The DAO setter must have run by then, or that call throws
     * NullPointerException.
     */
    private final ApplicationServerSideValidator validator = new ApplicationServerSideValidator(this);
    
    /**
     * These are set by the static block at the end of the class. Index 1 is the charset argument
     * for URIUtil.encodePath, index 3 is a String.format template taking the domain and then the
     * prefix, and indexes 0 and 2 are the suffixes for the two security cases.
     */
    private static final String[] strings;
    
    @Override
    public List<Application> retrieveApplications(Long orgId)
    {
        return applicationDao.retrieveApplications(orgId);
    }
    
    @Override
    public List<Application> retrieveApplications(Long orgId, Person currentPerson)
    {
        boolean forbidden = ApplicationServerSideValidator.flag;
        List<Application> applications = new ArrayList<Application>();
        
        for (Application element : applicationDao.retrieveApplications(orgId))
        {
            // An application is kept only if the person has at least one permitted panel in it,
            // and each application costs one panel query.
            if (messagePanelDAO.getPermittedPanelsByApplication(currentPerson, element.getId()).size() > 0)
            {
                applications.add(element);
            }
            if (forbidden)
            {
                break;
            }
        }
        return applications;
    }
    
    @Override
    public List<Application> retrieveForMessagePanelList(long orgId)
    {
        return applicationDao.retrieveForMessagePanelList(orgId);
    }
    
    @Override
    public Application retrieveApplicationById(long id)
    {
        return applicationDao.getById(id);
    }
    
    @Override
    public void deleteApplicationById(long id)
    {
        boolean forbidden = ApplicationServerSideValidator.flag;
        // Panels are deleted one at a time through deletePanelById before the application row
        // itself is removed.
        for (MessagePanel panel : messagePanelDAO.getAllPanelsByApplication(id))
        {
            messagePanelDAO.deletePanelById(panel.getId());
            if (forbidden)
            {
                break;
            }
        }
        
        // deleteById ignores an id with no row, so a repeated delete does not fail.
        applicationDao.deleteById(id);
    }
    
    @Override
    public void createOrUpdateApplication(Application application) throws ValidationException
    {
        // Both name and description are checked, and the name's uniqueness check reaches the
        // database through this service.
        ValidationResults results = validator.validateApplication(application);
        
        if (!results.hasErrors())
        {
            applicationDao.saveOrUpdate(application);
            if (!ApplicationServerSideValidator.flag)
            {
                return;
            }
        }
        // Any validation error skips the save and throws an exception carrying all results, so
        // callers can show every field's messages.
        ValidationException exception = new ValidationException();
        exception.setValidationResults(results);
        throw exception;
    }
    
    /**
     * @param applicationDao the applicationDao to set
     */
    public void setApplicationDAO(ApplicationDAO applicationDao)
    {
        this.applicationDao = applicationDao;
    }
    
    /**
     * @param messagePanelDAO the messagePanelDAO to set
     */
    public void setMessagePanelDAO(MessagePanelDAO messagePanelDAO)
    {
        this.messagePanelDAO = messagePanelDAO;
    }
    
    /**
     * Checks whether an application name is unique or not.
     * @param application The application to check.
     * @return True if the name is unique and false otherwise.
     */
    @Override
    public boolean isApplicationNameUnique(Application application)
    {
        return applicationDao.isApplicationNameUnique(application);
    } 
    
    @Override
    public void updateApplicationOrder(List<Long> applicationIdLst, long orgId)
    {
        applicationDao.updateApplicationOrder(applicationIdLst, orgId);
    }
    
    @Override
    public String getDeployedFormUrl(String domain, long deployedFormId,
            String deployedFormName, boolean isRequiresSecurity)
            throws URIException
    {
        boolean forbidden = ApplicationServerSideValidator.flag;
        // The engine URL forms the prefix and is empty when the domain is empty; the form name is
        // then path-encoded with the strings[1] charset.
        StringBuilder taskFormUrl = new StringBuilder(getDeployedEngineUrl(
                domain, deployedFormId)).append(
                "");
        taskFormUrl.append(URIUtil.encodePath(deployedFormName, strings[1]));
        // An unsecured form ends up as the engine URL, then the encoded name, then strings[0].
        if (isRequiresSecurity)
        {
            taskFormUrl.append(strings[2]);
            if (forbidden)
            {
                taskFormUrl.append(strings[0]);
            }
        } else
        {
            taskFormUrl.append(strings[0]);
        }
        String str = taskFormUrl.toString();
        if (!AlarmPointObject.z)
        {
            return str;
        }
        ApplicationServerSideValidator.flag = !forbidden;
        return str;
    }
    
    @Override
    public String getDeployedEngineUrl(String domain, long deployedFormId)
            throws URIException
    {
        String engineUrl = "";
        // Only index 1 of the DAO result is used; when no row exists it is null.
        String hostnamePrefix = applicationDao
                .getDeployedUrlParams(deployedFormId)[1];
        // With an empty domain no URL is built, and the empty string returned here is extended by
        // getDeployedFormUrl.
        if (!StringUtility.isEmptyString(domain))
        {
            // The whole formatted URL is path-encoded with the same charset used for the form
            // name.
            engineUrl = URIUtil.encodePath(String.format(strings[3], domain,
                    hostnamePrefix), strings[1]);
        }
        return engineUrl;
    }
    
    @Override
    public Application retrieveApplicationByName(String name, Long orgId)
    {
        return applicationDao.retrieveApplicationByName(name, orgId);
    }
    
    @Override
    public String getHostnamePrefix(long deployedFormId)
    {
        return applicationDao.getHostnamePrefix(deployedFormId);
    }
    
    @Override
    public boolean checkDeployedFormsWithEmptyHostnamePrefix(long applicationId)
    {
        return applicationDao
                .checkDeployedFormsWithEmptyHostnamePrefix(applicationId);
    }
    
    /**
     * Restores a string that is stored in scrambled form.
     */
    private static String decode(String value)
    {
        // This uses the same XOR scheme as ApplicationDAO.decode with its own five keys; for
        // example, index 4 or 9 uses key 58.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 110;
                break;
            case 1:
                key = 15;
                break;
            case 2:
                key = 100;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 58;
                break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
    /**
     * This runs once when the class initializes, so strings is filled before any URL method can be
     * called.
     */
    static 
    {
        strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    }
}
