// Part of the stand-in for the property-management web service: service dispatch (entity 506). A
// service order is a [Bill] of entity 506 with a [ServiceOrder] row, the order as the dispatch reads it
// (DispatchEntity XML); its to-do message leads to the dispatch. A saved dispatch is a new [Bill] of 506
// sent into the workflow (WorkflowHandlers.advance), and a [Dispatch] row of its customer, open while
// the bill still has dealers; the order it dispatches is then done and leaves the to-do lists.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.CommonItem;
import jeez.pms.bean.DispatchEntity;
import jeez.pms.bean.LevelTypes;
import jeez.pms.bean.RepairTypeAndLevelType;
import jeez.pms.bean.RepairTypes;
import jeez.pms.bean.ServiceEmployee;

import org.simpleframework.xml.core.Persister;

import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class DispatchHandlers {

    static void register(StubServer s) {
        // The order levels ([LevelType]) and repair types ([RepairType]) of the bill type Type.
        s.on("GetRepairTypeAndServiceLevel", p -> {
            RepairTypeAndLevelType types = new RepairTypeAndLevelType();
            types.setLevelItems(new LevelTypes());
            types.getLevelItems().setItems(items(s, "LevelType", p.get("Type")));
            types.setRepairTypes(new RepairTypes());
            types.getRepairTypes().setItems(items(s, "RepairType", p.get("Type")));
            return ok(xml(types));
        });
        // "true" when the customer has a dispatch still in its workflow.
        s.on("CheckServiceMobile", p -> {
            for (Map<String, String> d : s.store.rows("Dispatch", "CustomerID", p.get("CustomerID"))) {
                Map<String, String> bill = s.store.first("Bill", "EntityID", "506", "BillID", d.get("BillID"));
                if (!bill.get("Dealers").isEmpty()) {
                    return ok("true");
                }
            }
            return ok("false");
        });
        // The service order behind the user's to-do message MsgID; "" when its bill is no service order.
        s.on("GetDispatchEntity", p -> {
            Map<String, String> msg = s.store.first("Message", "MsgID", p.get("MsgID"), "UserID", p.get("UserID"));
            Map<String, String> order = msg == null || !"506".equals(msg.get("EntityID")) ? null
                    : s.store.first("ServiceOrder", "BillID", msg.get("BillID"));
            return ok(order == null ? "" : order.get("Data"));
        });
        // Saves the dispatch (Param, DispatchEntity XML) and sends it to its first step, to the users
        // chosen before the save (its UserList) where the step lets the sender choose. The service
        // order it dispatches (the one of its customer, house, appointment and case) is done: no
        // dealers are left on it and its open to-do messages are closed.
        s.on("DispatchService", p -> {
            DispatchEntity entity = new Persister().read(DispatchEntity.class, p.get("Param"), false);
            for (Map<String, String> order : s.store.rows("ServiceOrder")) {
                if (order(new Persister().read(DispatchEntity.class, order.get("Data"), false)).equals(order(entity))) {
                    WorkflowHandlers.deal(s, p, s.store.first("Bill", "EntityID", "506", "BillID", order.get("BillID")), "", "");
                }
            }
            Map<String, String> bill = WorkflowHandlers.newBill(s, p, "506", "派工单 " + entity.getHouseNumber());
            bill.put("Data", fields(s, entity));
            s.store.add("Dispatch", "BillID", bill.get("BillID"), "CustomerID", "" + entity.get_CustomerID(), "UserID", p.get("UserID"));
            return ok(WorkflowHandlers.advance(s, p, bill, entity.getUserList()));
        });
    }

    /** The dispatch as the generic bill screen shows it: its fields, each a List of Tital and InfoText. */
    private static String fields(StubServer s, DispatchEntity entity) throws Exception {
        List<String> staff = new ArrayList<>();
        for (ServiceEmployee e : entity.getCustomerServiceEmployees().getList()) {
            staff.add(e.getName());
        }
        Map<String, String> level = s.store.first("LevelType", "Type", "2", "ID", "" + entity.getLevelID());
        Map<String, String> repair = s.store.first("RepairType", "Type", "2", "ID", "" + entity.getRepairTypeID());
        String[][] fields = {{"房号", entity.getHouseNumber()}, {"客户", entity.get_CustomerName()},
                {"工单级别", level == null ? "" : level.get("Name")}, {"报修方式", repair == null ? "" : repair.get("Name")},
                {"服务人员", String.join(",", staff)}, {"物料", entity.getMaterials() == null ? "0" : "" + entity.getMaterials().size()},
                {"处理说明", entity.get_Explain()}};
        return "<Data>" + WorkflowHandlers.fields(Arrays.asList(fields)) + "</Data>";
    }

    /** What a service order is known by in its dispatch. */
    private static String order(DispatchEntity e) {
        return e.get_CustomerID() + "|" + e.getHouseNumber() + "|" + e.getAppointmenttime() + "|" + e.get_DealCase();
    }

    private static List<CommonItem> items(StubServer s, String table, String type) {
        List<CommonItem> items = new ArrayList<>();
        for (Map<String, String> r : s.store.rows(table, "Type", type)) {
            items.add(FieldHandlers.item(num(r.get("ID")), r.get("Number"), r.get("Name")));
        }
        return items;
    }
}
