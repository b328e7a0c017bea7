/*
 * Maps one List element pairing an EntityID with three int time values for insert, update and
 * delete, which Simple XML reads from matching children.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class Sync {
    @Element(name = "EntityID", required = false)
    private int EntityID;
    /**
     * The times are plain ints whose unit is not set here. A missing element reads as 0, the same
     * as a real zero.
     */
    @Element(name = "InsertTime", required = false)
    private int InsertTime;
    @Element(name = "UpdateTime", required = false)
    private int UpdateTime;
    @Element(name = "DeleteTime", required = false)
    private int DeleteTime;

    public int getEntityID() {
        return EntityID;
    }

    public void setEntityID(int EntityID) {
        this.EntityID = EntityID;
    }

    public int getInsertTime() {
        return InsertTime;
    }

    public void setInsertTime(int InsertTime) {
        this.InsertTime = InsertTime;
    }

    public int getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(int UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public int getDeleteTime() {
        return DeleteTime;
    }

    public void setDeleteTime(int DeleteTime) {
        this.DeleteTime = DeleteTime;
    }
}
