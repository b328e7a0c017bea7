/*
 * Maps a Data root with two optional children, LevelTypes and RepairTypes, each read into its own
 * holder. Either getter returns null when that child is absent.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class RepairTypeAndLevelType {
    /**
     * The field is named LevelItems but binds to the LevelTypes element.
     */
    @Element(name = "LevelTypes", required = false)
    private LevelTypes LevelItems;
    @Element(name = "RepairTypes", required = false)
    private RepairTypes RepairTypes;

    public LevelTypes getLevelItems() {
        return LevelItems;
    }

    public void setLevelItems(LevelTypes LevelItems) {
        this.LevelItems = LevelItems;
    }

    public RepairTypes getRepairTypes() {
        return RepairTypes;
    }

    public void setRepairTypes(RepairTypes RepairTypes) {
        this.RepairTypes = RepairTypes;
    }
}
