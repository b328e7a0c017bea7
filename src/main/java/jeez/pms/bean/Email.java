/*
 * Maps an <Email> XML element to a serializable holder of one optional text value; when
 * ImportanceName is missing from the XML the field stays null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Email")
public class Email implements Serializable {
    @Element(name = "ImportanceName", required = false)
    private String ImportanceName;

    public String getImportanceName() {
        return ImportanceName;
    }

    public void setImportanceName(String ImportanceName) {
        this.ImportanceName = ImportanceName;
    }
}
