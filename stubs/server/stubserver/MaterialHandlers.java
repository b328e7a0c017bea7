// Part of the stand-in for the property-management web service: warehouses and materials
// (payload shape A: a ResponseResult around ContentValueList / Materials XML).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.ContentValueList;
import jeez.pms.bean.material.Material;
import jeez.pms.bean.material.Materials;
import jeez.pms.common.Config;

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
                ContentValue v = new ContentValue();
                v.setValue(num(r.get("ID")));
                v.setText(r.get("Name"));
                list.getList().add(v);
            }
            return ok(xml(list));
        });
        // Value = the last MaterialID the app has: the next page after it; "filter" (in the number or
        // name) and "barcode" narrow it when given.
        s.on(Config.GETMATERIALBYPAGE, p -> {
            List<Map<String, String>> page = new ArrayList<>();
            for (Map<String, String> r : s.store.rows("Material")) {
                String filter = p.getOrDefault("filter", "");
                if (num(r.get("ID")) > num(p.get("Value"))
                        && (r.get("Number").contains(filter) || r.get("Name").contains(filter))
                        && (!p.containsKey("barcode") || r.get("BarCode").equals(p.get("barcode")))) {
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
                materials.getMaterials().add(m);
            }
            return ok(xml(materials));
        });
    }
}
