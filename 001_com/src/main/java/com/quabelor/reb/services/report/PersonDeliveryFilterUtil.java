/*
 * Adds optional conditions to a person delivery report query in two steps: buildFilterClause
 * writes named placeholders into the SQL text, and setFilterParameters binds values on the query
 * built from that text. Both methods test the same three filter settings in the same way, so every
 * placeholder written gets a value and no value is set without its placeholder; a change to one
 * method needs the same change in the other.
 */
package com.quabelor.reb.services.report;

import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryReportFilter;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryStatus;

import org.hibernate.Query;
import org.hibernate.SQLQuery;

/**
 * Builds the filter part of the person delivery report queries: by delivery status, by responses
 * and without the people who responded. The values are set as query parameters.
 */
public final class PersonDeliveryFilterUtil {

    /**
     * Package-visible placeholder names shared by both methods.
     */
    static final String STATUS_PARAMETER = "filterDeliveryStatus";
    static final String RESPONSES_PARAMETER = "filterResponses";
    static final String RESPONDED_PARAMETER = "filterRespondedStatus";

    private PersonDeliveryFilterUtil() {
    }

    /** @return the conditions of the filter, each starting with " AND " */
    public static String buildFilterClause(PersonDeliveryReportFilter filter) {
        // The filter is read without a null check, so it must not be null.
        StringBuilder clause = new StringBuilder();
        if (filter.getDeliveryStatus() != null) {
            clause.append(" AND DELIVERY_STATUS = :").append(STATUS_PARAMETER);
        }
        // An empty response list is skipped, because IN () is not valid SQL.
        if (filter.getResponse() != null && !filter.getResponse().isEmpty()) {
            clause.append(" AND RESPONSE IN (:").append(RESPONSES_PARAMETER).append(')');
        }
        // Example: status DELIVERED with excludeResponded set gives " AND DELIVERY_STATUS =
        // :filterDeliveryStatus AND DELIVERY_STATUS <> :filterRespondedStatus"; with no setting
        // the result is empty.
        if (filter.isExcludeResponded()) {
            clause.append(" AND DELIVERY_STATUS <> :").append(RESPONDED_PARAMETER);
        }
        return clause.toString();
    }

    /** Sets the parameters of the conditions that {@link #buildFilterClause} built. */
    public static Query setFilterParameters(PersonDeliveryReportFilter filter, SQLQuery query) {
        if (filter.getDeliveryStatus() != null) {
            query.setString(STATUS_PARAMETER, filter.getDeliveryStatus().name());
        }
        if (filter.getResponse() != null && !filter.getResponse().isEmpty()) {
            query.setParameterList(RESPONSES_PARAMETER, filter.getResponse());
        }
        if (filter.isExcludeResponded()) {
            // The excluded status is always RESPONDED; the filter supplies only the flag.
            query.setString(RESPONDED_PARAMETER, PersonDeliveryStatus.RESPONDED.name());
        }
        // Returns the same query so the call can be chained.
        return query;
    }
}
