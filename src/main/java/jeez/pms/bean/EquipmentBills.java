/*
 * Reads one <Data> document that mixes three kinds of sibling elements, <Bill>, <Point> and
 * <Content>, into three separate lists. Each list is inline, so its entries sit directly under
 * <Data> and are told apart only by their element name.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 下载的巡检单：单据、它们的巡检点和各点的巡检内容
 */
@Root(name = "Data")
public class EquipmentBills {
    /**
     * Any of the three lists is null, not empty, when its element name does not occur in the
     * document.
     */
    @ElementList(entry = "Bill", inline = true, required = false)
    private List<EquipmentBill> list;
    @ElementList(entry = "Point", inline = true, required = false)
    private List<PointItemViewModel> points;
    @ElementList(entry = "Content", inline = true, required = false)
    private List<InspectionContent> contents;

    public List<EquipmentBill> getList() {
        return list;
    }

    public void setList(List<EquipmentBill> list) {
        this.list = list;
    }

    public List<PointItemViewModel> getPoints() {
        return points;
    }

    public void setPoints(List<PointItemViewModel> points) {
        this.points = points;
    }

    public List<InspectionContent> getContents() {
        return contents;
    }

    public void setContents(List<InspectionContent> contents) {
        this.contents = contents;
    }
}
