// Part of the stand-in for the property-management web service: the day-off bill (entity 2270785).
// Overtime worked ([OvertimeRecord]) is what can be taken off; a saved bill takes hours from some
// of its employee's records ([TiaoxiuRecord]) and goes into the workflow (WorkflowHandlers.advance).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.Accessory;
import jeez.pms.bean.SourceRecord;
import jeez.pms.bean.SourceRecords;
import jeez.pms.bean.TiaoXiu;

import org.simpleframework.xml.core.Persister;

import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class TiaoxiuHandlers {

    static final String ENTITY = "2270785";

    static void register(StubServer s) {
        // Saves the bill (Value, TiaoXiu XML) in a new row (keep); the bill then goes to the first
        // step of the workflow (UserList: the users chosen before the save).
        s.on("AddTiaoXiu", p -> {
            TiaoXiu tiaoXiu = new Persister().read(TiaoXiu.class, p.get("Value"), false);
            Map<String, String> bill = WorkflowHandlers.newBill(s, p, ENTITY, "调休单 " + tiaoXiu.getEmployeeName());
            keep(s, bill, tiaoXiu);
            return ok(WorkflowHandlers.advance(s, p, bill, tiaoXiu.getUserList()));
        });
        // A bill sent with an approval is kept as in a save.
        WorkflowHandlers.KEEPERS.put(ENTITY, (p, bill, data) -> {
            keep(s, bill, new Persister().read(TiaoXiu.class, data, false));
            return null;
        });
        // The overtime records of EmployeeID: those bill TiaoxiuID takes hours from (TiaoxiuTime:
        // those hours), or with no bill those up to Date with hours left. KeTiaoxiu: the hours left.
        s.on("GetTiaoxiuRecord", p -> {
            SourceRecords records = new SourceRecords();
            records.setList(new ArrayList<>());
            String date = p.getOrDefault("Date", "");
            for (Map<String, String> r : s.store.rows("OvertimeRecord", "EmployeeID", p.get("EmployeeID"))) {
                float left = Float.parseFloat(r.get("Hours"));
                float taken = 0;
                for (Map<String, String> use : s.store.rows("TiaoxiuRecord", "RecordID", r.get("ID"))) {
                    left -= Float.parseFloat(use.get("Hours"));
                    if (use.get("TiaoxiuID").equals(p.get("TiaoxiuID"))) {
                        taken += Float.parseFloat(use.get("Hours"));
                    }
                }
                boolean listed = num(p.get("TiaoxiuID")) > 0 ? taken > 0 : left > 0 && r.get("Date").compareTo(date) <= 0;
                if (listed) {
                    SourceRecord record = new SourceRecord();
                    record.setID(num(r.get("ID")));
                    record.setDate(r.get("Date"));
                    record.setTiaoxiuTime(taken);
                    record.setKeTiaoxiu(left);
                    records.getList().add(record);
                }
            }
            return ok(xml(records));
        });
    }

    /**
     * Keeps the bill in its row: its id becomes its TiaoxiuID, the hours it takes from each record
     * replace those kept, its new attachments are kept too (ApplicationHandlers.attach).
     */
    private static void keep(StubServer s, Map<String, String> bill, TiaoXiu tiaoXiu) throws Exception {
        String billID = bill.get("BillID");
        tiaoXiu.setTiaoxiuID(num(billID));
        tiaoXiu.setBillID(num(billID));
        s.store.remove("TiaoxiuRecord", "TiaoxiuID", billID);
        if (tiaoXiu.getSourceRecords() != null) {
            for (SourceRecord r : tiaoXiu.getSourceRecords()) {
                if (r.getTiaoxiuTime() > 0) {
                    s.store.add("TiaoxiuRecord", "TiaoxiuID", billID, "RecordID", "" + r.getID(), "Hours", "" + r.getTiaoxiuTime());
                }
            }
        }
        List<Accessory> images = tiaoXiu.getImages();
        tiaoXiu.setSourceRecords(null);
        tiaoXiu.setImages(null);
        bill.put("Data", "<Data>" + xml(tiaoXiu) + "</Data>");
        ApplicationHandlers.attach(s, bill, images);
    }
}
