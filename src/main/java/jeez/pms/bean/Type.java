/*
 * Maps one List element into an int ID and a Name. It is the entry type of ServiceType and is
 * marked Serializable for Java serialization.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class Type implements Serializable {
    @Element(name = "ID", required = false)
    private int ID;
    @Element(name = "Name", required = false)
    private String Name;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
