// Part of the stand-in for the property-management web service: the personal data and head picture
// that the calling user's employee edits (UpdatePersonalInfo, payload shape A; ApplicationHandlers'
// GetNewHead sends the head back).
package stubserver;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import static stubserver.StubServer.ok;

class SelfInfoHandlers {

    static void register(StubServer s) {
        // Param (CommonHelper.EditSelfInfoXml): PersonalData with Email, Phone, Mobile, Birthday,
        // Birthaddress and Address, which replace those of the employee in [PersonalInfo], and with
        // IsUpdateHead 1 the new head picture, Picdata, kept in [Head].
        s.on("UpdatePersonalInfo", p -> {
            Map<String, String> edit = new HashMap<>();
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(p.get("Param")))).getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                edit.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent());
            }
            String employeeID = s.user(p).get("EmployeeID");
            Map<String, String> info = s.store.first("PersonalInfo", "EmployeeID", employeeID);
            if (info == null) {
                info = s.store.add("PersonalInfo", "EmployeeID", employeeID);
            }
            for (String name : new String[] {"Email", "Phone", "Mobile", "Birthday", "Birthaddress", "Address"}) {
                info.put(name, edit.getOrDefault(name, ""));
            }
            if ("1".equals(edit.get("IsUpdateHead"))) {
                Map<String, String> head = s.store.first("Head", "EmployeeID", employeeID);
                if (head == null) {
                    head = s.store.add("Head", "EmployeeID", employeeID);
                }
                head.put("Updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                head.put("Picdata", edit.get("Picdata"));
            }
            return ok("");
        });
    }
}
