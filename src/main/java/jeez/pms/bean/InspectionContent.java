/*
 * Maps one <Content> element carrying the BillID and PointID that link the item to its bill and
 * point, and a Name; all optional.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 巡检点上要检查的一项内容
 */
@Root(name = "Content")
public class InspectionContent {
    @Element(name = "ID", required = false)
    private int ID;
    /**
     * BillID and PointID default to 0 when absent, so such a row links to no bill or point given
     * in the XML.
     */
    @Element(name = "BillID", required = false)
    private int BillID;
    @Element(name = "PointID", required = false)
    private int PointID;
    @Element(name = "Name", required = false)
    private String Name;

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

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
