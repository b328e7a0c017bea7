/*
 * Maps an Undeal element into a MsgID, a text SourceID and the ExtendData reference to a bill.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Undeal")
public class Undeal {
    @Element(name = "MsgID", required = false)
    private int MsgID;
    /**
     * Unlike MsgID, SourceID is kept as text.
     */
    @Element(name = "SourceID", required = false)
    private String SourceID;
    /**
     * "billEntityID,billID" of the bill to open.
     */
    @Element(name = "ExtendData", required = false)
    private String ExtendData;

    public int getMsgID() {
        return MsgID;
    }

    public void setMsgID(int MsgID) {
        this.MsgID = MsgID;
    }

    public String getSourceID() {
        return SourceID;
    }

    public void setSourceID(String SourceID) {
        this.SourceID = SourceID;
    }

    /**
     * Returns the raw text. Splitting it at the comma and turning the parts into numbers is left
     * to the caller.
     */
    public String getExtendData() {
        return ExtendData;
    }

    public void setExtendData(String ExtendData) {
        this.ExtendData = ExtendData;
    }
}
