/*
 * Maps, through Simple XML annotations, a Data element whose repeated inline List children each
 * carry a WarehouseBillQuantity float. Both parts are optional: with no List children counts stays
 * null, and a List without the quantity leaves it at 0.
 */
package jeez.pms.mobilesys.material.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class MaterialCount {
    @ElementList(required = false, inline = true,name = "List")
    private List<Count> counts;

    public List<Count> getCounts() {
        return counts;
    }

    public void setCounts(List<Count> counts) {
        this.counts = counts;
    }

    @Root(name = "List")
    public static class Count {
        @Element(name = "WarehouseBillQuantity" , required = false)
        private float warehouseBillQuantity;

        public float getWarehouseBillQuantity() {
            return warehouseBillQuantity;
        }

        public void setWarehouseBillQuantity(float warehouseBillQuantity) {
            this.warehouseBillQuantity = warehouseBillQuantity;
        }
    }
}
