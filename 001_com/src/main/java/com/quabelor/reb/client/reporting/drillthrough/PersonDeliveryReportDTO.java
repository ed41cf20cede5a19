/*
 * Carries one page of person delivery report rows together with the paging, filter and sorting
 * state that produced it, plus an event id and sequence. Every collaborator field starts as a
 * fresh default object. The four-argument constructor replaces a default only with a non-null
 * argument, while the setters store whatever they are given.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import com.quabelor.reb.helper.paging.PageInfo;
import com.quabelor.reb.helper.sorting.SortingInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Container for {@link PersonDeliveryReportRowDTO} and {@link PersonDeliveryReportFilter}
 */
public class PersonDeliveryReportDTO implements Serializable {

	private static final long serialVersionUID = 9179834626915994724L;

    /**
     * Rows, page, filter and sorting start as new empty objects, so a freshly built DTO never
     * returns null from their getters.
     */
    private List<PersonDeliveryReportRowDTO> reportRows = new ArrayList<PersonDeliveryReportRowDTO>();
    private PageInfo page = new PageInfo();
    private PersonDeliveryReportFilter filter = new PersonDeliveryReportFilter();
    private SortingInfo sorting = new SortingInfo();
    /**
     * eventId and sequence are set by neither constructor and start at 0 until their setters are
     * called.
     */
    private long eventId;
    private long sequence;

    public PersonDeliveryReportDTO(){
        super();
    }

    /**
     * A null argument keeps that field's default; for example, passing a null filter leaves the
     * new empty PersonDeliveryReportFilter in place.
     */
    public PersonDeliveryReportDTO(List<PersonDeliveryReportRowDTO> reportRows, PageInfo page, PersonDeliveryReportFilter filter, SortingInfo sorting) {
        if(reportRows != null) {
			this.reportRows = reportRows;
		}
		if(page != null) {
			this.page = page;
		}
		if(filter != null) {
			this.filter = filter;
		}
		if(sorting != null) {
			this.sorting = sorting;
		}
    }

    @Override
    public String toString() {
    	final String HEADER = "";
		StringBuilder sb = new StringBuilder(HEADER);

		// Appends each row's text, then page, filter and sorting; the list and these three fields
		// must be non-null here, since their setters can store null.
		for(PersonDeliveryReportRowDTO row:this.reportRows) {
			sb.append(row.toString());
		}

		sb.append(this.page.toString());
		sb.append(this.filter.toString());
		sb.append(this.sorting.toString());
		
		return sb.toString();
	}

	public List<PersonDeliveryReportRowDTO> getReportRows() {
        // Returns the stored list itself, so changes made by callers show up in this DTO.
        return reportRows;
    }

    /**
     * Unlike the constructor, this stores null as given.
     */
    public void setReportRows(List<PersonDeliveryReportRowDTO> reportRows) {
        this.reportRows = reportRows;
    }

    public PersonDeliveryReportFilter getFilter() {
        return filter;
    }

    public void setFilter(PersonDeliveryReportFilter filter) {
        this.filter = filter;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}
    
    public PageInfo getPage() {
    	return page;
    }
    
    public void setPage(PageInfo page) {
    	this.page = page;
    }
    
    public SortingInfo getSorting() {
    	return sorting;
    }
    
    public void setSorting(SortingInfo sorting) {
    	this.sorting = sorting;
    }
}
