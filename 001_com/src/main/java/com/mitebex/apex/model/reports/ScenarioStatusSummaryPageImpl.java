/*
 * Assembles the data for one scenario's status summary report page from an enhanced message, an
 * event summary page and a notification report. Scalar getters mostly forward to the message or
 * event page, while the count getters take sizes of id collections held by the notification
 * report. Detail rows are built on demand from the report's notification tree: parent
 * notifications become person-level rows and their children become device-level rows linked back
 * through a parent id. Those rows can be filtered by a status-filter key or a response, then
 * grouped into a person-to-devices map ordered by completion time.
 */
package com.mitebex.apex.model.reports;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageCompletionStatus;
import com.mitebex.apex.web.reports.NotificationReport;
import com.mitebex.apex.web.reports.NotificationReportRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A view object which contains the Alarm Point reporting summary page data
 *
 */
public class ScenarioStatusSummaryPageImpl implements ScenarioStatusSummaryPage {

	private final EventSummaryPage eventSummaryPage;
    private final EnhancedMessage enhancedMessage;
    /**
     * Held as passed in; getFillCountMap returns this same map object.
     */
    private final Map<String,List<String>> fillCountMap;
    private final Map<String, List<Recipient>> responseTallyMap;
    /**
     * Maps a filter key to the status names it accepts; filled once by buildStatusFilterMap during
     * construction and only read afterwards.
     */
    private final Map<String,List<String>> statusFilterMap;
    private final NotificationReport notificationReport;
    /**
     * Stays 0 until setMiscCurrentFillCount is called, since nothing in the constructor sets it.
     */
    private int miscCurrentFillCount;

    /** XOR-encoded lookup strings, decoded once at class load. */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Each character is XORed with a mask chosen by its index modulo 5, so the mask pattern
     * repeats every five characters; an empty input returns an empty interned string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 102;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning lets equal decoded values share one String instance.
        return new String(chars).intern();
    }

	/**
	 * Fields are assigned before checkValid runs because it reads them, and statusFilterMap is
	 * created before buildStatusFilterMap fills it.
	 */
	public ScenarioStatusSummaryPageImpl(EventSummaryPage eventSummaryPage,
			EnhancedMessage enhancedMessage,
	        Map<String,List<String>> fillCountMap,
	        Map<String, List<Recipient>> responseTallyMap,
	        NotificationReport notificationReport) {
		this.eventSummaryPage = eventSummaryPage;
        this.enhancedMessage = enhancedMessage;
        this.fillCountMap = fillCountMap;
        this.responseTallyMap = responseTallyMap;
        checkValid();
        this.statusFilterMap = new HashMap< String,List<String>>();
        buildStatusFilterMap();
        this.notificationReport = notificationReport;
	}
	
    /**
     * Rejects a null event page, message, fill-count map or response-tally map with
     * AlarmPointInvalidArgumentException, so the object is never built half-valid for these four.
     */
    private void checkValid() {
        if (eventSummaryPage == null || enhancedMessage == null || fillCountMap == null || responseTallyMap == null) {
            throw new AlarmPointInvalidArgumentException();
        }
    }

	/**
	 * Gets whether this is a test scenario
	 */
	public boolean isTest() {
		return enhancedMessage.getIsTestMode();
	}

	/**
	 * Returns the name for the scenario
	 */
    public String getScenarioName() {
        return enhancedMessage.getName();
    }

    /**
     * Returns the attributes associated with the scenario
     */
    public Collection<Predicate> getAttributes() {
        return enhancedMessage.getPredicates();
    }

    /**
     * Returns the id for the scenario
     */
	@Override
	public long getEnhancedMessageId(){
		return enhancedMessage.getId();
	}

	/**
	 * Returns the scenario message
	 */
	public String getMessage() {
	    return enhancedMessage.getMessage();
	}

	public String getIncidentId() {
		return eventSummaryPage.getIncidentId();
	}

	public String getTimeStamp() {
		return eventSummaryPage.getTimeStamp();
	}

	/**
	 * Each count below is the size of one id collection from the notification report, so it
	 * reflects the report as it is when called.
	 */
	public int getRecipientCount() {
	    return notificationReport.getAllIds().size();
	}
	public int getSuccessOneWayCount() {
	    return notificationReport.getSuccessOneWayIds().size();
	}
	public int getSuccessTwoWayCount() {
        return notificationReport.getSuccessTwoWayIds().size();
    }
	public int getNotYetNotifiedCount() {
        return notificationReport.getPendingIds().size();
    }
	public int getNotNotifiedCount() {
	    return notificationReport.getNotNotifiedIds().size();
	}
	/**
	 * Unlike the other counts this returns its size as text, for example "3" for three failure
	 * ids.
	 */
	public String getFailed() {
		return Integer.toString(notificationReport.getFailureIds().size());
	}
	/**
	 * Notified means successful by either route: 4 one-way plus 2 two-way gives 6.
	 */
	public int getNotifiedCount() {
	    return getSuccessOneWayCount() + getSuccessTwoWayCount();
	}
	public String getLauncher() {
		Person launcher = enhancedMessage.getLauncher();
		// A missing launcher yields an empty string rather than null; the launcher shows its
		// display name.
		return launcher == null ? "" : launcher.getDisplayName();
	}
	public String getHalter() {
		Person halter = enhancedMessage.getHalter();
		// The halter is shown by target name, not display name, and a missing halter gives an
		// empty string.
		return halter == null ? "" : halter.getTargetName();
	}
    public String getLastActionUser() {
        String actionUser = enhancedMessage.getLastActionUser();
        return actionUser == null ? "" : actionUser;
    }
	/**
	 * Converts the stored duration into the display unit by integer division, truncating: 5400
	 * with a multiplier of 3600 gives "1".
	 */
	public String getDuration() {
		int duration = enhancedMessage.getDuration();
		int factor = enhancedMessage.getDurationDisplay().getSecondsMultiplier();
		return "" + (duration/factor); 
	}
	public String getDurationDisplay() {
		return enhancedMessage.getDurationDisplay().getFormattedName(); 
	}	
	public String getEventId() {
		return eventSummaryPage.getEventId();
	}
	/**
	 * Returned as text built from the message's additional fill count.
	 */
	public String getMiscRequiredFillCount() {
		return  "" + enhancedMessage.getAdditionalFillCount();
	}
	public void setMiscCurrentFillCount(int miscCurrentFillCount) {
		this.miscCurrentFillCount = miscCurrentFillCount;
		
	}
	public String getMiscCurrentFillCount() {
		return "" + miscCurrentFillCount;
	}
    public Map<String, List<String>> getFillCountMap() {
        return fillCountMap;
    }


    /**
     * Builds device-level rows from the children of qualifying parents in the notification tree;
     * each call rebuilds the list from scratch.
     */
    private Collection<NotificationDetailsReportRow> getAllDeviceNotificationsDetails() {
        List<NotificationDetailsReportRow> ndrList = new ArrayList<NotificationDetailsReportRow>();
        for (Map.Entry<NotificationReportRow, List<NotificationReportRow>> entry : notificationReport.getNotificationTree().entrySet()) {
            NotificationReportRow parentNotification = entry.getKey();
            // Only parents whose recipient type exactly equals the lookup string at index 1
            // contribute children.
            if (parentNotification.getRecipientType().equals(STRINGS[1])) {
                for (NotificationReportRow row : entry.getValue()) {
                    NotificationDetailsReportRow ndr = convert(row);
                    ndr.setPersonName(parentNotification.getRecipientDescription());
                    // The parent's notification id is stored as the parent id, which equals the id
                    // convert gives that parent's person row, so filterNDByPerson can later pair
                    // devices with their person.
                    ndr.setParentId(parentNotification.getNotificationId().toString());
                    ndrList.add(ndr);
                }
            }
        }
        return ndrList;
    }

    /**
     * Produces one person-level row per qualifying tree key; parent id is left unset on these
     * rows.
     */
    public Collection<NotificationDetailsReportRow> getAllPersonNotificationsDetails() {
        List<NotificationDetailsReportRow> ndrList = new ArrayList<NotificationDetailsReportRow>();
        for (NotificationReportRow ndr : notificationReport.getNotificationTree().keySet()) {
            if (ndr.getRecipientType().equals(STRINGS[1])) {
                NotificationDetailsReportRow row = convert(ndr);
                row.setPersonName(ndr.getRecipientDescription());
                ndrList.add(row);
            }
        }
        return ndrList;
    }

    /**
     * Copies id, response, completion time, status enum name and recipient description into a
     * fresh row.
     */
    private NotificationDetailsReportRow convert(NotificationReportRow src) {
        NotificationDetailsReportRowImpl ndr = new NotificationDetailsReportRowImpl();
        ndr.setId(src.getNotificationId().toString());
        ndr.setResponse(src.getResponse());
        ndr.setCompletedTime(src.getLastTransitionDateAsString());
        ndr.setStatus(src.getStatus().name());
        ndr.setRecipient(src.getRecipientDescription());
        // Only person recipients get a group or dynamic team name, taken from the parent group or
        // dynamic-team notification if the report finds one.
        if (RecipientCategory.PERSON.toString().equalsIgnoreCase(src.getRecipientType())) {
            NotificationReportRow grpdtn = notificationReport.findParentGroupDTNotification(src);
            if (grpdtn != null) {
                // A parent whose type matches GROUP ignoring case fills the group name; any other
                // parent type is treated as a dynamic team.
                if (RecipientCategory.GROUP.toString().equalsIgnoreCase(grpdtn.getRecipientType())) {
                    ndr.setGroupName(grpdtn.getRecipientDescription());
                } else {
                    ndr.setDynamicTeamName(grpdtn.getRecipientDescription());
                }
            }
        }
        return ndr;
    }

    private Collection<NotificationDetailsReportRow> filteredNotificationsDetails(List<String> filter, NotificationLevel level) {
        // A null filter, which is what statusFilterMap gives for an unknown key, yields an empty
        // immutable list.
        if (filter == null) {
            return Collections.emptyList();
        }
        Collection<NotificationDetailsReportRow> rowLst = new ArrayList<NotificationDetailsReportRow>();
        Collection<NotificationDetailsReportRow> fullLst;
        if (level == NotificationLevel.DEVICE) {
            fullLst = getAllDeviceNotificationsDetails();
        } else {
            fullLst = getAllPersonNotificationsDetails();
        }
        for (NotificationDetailsReportRow row : fullLst) {
            // Status is the enum name set in convert, so matching is exact and case-sensitive.
            if (filter.contains(row.getStatus())) {
                rowLst.add(row);
            }
        }
        return rowLst;
    }

    /**
     * The key at lookup index 0 is compared ignoring case and returns every row unfiltered; any
     * other key is looked up in the HashMap case-sensitively.
     */
    private Collection<NotificationDetailsReportRow> getFilteredDeviceNotificationsDetails(String filterKey){
        if (filterKey.equalsIgnoreCase(STRINGS[0])) {
            return getAllDeviceNotificationsDetails();
        } else {
            return filteredNotificationsDetails(statusFilterMap.get(filterKey), NotificationLevel.DEVICE);
        }
    }

    public Collection<NotificationDetailsReportRow> getFilteredPersonNotificationsDetails(String filterKey){
        if (filterKey.equalsIgnoreCase(STRINGS[0])) {
            return getAllPersonNotificationsDetails();
        } else {
            return filteredNotificationsDetails(statusFilterMap.get(filterKey), NotificationLevel.PERSON);
        }
    }

    /**
     * A null response returns null here rather than an empty collection.
     */
    public Collection<NotificationDetailsReportRow> getDeviceNotificationsDetailsByResponse(String response) {
        if (response == null) {
            return null;
        } else {
            return filterResponse(response, NotificationLevel.DEVICE);
        }
    }

    public Collection<NotificationDetailsReportRow> getPersonNotificationsDetailsByResponse(String response) {
        if (response == null) {
            return null;
        } else {
            return filterResponse(response, NotificationLevel.PERSON);
        }
    }

    /**
     * Keeps rows whose response matches ignoring case; rows with no response are skipped.
     */
    private Collection<NotificationDetailsReportRow> filterResponse(String response, NotificationLevel level) {
        Collection<NotificationDetailsReportRow> rowLst;
        Collection<NotificationDetailsReportRow> fullLst;
        if (level == NotificationLevel.DEVICE) {
            fullLst = getAllDeviceNotificationsDetails();
        } else {
            fullLst = getAllPersonNotificationsDetails();
        }
        rowLst = new ArrayList<NotificationDetailsReportRow>();
        for (NotificationDetailsReportRow row : fullLst) {
            if (row.getResponse() != null && row.getResponse().equalsIgnoreCase(response)) {
                rowLst.add(row);
            }
        }
        return rowLst;
    }

    /**
     * Compares parentId with equals, so each row in the input must have a parent id, as device
     * rows from getAllDeviceNotificationsDetails do.
     */
    private Collection<NotificationDetailsReportRow> filterNDByPerson(Collection<NotificationDetailsReportRow> ndr, String parent) {
        Collection<NotificationDetailsReportRow> rowLst = new ArrayList<NotificationDetailsReportRow>();
        for (NotificationDetailsReportRow nd : ndr) {
            if (nd.getParentId().equals(parent)) {
                rowLst.add(nd);
            }
        }
        return rowLst;
    }

    /**
     * For each filtered person row, collects the filtered device rows whose parent id is that
     * person's id; the device list is rebuilt for every person.
     */
    public Map<NotificationDetailsReportRow, Collection<NotificationDetailsReportRow>> getFilteredNotificationsDetailsMap(String filterKey){
        SortedMap<NotificationDetailsReportRow, Collection<NotificationDetailsReportRow>> pnr =
            new TreeMap<NotificationDetailsReportRow, Collection<NotificationDetailsReportRow>>(new NDRWComparator());
        for (NotificationDetailsReportRow nd : getFilteredPersonNotificationsDetails(filterKey)) {
            Collection<NotificationDetailsReportRow> rowLst = filterNDByPerson(getFilteredDeviceNotificationsDetails(filterKey), nd.getId());
            // Keys that NDRWComparator reports as equal share one entry, so a later put replaces
            // the earlier value.
            pnr.put(nd, rowLst);
        }
        return pnr;
    }

    /**
     * Same grouping as the filter-key version but selected by response, matched ignoring case at
     * both levels.
     */
    public Map<NotificationDetailsReportRow, Collection<NotificationDetailsReportRow>> getNotificationsDetailsMapByResponse(String response){
        Map<NotificationDetailsReportRow, Collection<NotificationDetailsReportRow>> pnr =
            new TreeMap<NotificationDetailsReportRow, Collection<NotificationDetailsReportRow>>(new NDRWComparator());
        for (NotificationDetailsReportRow nd : getPersonNotificationsDetailsByResponse(response)) {
            Collection<NotificationDetailsReportRow> rowLst = filterNDByPerson(getDeviceNotificationsDetailsByResponse(response), nd.getId());
            pnr.put(nd, rowLst);
        }
        return pnr;
    }

	@Override
	public EventSummaryPage getEventSummaryPage() {
		return eventSummaryPage;
	}

    @Override
    public NotificationReport getNotificationReport() {
        return notificationReport;
    }

    @Override
    public String getStatus() {
        // The message's completion status wins; only when it is null does the event page's status
        // text apply.
        EnhancedMessageCompletionStatus status = enhancedMessage.getCompletionStatus();
        if (status == null) {
            return eventSummaryPage.getStatus();
        }
        return status.name();
    }

    public Map<String, List<Recipient>> getResponseTallyMap() {
        return responseTallyMap;
    }

    /**
     * Orders rows alphabetically by their summary sort name, ignoring case.
     */
    public static class NameComparator implements Comparator<NotificationDetailsReportRow>{
        public int compare(NotificationDetailsReportRow notif1, NotificationDetailsReportRow notif2){
            return notif1.getScenarioStatusSummarySortName().compareToIgnoreCase(notif2.getScenarioStatusSummarySortName());
        }
    }

    /**
     * Inner class used as the ordering for the detail maps, so it defines both order and which
     * rows count as the same key.
     */
    private class NDRWComparator implements Comparator<NotificationDetailsReportRow> {

        public int compare(NotificationDetailsReportRow notif1, NotificationDetailsReportRow notif2) {
            int result;
            // Earlier completion time first; ties fall back to sort name ignoring case, then to
            // id.
            result = notif1.getCompletedTime().compareTo(notif2.getCompletedTime());
            if (result == 0) {
                result = notif1.getScenarioStatusSummarySortName().compareToIgnoreCase(notif2.getScenarioStatusSummarySortName());
            }
            if (result == 0) {
                // The id tiebreak keeps distinct notifications apart when time and name coincide.
                result = notif1.getId().compareTo(notif2.getId());
            }
            return result;
        }
    }

    /**
     * Fills six filter keys; the key at index 4 accepts the statuses of the keys at indexes 12 and
     * 3 combined.
     */
    private void buildStatusFilterMap() {
        List<String> stateLst;

        stateLst = new ArrayList<String>();
        stateLst.add(STRINGS[5]);
        statusFilterMap.put(STRINGS[12], stateLst);

        stateLst = new ArrayList<String>();
        stateLst.add(STRINGS[6]);
        statusFilterMap.put(STRINGS[3], stateLst);
        
        stateLst = new ArrayList<String>();
        // Copies from the first two lists, so those entries must be put before this one or get
        // would return null.
        stateLst.addAll(statusFilterMap.get(STRINGS[12]));
        stateLst.addAll(statusFilterMap.get(STRINGS[3]));
        statusFilterMap.put(STRINGS[4], stateLst);
  
        stateLst = new ArrayList<String>();
        stateLst.add(STRINGS[9]);
        statusFilterMap.put(STRINGS[11], stateLst);        
        
        stateLst = new ArrayList<String>();
        stateLst.add(STRINGS[10]);
        statusFilterMap.put(STRINGS[2], stateLst);

        // This key alone accepts three statuses.
        stateLst = new ArrayList<String>();
        stateLst.add(STRINGS[14]);
        stateLst.add(STRINGS[7]);
        stateLst.add(STRINGS[8]);
        statusFilterMap.put(STRINGS[13], stateLst);        
    }


	@Override
	public Collection<String> getPossibleResponses() {
		// Returns the key set of the message's response map, so the possible responses are that
		// map's keys.
		return enhancedMessage.getResponses().keySet();
	}	
	
	
    /**
     * Selects whether a filter works on person-level rows or device-level rows.
     */
    private enum NotificationLevel {
        PERSON,
        DEVICE
    }
    
}
