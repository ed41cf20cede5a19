package com.mitebex.apex.model.time;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidStateException;
import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.location.Country;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.JDOMUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Base holiday implementation.
 * <p>
 * See {@link Holiday} for additional documentation on the defined attributes of a holiday.
 *
 */
public abstract class AbstractHoliday extends AlarmPointAuditableModelObject implements Holiday {

    private static final long serialVersionUID = -2133575001439442229L;
    private String name;
    private Country country;
    private Holiday standardHoliday;
    private DateRule dateRule = new DateRuleContainer();
    private Organization organization;
    private HolidayType type = HolidayType.UNKNOWN;
    private boolean excludeHolidays = false;
    
    @Override
    public SortedSet<DateRange> getStartRanges(DateRange dateRange) {
        return getCoalescedStartRanges(dateRange);
    }

    @Override
    public SortedSet<DateRange> getCoalescedStartRanges(DateRange dateRange) {
        return getDateRule().getCoalescedStartRanges(dateRange);
    }

    @Override
    public void setTimeZone(TimeZone timezone) {
        // not implemented at this level
    }

    @Override
    public SortedSet<DateRange> getDateRanges(DateRange dateRange) {
        return getCoalescedDateRanges(dateRange);
    }

    @Override
    public SortedSet<DateRange> getCoalescedDateRanges(DateRange dateRange) {
        return getDateRule().getCoalescedDateRanges(dateRange);
    }

    @Override
    public boolean inRange(Date instant) {
        return getDateRule().inRange(instant);
    }

    @Override
    public boolean isTwentyFourSeven() {
        return getDateRule().isTwentyFourSeven();
    }
    
    @Override
    public String toXML(){
        return JDOMUtility.getXMLOutputter(false).outputString(toDocument());
    }
    
    @Override
    public Document toDocument() {
        Element root = new Element(strings[13]);
        DateRule dr = getDateRule();            
        synchronized (dateFormatter) {
            if (dr.getDateRuleType() == DateRuleType.RANGES) {
                addDateRangeXMLElement(root,(DateRangeCollection) dr);
            }
            if (dr.getDateRuleType() == DateRuleType.REPEATINGPATTERN) {
                addRepeatingPatternXMLElement(root,(RepeatingPattern)dr);
            }
        }

        Document holidayDocument = new Document();
        holidayDocument.setRootElement(root);
        return holidayDocument;                    
    }
    
    private void addDateRangeXMLElement(Element root, DateRangeCollection drc) {
        Iterator<DateRange> holidayIter = drc.getIterator();
        if ( holidayIter.hasNext() ) {
            Element dateRangeElement = new Element(strings[8]);
            root.addContent(dateRangeElement);
            DateRange o = holidayIter.next();
            Date drStartDate = o.getStartDate();
            String dateString;
            Element dateStringElement;

            dateStringElement = new Element(strings[7]);
            dateFormatter.applyPattern(strings[11]);
            dateString = dateFormatter.format(drStartDate);
            dateStringElement.setText(dateString);
            dateRangeElement.addContent(dateStringElement);
            
            dateStringElement = new Element(strings[9]);
            dateFormatter.applyPattern(strings[6]);
            dateString = dateFormatter.format(drStartDate);
            dateStringElement.setText(dateString);
            dateRangeElement.addContent(dateStringElement);
            
            dateStringElement = new Element(strings[2]);
            dateFormatter.applyPattern(strings[10]);
            dateString = dateFormatter.format(drStartDate);
            dateStringElement.setText(dateString);
            dateRangeElement.addContent(dateStringElement);
        } 
    }

    private void addRepeatingPatternXMLElement(Element root, RepeatingPattern rp) {
        Element repeatingPatternElement = new Element(strings[0]);
        root.addContent(repeatingPatternElement);
        List<Number> monthList = rp.getMonthList();
        Iterator<Number> monthIter = monthList.iterator();

        Element monthElement;
        if ( monthIter.hasNext() ) {
            Number month = monthIter.next();

            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH,1);
            c.set(Calendar.MONTH, month.intValue() - 1);

            dateFormatter.applyPattern(strings[4]);                    
            monthElement = new Element(strings[3]);
            String dateStr = dateFormatter.format(c.getTime());
            monthElement.setText(dateStr);
            repeatingPatternElement.addContent(monthElement);
        }

        // without day names, only the day of the month is written
        if ( rp.getStringDayList().length() == 0 ) {
            Iterator<Integer> monthDayIter = rp.getMonthDayList().iterator();
            if ( monthDayIter.hasNext() ) {
                Element dayElement = new Element(strings[2]);
                Integer dayInt = monthDayIter.next();
                
                String dayString = dayInt.toString();
                dayElement.setText(dayString);
                repeatingPatternElement.addContent(dayElement);
            }
            return;
        }

        Element dayElement;
        Iterator<String> decoratedDayIter = rp.getDecoratedDayList().iterator();
        if ( decoratedDayIter.hasNext() ) {
            String di = decoratedDayIter.next();
            // the last two characters are the weekday, the rest is its position in the month
            String numberString = di.substring(0,di.length()-2);
            String weekdayString = di.substring(di.length()-2,di.length());

            dayElement = new Element(strings[5]);
            String dayPositionString = getDayPosition(numberString);                 
            dayElement.setText(dayPositionString);
            repeatingPatternElement.addContent(dayElement);                

            dayElement = new Element(strings[1]);
            dayElement.setText(weekdayString);
            repeatingPatternElement.addContent(dayElement);                
        }
    }
    
    private String getDayPosition(String number){
        Integer key = Integer.parseInt(number);
        return weekPositionList.get(key);
    }
    
    public String getUIDisplay() {
        return "";
    }
    
    /**
     * Get the last occurrence previous but not inclusive of the given instant.
     *
     * @param instant
     * @return DateRange
     */
    @Override
    public DateRange getPreviousOccurrence(Date instant) {
        return getDateRule().getPreviousOccurrence(instant);
    }
    
    /**
     * Get the first occurrence following but not inclusive of the given instant.
     *
     * @param instant
     * @return DateRange
     */
    @Override
    public DateRange getNextOccurrence(Date instant) {
        return getDateRule().getNextOccurrence(instant);
    }
    
    /**
     * Get the first occurrence following and inclusive of the given instant.
     *
     * @param instant
     * @return DateRange
     */
    @Override
    public DateRange getFirstOccurrence(Date instant) {
        return getDateRule().getFirstOccurrence(instant);
    }
    
    /**
     * Get the underlying date rule type of the date rule created for this
     * object.
     * 
     * @return DateRuleType
     */
    @Override
    public DateRuleType getDateRuleType() {
        return getDateRule().getDateRuleType();
    }
    
    /**
     * Sets all protected data from the given holiday into this holiday.
     * 
     * @param templateHoliday
     */
    protected void copy(Holiday templateHoliday) {
        setName(templateHoliday.getName());
        try {
            setDateRule((DateRule) templateHoliday.getDateRule().clone());
        } catch (CloneNotSupportedException e) {
            getLogger().error(e.toString(), e);
        }
        setOrganization(templateHoliday.getOrganization());
        setCountry(templateHoliday.getCountry());

        Holiday templateStandardHoliday = templateHoliday.getStandardHoliday();
        if (templateStandardHoliday != null) {
            setStandardHoliday(templateStandardHoliday);
        } else if (templateHoliday instanceof StandardHoliday) {
            setStandardHoliday(templateHoliday);
        }
    }
    
    @Override
    public String getDescription() {
        return getDateRule().getDescription();
    }

    @Override
    public void setDescription(String description) {
        checkLength(strings[14], description, null, 255);
        getDateRule().setDescription(description);
    }
    
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        checkLength(strings[12], name, null, 100);
        this.name = name;
    }

    @Override
    public Country getCountry() {
        return country;
    }

    @Override
    public void setCountry(Country country) {
        this.country = country;
    }

    @Override
    public Holiday getStandardHoliday() {
        return standardHoliday;
    }

    @Override
    public boolean isTypeStandardHoliday() {
        return isOfType(HolidayType.STANDARD);
    }

    @Override
    public void setStandardHoliday(Holiday standardHoliday) {
        this.standardHoliday = standardHoliday;
    }

    @Override
    public boolean isCustomHoliday() {
        return isOfType(HolidayType.CUSTOM);
    }

    public boolean isOfType(HolidayType type) {
        if (type == null) {
            throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_HOLID));
        }
        return getType().equals(type);
    }

    @Override
    public DateRule getDateRule() {
        return dateRule;
    }

    @Override
    public void setDateRule(DateRule dateRule) {
        this.dateRule = dateRule;
    }
    
    @Override
    public Organization getOrganization() {
        return organization;
    }

    @Override
    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
    
    @Override
    public HolidayType getType() {
        return type;
    }
    
    /**
     * @param type
     */
    protected void setType(HolidayType type) {
        this.type = type;
    }

    public HolidayType getBaseType() {
        Holiday standardHoliday = getStandardHoliday();
        //if we're not on a standard holiday, base type is just the type of this holiday
        if (standardHoliday == null) {
            return getType();
        }
        
        //we are on a standard holiday; the answer depends on what the standard is
        HolidayType standardHolidayType = standardHoliday.getType();
        if ((this instanceof CustomHoliday)
                || ((standardHolidayType != null) && standardHolidayType.equals(HolidayType.CUSTOM))) {
            return HolidayType.CUSTOM;
        }
        else if ((standardHolidayType != null) && (standardHolidayType.equals(HolidayType.STANDARD) || standardHolidayType.equals(HolidayType.ORG))) {
            return HolidayType.STANDARD;
        }
        
        return getType();
    }

    public List<Object> registerMyEquates() {
        if (getId() == 0) {
            return createEquatesList(new Object [] {getName(), getDateRule(), getCountry(), getType()});
        }
        else {
            return createEquatesList(new Object [] {getClass().getName(), getId()});
        }
    }

    /**
     * default compare, is compare on name then date rule then country
     * 
     * @param o the object to be compared
     * @return the value 0 if the argument matches this instance; a value less than
     *  0 if this instance is less than, i.e., collates before, the argument object;
     *  and a value greater than 0 if this instance is greater than, i.e., collates
     *  after, the argument object
     */
    @Override
    public int compareTo(DateRule o) {
        Holiday thatProfile = (Holiday) o;
        int comparison = getName().compareTo(thatProfile.getName());
        if (comparison == 0) {
            comparison = getDateRule().compareTo(thatProfile.getDateRule());
        }
        if (comparison == 0) {
            comparison = getCountry().compareTo(thatProfile.getCountry());
        }
        return comparison;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_AHOLD_CLO));
    }
   
    @Override
    public boolean isExcludeHolidays(){
        return excludeHolidays;
    }
    
    public void setExcludeHolidays(boolean excludeHolidays){
        this.excludeHolidays = excludeHolidays;
    }
    
    protected static final transient SimpleDateFormat dateFormatter = new SimpleDateFormat("", Locale.US);    
    private static transient HashMap<Integer, String> weekPositionList = new HashMap<Integer, String>(5);
    
    public static Comparator<AbstractHoliday> getDefaultComparator() {
        return new HolidayDateRuleComparator();
    }
    
    public String getDisplayName(){
        if (getCountry() != null) {
            return getCountry().toString() + "" + getName().toString();
        }
        return getName().toString();
    }
    
    public static Comparator<AbstractHoliday> getDisplayNameComparator() {
        return new DisplayNameComparator();
    }
    
    public static class HolidayDateRuleComparator implements Comparator<AbstractHoliday> {
        static LogProxy logProxy = new LogProxy(HolidayDateRuleComparator.class);
        
         /**
         * Default compare method, is compare on dateRules first, then name then country
         * 
         * @param o1 the first object to be compared
         * @param o2 the second object to be compared
         * @return the value 0 if the argument lt matches gt; a value less than
         *  0 if first is less than the second, i.e., collates before, the second object; 
         and a value greater than 0 if first is greater than the second, 
         * i.e., collates after, the argument object
         */
        @Override
        public int compare(AbstractHoliday o1, AbstractHoliday o2) {
            if (o1 == null || o2 == null) {
                throw new ClassCastException(logProxy.logString(LogMessages.INVALID_COMP_PER));
            }
            
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            
            Date testDate = calendar.getTime();
            
            DateRange rangeLt = getFirstOccurrence(o1, testDate);
            DateRange rangeGt = getFirstOccurrence(o2, testDate);

            int comparison = rangeLt.compareTo(rangeGt);
            
            if (comparison == 0) {
                comparison = o1.getName().compareTo(o2.getName());
                if (comparison == 0) {
                    comparison = o1.getCountry().compareTo(o2.getCountry());
                }
            }
            
            return comparison;
        }
        
        private DateRange getFirstOccurrence(AbstractHoliday holiday, Date testDate) {
            if (holiday.getDateRuleType() == DateRuleType.RANGES) {
                DateRangeCollection drc = (DateRangeCollection) holiday.getDateRule();
                return drc.getAllDateRanges().iterator().next();
            } else {
                return holiday.getFirstOccurrence(testDate);
            }
        }

    }

    public static class DisplayNameComparator implements Comparator<AbstractHoliday> {
        static LogProxy logProxy = new LogProxy(DisplayNameComparator.class);
        
         /**
         * Default compare method, is compare on display names
         * 
         * @param o1 the first object to be compared
         * @param o2 the second object to be compared
         * @return the value 0 if the argument lt matches gt; a value less than
         *  0 if first is less than the second, i.e., collates before, the second object; 
         and a value greater than 0 if first is greater than the second, 
         * i.e., collates after, the argument object
         */
        @Override
        public int compare(AbstractHoliday o1, AbstractHoliday o2) {
            if (o1 == null || o2 == null) {
                throw new ClassCastException(logProxy.logString(LogMessages.INVALID_COMP_PER));
            }
            
            return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
        }
        

    }
    
    private static final String[] strings;    
    // decodes the string table and fills the week position names
    static {
        strings = new String[15];
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));

        weekPositionList.put(FIRST, decode(toChars("")));
        weekPositionList.put(SECOND, decode(toChars("")));
        weekPositionList.put(THIRD, decode(toChars("")));
        weekPositionList.put(FOURTH, decode(toChars("")));
        weekPositionList.put(LAST, decode(toChars("")));
    }

    private static char[] toChars(String str) {
        char[] chrs = str.toCharArray();        
        if (chrs.length == 1) {
            chrs[0] = (char) (chrs[0] ^ (char) 0x32);
        }
        return chrs;
    }

    private static String decode(char[] ca) {
        int xorPntr = 0;
        int xorSze = ca.length;
        int xorI = xorSze;
        while(xorI > 0) {
                char c = ca[xorPntr];
                switch(xorPntr % 5) {
                        case 0:{
                            c = (char)(c ^ (char)0x01);
                            break;
                        }
                        case 1:{
                            c = (char)(c ^ (char)0x70);
                            break;
                        }
                        case 2:{
                            c = (char)(c ^ (char)0x57);
                            break;
                        }
                        case 3:{
                            c = (char)(c ^ (char)0x70);
                            break;
                        }
                        default:{
                            c = (char)(c ^ (char)0x32);
                            break;
                        }
                }
                ca[xorPntr]=c;
                ++xorPntr; --xorI;
        }
        return new String(ca).intern();
    }

}
