package jeez.pms.bean.material;

import java.io.Serializable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A material already on a bill (id and bar code), handed to the material pickers in an
 * ArrayList extra: Parcelable for getParcelableArrayListExtra, Serializable for putExtra.
 */
public class MaterialIdentification implements Parcelable, Serializable {
    private int materialId;
    private String barCode;

    public MaterialIdentification(int materialId, String barCode) {
        this.materialId = materialId;
        this.barCode = barCode;
    }

    protected MaterialIdentification(Parcel in) {
        materialId = in.readInt();
        barCode = in.readString();
    }

    public static final Creator<MaterialIdentification> CREATOR = new Creator<MaterialIdentification>() {
        @Override
        public MaterialIdentification createFromParcel(Parcel in) {
            return new MaterialIdentification(in);
        }

        @Override
        public MaterialIdentification[] newArray(int size) {
            return new MaterialIdentification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(materialId);
        dest.writeString(barCode);
    }
}
