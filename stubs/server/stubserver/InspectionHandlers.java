// Part of the stand-in for the property-management web service: the user's inspection bills with
// their points (coordinates, 0 for none) and each point's contents (payload shape A, EquipmentBills XML).
package stubserver;

import java.util.ArrayList;
import java.util.Map;

import jeez.pms.bean.EquipmentBill;
import jeez.pms.bean.EquipmentBills;
import jeez.pms.bean.InspectionContent;
import jeez.pms.bean.PointItemViewModel;

import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class InspectionHandlers {

    static void register(StubServer s) {
        s.on("GetInspectionBill", p -> {
            EquipmentBills bills = new EquipmentBills();
            bills.setList(new ArrayList<>());
            bills.setPoints(new ArrayList<>());
            bills.setContents(new ArrayList<>());
            for (Map<String, String> r : s.store.rows("InspectionBill", "UserID", p.get("UserID"))) {
                EquipmentBill b = new EquipmentBill();
                b.setBillID(num(r.get("BillID")));
                b.setNumber(r.get("Number"));
                b.setName(r.get("Name"));
                bills.getList().add(b);
                for (Map<String, String> pr : s.store.rows("InspectionPoint", "BillID", r.get("BillID"))) {
                    PointItemViewModel point = new PointItemViewModel();
                    point.setID(num(pr.get("ID")));
                    point.setBillID(b.getBillID());
                    point.setPointID(num(pr.get("PointID")));
                    point.setPointName(pr.get("PointName"));
                    point.setPointShowNo(num(pr.get("PointShowNo")));
                    point.setEQID(num(pr.get("EQID")));
                    point.setPointTY(num(pr.get("PointTY")));
                    point.setPointLongitude(Double.parseDouble(pr.get("PointLongitude")));
                    point.setPointLatitude(Double.parseDouble(pr.get("PointLatitude")));
                    bills.getPoints().add(point);
                }
                for (Map<String, String> cr : s.store.rows("InspectionContent", "BillID", r.get("BillID"))) {
                    InspectionContent content = new InspectionContent();
                    content.setID(num(cr.get("ID")));
                    content.setBillID(b.getBillID());
                    content.setPointID(num(cr.get("PointID")));
                    content.setName(cr.get("Name"));
                    bills.getContents().add(content);
                }
            }
            return ok(xml(bills));
        });
    }
}
