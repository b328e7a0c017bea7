/*
 * Simple XML mapping of a dispatch Bill element. It holds house and customer, repair type names,
 * appointment, handling notes, images, level and repair type IDs, dates, contact, labour cost,
 * flags, materials, service employees and a user list. Scalars are plain elements; Images and
 * Materials are wrapped lists, and CustomerServiceEmployees is a nested element with its own
 * inline list. Accessors are plain get/set pairs, some with a leading underscore.
 */
package jeez.pms.bean;

import java.util.List;

import jeez.pms.bean.material.Material;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class DispatchEntity {
    /**
     * Every element is optional: missing ints read 0, booleans false, and strings and lists null.
     */
    @Element(name = "HouseNumber", required = false)
    private String HouseNumber;
    @Element(name = "CustomerID", required = false)
    private int CustomerID;
    @Element(name = "CustomerName", required = false)
    private String CustomerName;
    @Element(name = "LargeTypeName", required = false)
    private String LargeTypeName;
    @Element(name = "TypeName", required = false)
    private String TypeName;
    @Element(name = "Appointmenttime", required = false)
    private String Appointmenttime;
    @Element(name = "DealCase", required = false)
    private String DealCase;
    /**
     * Not inline: the XML holds an Images wrapper whose List children each map to an Accessory.
     */
    @ElementList(name = "Images", entry = "List", required = false)
    private List<Accessory> Image;
    @Element(name = "LevelID", required = false)
    private int LevelID;
    @Element(name = "RepairTypeID", required = false)
    private int RepairTypeID;
    @Element(name = "Explain", required = false)
    private String Explain;
    @Element(name = "Date", required = false)
    private String Date;
    @Element(name = "DispatchDate", required = false)
    private String DispatchDate;
    @Element(name = "Contact", required = false)
    private String Contact;
    @Element(name = "ContactPhone", required = false)
    private String ContactPhone;
    /**
     * Labour cost is kept as the received text and is not parsed as a number.
     */
    @Element(name = "Labourcost", required = false)
    private String Labourcost;
    @Element(name = "InnerService", required = false)
    private boolean InnerService;
    /**
     * 1 = urgent.
     */
    @Element(name = "Importance", required = false)
    private int Importance;
    /**
     * Wrapped like Images: a Materials element containing Material entries.
     */
    @ElementList(name = "Materials", entry = "Material", required = false)
    private List<Material> Materials;
    /**
     * A nested element whose own List children fill the employee list; when the element is
     * missing, this field stays null rather than holding an empty holder.
     */
    @Element(name = "CustomerServiceEmployees", required = false)
    private CustomerServiceEmployees CustomerServiceEmployees;
    @Element(name = "UserList", required = false)
    private String UserList;

    public String getHouseNumber() {
        return HouseNumber;
    }

    public void setHouseNumber(String HouseNumber) {
        this.HouseNumber = HouseNumber;
    }

    /**
     * This and several other accessors carry a leading underscore, so their names differ from the
     * field names. Simple XML reads the annotated fields directly, so renaming accessors does not
     * change the XML mapping.
     */
    public int get_CustomerID() {
        return CustomerID;
    }

    public void set_CustomerID(int CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String get_CustomerName() {
        return CustomerName;
    }

    public void set_CustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String get_LargeTypeName() {
        return LargeTypeName;
    }

    public void set_LargeTypeName(String LargeTypeName) {
        this.LargeTypeName = LargeTypeName;
    }

    public String get_TypeName() {
        return TypeName;
    }

    public void set_TypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    /**
     * Appointmenttime, Date and DispatchDate are strings in whatever format the XML carries; no
     * date parsing happens here.
     */
    public String getAppointmenttime() {
        return Appointmenttime;
    }

    public void setAppointmenttime(String Appointmenttime) {
        this.Appointmenttime = Appointmenttime;
    }

    public String get_DealCase() {
        return DealCase;
    }

    public void set_DealCase(String DealCase) {
        this.DealCase = DealCase;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it alter this entity.
     */
    public List<Accessory> get_Image() {
        return Image;
    }

    public void set_Image(List<Accessory> Image) {
        this.Image = Image;
    }

    public int getLevelID() {
        return LevelID;
    }

    public void setLevelID(int LevelID) {
        this.LevelID = LevelID;
    }

    public int getRepairTypeID() {
        return RepairTypeID;
    }

    public void setRepairTypeID(int RepairTypeID) {
        this.RepairTypeID = RepairTypeID;
    }

    public String get_Explain() {
        return Explain;
    }

    public void set_Explain(String Explain) {
        this.Explain = Explain;
    }

    public String get_Date() {
        return Date;
    }

    public void set_Date(String Date) {
        this.Date = Date;
    }

    public String get_DispatchDate() {
        return DispatchDate;
    }

    public void set_DispatchDate(String DispatchDate) {
        this.DispatchDate = DispatchDate;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String Contact) {
        this.Contact = Contact;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String ContactPhone) {
        this.ContactPhone = ContactPhone;
    }

    public String getLabourcost() {
        return Labourcost;
    }

    public void setLabourcost(String Labourcost) {
        this.Labourcost = Labourcost;
    }

    public boolean getInnerService() {
        return InnerService;
    }

    public void setInnerService(boolean InnerService) {
        this.InnerService = InnerService;
    }

    /**
     * Returns the raw code; the field comment gives the meaning of 1, and other values are passed
     * through unchecked.
     */
    public int getImportance() {
        return Importance;
    }

    public void setImportance(int Importance) {
        this.Importance = Importance;
    }

    public List<Material> getMaterials() {
        return Materials;
    }

    public void setMaterials(List<Material> Materials) {
        this.Materials = Materials;
    }

    /**
     * May return null, as noted on the field; callers must check before calling getList.
     */
    public CustomerServiceEmployees getCustomerServiceEmployees() {
        return CustomerServiceEmployees;
    }

    public void setCustomerServiceEmployees(CustomerServiceEmployees CustomerServiceEmployees) {
        this.CustomerServiceEmployees = CustomerServiceEmployees;
    }

    public String getUserList() {
        return UserList;
    }

    /**
     * Setters store the reference given, with no null check or copy.
     */
    public void setUserList(String UserList) {
        this.UserList = UserList;
    }
}
