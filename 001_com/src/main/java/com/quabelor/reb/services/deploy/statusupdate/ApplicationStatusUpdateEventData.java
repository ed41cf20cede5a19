/*
 * Turns an event, its sender and a list of recipient strings into display-ready text fields:
 * incident id, status name, initiator, the submitted, expected-completion and actual-completion
 * dates and times, duration in minutes, and a recipient type-to-name map. All the work happens in
 * the constructor, which formats dates in the sender's organisation time zone when it has one. The
 * getters and toString only read the stored results.
 */
package com.quabelor.reb.services.deploy.statusupdate;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.location.OrgTimeZone;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplicationStatusUpdateEventData{
    private String incidentId;
    private String eventStatus;
    private String initiator;
    private String dateSubmitted;
    private String timeSubmitted;
    private String dateToComplete;
    private String timeToComplete;
    private String dateCompleted;
    private String timeCompleted;
    private String durationInMinutes;
    private Map<String, String> recipientNameTypes;

    // Labels used by toString(); entries 13 and 14 are event commodity keys
    private static final String[] labels = {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
    };
    private static final int SECONDS_IN_MINUTE = 60;

    /**
     * Maps each event status to its display name; a status not listed here makes the constructor
     * store null for eventStatus.
     */
    private static final Map<EventStatus, String> EVENT_STATUS_NAMES;
    static {
        Map<EventStatus, String> map = new HashMap<EventStatus, String>();
        map.put(EventStatus.CREATE, "");
        map.put(EventStatus.TERMINATED, "");
        map.put(EventStatus.TERMINATED_EXTERNAL, "");
        map.put(EventStatus.TERMINATED_BY_USER, "");
        map.put(EventStatus.TERMINATED_WITH_ERR, "");
        map.put(EventStatus.SUSPENDED, "");
        map.put(EventStatus.PURGED, "");
        map.put(EventStatus.ACTIVE, "");
        EVENT_STATUS_NAMES = map;
    }
    
    private static final String DATE_FORMAT = "";
    private static final String TIME_FORMAT = "";
    
    //Constructors
    public ApplicationStatusUpdateEventData(Event eventData, Recipient sender, List<String> recipients){
        // Both the event and the sender are required; if either is null, every field stays null
        // and toString prints them as null.
        if(eventData != null && sender != null){
            this.incidentId = eventData.getIncidentId();
            this.eventStatus = EVENT_STATUS_NAMES.get(eventData.getStatus());
            this.initiator = eventData.getEventCommodity().getStringValue(labels[13]);
            this.recipientNameTypes = getRecipientsNameTypes(recipients);

            // The duration is read in seconds and shown as whole minutes by integer division, so
            // 150 seconds gives "2" and anything under 60 gives "0".
            int duration = eventData.getEventCommodity().getIntValue(labels[14]);
            this.durationInMinutes = String.valueOf(duration / SECONDS_IN_MINUTE);
            
            // The expected completion instant is the creation date plus the duration in seconds;
            // for example, a 10:00:00 creation with 5400 seconds gives 11:30:00.
            Calendar cal = Calendar.getInstance();
            cal.setTime(eventData.getCreationDate());
            cal.add(Calendar.SECOND, duration);    // adds start of event and duration
            
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
            //Use the organization's time zone.
            if(sender instanceof Device){
                OrgTimeZone orgTimeZone = ((Device) sender).getOwnerOrgTimeZone();
                if(orgTimeZone != null && orgTimeZone.getTimeZone() != null){
                    dateFormat.setTimeZone(orgTimeZone.getTimeZone());
                    timeFormat.setTimeZone(orgTimeZone.getTimeZone());
                    cal.setTimeZone(orgTimeZone.getTimeZone());
                }
            }
            this.dateSubmitted = dateFormat.format(eventData.getCreationDate());
            this.timeSubmitted = timeFormat.format(eventData.getCreationDate());
            this.dateToComplete = dateFormat.format(cal.getTime());
            this.timeToComplete = timeFormat.format(cal.getTime());
            
            // When the event has no termination date yet, the completed date and time fall back to
            // the expected completion values rather than staying null.
            Date endDate = eventData.getTerminationDate();
            if(endDate != null){
                this.dateCompleted = dateFormat.format(endDate);
                this.timeCompleted = timeFormat.format(endDate);
            }else{
                this.dateCompleted = this.dateToComplete;
                this.timeCompleted = this.timeToComplete;
            }
        }
    }

    /**
     * Emits one labelled line per field, then a recipients heading followed by one type/name line
     * per map entry. HashMap order is unspecified, so the recipient lines may appear in any order.
     */
    public String toString(){
        StringBuilder sb = new StringBuilder(labels[8]);
        sb.append(labels[1] + this.incidentId).append("\n");
        sb.append(labels[10] + this.eventStatus).append("\n");
        sb.append(labels[4] + this.initiator).append("\n");
        sb.append(labels[2] + this.dateSubmitted).append("\n");
        sb.append(labels[7] + this.timeSubmitted).append("\n");
        sb.append(labels[12] + this.dateToComplete).append("\n");
        sb.append(labels[11] + this.timeToComplete).append("\n");
        sb.append(labels[9] + this.dateCompleted).append("\n");
        sb.append(labels[3] + this.timeCompleted).append("\n");
        sb.append(labels[0]  + durationInMinutes).append("\n");
        sb.append(labels[6]);
        if(this.recipientNameTypes != null){
            Iterator<Map.Entry<String, String>> iterator =  recipientNameTypes.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, String> e = iterator.next();
                sb.append(e.getKey()).append(labels[5]).append(e.getValue()).append("\n");
            }
        }
        return sb.toString();
    }
    
    /**
     * Splits each recipient string at the last match of the separator into a trimmed type (before)
     * and name (after). Strings whose match is missing, at position 0, or at the final character
     * are dropped. A repeated type keeps only the last name seen, and a null list gives an empty
     * map.
     */
    private Map<String, String> getRecipientsNameTypes(List<String> recipients){
        Map<String, String> nameTypes = new HashMap<String, String>();
        if(recipients != null){
            for(String r : recipients){
                int index = r.lastIndexOf("");
                if(index > 0 && (index < r.length() - 1)){
                    String type = r.substring(0, index).trim();
                    String name = r.substring(index+1).trim();
                    nameTypes.put(type, name);
                }
            }
        }
        return nameTypes;
    }
    
    public String getIncidentId() {
        return incidentId;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public String getInitiator() {
        return initiator;
    }

    public String getDateSubmitted() {
        return dateSubmitted;
    }

    public String getTimeSubmitted() {
        return timeSubmitted;
    }

    public String getDateToComplete() {
        return dateToComplete;
    }

    public String getTimeToComplete() {
        return timeToComplete;
    }

    public String getDurationInMinutes() {
        return durationInMinutes;
    }

    public Map<String, String> getRecipientNameTypes() {
        return recipientNameTypes;
    }

    public String getDateCompleted() {
        return dateCompleted;
    }

    public String getTimeCompleted() {
        return timeCompleted;
    }
}
