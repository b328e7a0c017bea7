/*
 * Maps a CheckAccess element holding one text Number. A missing element leaves it null.
 */
package jeez.pms.bean.authority;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CheckAccess")
public class CheckAccess {
    @Element(name = "Number", required = false)
    private String Number;

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }
}
