/*
 * Maps one <List> entry pairing a MaterialID with a Quantity.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class GetWHQtyEntity {
    @Element(name = "MaterialID", required = false)
    private int MaterialID;
    /**
     * A float, so fractional amounts are kept but only to float precision; 0 when absent.
     */
    @Element(name = "Quantity", required = false)
    private float Quantity;

    public int getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(int MaterialID) {
        this.MaterialID = MaterialID;
    }

    public float getQuantity() {
        return Quantity;
    }

    public void setQuantity(float Quantity) {
        this.Quantity = Quantity;
    }
}
