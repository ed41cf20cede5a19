/*
 * Narrows lists of activity-report and event-audit-report rows by the search criteria a caller
 * passes in. Each public filter method walks the criteria in order. For each criterion it derives
 * a match style and a trimmed search value from the criterion's string value through findStyle and
 * trimAsterix. It then hands the current list to a per-field private filter, chosen by comparing
 * the criterion's field name with FIELD_NAMES entries. Each private filter returns a fresh list,
 * so successive criteria narrow the result one after another while the caller's list is left
 * unaltered.
 */
package com.mitebex.apex.model.reports;

import com.mitebex.apex.model.search.SearchCriterion;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance fields, so one instance can serve any number of calls.
 */
public class ReportFilterer
{
	// Search field names matched against each criterion
	private static final String[] FIELD_NAMES = { "", "", "", "", "", "", "", "", "", "" };

	/**
	 * Match mode for one criterion, telling where the trimmed search value must sit within a row's
	 * field text.
	 */
	public enum FilterStyle
	{
		STARTS_WITH,
		CONTAINS,
		ENDS_WITH;
	}
	
	/**
	 * Applies only criteria whose field name equals FIELD_NAMES[9], each to the row message, and
	 * ignores criteria naming any other field. With two such criteria, the second filters the
	 * output of the first, so a row survives only if it matches both.
	 */
	public ArrayList<EventAuditReportRow> filterEventAuditReport(ArrayList<EventAuditReportRow> results, List<SearchCriterion> searchCriteria)
	{
		for (SearchCriterion sc : searchCriteria)
		{
			String field = sc.getSearchFieldName();
			// The style is read from the untrimmed value because trimming would strip the markers
			// findStyle looks for; a null string value would throw NullPointerException here.
			FilterStyle style = this.findStyle(sc.getStringValue());
			String value = this.trimAsterix(sc.getStringValue());
			
			// A criterion whose value is empty after trimming is skipped, so it never removes
			// rows.
			if (value.length() > 0 && field.equals(FIELD_NAMES[9]))
			{
				results = filterEventAuditReportByMessage(results, value, style);
			}
		}
		
		return results;
	}
	
	/**
	 * Does the same sequential narrowing as filterEventAuditReport, but over ten field names, and
	 * a field name matching none of them leaves results as they are. Each filter keeps or drops a
	 * row on its own field alone and preserves order, so the order of criteria changes only the
	 * work done, not the final list.
	 */
	public ArrayList<ActivityReportRow> filterActivityReport(ArrayList<ActivityReportRow> results, List<SearchCriterion> searchCriteria)
	{
		for (SearchCriterion sc : searchCriteria)
		{
			String field = sc.getSearchFieldName();
			FilterStyle style = this.findStyle(sc.getStringValue());
			String value = this.trimAsterix(sc.getStringValue());
			
			if (value.length() > 0)
			{
				// The first matching entry in this chain wins, so each criterion runs through at
				// most one filter.
				if (field.equals(FIELD_NAMES[8]))
					results = this.filterActivityReportByDomain(results, value, style);
				else if (field.equals(FIELD_NAMES[3]))
					results = this.filterActivityReportByEventId(results, value, style);
				else if (field.equals(FIELD_NAMES[6]))
					results = this.filterActivityReportByIncident(results, value, style);
				else if (field.equals(FIELD_NAMES[0]))
					results = this.filterActivityReportBySender(results, value, style);
				else if (field.equals(FIELD_NAMES[1]))
					results = this.filterActivityReportByStatus(results, value, style);
				else if (field.equals(FIELD_NAMES[4]))
					results = this.filterActivityReportByNotification(results, value, style);
				else if (field.equals(FIELD_NAMES[7]))
					results = this.filterActivityReportByRecipient(results, value, style);	
				else if (field.equals(FIELD_NAMES[5]))
					results = this.filterActivityReportByResponseTime(results, value, style);
				else if (field.equals(FIELD_NAMES[2]))
					results = this.filterActivityReportBySource(results, value, style);
				else if (field.equals(FIELD_NAMES[9]))
					results = this.filterActivityReportByMessage(results, value, style); 
			}
		}
		
		return results;
	}
	
	/**
	 * Chooses the style from whether the value begins or ends with a marker. Both or neither give
	 * CONTAINS, a leading marker alone gives ENDS_WITH (the text must end with what follows it),
	 * and a trailing marker alone gives STARTS_WITH. The two-sided test must stay ahead of the
	 * one-sided tests, or a value marked at both ends would be read as one-sided.
	 */
	public FilterStyle findStyle(String value)
	{
		if (value.startsWith("") && value.endsWith(""))
			return FilterStyle.CONTAINS;
		if (value.startsWith(""))
			return FilterStyle.ENDS_WITH;
		if (value.endsWith(""))
			return FilterStyle.STARTS_WITH;
		return FilterStyle.CONTAINS;
	}
	
	/**
	 * Removes at most one character from each end: the last one when the value ends with the
	 * marker, then the first one when the shortened value starts with it. The end is trimmed
	 * first, so the start test sees the already shortened string.
	 */
	public String trimAsterix(String value)
	{
		if (value.endsWith(""))
			value = value.substring(0, value.length() - 1);
		if (value.startsWith(""))
			value = value.substring(1, value.length());
		return value;
	}
	
	/**
	 * Builds a new list of rows whose domain name matches searchValue under the given style,
	 * keeping input order. Since style holds one value, at most one of the three tests passes per
	 * row, so no row is added twice. A row with a null domain name would throw
	 * NullPointerException. For example, "ex" with STARTS_WITH keeps "example.org" but drops
	 * "my-ex.org", which CONTAINS would keep.
	 */
	private ArrayList<ActivityReportRow> filterActivityReportByDomain(ArrayList<ActivityReportRow> results, String searchValue, FilterStyle style)
	{
		ArrayList<ActivityReportRow> rows = new ArrayList<ActivityReportRow>();
		
		for (ActivityReportRow result : results)
		{
			if (style == FilterStyle.STARTS_WITH)
			{
				if (result.getDomainName().startsWith(searchValue))
					rows.add(result);
			}
			
			if (style == FilterStyle.CONTAINS)
			{
				if (result.getDomainName().indexOf(searchValue) != -1)
					rows.add(result);
			}
			
			if (style == FilterStyle.ENDS_WITH)
			{
				if (result.getDomainName().endsWith(searchValue))
					rows.add(result);
			}
		}
		
		return rows;
	}
	
	/**
	 * Uses the same pattern as filterActivityReportByDomain, matched against the row's event id.
	 */
	private ArrayList<ActivityReportRow> filterActivityReportByEventId(ArrayList<ActivityReportRow> results, String searchValue, FilterStyle style)
	{
		ArrayList<ActivityReportRow> rows = new ArrayList<ActivityReportRow>();
		
		for (ActivityReportRow result : results)
		{
			if (style == FilterStyle.STARTS_WITH)
			{
				if (result.getEventId().startsWith(searchValue))
					rows.add(result);
			}
			
			if (style == FilterStyle.CONTAINS)
			{
				if (result.getEventId().indexOf(searchValue) != -1)
					rows.add(result);
			}
			
			if (style == FilterStyle.ENDS_WITH)
			{
				if (result.getEventId().endsWith(searchValue))
					rows.add(result);
			}
		}
		
		return rows;
	}
	
	/**
	 * Uses the same pattern as filterActivityReportByDomain, matched against the row's incident
	 * id.
	 */
	private ArrayList<ActivityReportRow> filterActivityReportByIncident(ArrayList<ActivityReportRow> results, String searchValue, FilterStyle style)
	{
		ArrayList<ActivityReportRow> rows = new ArrayList<ActivityReportRow>();
		
		for (ActivityReportRow result : results)
		{
			if (style == FilterStyle.STARTS_WITH)
			{
				if (result.getIncidentId().startsWith(searchValue))
					rows.add(result);
			}
			
			if (style == FilterStyle.CONTAINS)
			{
				if (result.getIncidentId().indexOf(searchValue) != -1)
					rows.add(result);
			}
			
			if (style == FilterStyle.ENDS_WITH)
			{
				if (result.getIncidentId().endsWith(searchValue))
					rows.add(result);
			}
		}
		
		return rows;
	}
	
	/**
	 * Uses the same pattern as filterActivityReportByDomain, matched against the row's
	 * notification id.
	 */
	private ArrayList<ActivityReportRow> filterActivityReportByNotification(ArrayList<ActivityReportRow> results, String searchValue, FilterStyle style)
	{
		ArrayList<ActivityReportRow> rows = new ArrayList<ActivityReportRow>();
		
		for (ActivityReportRow result : results)
		{
			if (style == FilterStyle.STARTS_WITH)
			{
				if (result.getNotificationId().startsWith(searchValue))
					rows.add(result);
			}
			
			if (style == FilterStyle.CONTAINS)
			{
				if (result.getNotificationId().indexOf(searchValue) != -1)
					rows.add(result);
			}
			
			if (style == FilterStyle.ENDS_WITH)
			{
				if (result.getNotificationId().endsWith(searchValue))
					rows.add(result);
			}
		}
		
		return rows;
	}
	
	/**
	 * Uses the same pattern as filterActivityReportByDomain, matched against the row's sender.
	 */
	private ArrayList<ActivityReportRow> filterActivityReportBySender(ArrayList<ActivityReportRow> results, String searchValue, FilterStyle style)
	{
		ArrayList<ActivityReportRow> rows = new ArrayList<ActivityReportRow>();
		
		for (ActivityReportRow result : results)
		{
			if (style == FilterStyle.STARTS_WITH)
			{
				if (result.getSender().startsWith(searchValue))
					rows.add(result);
			}
			
			if (style == FilterStyle.CONTAINS)
			{
				if (result.getSender().indexOf(searchValue) != -1)
					rows.add(result);
			}
			
			if (style == FilterStyle.ENDS_WITH)
			{
				if (result.getSender().endsWith(searchValue))
					rows.add(result);
			}
		}
		
		return rows;
	}
	
	/**
	 * Uses the same pattern as filterActivityReportByDomain, matched against the row's status
	 * text.
	 */
	private ArrayList<ActivityReportRow> filterActivityReportByStatus(ArrayList<ActivityReportRow> results, String searchValue, FilterStyle style)
	{
		ArrayList<ActivityReportRow> rows = new ArrayList<ActivityReportRow>();
		
		for (ActivityReportRow result : results)
		{
			if (style == FilterStyle.STARTS_WITH)
			{
				if (result.getStatus().startsWith(searchValue))
					rows.add(result);
			}
			
			if (style == FilterStyle.CONTAINS)
			{
				if (result.getStatus().indexOf(searchValue) != -1)
					rows.add(result);
			}
			
			if (style == FilterStyle.ENDS_WITH)
			{
				if (result.getStatus().endsWith(searchValue))
					rows.add(result);
			}
		}
		
		return rows;
	}
	
	/**
	 * Uses the same pattern as filterActivityReportByDomain, matched against the row's recipient.
	 */
	private ArrayList<ActivityReportRow> filterActivityReportByRecipient(ArrayList<ActivityReportRow> results, String searchValue, FilterStyle style)
	{
		ArrayList<ActivityReportRow> rows = new ArrayList<ActivityReportRow>();
		
		for (ActivityReportRow result : results)
		{
			if (style == FilterStyle.STARTS_WITH)
			{
				if (result.getRecipient().startsWith(searchValue))
					rows.add(result);
			}
			
			if (style == FilterStyle.CONTAINS)
			{
				if (result.getRecipient().indexOf(searchValue) != -1)
					rows.add(result);
			}
			
			if (style == FilterStyle.ENDS_WITH)
			{
				if (result.getRecipient().endsWith(searchValue))
					rows.add(result);
			}
		}
		
		return rows;
	}

	/**
	 * Matches against the response timestamp as text, so comparisons are on characters, not on
	 * time. CONTAINS with "12" keeps any timestamp holding those two digits anywhere, whether in
	 * the date or the clock part.
	 */
	private ArrayList<ActivityReportRow> filterActivityReportByResponseTime(ArrayList<ActivityReportRow> results, String searchValue, FilterStyle style)
	{
		ArrayList<ActivityReportRow> rows = new ArrayList<ActivityReportRow>();
		
		for (ActivityReportRow result : results)
		{
			if (style == FilterStyle.STARTS_WITH)
			{
				if (result.getResponseTimeStamp().startsWith(searchValue))
					rows.add(result);
			}
			
			if (style == FilterStyle.CONTAINS)
			{
				if (result.getResponseTimeStamp().indexOf(searchValue) != -1)
					rows.add(result);
			}
			
			if (style == FilterStyle.ENDS_WITH)
			{
				if (result.getResponseTimeStamp().endsWith(searchValue))
					rows.add(result);
			}
		}
		
		return rows;
	}
	
	/**
	 * Uses the same pattern as filterActivityReportByDomain, matched against the row's message.
	 */
	private ArrayList<ActivityReportRow> filterActivityReportByMessage(ArrayList<ActivityReportRow> results, String searchValue, FilterStyle style)
	{
		ArrayList<ActivityReportRow> rows = new ArrayList<ActivityReportRow>();
		
		for (ActivityReportRow result : results)
		{
			if (style == FilterStyle.STARTS_WITH)
			{
				if (result.getMessage().startsWith(searchValue))
					rows.add(result);
			}
			
			if (style == FilterStyle.CONTAINS)
			{
				if (result.getMessage().indexOf(searchValue) != -1)
					rows.add(result);
			}
			
			if (style == FilterStyle.ENDS_WITH)
			{
				if (result.getMessage().endsWith(searchValue))
					rows.add(result);
			}
		}
		
		return rows;
	}
	
	/**
	 * Matches against the source notification id, which is the field that FIELD_NAMES[2] criteria
	 * select in filterActivityReport.
	 */
	private ArrayList<ActivityReportRow> filterActivityReportBySource(ArrayList<ActivityReportRow> results, String searchValue, FilterStyle style)
	{
		ArrayList<ActivityReportRow> rows = new ArrayList<ActivityReportRow>();
		
		for (ActivityReportRow result : results)
		{
			if (style == FilterStyle.STARTS_WITH)
			{
				if (result.getSourceNotificationId().startsWith(searchValue))
					rows.add(result);
			}
			
			if (style == FilterStyle.CONTAINS)
			{
				if (result.getSourceNotificationId().indexOf(searchValue) != -1)
					rows.add(result);
			}
			
			if (style == FilterStyle.ENDS_WITH)
			{
				if (result.getSourceNotificationId().endsWith(searchValue))
					rows.add(result);
			}
		}
		
		return rows;
	}
	
	/**
	 * Uses the same match logic as the activity-report filters but on event-audit rows' message,
	 * returning a new EventAuditReportRow list in input order.
	 */
	private ArrayList<EventAuditReportRow> filterEventAuditReportByMessage(ArrayList<EventAuditReportRow> results, String searchValue, FilterStyle style)
	{
		ArrayList<EventAuditReportRow> rows = new ArrayList<EventAuditReportRow>();
		
		for (EventAuditReportRow result : results)
		{
			if (style == FilterStyle.STARTS_WITH)
			{
				if (result.getMessage().startsWith(searchValue))
					rows.add(result);
			}
			
			if (style == FilterStyle.CONTAINS)
			{
				if (result.getMessage().indexOf(searchValue) != -1)
					rows.add(result);
			}
			
			if (style == FilterStyle.ENDS_WITH)
			{
				if (result.getMessage().endsWith(searchValue))
					rows.add(result);
			}
		}
		
		return rows;
	}
}
