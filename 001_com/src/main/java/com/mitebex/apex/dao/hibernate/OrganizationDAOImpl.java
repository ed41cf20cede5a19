/*
 * Reads organizations and related rows through Hibernate: one organization by primary key, the
 * company id stored on a conference's event, an organization's device names and every
 * organization's quota totals. Lookups by key go through the Spring HibernateTemplate. The HQL
 * queries are built on the session that getSession() returns and take their arguments as named
 * parameters. Nothing here writes to the database.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.OrganizationDAO;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.OrgQuotas;
import com.mitebex.apex.model.location.Organization;

import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate access to the organizations, their device names and their line quotas.
 */
public class OrganizationDAOImpl extends HibernateDaoSupport implements OrganizationDAO {

    /**
     * These are HQL strings, so they name entities and properties rather than tables and columns.
     * The device name queries compare the organization entity itself, not its id, so the caller
     * passes an Organization object.
     */
    private static final String QUERY_COMPANY_ID_BY_CONFERENCE_ID =
            "select e.companyId from EventImpl e where e.conference.id = :conferenceId";
    private static final String QUERY_ORG_DEVICE_NAME_BY_NAME =
            "from OrgDeviceName n where n.organization = :organization and n.name = :name";
    private static final String QUERY_ORG_DEVICE_NAMES_BY_TYPE =
            "from OrgDeviceName n where n.organization = :organization and n.type = :type order by n.name";
    private static final String QUERY_ALL_ORG_QUOTAS = "from OrgQuotas q order by q.orgId";

    @Override
    public Organization getOrganizationById(long organizationId) {
        // HibernateTemplate.get returns null when no row has this id rather than throwing.
        return getHibernateTemplate().get(Organization.class, Long.valueOf(organizationId));
    }

    /**
     * @return the default organization
     */
    public Organization getDefaultOrganization() {
        // Returns null if no row exists for Organization.DEFAULT_ORG_ID.
        return getOrganizationById(Organization.DEFAULT_ORG_ID);
    }

    @Override
    public Long getCompanyIdByConferenceId(long conferenceId) {
        Query query = getSession().createQuery(QUERY_COMPANY_ID_BY_CONFERENCE_ID);
        query.setParameter("conferenceId", Long.valueOf(conferenceId));
        // Several events can share one conference. setMaxResults(1) keeps uniqueResult from
        // failing on more than one row. With no order by, which event's companyId comes back is up
        // to the database.
        query.setMaxResults(1);
        Object companyId = query.uniqueResult();
        // The column can come back as any Number subclass, so longValue widens it. Both no
        // matching event and a null companyId give null.
        return companyId == null ? null : Long.valueOf(((Number) companyId).longValue());
    }

    @Override
    public OrgDeviceName getOrgDeviceNameByName(Organization organization, String deviceName) {
        Query query = getSession().createQuery(QUERY_ORG_DEVICE_NAME_BY_NAME);
        query.setParameter("organization", organization);
        query.setParameter("name", deviceName);
        // If two device names of the organization match, one of them is returned rather than an
        // error. No match gives null.
        query.setMaxResults(1);
        return (OrgDeviceName) query.uniqueResult();
    }

    /**
     * @param organization the organization
     * @param deviceType the device type
     * @return the device names of the organization for that type, by name
     */
    @SuppressWarnings("unchecked")
    public List<OrgDeviceName> getOrgDeviceNamesForDeviceType(Organization organization, DeviceType deviceType) {
        Query query = getSession().createQuery(QUERY_ORG_DEVICE_NAMES_BY_TYPE);
        query.setParameter("organization", organization);
        query.setParameter("type", deviceType);
        // The raw list is returned unchecked. It is empty when nothing matches and sorted by name
        // otherwise.
        return query.list();
    }

    /**
     * @return the line quota totals of every organization
     */
    @SuppressWarnings("unchecked")
    public List<OrgQuotas> getAllOrgQuotaTotals() {
        // Ordered by orgId, so callers get the same sequence on every call.
        return getSession().createQuery(QUERY_ALL_ORG_QUOTAS).list();
    }
}
