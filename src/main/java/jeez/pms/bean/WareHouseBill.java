/*
 * Binds a Bill XML element to a data object with the Simple XML framework. It carries the
 * warehouse, the requesting person, date, description, department, material use type, a Materials
 * list, voices and a cost item. UserList and Images have no annotation, so they stay in memory
 * only and are neither written nor read as XML. Accessors store and return fields directly, and
 * list getters return the held list itself, so changes made through them affect this bill.
 */
package jeez.pms.bean;

import java.util.List;

import jeez.pms.bean.material.Material;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class WareHouseBill {

    @Element(name = "WareHouseID", required = false)
    private int m_WareHouseID;

    @Element(name = "UsePeople", required = false)
    private String m_UsePeople;

    /**
     * UsePeopleID starts at 0, which is also the value left when the element is absent.
     */
    @Element(name = "UsePeopleID", required = false)
    private int UsePeopleID = 0;

    @Element(name = "AppDate", required = false)
    private String m_AppDate;

    /**
     * m_Description is the only protected field, so subclasses and classes in this package can
     * read or set it without the accessors.
     */
    @Element(name = "Description", required = false)
    protected String m_Description;

    /**
     * DepartMentName and DepartMentID use a capital M in the XML; the annotation must keep that
     * spelling for the fields to bind.
     */
    @Element(name = "DepartMentName", required = false)
    private String DepartmentName;

    @Element(name = "MatUseTypeID", required = false)
    private int MatUseTypeID;

    @Element(name = "MatUseTypeName", required = false)
    private String MatUseTypeName;

    /**
     * Serialized as a Materials wrapper holding one Material entry per item; null when the wrapper
     * is absent.
     */
    @ElementList(entry = "Material", name = "Materials", required = false)
    private List<Material> m_Materials;

    /**
     * voices starts as an empty Voices object, so it is non-null unless setVoices passes null or
     * parsing replaces it.
     */
    @Element(name = "Voices", required = false)
    private Voices voices = new Voices();

    /**
     * The XML element is CosItemID, while the field and accessors say costItemId; the value stays
     * as a string.
     */
    @Element(name = "CosItemID", required = false)
    private String costItemId;

    /**
     * UserList has no annotation, so it is never serialized and is lost on any XML round trip.
     */
    private String UserList;

    @Element(name = "WareHouseName", required = false)
    private String m_WareHouseName;

    /**
     * Images has no annotation either, so attached images must travel some other way than this
     * XML.
     */
    private List<Accessory> Images;

    @Element(name = "DepartMentID", required = false)
    private int deptID;

    public void setVoices(Voices voices) {
        this.voices = voices;
    }

    public Voices getVoices() {
        return this.voices;
    }

    public int getWareHouseID() {
        return m_WareHouseID;
    }

    public void setWareHouseID(int warehouseID) {
        m_WareHouseID = warehouseID;
    }

    public String getUsePeople() {
        return m_UsePeople;
    }

    public void setUsePeople(String usePeople) {
        m_UsePeople = usePeople;
    }

    public String getAppDate() {
        return m_AppDate;
    }

    public void setAppDate(String appDate) {
        m_AppDate = appDate;
    }

    public String getDescription() {
        return m_Description;
    }

    public void setDescription(String description) {
        m_Description = description;
    }

    public List<Material> getMaterials() {
        return m_Materials;
    }

    public void setMaterials(List<Material> materials) {
        m_Materials = materials;
    }

    public String getUserList() {
        return UserList;
    }

    public void setUserList(String userList) {
        UserList = userList;
    }

    /**
     * The accessor keeps the field's m_ prefix in its name.
     */
    public String getM_WareHouseName() {
        return m_WareHouseName;
    }

    public void setM_WareHouseName(String m_WareHouseName) {
        this.m_WareHouseName = m_WareHouseName;
    }


    public List<Accessory> getImages() {
        return Images;
    }

    public void setImages(List<Accessory> images) {
        Images = images;
    }

    public int getUsePeopleID() {
        return UsePeopleID;
    }

    public void setUsePeopleID(int usePeopleID) {
        this.UsePeopleID = usePeopleID;
    }

    public int getDeptID() {
        return this.deptID;
    }

    public void setDeptID(int deptID) {
        this.deptID = deptID;
    }

    public String getDepartmentName() {
        return this.DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.DepartmentName = departmentName;
    }

    public int getMatUseTypeID() {
        return this.MatUseTypeID;
    }

    public void setMatUseTypeID(int matUseTypeID) {
        this.MatUseTypeID = matUseTypeID;
    }

    public String getMatUseTypeName() {
        return this.MatUseTypeName;
    }

    public void setMatUseTypeName(String matUseTypeName) {
        this.MatUseTypeName = matUseTypeName;
    }

    public String getCostItemId() {
        return this.costItemId;
    }

    public void setCostItemId(String costItemId) {
        this.costItemId = costItemId;
    }
}
