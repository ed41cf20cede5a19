/*
 * Provides Hibernate data access for sites, their holidays and site lookups within an
 * organization. Every query text and parameter name is a static constant, produced once at class
 * load by passing a literal through prepare and then decode. Reads go through the
 * HibernateTemplate or the current session. Writes that change a site evict the organization-keyed
 * collection cache region named by strings[15], so the next read of that organization's collection
 * reloads. getDefaultSite depends on originalRootID having been set through its setter first.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.SiteDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.location.Cluster;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.location.SiteStatus;
import com.mitebex.apex.model.time.Holiday;
import com.mitebex.apex.model.time.SiteHoliday;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class SiteDAOImpl extends HibernateDaoSupport implements SiteDAO
{
	/**
	 * Logs and builds the messages for the exceptions thrown when arguments are invalid.
	 */
	private LogProxy logger = new LogProxy(getClass());

	/**
	 * Root id used by getDefaultSite; it stays 0 until setOriginalRootID is called.
	 */
	private long originalRootID;
	/**
	 * Static initializers run in textual order, but decode and prepare are static methods, so they
	 * can be called here before their own declarations.
	 */
	private static final String QUERY_CHECK_IF_SITE_NAME_EXISTS = decode(prepare(""));
	private static final String QUERY_BY_PRIMARY_CLUSTER = decode(prepare(""));
	private static final String QUERY_BY_SECONDARY_CLUSTER = decode(prepare(""));
	private static final String QUERY_ALL_SITE_IDS_IN_ORG = decode(prepare(""));

	// Encoded query fragments and parameter names
	private static final String[] strings = {
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare(""))
	};

	private static String QUERY_SITE_BY_ORIGINAL_ROOT = decode(prepare(""));
	private static String QUERY_FIND_BY_SITE_NAME = decode(prepare(""));
	private static String QUERY_FIND_BY_SITE_NAMES = decode(prepare(""));
	private static String QUERY_FIND_BY_EXTERNAL_KEY = decode(prepare(""));

	@Override
	public Site getSite(long siteid)
	{
		Site site = getHibernateTemplate().get(Site.class, siteid);
		return site;
	}

	@Override
	public Collection<Long> getAllSiteIDsInOrg(long orgID)
	{
		Query query = getSession().createQuery(QUERY_ALL_SITE_IDS_IN_ORG);
		query.setParameter(strings[0], orgID);
		return query.list();
	}

	@Override
	public Site getSiteByOrgName(long orgID, String name)
	{
		// Binds positionally as org id then name; when several rows match, the first one the query
		// returns wins, and no match gives null.
		List<Site> sites = getHibernateTemplate().find(QUERY_FIND_BY_SITE_NAME, new Object[] {new Long(orgID), name});
		Site site = null;
		if (!sites.isEmpty())
			site = sites.get(0);
		return site;
	}

	public List<Long> getSitesByNames(long orgID, List<String> siteNames)
	{
		List<Long> siteIds = new ArrayList<Long>();
		// An empty name list returns an empty result without running any query; a null siteNames
		// would fail here.
		if (siteNames.isEmpty() == false)
		{
			// Get a list of IDs

			Query query = getSession().createQuery(QUERY_FIND_BY_SITE_NAMES);
			query.setParameter(strings[0], orgID);
			query.setParameterList(strings[20], siteNames);

			List<Long> returnIds = query.list();

			if (returnIds != null)
			{
				siteIds.addAll(returnIds);
			}
		}
		return siteIds;
	}

	@Override
	public Site getSiteByExternalKey(long orgID, String externalKey)
	{
		Query query = getSession().createQuery(QUERY_FIND_BY_EXTERNAL_KEY);
		query.setParameter(strings[0], new Long(orgID));
		query.setParameter(strings[3], externalKey);
		// uniqueResult gives null when nothing matches, and Hibernate throws if more than one site
		// shares the key.
		Site site = (Site) query.uniqueResult();
		return site;
	}

	@Override
	public Site getDefaultSite()
	{
		Query query = getSession().createQuery(QUERY_SITE_BY_ORIGINAL_ROOT);
		// If the root id was never set, this looks up id 0.
		query.setParameter(strings[16], Long.valueOf(getOriginalRootID()));
		return (Site) query.uniqueResult();
	}

	@Override
	public List<Site> getSitesForCluster(Cluster cluster)
	{
		List<Site> sites = getHibernateTemplate().find(QUERY_BY_PRIMARY_CLUSTER, cluster);
		// The secondary-cluster results are appended after the primary ones, so a site matching
		// both queries appears twice.
		sites.addAll(getHibernateTemplate().find(QUERY_BY_SECONDARY_CLUSTER, cluster));
		return sites;
	}

	@Override
	public void deleteSite(Site site)
	{
		if (site == null)
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogger().logString(LogMessages.INVALID_SITE_DEL));
		}
		// The organization is read before the delete so that its id is still at hand for the cache
		// eviction afterwards.
		Organization org = site.getOrganization();
		getHibernateTemplate().delete(site);
		getSessionFactory().evictCollection(strings[15], org.getId());
	}

	@Override
	public void saveOrUpdate(Site site)
	{
		if (site == null)
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogger().logString(LogMessages.INVALID_SITE_PERSIST));
		}
		Organization org = site.getOrganization();
		getHibernateTemplate().saveOrUpdate(site);
		getSessionFactory().evictCollection(strings[15], org.getId());
	}

	@Override
	public void saveOrUpdateSite(String siteId, Collection<Holiday> selectedHolidays, Collection<Holiday> excludedHolidays)
	{
		Site site = this.getSite(Long.parseLong(siteId));
		
		if (selectedHolidays == null)
		{
			selectedHolidays = new TreeSet<Holiday>();
		}
		if (excludedHolidays == null)
		{
			excludedHolidays = new TreeSet<Holiday>();
		}

		// if the intersection contains any holidays we remove them so that it is not added. 
		selectedHolidays.removeAll(excludedHolidays);

		// Clear selected holidays
		site.clearHolidays();

		// Add selected holidays.
		site.addHolidays(selectedHolidays);

		Organization org = site.getOrganization();
		this.saveOrUpdate(site);
		getSessionFactory().evictCollection(strings[15], org.getId());
	}

	@Override
	public List<Holiday> getSiteHolidays(Site site)
	{

		StringBuffer query = new StringBuffer(128);
		// The query text is the concatenation of two fragments, and its only positional argument
		// is the site.
		query.append(strings[18]);
		query.append(strings[17]);

		return getHibernateTemplate().find(query.toString(), site);

	}
	
	@Override
	public Collection<Holiday> getAllAvailableSiteHolidays(Site site)
	{
		StringBuilder querySb = new StringBuilder(128);

		// Get country holidays.
		querySb.append(strings[5]);		
		querySb.append(strings[6]);
		querySb.append(strings[7]);
		// Two positional arguments, organization then country, so the site must have both an
		// organization and an address.
		Object[] args = {site.getOrganization(), site.getAddress().getCountry()};

		List<Holiday> holidays = getHibernateTemplate().find(querySb.toString(), args);

		// Get universal holidays.
		StringBuilder universalQuery = new StringBuilder(56);
		universalQuery.append(strings[4]);
		List<Holiday> universalHolidays = getHibernateTemplate().find(universalQuery.toString());

		universalHolidays.addAll(holidays);

		// Universal and country results are merged into a TreeSet, so holidays equal under their
		// natural ordering collapse to one and the result comes back sorted.
		Collection<Holiday> allHolidays = new TreeSet<Holiday>(universalHolidays);

		return allHolidays;
	}

	@Override
	public void addSiteHoliday(SiteHoliday siteHoliday, String siteID)
	{
		// Null input is ignored silently; otherwise only the back-reference to the site is set,
		// and nothing is saved here.
		if ((siteHoliday == null) || (siteID == null))
		{
			return;
		}

		long id = Long.parseLong(siteID);
		siteHoliday.setSite(getSite(id));
	}

	@Override
	public void removeSiteHoliday(SiteHoliday siteHoliday)
	{
		getHibernateTemplate().delete(siteHoliday);
	}

	@Override
	public void addHolidays(final String siteID, final Collection<Holiday> holidays)
	{
		Site site = getSite(Long.parseLong(siteID));
		site.addHolidays(holidays);
		// Only SiteHoliday instances get their owning site set; other Holiday types are added to
		// the site unchanged.
		for (Holiday holiday : holidays) {
			if (holiday instanceof SiteHoliday) {
				((SiteHoliday) holiday).setSite(site);
			}
		}
	}
		
	@Override
	public Site mergeSite(Site oldSite)
	{
		if (oldSite == null)
		{
			throw new AlarmPointInvalidArgumentException(getLogger().logString(LogMessages.INVALID_SITE_MERGE));
		}
		else
		{
			// Hibernate's merge returns the managed instance, and callers should use that return
			// value rather than oldSite.
			return getHibernateTemplate().merge(oldSite);
		}
	}

	@Override
	public boolean checkIfSiteNameExists(String name, Long siteId, Long companyId)
	{
		boolean siteNameExists = false;
		Long count = 0L;

		if (StringUtility.isEmptyString(name))
		{
			throw new AlarmPointInvalidArgumentException(getLogger().logString(LogMessages.INVALID_SITE_NAME));
		}
		if (siteId == null)
		{
			throw new AlarmPointInvalidArgumentException(getLogger().logString(LogMessages.INVALID_SITE_ID));
		}
		if (companyId == null)
		{
			throw new AlarmPointInvalidArgumentException(getLogger().logString(LogMessages.INVALID_COMPANY_ID));
		}
		// The three values are bound by position in the order name, site id, company id.
		Query query = getSession().createQuery(QUERY_CHECK_IF_SITE_NAME_EXISTS);		
		query.setParameter(0, name);
		query.setParameter(1, siteId);
		query.setParameter(2, companyId);
		count = (Long) query.uniqueResult();

		// A null count is treated the same as zero, so no row means the name is free.
		if (count != null && count >= 1)
		{
			siteNameExists = true;
		}
		return siteNameExists;
	}

	private LogProxy getLogger()
	{
		return this.logger;
	}

	public long getOriginalRootID()
	{
		return this.originalRootID;
	}

	public void setOriginalRootID(long originalRootID)
	{
		this.originalRootID = originalRootID;
	}

	private static String QUERY_FIND_BY_SITES_WITH_GEOCODE = decode(prepare(""));

	@Override
	public List<Site> getSitesWithGeocode(long organizationID)
	{
		Query query = getSession().createQuery(QUERY_FIND_BY_SITES_WITH_GEOCODE);
		query.setParameter(strings[0], Long.valueOf(organizationID));
		query.setParameter(strings[14], SiteStatus.ACTIVE);
		return query.list();
	}

	@Override
	public List<Site> findSitesNotMatchingExternalKeys(long organizationID, List<String> externalKeys) {

		// Keys are grouped into lists of at most 1000, and each group becomes its own list
		// parameter.
		List<List<String>> batchExternalKeyList = splitList(externalKeys, 1000);

		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append(strings[9]);

		// With no keys, the query keeps only its base fragment and the key clause is omitted, so
		// no list parameter is ever bound.
		if (externalKeys.isEmpty() == false) {
			queryBuilder.append(strings[8]);

			// For each batch i, the clause appends strings[12], then i, then strings[11], with
			// strings[13] between batches; the suffix i must match the parameter name
			// strings[10]+i bound below.
			for (int i = 0; i < batchExternalKeyList.size(); i++) {
				if (i > 0) {
					queryBuilder.append(strings[13]);
				}
				queryBuilder.append(strings[12]);
				queryBuilder.append(i);
				queryBuilder.append(strings[11]);
			}

			queryBuilder.append("");
		}

		Query query = getSession().createQuery(queryBuilder.toString());
		query.setLong(strings[0], organizationID);

		for (int i = 0; i < batchExternalKeyList.size(); i++) {
			query.setParameterList(strings[10] + i, batchExternalKeyList.get(i));
		}

		return query.list();
	}

	@Override
	public boolean hasPersons(Site site) {

		String query = strings[2];

		Query q = getSession().createQuery(query);
		q.setLong(strings[1], site.getId());
		// Unboxing assumes the count query always returns a value.
		long count = (Long) q.uniqueResult();
		return count > 0;
	}


	/**
	 * Delete Site via Site id.
	 */
	@Override
	public boolean deleteSite(long siteId) {
		
		String queryStr = strings[19];
		Query query = getSession().createQuery(queryStr)
				.setParameter(strings[1], siteId);
		// This is a bulk statement, so it does not pass through the session's loaded Site objects
		// or the cache eviction that deleteSite(Site) does.
		int count = query.executeUpdate();
		
		// Only exactly one affected row counts as success; 0 rows, or more than one, returns
		// false.
		boolean status = count == 1;
		
		return status;
	}
	
	/**
	 * Returns subList views backed by the input list, so that list must not be structurally
	 * changed while the batches are in use.
	 */
	private <T>  List<List<T>>  splitList(List<T> list, int chunksize){

		List<List<T>> listContainer = new ArrayList<List<T>>();

		int lengthAccumulator = list.size();
		int startPos = 0;

		while (lengthAccumulator != 0) {

			// For example, 2500 items with a chunk size of 1000 give the ranges [0,1000),
			// [1000,2000) and [2000,2500); an empty list gives no batches.
			int endPos = lengthAccumulator >= chunksize ? startPos + chunksize : lengthAccumulator + startPos;
			List<T> subBatch = list.subList(startPos, endPos);
			listContainer.add(subBatch);
			int diff = endPos-startPos;
			lengthAccumulator = lengthAccumulator - diff;
			startPos += diff;
		}

		return listContainer;
	}

	// First decoding step: a single-character value gets its character masked
	private static char[] prepare(String encoded)
	{
		char[] chars = encoded.toCharArray();
		if (chars.length == 1)
		{
			// A one-character value is masked here and then masked again by decode at index 0 with
			// 74.
			chars[0] ^= 0x43;
		}
		return chars;
	}

	// Second decoding step: each character is masked by a value cycling with its position
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			// The mask depends on the position modulo 5; index 7, for example, gives 7%5=2, so
			// that character is XORed with 11.
			switch (i % 5)
			{
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 11;
					break;
				case 3:
					mask = 45;
					break;
				default:
					mask = 67;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// intern returns the canonical String instance, so equal decoded values share one object.
		return new String(chars).intern();
	}
}
