/*
 * A selectable option read from a List element, carrying display text, an integer value and a free
 * tag string; it is Serializable.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class ContentValue implements Serializable {
    @Element(name = "Text", required = false)
    private String Text;
    @Element(name = "Value", required = false)
    private int Value;
    @Element(name = "Tag", required = false)
    private String Tag;

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public int getValue() {
        return Value;
    }

    public void setValue(int Value) {
        this.Value = Value;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    /**
     * Spinners show and match an entry by its text.
     */
    @Override
    public String toString() {
        // Returns null when Text was missing from the XML, and two options with equal text cannot
        // be told apart by this string.
        return Text;
    }
}
