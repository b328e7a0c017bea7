// Part of the stand-in for the property-management web service: service dispatch (entity 506). A
// service order is a [Bill] of entity 506 whose Data is the order as the app reads it (DispatchEntity
// XML, no staff yet); its to-do message leads to the dispatch. A saved dispatch is a new [Bill] of 506
// sent into the workflow (WorkflowHandlers.advance), and a [Dispatch] row of its customer, open while
// the bill still has dealers.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.CommonItem;
import jeez.pms.bean.DispatchEntity;
import jeez.pms.bean.LevelTypes;
import jeez.pms.bean.RepairTypeAndLevelType;
import jeez.pms.bean.RepairTypes;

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
        // Saves the dispatch (Param, DispatchEntity XML) and sends it to its first step, to the users
        // chosen before the save (its UserList) where the step lets the sender choose.
        s.on("DispatchService", p -> {
            DispatchEntity entity = new Persister().read(DispatchEntity.class, p.get("Param"), false);
            String billID = "" + s.store.nextId("Bill", "BillID");
            Map<String, String> bill = s.store.add("Bill", "EntityID", "506", "BillID", billID, "Step", "0", "Dealers", "",
                    "Data", p.get("Param"));
            s.store.add("Dispatch", "BillID", billID, "CustomerID", "" + entity.get_CustomerID(), "UserID", p.get("UserID"));
            return ok(WorkflowHandlers.advance(s, p, bill, entity.getUserList()));
        });
    }

    private static List<CommonItem> items(StubServer s, String table, String type) {
        List<CommonItem> items = new ArrayList<>();
        for (Map<String, String> r : s.store.rows(table, "Type", type)) {
            items.add(FieldHandlers.item(num(r.get("ID")), r.get("Number"), r.get("Name")));
        }
        return items;
    }
}
