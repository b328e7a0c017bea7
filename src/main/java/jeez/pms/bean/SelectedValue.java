/*
 * Maps one List element into a Text and a Number, both kept as text. It is marked Serializable so
 * it can go through Java serialization.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class SelectedValue implements Serializable {
    @Element(name = "Text", required = false)
    private String Text;
    @Element(name = "Number", required = false)
    private String Number;

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }
}
