/*
 * Maps one List element of a source record into an int ID, a date kept as unparsed text and two
 * float hour values. It is Serializable so it can travel inside a TiaoXiu bill, which holds a list
 * of these.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class SourceRecord implements Serializable {
    @Element(name = "ID", required = false)
    private int ID;
    /**
     * Date is not parsed here, and a missing element leaves it null.
     */
    @Element(name = "Date", required = false)
    private String Date;
    /**
     * Hours of this record used by the bill.
     */
    @Element(name = "TiaoxiuTime", required = false)
    private float TiaoxiuTime;
    /**
     * Hours of this record still available.
     */
    @Element(name = "KeTiaoxiu", required = false)
    private float KeTiaoxiu;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public float getTiaoxiuTime() {
        return TiaoxiuTime;
    }

    public void setTiaoxiuTime(float TiaoxiuTime) {
        this.TiaoxiuTime = TiaoxiuTime;
    }

    public float getKeTiaoxiu() {
        return KeTiaoxiu;
    }

    public void setKeTiaoxiu(float KeTiaoxiu) {
        this.KeTiaoxiu = KeTiaoxiu;
    }
}
