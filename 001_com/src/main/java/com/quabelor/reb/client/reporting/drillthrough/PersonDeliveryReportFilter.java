/*
 * Holds the query parameters for the person delivery report: one delivery status, a list of
 * response values, and a flag for excluding responded entries. The default constructor leaves
 * status and response null and the flag false. Values are read and replaced through plain getters
 * and setters.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import java.io.Serializable;
import java.util.List;

/**
 * Container for parameters used in querying the person delivery report
 */
public class PersonDeliveryReportFilter implements Serializable {

	private static final long serialVersionUID = 4244405175781687317L;

	private PersonDeliveryStatus deliveryStatus;
	private boolean excludeResponded;
	private List<String> response;

	/**
	 * The argument order differs from the field order: the response list comes before the exclude
	 * flag.
	 */
	public PersonDeliveryReportFilter(PersonDeliveryStatus deliveryStatus, List<String> response, boolean excludeResponded) {
		super();
		this.deliveryStatus = deliveryStatus;
		// The list is stored by reference, so later changes to the caller's list show through
		// getResponse.
		this.response = response;
		this.excludeResponded = excludeResponded;
	}

	public PersonDeliveryReportFilter() {
		super();
	}

	@Override
	public String toString() {
		final String HEADER = "";
		StringBuilder sb = new StringBuilder(HEADER);
		// Each field is appended on its own line; a null status or list prints as "null".
		sb.append("").append(deliveryStatus).append("\n");
		sb.append("").append(response).append("\n");
		sb.append("").append(excludeResponded).append("\n");
		return sb.toString();
	}


	public PersonDeliveryStatus getDeliveryStatus() {
		return deliveryStatus;
	}

	public void setDeliveryStatus(PersonDeliveryStatus deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	/**
	 * Gets the response.
	 *
	 * @return May be null
	 */
	public List<String> getResponse() {
		return this.response;
	}

	public void setResponse(List<String> response) {
		this.response = response;
	}

	public boolean isExcludeResponded() {
		return excludeResponded;
	}

	public void setExcludeResponded(boolean excludeResponded) {
		this.excludeResponded = excludeResponded;
	}
}
