/*
 * Maps a <Data> response whose MyCalendar entries appear inline as <List> children; Calendars
 * stays null when there are none.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class MyCalendars {
    @ElementList(entry = "List", inline = true, required = false)
    private List<MyCalendar> Calendars;

    public List<MyCalendar> getCalendars() {
        return Calendars;
    }

    public void setCalendars(List<MyCalendar> Calendars) {
        this.Calendars = Calendars;
    }
}
