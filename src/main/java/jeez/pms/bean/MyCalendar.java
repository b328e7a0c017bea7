/*
 * Maps one <List> entry pairing a date string with an int CalendarNum.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class MyCalendar {
    /**
     * yyyy-MM-dd
     */
    @Element(name = "CalendarDate", required = false)
    private String CalendarDate;
    /**
     * 0 when its element is missing.
     */
    @Element(name = "CalendarNum", required = false)
    private int CalendarNum;

    /**
     * Returns the date text unparsed, so a value not in the documented form passes through
     * unchanged.
     */
    public String getCalendarDate() {
        return CalendarDate;
    }

    public void setCalendarDate(String CalendarDate) {
        this.CalendarDate = CalendarDate;
    }

    public int getCalendarNum() {
        return CalendarNum;
    }

    public void setCalendarNum(int CalendarNum) {
        this.CalendarNum = CalendarNum;
    }
}
