/*
 * Simple XML mapping for an Archives element with four optional text fields: name, number, scan
 * code and install position. It is Serializable, so instances can be passed as serialized objects.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Archives")
public class Archives implements Serializable {
    /**
     * Each element may be missing from the XML, in which case its field stays null.
     */
    @Element(name = "Name", required = false)
    private String Name;
    @Element(name = "Number", required = false)
    private String Number;
    /**
     * ScanCode is text, so leading zeros or letters in a scanned code are kept as received.
     */
    @Element(name = "ScanCode", required = false)
    private String ScanCode;
    @Element(name = "InstallPosition", required = false)
    private String InstallPosition;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }

    public String getScanCode() {
        return ScanCode;
    }

    public void setScanCode(String ScanCode) {
        this.ScanCode = ScanCode;
    }

    public String getInstallPosition() {
        return InstallPosition;
    }

    public void setInstallPosition(String InstallPosition) {
        this.InstallPosition = InstallPosition;
    }
}
