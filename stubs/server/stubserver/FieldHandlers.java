// Part of the stand-in for the property-management web service: the custom fields of the bills
// (BaseActivity: their definitions, their saved values), the workflow check before a submit, the
// withdrawal of a bill, and what the field pickers list (types, reference forms, planned courses).
// Payload shape A throughout.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.ReferenceForm;
import jeez.pms.bean.ReferenceFormValue;
import jeez.pms.bean.ReferenceForms;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class FieldHandlers {

    /** The values of SaveAddView (CommonHelper.SaveAddViewXml): Fields of List entries. */
    @Root(name = "Fields")
    static class Fields {
        @ElementList(entry = "List", inline = true, required = false)
        List<FlowInfoContentValue> list;
    }

    static void register(StubServer s) {
        // The custom fields of EntityID ([CustomField]).
        s.on("GetCustomFieldsByEntityID", p -> {
            CustomFields fields = new CustomFields();
            fields.setList(new ArrayList<>());
            for (Map<String, String> r : s.store.rows("CustomField", "EntityID", p.get("EntityID"))) {
                CustomField f = new CustomField();
                f.setColID(num(r.get("ColID")));
                f.setName(r.get("Name"));
                f.setDataType(r.get("DataType"));
                fields.getList().add(f);
            }
            return ok(xml(fields));
        });
        // The values (Value) of the custom fields of bill BillID of EntityID, kept in
        // [CustomFieldValue] (a later save of the same field replaces its value).
        s.on("SaveAddView", p -> {
            Fields fields = new Persister().read(Fields.class, p.get("Value"));
            for (FlowInfoContentValue v : fields.list == null ? new ArrayList<FlowInfoContentValue>() : fields.list) {
                if (s.store.first("CustomField", "EntityID", p.get("EntityID"), "ColID", v.getColID()) == null) {
                    return fail("没有这个自定义字段: " + v.getColID());
                }
            }
            for (FlowInfoContentValue v : fields.list == null ? new ArrayList<FlowInfoContentValue>() : fields.list) {
                Map<String, String> row = s.store.first("CustomFieldValue", "EntityID", p.get("EntityID"), "BillID", p.get("BillID"), "ColID", v.getColID());
                if (row == null) {
                    row = s.store.add("CustomFieldValue", "EntityID", p.get("EntityID"), "BillID", p.get("BillID"), "ColID", v.getColID());
                }
                row.put("InfoText", v.getInfoText() == null ? "" : v.getInfoText());
                row.put("ItemID", v.getCommonItem() == null ? "" : "" + v.getCommonItem().getID());
            }
            return ok(p.get("BillID"));
        });
        // The workflow of EntityID: its steps ([Workflow]); none defined is an error.
        s.on("GetWfWorkflow", p -> {
            CommonItems steps = new CommonItems();
            steps.setItems(new ArrayList<>());
            for (Map<String, String> r : s.store.rows("Workflow", "EntityID", p.get("EntityID"))) {
                steps.getItems().add(item(num(r.get("Step")), r.get("Step"), r.get("Name")));
            }
            return steps.getItems().isEmpty() ? fail("该单据没有定义审批流程") : ok(xml(steps));
        });
        // Withdraws the bill of the open message MsgID: back to its drafter (Step 0, no dealers), its
        // open messages closed; kept in [Withdrawal].
        s.on("Cehui", p -> {
            Map<String, String> msg = s.store.first("Message", "MsgID", p.get("MsgID"), "Dealt", "false");
            if (msg == null) {
                return fail("单据已处理，不能撤回");
            }
            for (Map<String, String> open : s.store.rows("Message", "EntityID", msg.get("EntityID"), "BillID", msg.get("BillID"), "Dealt", "false")) {
                open.put("Dealt", "true");
            }
            Map<String, String> bill = s.store.first("Bill", "EntityID", msg.get("EntityID"), "BillID", msg.get("BillID"));
            if (bill != null) {
                bill.put("Step", "0");
                bill.put("Dealers", "");
            }
            s.store.add("Withdrawal", "MsgID", p.get("MsgID"), "UserID", p.get("UserID"), "Type", p.get("Type"),
                    "EntityID", msg.get("EntityID"), "BillID", msg.get("BillID"));
            return ok(msg.get("BillID"));
        });
        // The types of EntityID ([EntityType]).
        s.on("GetTypeByEntity", p -> items(s, "EntityType", p.get("EntityID")));
        // The planned courses offered for EntityID ([PlannedCourse]).
        s.on("GetPlannedCourses", p -> items(s, "PlannedCourse", p.get("EntityID")));
        // The forms of EntityID ([ReferenceFormValue]: one row a field, in the forms' order).
        s.on("GetReferenceFormData", p -> {
            Map<String, ReferenceForm> forms = new LinkedHashMap<>();
            for (Map<String, String> r : s.store.rows("ReferenceFormValue", "EntityID", p.get("EntityID"))) {
                ReferenceForm form = forms.get(r.get("FormID"));
                if (form == null) {
                    form = new ReferenceForm();
                    form.setID(r.get("FormID"));
                    form.setItems(new ArrayList<>());
                    forms.put(r.get("FormID"), form);
                }
                ReferenceFormValue value = new ReferenceFormValue();
                value.setName(r.get("Name"));
                value.setValue(r.get("Value"));
                form.getItems().add(value);
            }
            ReferenceForms list = new ReferenceForms();
            list.setLists(new ArrayList<>(forms.values()));
            return ok(xml(list));
        });
    }

    private static String items(StubServer s, String table, String entityID) throws Exception {
        CommonItems items = new CommonItems();
        items.setItems(new ArrayList<>());
        for (Map<String, String> r : s.store.rows(table, "EntityID", entityID)) {
            items.getItems().add(item(num(r.get("ID")), r.get("Number"), r.get("Name")));
        }
        return ok(xml(items));
    }

    static CommonItem item(int id, String number, String name) {
        CommonItem item = new CommonItem();
        item.setID(id);
        item.setNumber(number);
        item.setName(name);
        return item;
    }
}
