/*
 * Maps the <Data> response for one message: Dealer text, the bill as an embedded XML string, the
 * scan field name, value and column, a scan permission flag, and nested opinions and attachments.
 * DealData is a second XML document carried as text, so it needs its own parse after this one.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class GetOneNewsAndOpinions {
    @Element(name = "Dealer", required = false)
    private String Dealer;
    /**
     * The bill XML; read through getDealData().
     */
    @Element(name = "DealData", required = false)
    private String DealData;
    @Element(name = "ScanFielName", required = false)
    private String ScanFielName;
    @Element(name = "ScanFielValue", required = false)
    private String ScanFielValue;
    /**
     * An int here, unlike the text ColID of FlowInfoContentValue; 0 when the element is absent.
     */
    @Element(name = "ColID", required = false)
    private int ColID;
    /**
     * 1 = the scan field may be edited.
     */
    @Element(name = "CanScan", required = false)
    private int CanScan;
    /**
     * Opinions and Accessories are null when their elements are absent.
     */
    @Element(name = "Opinions", required = false)
    private Opinions Opinions;
    @Element(name = "Accessories", required = false)
    private Accessories Accessories;

    public String getDealer() {
        return Dealer;
    }

    public void setDealer(String Dealer) {
        this.Dealer = Dealer;
    }

    /**
     * No getter sits beside this setter; getDealData is at the end of the class.
     */
    public void setDealData(String DealData) {
        this.DealData = DealData;
    }

    public String getScanFielName() {
        return ScanFielName;
    }

    public void setScanFielName(String ScanFielName) {
        this.ScanFielName = ScanFielName;
    }

    public String getScanFielValue() {
        return ScanFielValue;
    }

    public void setScanFielValue(String ScanFielValue) {
        this.ScanFielValue = ScanFielValue;
    }

    public int getColID() {
        return ColID;
    }

    public void setColID(int ColID) {
        this.ColID = ColID;
    }

    /**
     * Returns the raw int; values other than 1 get no meaning in this class.
     */
    public int getCanScan() {
        return CanScan;
    }

    public void setCanScan(int CanScan) {
        this.CanScan = CanScan;
    }

    public Opinions getOpinions() {
        return Opinions;
    }

    public void setOpinions(Opinions Opinions) {
        this.Opinions = Opinions;
    }

    public Accessories getAccessories() {
        return Accessories;
    }

    public void setAccessories(Accessories Accessories) {
        this.Accessories = Accessories;
    }

    /**
     * The XML of the bill this message is about.
     */
    public String getDealData() {
        return DealData;
    }
}
