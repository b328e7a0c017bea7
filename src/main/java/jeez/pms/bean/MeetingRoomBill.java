package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The rooms and device rows of a meeting-room booking (entity 874), in its bill data beside the
 * fields that the generic bill screen shows; MeetingRoomActivity sends the device rows back with the
 * approval.
 */
@Root(name = "Data")
public class MeetingRoomBill {
    @ElementList(name = "MeetingRooms", entry = "List", required = false)
    private List<MeettingRoom> rooms;
    @ElementList(name = "Devices", entry = "List", required = false)
    private List<MeetingDeviceItem> devices;

    public List<MeettingRoom> getRooms() {
        return rooms;
    }

    public List<MeetingDeviceItem> getDevices() {
        return devices;
    }

    public void setDevices(List<MeetingDeviceItem> devices) {
        this.devices = devices;
    }
}
