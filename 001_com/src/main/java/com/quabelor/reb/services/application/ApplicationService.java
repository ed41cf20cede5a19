/*
 * Declares application operations keyed by organization and application ids, plus helpers that
 * build the URLs of deployed forms and engines for a domain.
 */
package com.quabelor.reb.services.application;

import com.mitebex.apex.model.Person;
import com.quabelor.reb.client.application.Application;
import com.quabelor.reb.exceptions.ValidationException;

import java.util.List;

import org.apache.commons.httpclient.URIException;

/**
 * Applications of an organization: listing, saving, ordering and their deployed URLs.
 */
public interface ApplicationService {

    /**
     * Takes the organization id boxed, unlike retrieveForMessagePanelList, which takes a
     * primitive.
     */
    List<Application> retrieveApplications(Long orgId);

    /** @return the applications with at least one panel the person may use */
    List<Application> retrieveApplications(Long orgId, Person currentPerson);

    List<Application> retrieveForMessagePanelList(long orgId);

    Application retrieveApplicationById(long id);

    Application retrieveApplicationByName(String name, Long orgId);

    void deleteApplicationById(long id);

    void createOrUpdateApplication(Application application) throws ValidationException;

    boolean isApplicationNameUnique(Application application);

    void updateApplicationOrder(List<Long> applicationIdLst, long orgId);

    /**
     * Both URL builders declare commons-httpclient's URIException, which that library raises when
     * a URI cannot be built or encoded.
     */
    String getDeployedFormUrl(String domain, long deployedFormId, String deployedFormName, boolean isRequiresSecurity)
            throws URIException;

    String getDeployedEngineUrl(String domain, long deployedFormId) throws URIException;

    String getHostnamePrefix(long deployedFormId);

    boolean checkDeployedFormsWithEmptyHostnamePrefix(long applicationId);
}
