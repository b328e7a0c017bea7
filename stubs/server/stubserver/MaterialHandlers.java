// Part of the stand-in for the property-management web service: warehouses and materials with their
// stock, and the materials of the requisition bills (payload shape A: a ResponseResult around
// ContentValueList / Materials / Data XML).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jeez.pms.bean.Accessories;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.ContentValueList;
import jeez.pms.bean.GetWHQtyEntities;
import jeez.pms.bean.GetWHQtyEntity;
import jeez.pms.bean.WareHouseBill;
import jeez.pms.bean.material.Material;
import jeez.pms.bean.material.MaterialList;
import jeez.pms.bean.material.MaterialListItem;
import jeez.pms.bean.material.Materials;
import jeez.pms.common.Config;
import jeez.pms.mobilesys.material.bean.MaterialCount;

import org.simpleframework.xml.core.Persister;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class MaterialHandlers {

    static final int PAGE = 5;

    static void register(StubServer s) {
        s.on(Config.GETWAREHOUSE, p -> {
            ContentValueList list = new ContentValueList();
            list.setList(new ArrayList<>());
            for (Map<String, String> r : s.store.rows("WareHouse")) {
                if (!(";" + r.get("Users") + ";").contains(";" + p.get("UserID") + ";")) {
                    continue;
                }
                ContentValue v = new ContentValue();
                v.setValue(num(r.get("ID")));
                v.setText(r.get("Name"));
                list.getList().add(v);
            }
            return ok(xml(list));
        });
        // Value = the last MaterialID the app has: the next page after it; "filter" (in the number or
        // name) and "barcode" narrow it when given. Stock: in warehouse WareHouseID (all when 0);
        // isHaveStock 1: only the materials that have some.
        s.on(Config.GETMATERIALBYPAGE, p -> {
            List<Map<String, String>> page = new ArrayList<>();
            for (Map<String, String> r : s.store.rows("Material")) {
                String filter = p.getOrDefault("filter", "");
                if (num(r.get("ID")) > num(p.get("Value"))
                        && (r.get("Number").contains(filter) || r.get("Name").contains(filter))
                        && (!p.containsKey("barcode") || r.get("BarCode").equals(p.get("barcode")))
                        && (num(p.get("isHaveStock")) != 1 || stock(s, num(p.get("WareHouseID")), r.get("ID")) > 0)) {
                    page.add(r);
                }
            }
            page.sort((a, b) -> num(a.get("ID")) - num(b.get("ID")));
            Materials materials = new Materials();
            for (Map<String, String> r : page.subList(0, Math.min(PAGE, page.size()))) {
                Material m = new Material();
                m.setMaterialID(num(r.get("ID")));
                m.setNumber(r.get("Number"));
                m.setName(r.get("Name"));
                m.setModel(r.get("Model"));
                m.setPArea(r.get("PArea"));
                m.setPrice(Float.parseFloat(r.get("Price")));
                m.setIsBatch(Boolean.parseBoolean(r.get("IsBatch")));
                m.setMeasureUnitID(num(r.get("MeasureUnitID")));
                m.setMeasureUnitName(r.get("MeasureUnitName"));
                m.setBarCode(r.get("BarCode"));
                m.setStock(stock(s, num(p.get("WareHouseID")), r.get("ID")));
                materials.getMaterials().add(m);
            }
            return ok(xml(materials));
        });
        // The stock of the materials MaterialIDs (','-separated) in warehouse WareHouseID.
        s.on("GetWHQty", p -> {
            GetWHQtyEntities list = new GetWHQtyEntities();
            list.setList(new ArrayList<>());
            for (String id : p.get("MaterialIDs").split(",")) {
                GetWHQtyEntity e = new GetWHQtyEntity();
                e.setMaterialID(num(id));
                e.setQuantity(stock(s, num(p.get("WareHouseID")), id.trim()));
                list.getList().add(e);
            }
            return ok(xml(list));
        });
        // The materials of the user's requisition bills that have been through their workflow, by
        // BillNo and DetailID; keyWord is in the bill number or the material's name. The page
        // follows the bill BillNo past its details DetailIDs (','-separated) when BillNo is given.
        s.on("GetWarehousebilllist", p -> {
            List<String> shown = Arrays.asList(p.get("DetailIDs").split(","));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> r : s.store.rows("WareHouseBillDetail", "EmployeeID", s.user(p).get("EmployeeID"))) {
                Map<String, String> m = s.store.first("Material", "ID", r.get("MaterialID"));
                Map<String, String> bill = s.store.first("Bill", "EntityID", "648", "BillID", r.get("BillID"));
                int after = r.get("BillNo").compareTo(p.get("BillNo"));
                if ((bill == null || !bill.get("Step").equals("0") && s.store.first("Workflow", "EntityID", "648", "Step", bill.get("Step")) == null)
                        && (r.get("BillNo").contains(p.get("keyWord")) || m.get("Name").contains(p.get("keyWord")))
                        && (p.get("BillNo").isEmpty() || after > 0 || after == 0 && !shown.contains(r.get("DetailID")))) {
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("BillNo")).thenComparing(r -> num(r.get("DetailID"))));
            MaterialList list = new MaterialList();
            list.setList(new ArrayList<>());
            for (Map<String, String> r : rows.subList(0, Math.min(PAGE, rows.size()))) {
                Map<String, String> m = s.store.first("Material", "ID", r.get("MaterialID"));
                MaterialListItem item = new MaterialListItem();
                item.setDetailId(r.get("DetailID"));
                item.setBillNo(r.get("BillNo"));
                item.setMaterialID(r.get("MaterialID"));
                item.setQuantity(r.get("Quantity"));
                item.setPrice(r.get("Price"));
                item.setAmount(String.format("%.2f", Float.parseFloat(r.get("Quantity")) * Float.parseFloat(r.get("Price"))));
                item.settID(r.get("TID"));
                item.setmNumber(m.get("Number"));
                item.setmName(m.get("Name"));
                item.setModel(m.get("Model"));
                item.setpArea(m.get("PArea"));
                item.setuID(m.get("MeasureUnitID"));
                item.setuName(m.get("MeasureUnitName"));
                list.getList().add(item);
            }
            list.setCount(rows.size());
            return ok(xml(list));
        });
        // A new requisition bill (Value = its <Bill> XML with UserList and Images): numbered and kept
        // (keep), then sent into its workflow with the chosen users.
        s.on("CreateWareHouseBill", p -> {
            Map<String, String> bill = keep(s, p, null, p.get("Value"));
            if (bill == null) {
                return fail("请选择物料");
            }
            Matcher users = Pattern.compile("<UserList>(.*)</UserList>").matcher(p.get("Value"));
            return ok(WorkflowHandlers.advance(s, p, bill, users.find() ? users.group(1) : ""));
        });
        // A bill sent with an approval is kept as in a save.
        WorkflowHandlers.KEEPERS.put("648", (p, bill, data) -> keep(s, p, bill, data) == null ? "请选择物料" : null);
        // What is left of a bill's material DetailID: its quantity less what other bills used.
        s.on("GetDetailCount", p -> {
            Map<String, String> r = s.store.first("WareHouseBillDetail", "DetailID", p.get("DetailID"));
            if (r == null) {
                return fail("单据明细不存在");
            }
            MaterialCount.Count count = new MaterialCount.Count();
            count.setWarehouseBillQuantity(Float.parseFloat(r.get("Quantity")) - Float.parseFloat(r.get("Used")));
            MaterialCount counts = new MaterialCount();
            counts.setCounts(new ArrayList<>(Arrays.asList(count)));
            return ok(xml(counts));
        });
    }

    /**
     * Keeps the requisition bill (value) in its row (bill; null: a new one): the names of its
     * warehouse, use and department filled in, its materials as the bill's details in place of
     * those kept, its new attachments. Answers the row, or null for a bill without materials.
     */
    private static Map<String, String> keep(StubServer s, Map<String, String> p, Map<String, String> bill, String value) throws Exception {
        WareHouseBill b = new Persister().read(WareHouseBill.class, value, false);
        if (b.getMaterials() == null || b.getMaterials().isEmpty()) {
            return null;
        }
        Map<String, String> house = s.store.first("WareHouse", "ID", "" + b.getWareHouseID());
        Map<String, String> use = s.store.first("EntityType", "EntityID", "1014", "ID", "" + b.getMatUseTypeID());
        Map<String, String> dept = s.store.first("Dept", "DeptID", "" + b.getDeptID());
        b.setM_WareHouseName(house == null ? "" : house.get("Name"));
        b.setMatUseTypeName(use == null ? "" : use.get("Name"));
        b.setDepartmentName(dept == null ? "" : dept.get("Name"));
        if (bill == null) {
            bill = WorkflowHandlers.newBill(s, p, "648", "领料单 " + b.getDepartmentName());
        }
        String id = bill.get("BillID");
        s.store.remove("WareHouseBillDetail", "BillID", id);
        for (Material m : b.getMaterials()) {
            s.store.add("WareHouseBillDetail", "DetailID", "" + s.store.nextId("WareHouseBillDetail", "DetailID"),
                    "BillID", id, "BillNo", "LL" + id, "EmployeeID", "" + b.getUsePeopleID(), "MaterialID", "" + m.getMaterialID(),
                    "Quantity", "" + m.getCount(), "Price", "" + m.getPrice(), "TID", String.valueOf(m.getMaterialUseType()), "Used", "0");
        }
        bill.put("Data", xml(b));
        Matcher images = Pattern.compile("<Images>(.*)</Images>", Pattern.DOTALL).matcher(value);
        if (images.find()) {
            WorkflowHandlers.keepAccessories(s, bill, new Persister().read(Accessories.class,
                    "<Accessories>" + images.group(1) + "</Accessories>", false).getAccessoryList());
        }
        return bill;
    }

    /** The stock of a material in a warehouse, or in all of them (warehouse 0). */
    static float stock(StubServer s, int wareHouseId, String materialId) {
        float qty = 0;
        for (Map<String, String> r : s.store.rows("Stock", "MaterialID", materialId)) {
            if (wareHouseId == 0 || num(r.get("WareHouseID")) == wareHouseId) {
                qty += Float.parseFloat(r.get("Qty"));
            }
        }
        return qty;
    }
}
