/*
 * A single optional bar-code string read from a List element; it is Serializable, so it can be
 * passed as a serialized object.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class BarCodeItem implements Serializable {
    @Element(name = "BarCode", required = false)
    private String BarCode;

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String BarCode) {
        this.BarCode = BarCode;
    }
}
