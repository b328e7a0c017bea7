// Part of the stand-in for the property-management web service: device repair. The devices
// ([Equipment], with their numbers and positions), the fault types ([FailureType]), and the repair
// bills (entity 2270395), kept in [Bill] as the DeviceService XML that the bill screen reads.
package stubserver;

import java.util.ArrayList;
import java.util.Map;

import jeez.pms.bean.Archives;
import jeez.pms.bean.DeviceService;
import jeez.pms.bean.EquipmentDetail;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.MainTain;
import jeez.pms.bean.SelectedValue;
import jeez.pms.bean.SelectedValues;
import jeez.pms.bean.ServiceType;
import jeez.pms.bean.Type;

import org.simpleframework.xml.core.Persister;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class DeviceHandlers {

    static final String ENTITY = "2270395";

    static void register(StubServer s) {
        // The devices whose number or name holds Key (all for an empty Key): Text the name, Number the number.
        s.on("GetEquipmentList", p -> {
            SelectedValues list = new SelectedValues();
            for (Map<String, String> r : s.store.rows("Equipment")) {
                String key = p.getOrDefault("Key", "");
                if (r.get("Number").contains(key) || r.get("Name").contains(key)) {
                    SelectedValue v = new SelectedValue();
                    v.setText(r.get("Name"));
                    v.setNumber(r.get("Number"));
                    list.getList().add(v);
                }
            }
            return ok(xml(list));
        });
        // The fault types, unwrapped (payload shape B), as the offline sync reads them.
        s.on("GetFailureType", p -> {
            ServiceType types = new ServiceType();
            types.setType(new ArrayList<>());
            for (Map<String, String> r : s.store.rows("FailureType")) {
                Type t = new Type();
                t.setID(num(r.get("ID")));
                t.setName(r.get("Name"));
                types.getType().add(t);
            }
            return xml(types);
        });
        // A new repair bill (Value = MainTain XML): numbered and kept (keep), then sent into its
        // workflow with the chosen users.
        s.on("CreateMaintainMobile", p -> save(s, p));
        // A bill in handling (its ID in Value) gets the values sent and goes on to its next step.
        s.on("HandleMaintain", p -> save(s, p));
        // A bill sent with an approval gets the values sent, as in a save.
        WorkflowHandlers.KEEPERS.put(ENTITY, (p, bill, data) ->
                keep(s, p, bill, new Persister().read(MainTain.class, data, false)) == null ? "没有这个设备" : null);
        // The repair detail of bill BillID, with the calling user's open to-do message on it (CheckMsgID).
        s.on("GetEquipmentDetail", p -> {
            Map<String, String> bill = s.store.first("Bill", "EntityID", ENTITY, "BillID", p.get("BillID"));
            if (bill == null) {
                return fail("单据不存在");
            }
            MainTain m = read(bill);
            GetOneNewsAndOpinions now = WorkflowHandlers.nowDealer(s, bill);
            Map<String, String> msg = s.store.first("Message", "EntityID", ENTITY, "BillID", p.get("BillID"),
                    "UserID", p.get("UserID"), "Dealt", "false");
            EquipmentDetail d = new EquipmentDetail();
            d.setId(m.getID());
            d.setCheckMsgID(msg == null ? 0 : num(msg.get("MsgID")));
            d.setCanCheck(msg == null ? 0 : 1);
            d.setDealer(now.getDealer());
            d.setBillNo(m.getBillNo());
            d.setBeginDate(m.getStartDate());
            d.setEndDate(m.getEndDate());
            d.setFailureTime(m.getDate());
            d.setFailureContent(m.getFailurecontent());
            d.setFailureType(m.getType() == null ? "" : m.getType().getName());
            d.setRepairContent(m.getMaintianContent());
            d.setMaintainCompany(m.getMaintainCompany());
            d.setMaintainAmount(m.getMaintainAmount());
            d.setEmployeeName(m.getEmployeeName());
            d.setReason(m.getReason());
            d.setEquipmentName(m.getArchives() == null ? "" : m.getArchives().getName());
            d.setEquipmentPosition(m.getArchives() == null ? "" : m.getArchives().getInstallPosition());
            d.setDesc(m.getDescription());
            d.setMaterials(m.getMaterialsList());
            d.setAccessories(now.getAccessories());
            d.setOpinions(now.getOpinions());
            return ok(xml(d));
        });
    }

    private static MainTain read(Map<String, String> bill) throws Exception {
        return new Persister().read(DeviceService.class, bill.get("Data"), false).getMainTain().get(0);
    }

    private static String save(StubServer s, Map<String, String> p) throws Exception {
        MainTain m = new Persister().read(MainTain.class, p.get("Value"), false);
        Map<String, String> bill = keep(s, p, s.store.first("Bill", "EntityID", ENTITY, "BillID", "" + m.getID()), m);
        return bill == null ? fail("没有这个设备") : ok(WorkflowHandlers.advance(s, p, bill, m.getUserList()));
    }

    /**
     * Keeps the repair bill m as the Data of its row (bill; null: a new, numbered one): its id and
     * number those of the row, its device's name and position and its responsible person's name
     * filled in, its new attachments kept. Answers the row, or null for a device not known.
     */
    private static Map<String, String> keep(StubServer s, Map<String, String> p, Map<String, String> bill, MainTain m) throws Exception {
        Archives device = m.getArchives();
        Map<String, String> equipment = s.store.first("Equipment", "Number", device == null ? "" : device.getNumber());
        if (equipment == null) {
            return null;
        }
        if (bill == null) {
            bill = WorkflowHandlers.newBill(s, p, ENTITY, "设备维修 " + equipment.get("Name"));
            bill.put("DeviceCode", device.getNumber());
            m.setBillNo("WX" + bill.get("BillID"));
        } else {
            m.setBillNo(read(bill).getBillNo());
        }
        m.setID(num(bill.get("BillID")));
        device.setName(equipment.get("Name"));
        device.setInstallPosition(equipment.get("Position"));
        Map<String, String> employee = s.store.first("Employee", "EmployeeID", "" + m.getEmployeeID());
        m.setEmployeeName(employee == null ? "" : employee.get("Name"));
        WorkflowHandlers.keepAccessories(s, bill, m.getImage());
        m.setImage(null);
        bill.put("Data", "<Data>" + xml(m) + "</Data>");
        return bill;
    }
}
