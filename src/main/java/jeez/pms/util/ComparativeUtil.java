/*
 * Removes from the new material list every item that matches an old one by material ID and is not
 * told apart by barcode. The list is changed in place and the same object is returned.
 */
package jeez.pms.util;

import java.util.Iterator;
import java.util.List;

import jeez.pms.bean.material.Material;

public class ComparativeUtil {
    /**
     * 满足以下条件删除newMaterialList中的数据
     * 1.materialId相等
     * 2.barCode相等，或任一barCode为空
     */
    public static List<Material> comparativeMaterial(List<Material> oldMaterialList, List<Material> newMaterialList) {
        // If either list is null or empty, the new list comes back untouched, which may be null.
        if (oldMaterialList != null && newMaterialList != null && oldMaterialList.size() > 0 && newMaterialList.size() > 0) {
            Iterator<Material> ni = newMaterialList.iterator();
            // Removing through the iterator keeps the loop from failing on a list changed while it
            // is being walked.
            while (ni.hasNext()) {
                Material newM = ni.next();
                for (Material om : oldMaterialList) {
                    if (om.getMaterialID() == newM.getMaterialID()) {
                        // Example: an old item with ID 5 and barcode "A" removes a new ID-5 item
                        // with barcode "A" or null. It keeps a new ID-5 item with barcode "B".
                        if (om.getBarCode() == null || newM.getBarCode() == null || om.getBarCode().equals(newM.getBarCode())) {
                            ni.remove();
                            // One match is enough, so the search over old items stops after the
                            // removal.
                            break;
                        }
                    }
                }
            }
        }
        return newMaterialList;
    }
}
