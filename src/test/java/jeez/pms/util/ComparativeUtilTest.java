/*
 * Checks that ComparativeUtil.comparativeMaterial drops picked materials already on a bill and
 * returns the rest in their picked order.
 */
package jeez.pms.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jeez.pms.bean.material.Material;

@RunWith(RobolectricTestRunner.class)
public class ComparativeUtilTest {

    private static Material material(int id, String barCode) {
        Material m = new Material();
        m.setMaterialID(id);
        m.setBarCode(barCode);
        return m;
    }

    /** Picked materials already on the bill are dropped: same id and same or missing bar code. */
    @Test
    public void dropsMaterialsAlreadyPicked() {
        List<Material> old = Arrays.asList(material(1, "A"), material(2, null), material(3, "C"));
        Material kept = material(1, "B");
        Material other = material(4, "C");
        // Against old: (1,A) matches id and code; (2,X) matches id 2, whose old code is null;
        // (3,null) matches id 3 with no code picked; (1,B) differs in code and id 4 is not on the
        // bill, so only those two should come back.
        List<Material> picked = new ArrayList<>(Arrays.asList(material(1, "A"), kept, material(2, "X"),
                material(3, null), other));
        List<Material> result = ComparativeUtil.comparativeMaterial(old, picked);
        assertEquals(Arrays.asList(kept, other), result);
    }
}
