/*
 * Posts one SOAP request per call and parses the reply with a pull parser. The envelope is written
 * straight into the connection's output stream. The reply is then scanned tag by tag until the
 * result element is found or the document ends.
 */
package jeez.pms.common;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 调用 Web 服务：向 http://{Host}/Service.asmx 发送 SOAP 1.1 请求（命名空间 http://tempuri.org/），
 * 返回的 SoapObject 的第 0 个属性是 {方法名}Result 的文本；服务端返回 Fault 或 HTTP 错误时抛出异常
 */
public class ServiceHelper {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final int TIMEOUT = 30 * 1000;

	public static SoapObject Invoke(String methodName, Map<String, Object> params, Context ctx) throws Exception {
		// The host is read from the configuration on every call, so a changed Host applies to the
		// next request.
		String host = CommonHelper.getConfigSingleStringKey(ctx, "Host");
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + "/Service.asmx").openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", NAMESPACE + methodName);
			OutputStream out = conn.getOutputStream();
			XmlSerializer s = Xml.newSerializer();
			s.setOutput(out, "UTF-8");
			s.startDocument("UTF-8", null);
			s.setPrefix("soap", SOAP);
			s.startTag(SOAP, "Envelope").startTag(SOAP, "Body");
			// Makes the service namespace the default, so the method element and each parameter
			// element are written without a prefix.
			s.setPrefix("", NAMESPACE);
			s.startTag(NAMESPACE, methodName);
			for (Map.Entry<String, Object> e : params.entrySet()) {
				s.startTag(NAMESPACE, e.getKey());
				// Values are sent as their toString text in the map's iteration order; a null
				// value becomes an empty element.
				if (e.getValue() != null) {
					s.text(e.getValue().toString());
				}
				s.endTag(NAMESPACE, e.getKey());
			}
			s.endTag(NAMESPACE, methodName).endTag(SOAP, "Body").endTag(SOAP, "Envelope");
			s.endDocument();
			out.close();

			int code = conn.getResponseCode();
			// For any status other than 200 the error body is parsed instead, because a SOAP Fault
			// usually arrives with an error status. getErrorStream may return null.
			InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			// The message used when no faultstring is found, for example "HTTP 500".
			String fault = "HTTP " + code;
			if (in != null) {
				XmlPullParser p = Xml.newPullParser();
				// Namespace processing makes getName return local names, so "soap:Fault" content
				// is matched as plain "faultstring".
				p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				p.setInput(in, "UTF-8");
				for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
					if (ev != XmlPullParser.START_TAG) {
						continue;
					}
					// For methodName "GetWareHouse" the element sought is "GetWareHouseResult".
					// Its text is returned at once as the only property, so any fault seen earlier
					// is ignored.
					if (p.getName().equals(methodName + "Result")) {
						return new SoapObject().addProperty(p.getName(), p.nextText());
					}
					if (p.getName().equals("faultstring")) {
						fault = p.nextText();
					}
				}
			}
			// Reached when the reply has no result element, carrying the last faultstring or the
			// HTTP status text.
			throw new IOException(fault);
		} finally {
			// Runs on both the return and the throw, so each call ends its connection.
			conn.disconnect();
		}
	}
}
