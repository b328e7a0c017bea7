// Part of the stand-in for the property-management web service: the user's own bills (my
// applications), the files of the bills' attachments and the head pictures. A bill's attachments are
// [BillAccessory] rows; the file itself (Base64) is kept in their FileData.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.Accessory;
import jeez.pms.bean.Head;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.bean.WorkItemInfos;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class ApplicationHandlers {

    /** GetWorkDataList's Type for the bills the calling user drafted (MyApplicationActivity). */
    static final String MY_APPLICATIONS = "1";

    /**
     * GetWorkDataList of Type 1: the bills of EntityID drafted by the user, newest first; a row's
     * LastID is the bill's id, its Entity an Undeal with the bill's open to-do message (0 when it
     * waits for no one).
     */
    static String myApplications(StubServer s, Map<String, String> p) throws Exception {
        WorkItemInfos infos = new WorkItemInfos();
        infos.setList(new ArrayList<>());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        Map<String, String> employee = s.store.first("Employee", "EmployeeID", s.user(p).get("EmployeeID"));
        Map<String, String> dept = s.store.first("Dept", "DeptID", employee.get("DeptID"));
        for (Map<String, String> bill : s.store.rows("Bill", "EntityID", p.get("EntityID"), "Drafter", p.get("UserID"))) {
            WorkItemInfo item = new WorkItemInfo();
            item.setEntityID(num(bill.get("EntityID")));
            item.setLastID(num(bill.get("BillID")));
            item.setSubject(bill.get("Title"));
            item.setExtendData(bill.get("DeviceCode"));
            item.setSender(employee.get("Name"));
            item.setEmployeeID(num(employee.get("EmployeeID")));
            item.setDeptName(dept == null ? "" : dept.get("Name"));
            item.setSendTime(bill.get("Date"));
            item.setBillNo(bill.get("BillID"));
            String date = bill.get("Date") == null ? "" : bill.get("Date");
            item.setGroupType(date.startsWith(today) ? 0 : date.startsWith(yesterday) ? 1 : 2);
            Map<String, String> msg = s.store.first("Message", "EntityID", bill.get("EntityID"), "BillID", bill.get("BillID"), "Dealt", "false");
            Undeal undeal = new Undeal();
            undeal.setMsgID(msg == null ? 0 : num(msg.get("MsgID")));
            undeal.setSourceID(bill.get("BillID"));
            item.setEntity(undeal);
            infos.getList().add(0, item);
        }
        return ok(xml(infos));
    }

    /** The bill's new attachments (IsNew) as [BillAccessory] rows, each with its file (FileData, Base64). */
    static void attach(StubServer s, Map<String, String> bill, List<Accessory> images) {
        for (Accessory a : images == null ? new ArrayList<Accessory>() : images) {
            if (!a.getIsNew()) {
                continue;
            }
            String data = a.getFileData() == null ? "" : a.getFileData();
            s.store.add("BillAccessory", "EntityID", bill.get("EntityID"), "BillID", bill.get("BillID"),
                    "AccessoriesID", "" + s.store.nextId("BillAccessory", "AccessoriesID"), "FileName", a.getFileName(),
                    "FilePath", "", "FileType", a.getFileType(), "FileSize", "" + Base64.getDecoder().decode(data).length,
                    "FileData", data);
        }
    }

    static void register(StubServer s) {
        // The file of attachment AccessoriesID, Base64.
        s.on("DownloadAccessories", p -> {
            Map<String, String> a = s.store.first("BillAccessory", "AccessoriesID", p.get("AccessoriesID"));
            return a == null ? fail("附件不存在") : ok(a.get("FileData"));
        });
        // Head XML directly (no ResponseResult): the employee's head picture ([Head]), empty if none.
        s.on("GetNewHead", p -> {
            Map<String, String> r = s.store.first("Head", "EmployeeID", p.get("EmployeeID"));
            Head head = new Head();
            head.setPicdata(r == null ? "" : r.get("Picdata"));
            head.setUpdatetime(r == null ? "" : r.get("Updatetime"));
            return xml(head);
        });
        // The same for a picture attachment (AccessoriesID).
        s.on("GetNewHead2", p -> {
            Map<String, String> a = s.store.first("BillAccessory", "AccessoriesID", p.get("AccessoriesID"));
            Head head = new Head();
            head.setPicdata(a == null ? "" : a.get("FileData"));
            return xml(head);
        });
    }
}
