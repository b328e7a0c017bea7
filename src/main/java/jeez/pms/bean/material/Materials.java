/*
 * Maps a list of materials to and from XML with Simple XML: the root is <Materials> and each row
 * is an inline <Material> element, with no wrapper element around the rows.
 */
package jeez.pms.bean.material;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Materials")
public class Materials implements Serializable {
    /**
     * Starts empty, so a page without rows gives an empty list.
     */
    @ElementList(entry = "Material", inline = true, required = false)
    private List<Material> Materials = new ArrayList<>();

    public List<Material> getMaterials() {
        return Materials;
    }

    /**
     * A null passed in replaces the empty default list, so getMaterials can then return null.
     */
    public void setMaterials(List<Material> Materials) {
        this.Materials = Materials;
    }
}
