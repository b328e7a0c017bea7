/*
 * Maps one XML element named List, describing a point on a bill, into fields that the Simple XML
 * library fills by reflection from the matching child elements. Callers read and write the values
 * only through the plain getters and setters. No method here computes or checks anything. Each
 * element is optional, so an absent child leaves its field at the Java default: 0 for the int
 * fields, 0.0 for the coordinates and null for the name.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class PointItemViewModel {
    /**
     * ID, BillID and PointID are separate keys, and a missing one reads as 0, so 0 cannot be told
     * apart from an absent value.
     */
    @Element(name = "ID", required = false)
    private int ID;
    @Element(name = "BillID", required = false)
    private int BillID;
    @Element(name = "PointID", required = false)
    private int PointID;
    @Element(name = "PointName", required = false)
    private String PointName;
    @Element(name = "PointShowNo", required = false)
    private int PointShowNo;
    @Element(name = "EQID", required = false)
    private int EQID;
    @Element(name = "PointTY", required = false)
    private int PointTY;
    /**
     * 0 = not checked yet.
     */
    @Element(name = "IsChecked", required = false)
    private int IsChecked;
    /**
     * A point sent without coordinates reads as 0.0, 0.0 here, the same as a real fix at that
     * position.
     */
    @Element(name = "PointLongitude", required = false)
    private double PointLongitude;
    @Element(name = "PointLatitude", required = false)
    private double PointLatitude;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getBillID() {
        return BillID;
    }

    public void setBillID(int BillID) {
        this.BillID = BillID;
    }

    public int getPointID() {
        return PointID;
    }

    public void setPointID(int PointID) {
        this.PointID = PointID;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String PointName) {
        this.PointName = PointName;
    }

    public int getPointShowNo() {
        return PointShowNo;
    }

    public void setPointShowNo(int PointShowNo) {
        this.PointShowNo = PointShowNo;
    }

    public int getEQID() {
        return EQID;
    }

    public void setEQID(int EQID) {
        this.EQID = EQID;
    }

    public int getPointTY() {
        return PointTY;
    }

    public void setPointTY(int PointTY) {
        this.PointTY = PointTY;
    }

    public int getIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(int IsChecked) {
        this.IsChecked = IsChecked;
    }

    public double getPointLongitude() {
        return PointLongitude;
    }

    public void setPointLongitude(double PointLongitude) {
        this.PointLongitude = PointLongitude;
    }

    public double getPointLatitude() {
        return PointLatitude;
    }

    public void setPointLatitude(double PointLatitude) {
        this.PointLatitude = PointLatitude;
    }
}
