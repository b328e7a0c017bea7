// Stands in for kSOAP2's org.ksoap2.serialization.SoapObject (the kSOAP2 library is not to be had):
// the body of a SOAP answer with its properties in order; only the members the app and
// jeez.pms.common.ServiceHelper (which posts the envelope and parses the answer) call.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final List<Object> properties = new ArrayList<Object>();

    public SoapObject addProperty(String name, Object value) {
        properties.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return properties.get(index);
    }
}
