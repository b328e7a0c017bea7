/*
 * Maps one serializable <List> entry of a bill's field list: ColID, a prefixed DataType, Tital,
 * InfoText, IdValue, two edit markers and an optional nested CommonItem. Every element is optional
 * and read independently.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class FlowInfoContentValue implements Serializable {
    /**
     * ColID is text here, while GetOneNewsAndOpinions reads its ColID as an int, so comparing them
     * needs a conversion.
     */
    @Element(name = "ColID", required = false)
    private String ColID;
    /**
     * First character is a prefix ("+" = reference form), the rest an entity id; "8999" is the scan field.
     */
    @Element(name = "DataType", required = false)
    private String DataType;
    @Element(name = "Tital", required = false)
    private String Tital;
    @Element(name = "InfoText", required = false)
    private String InfoText;
    @Element(name = "IdValue", required = false)
    private String IdValue;
    /**
     * Edit permission arrives in two elements, CanEdit as text and IscanEdit as a boolean; each is
     * read on its own and nothing keeps them in step.
     */
    @Element(name = "CanEdit", required = false)
    private String CanEdit;
    @Element(name = "IscanEdit", required = false)
    private boolean IscanEdit;
    /**
     * Null when <CommonItem> is absent.
     */
    @Element(name = "CommonItem", required = false)
    private CommonItem CommonItem;

    public String getColID() {
        return ColID;
    }

    public void setColID(String ColID) {
        this.ColID = ColID;
    }

    /**
     * Returns the whole DataType string with its prefix character; nothing here splits it, and a
     * null or empty value has no prefix to read.
     */
    public String getDataType() {
        return DataType;
    }

    public void setDataType(String DataType) {
        this.DataType = DataType;
    }

    public String getTital() {
        return Tital;
    }

    public void setTital(String Tital) {
        this.Tital = Tital;
    }

    public String getInfoText() {
        return InfoText;
    }

    public void setInfoText(String InfoText) {
        this.InfoText = InfoText;
    }

    public String getIdValue() {
        return IdValue;
    }

    public void setIdValue(String IdValue) {
        this.IdValue = IdValue;
    }

    public String getCanEdit() {
        return CanEdit;
    }

    public void setCanEdit(String CanEdit) {
        this.CanEdit = CanEdit;
    }

    public boolean getIscanEdit() {
        return IscanEdit;
    }

    public void setIscanEdit(boolean IscanEdit) {
        this.IscanEdit = IscanEdit;
    }

    public CommonItem getCommonItem() {
        return CommonItem;
    }

    public void setCommonItem(CommonItem CommonItem) {
        this.CommonItem = CommonItem;
    }
}
