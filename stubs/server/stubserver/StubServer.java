// Stands in for the property-management web service (SOAP 1.1, /Service.asmx) and the vendor's
// company lookup (/OnLineUpdateWeb/IPSet.aspx), which can't be had: the JDK's HTTP server on this
// machine, answering from a Store seeded from stubs/server/data.txt and kept up to date by the calls.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import jeez.pms.bean.ResponseResult;

import org.simpleframework.xml.core.Persister;

public class StubServer {

    public static final int PORT = 8089;
    public static final String HOST = "127.0.0.1:" + PORT;
    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    /** A web method: gets the call's parameters (name to text), returns the text of its Result. */
    public interface Method {
        String call(Map<String, String> p) throws Exception;
    }

    private static StubServer instance;

    /**
     * When a call was last answered, kept like the server in the system properties: the tests'
     * SettleListener lets an ended test's calls (a screen's sync runs on) stop before the next test.
     */
    private static final AtomicLong LAST_ANSWER = (AtomicLong) System.getProperties()
            .computeIfAbsent("stubserver.lastAnswer", key -> new AtomicLong());

    public volatile Store store;
    private final Map<String, Method> methods = new HashMap<>();

    /** Starts the server once (later calls return the same one). */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("StubServer: http://" + HOST + "/Service.asmx");
    }

    private StubServer() throws IOException {
        reload();
        // One class per area registers its web methods; a new area adds its line here.
        OrgHandlers.register(this);
        RightHandlers.register(this);
        SyncHandlers.register(this);
        WorkflowHandlers.register(this);
        MeetingHandlers.register(this);
        FeeHandlers.register(this);
        MaterialHandlers.register(this);
        AttendanceHandlers.register(this);
        FieldHandlers.register(this);
        DispatchHandlers.register(this);
        LoginHandlers.register(this);
        TodoHandlers.register(this);
        ApplicationHandlers.register(this);
        InspectionHandlers.register(this);
        DeviceHandlers.register(this);
        SelfInfoHandlers.register(this);
        TiaoxiuHandlers.register(this);

        // Robolectric loads this class once per sandbox, but the JVM has one port: the HttpServer is
        // kept in the system properties and the latest copy of this class points it at itself.
        HttpServer http = (HttpServer) System.getProperties().get(StubServer.class.getName());
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(PORT), 0);
            http.start();
            System.getProperties().put(StubServer.class.getName(), http);
        } else {
            http.removeContext("/OnLineUpdateWeb/IPSet.aspx");
            http.removeContext("/Service.asmx");
        }
        http.createContext("/OnLineUpdateWeb/IPSet.aspx", this::lookup);
        http.createContext("/Service.asmx", this::soap);
    }

    /** Drops what the calls saved: the store as the data file has it (each test starts from it). */
    public void reload() throws IOException {
        store = Store.load(new File("stubs/server/data.txt"));
    }

    public void on(String methodName, Method method) {
        methods.put(methodName, method);
    }

    /** A registered web method, for a method that answers as another does. */
    public Method method(String methodName) {
        return methods.get(methodName);
    }

    /** GET ?CompanyNumber=..&UserNumber=..: one line, see the head of data.txt. */
    private void lookup(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : String.valueOf(x.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Map<String, String> company = store.first("Company", "Number", q.get("CompanyNumber"));
        String user = q.get("UserNumber");
        String answer;
        if (company == null) {
            answer = "ERR1";
        } else if (company.get("State").equals("EXPIRED")) {
            answer = "ERR2";
        } else if (user != null && !user.equals("0")
                && store.first("User", "DbNumber", company.get("DbNumber"), "Number", user) == null) {
            answer = "ERR3";
        } else {
            answer = (company.get("State").equals("FREE") ? "FREE" : "SUCC") + "@" + HOST + "@" + company.get("DbNumber");
        }
        send(x, 200, "text/plain; charset=utf-8", answer);
    }

    /** POST of a SOAP 1.1 envelope: Envelope/Body/{method}/{parameter}. */
    private void soap(HttpExchange x) throws IOException {
        int code = 200;
        String body;
        try {
            String name = null;
            Map<String, String> p = new LinkedHashMap<>();
            XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(x.getRequestBody());
            for (int depth = 0; r.hasNext(); ) {
                int ev = r.next();
                if (ev == XMLStreamConstants.START_ELEMENT) {
                    depth++;
                    if (depth == 3) {
                        name = r.getLocalName();
                    } else if (depth == 4) {
                        p.put(r.getLocalName(), r.getElementText());
                        depth--;
                    }
                } else if (ev == XMLStreamConstants.END_ELEMENT) {
                    depth--;
                }
            }
            Method method = methods.get(name);
            if (method == null) {
                throw new IllegalArgumentException("没有这个方法: " + name);
            }
            if (p.containsKey("DbName") && store.first("Company", "DbNumber", p.get("DbName")) == null) {
                throw new IllegalArgumentException("没有这个帐套: " + p.get("DbName"));
            }
            String text = method.call(p);
            body = "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>"
                    + escape(text == null ? "" : text) + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            code = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(e.getMessage() != null ? e.getMessage() : e.toString())
                    + "</faultstring></soap:Fault>";
        }
        send(x, code, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + SOAP + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>");
        LAST_ANSWER.set(System.currentTimeMillis());
    }

    private static void send(HttpExchange x, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- for the handlers ----

    /** A bean written with the app's own Simple XML annotations (payload shape B). */
    public static String xml(Object bean) throws Exception {
        StringWriter w = new StringWriter();
        new Persister().write(bean, w);
        return w.toString();
    }

    /** A successful ResponseResult carrying the payload text (payload shape A). */
    public static String ok(String payload) throws Exception {
        ResponseResult r = new ResponseResult();
        r.setSuccess(true);
        r.setTag(payload);
        return xml(r);
    }

    /** An unsuccessful ResponseResult with its message (payload shape A). */
    public static String fail(String message) throws Exception {
        ResponseResult r = new ResponseResult();
        r.setSuccess(false);
        r.setErrorMessage(message);
        return xml(r);
    }

    public static int num(String s) {
        return s == null || s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim());
    }

    /** The calling user's row (UserID of the call in its DbName). */
    public Map<String, String> user(Map<String, String> p) {
        return store.first("User", "UserID", p.get("UserID"), "DbNumber", p.get("DbName"));
    }
}
