/*
 * Holds one make-up punch row: the XML elements of a List entry (ID, IsAdmin, the description, the
 * actual and expected begin and end times, and the start and end records) plus a local check flag.
 * Simple XML fills the annotated fields. The Parcelable methods write and read all ten fields so
 * the item can be passed inside a Parcel, and both detail adapters read it to fill a row.
 */
package jeez.pms.mobilesys.attendance.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 补卡记录子项的 bean
 */
@Root(name = "List")
public class RePunchItem implements Parcelable {
    @Element(name = "ID", required = false)
    private int id;
    /**
     * Both detail adapters show this value as the state of the agree box.
     */
    @Element(name = "IsAdmin", required = false)
    private boolean isAdmin;
    @Element(name = "Description", required = false)
    private String description;
    @Element(name = "BeginDate", required = false)
    private String beginDate;
    @Element(name = "StartRecord", required = false)
    private String startRecord;
    @Element(name = "ShouldBeginDate", required = false)
    private String shouldBeginDate;
    @Element(name = "EndDate", required = false)
    private String endDate;
    @Element(name = "ShouldEndDate", required = false)
    private String shouldEndDate;
    @Element(name = "EndRecord", required = false)
    private String endRecord;
    /**
     * Selection flag set by RePunchDetailAdapter in select mode. It has no XML element, but it is
     * still carried through writeToParcel and the Parcel constructor.
     */
    private boolean isCheck = false;

    /**
     * No-argument constructor that builds an empty item, whose fields are set afterwards.
     */
    public RePunchItem() {}

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field in one method but not the other shifts every later value.
     */
    protected RePunchItem(Parcel in) {
        id = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        isAdmin = in.readByte() != 0;
        description = in.readString();
        beginDate = in.readString();
        startRecord = in.readString();
        shouldBeginDate = in.readString();
        endDate = in.readString();
        shouldEndDate = in.readString();
        endRecord = in.readString();
        isCheck = in.readByte() != 0;
    }

    /**
     * Factory that Android uses to rebuild single items, or arrays of them, from a Parcel.
     */
    public static final Creator<RePunchItem> CREATOR = new Creator<RePunchItem>() {
        @Override
        public RePunchItem createFromParcel(Parcel in) {
            return new RePunchItem(in);
        }

        @Override
        public RePunchItem[] newArray(int size) {
            return new RePunchItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getStartRecord() {
        return startRecord;
    }

    public void setStartRecord(String startRecord) {
        this.startRecord = startRecord;
    }

    public String getShouldBeginDate() {
        return shouldBeginDate;
    }

    public void setShouldBeginDate(String shouldBeginDate) {
        this.shouldBeginDate = shouldBeginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getShouldEndDate() {
        return shouldEndDate;
    }

    public void setShouldEndDate(String shouldEndDate) {
        this.shouldEndDate = shouldEndDate;
    }

    public String getEndRecord() {
        return endRecord;
    }

    public void setEndRecord(String endRecord) {
        this.endRecord = endRecord;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, isAdmin, the seven strings from description to endRecord, then
        // isCheck; the Parcel constructor follows the same order.
        dest.writeInt(id);
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeString(description);
        dest.writeString(beginDate);
        dest.writeString(startRecord);
        dest.writeString(shouldBeginDate);
        dest.writeString(endDate);
        dest.writeString(shouldEndDate);
        dest.writeString(endRecord);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}
