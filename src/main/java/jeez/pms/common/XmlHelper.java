/*
 * Turns XML text from the web methods into bean objects: every public method hands its bean class
 * and the string to one private read helper and returns what Simple XML builds. The class keeps no
 * fields, so nothing carries over between calls, and the typed methods differ only in the class
 * they pass. deCommonDataSerialize is the open form for beans without a typed method, such as the
 * dispatch entity read by DispatchInfoActivity.
 */
package jeez.pms.common;

import org.simpleframework.xml.core.Persister;

import jeez.pms.bean.BillTypeList;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.ContentValueList;
import jeez.pms.bean.CultrueDegrees;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Depts;
import jeez.pms.bean.DeviceService;
import jeez.pms.bean.Employees;
import jeez.pms.bean.EquipmentDetail;
import jeez.pms.bean.Head;
import jeez.pms.bean.ReferenceForms;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.ServiceType;
import jeez.pms.bean.TiaoXius;
import jeez.pms.bean.TimeMachines;
import jeez.pms.bean.WareHouseBill;
import jeez.pms.bean.material.Materials;
import jeez.pms.mobilesys.attendance.bean.AttendanceData;

/**
 * Reads the XML of the web methods into beans (Simple XML, not strict: unknown elements are
 * skipped). Every method throws on XML it cannot read.
 */
public class XmlHelper {

    private static <T> T read(Class<T> c, String xml) throws Exception {
        // A new Persister is built for each read, so no serializer state is shared between calls
        // or threads.
        return new Persister().read(c, xml, false);
    }

    /**
     * The cast to T is unchecked because T is erased here, so if the caller assigns the result to
     * a type other than c, the ClassCastException is thrown at the caller's assignment, not inside
     * this method.
     */
    @SuppressWarnings("unchecked")
    public static <T> T deCommonDataSerialize(Class<?> c, String xml) throws Exception {
        return (T) read(c, xml);
    }

    /**
     * Reads the status envelope that BaseActivity.WebCall checks with isSuccess before passing
     * anything on.
     */
    public static ResponseResult deResponseResultSerialize(String xml) throws Exception {
        return read(ResponseResult.class, xml);
    }

    public static AttendanceData deAttendanceDataSerialize(String xml) throws Exception {
        return read(AttendanceData.class, xml);
    }

    public static Head deHeadSerialize(String xml) throws Exception {
        return read(Head.class, xml);
    }

    public static Employees deEmployeeSerialize(String xml) throws Exception {
        return read(Employees.class, xml);
    }

    public static Depts deDeptSerialize(String xml) throws Exception {
        return read(Depts.class, xml);
    }

    public static Materials deMaterialsSerialize(String xml) throws Exception {
        return read(Materials.class, xml);
    }

    public static ContentValueList deContentValueListSerialize(String xml) throws Exception {
        return read(ContentValueList.class, xml);
    }

    public static TimeMachines deTimeMachinesSerialize(String xml) throws Exception {
        return read(TimeMachines.class, xml);
    }

    public static CustomFields deEquipmentCustomFieldsSerialize(String xml) throws Exception {
        return read(CustomFields.class, xml);
    }

    public static BillTypeList deSerializeBillTypeList(String xml) throws Exception {
        return read(BillTypeList.class, xml);
    }

    public static TiaoXius deTiaoXiusSerialize(String xml) throws Exception {
        return read(TiaoXius.class, xml);
    }

    public static CommonItems deCommonItemsSerialize(String xml) throws Exception {
        return read(CommonItems.class, xml);
    }

    public static WareHouseBill deWareHouseBillSerialize(String xml) throws Exception {
        return read(WareHouseBill.class, xml);
    }

    public static ReferenceForms deReferenceFormsSerialize(String xml) throws Exception {
        return read(ReferenceForms.class, xml);
    }

    /**
     * Despite the name it reads a ServiceType; BaseActivity.downloadFaultTypes uses it on the
     * GetFailureType reply.
     */
    public static ServiceType deServiceItemSerialize(String xml) throws Exception {
        return read(ServiceType.class, xml);
    }

    public static EquipmentDetail deEquipmentDetailDataSerialize(String xml) throws Exception {
        return read(EquipmentDetail.class, xml);
    }

    public static DeviceService deDeviceServiceSerialize(String xml) throws Exception {
        return read(DeviceService.class, xml);
    }

    public static CultrueDegrees deCultrueDegreeSerialize(String xml) throws Exception {
        return read(CultrueDegrees.class, xml);
    }
}
