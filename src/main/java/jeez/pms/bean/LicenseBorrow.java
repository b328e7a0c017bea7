/*
 * Maps a serializable <LicenseBorrow> element with MsgID, SourceID, an IsReturn flag and an ID
 * element, all optional.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LicenseBorrow")
public class LicenseBorrow implements Serializable {
    @Element(name = "ID", required = false)
    private int ID;
    @Element(name = "MsgID", required = false)
    private int MsgID;
    /**
     * SourceID is text while MsgID is an int, so the two are not directly comparable.
     */
    @Element(name = "SourceID", required = false)
    private String SourceID;
    @Element(name = "IsReturn", required = false)
    private boolean IsReturn;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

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
     * The boolean getter uses the is prefix, giving the name isIsReturn; IsReturn is false when
     * the element is missing.
     */
    public boolean isIsReturn() {
        return IsReturn;
    }

    public void setIsReturn(boolean IsReturn) {
        this.IsReturn = IsReturn;
    }
}
