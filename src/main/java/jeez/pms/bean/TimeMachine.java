/*
 * Maps one List element of a time machine into an int ID, a card number, a name, and a latitude
 * and longitude, which Simple XML reads from matching children. Distance carries no annotation, so
 * a freshly read instance holds 0.0 there until setDistance stores a value. The class itself does
 * no distance arithmetic.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class TimeMachine {
    @Element(name = "TimeMachineID", required = false)
    private int TimeMachineID;
    /**
     * Kept as text, so any leading zeros in the card number survive.
     */
    @Element(name = "CardNumber", required = false)
    private String CardNumber;
    @Element(name = "TimeMachineName", required = false)
    private String TimeMachineName;
    /**
     * A missing coordinate reads as 0.0, which cannot be told apart from a real position at that
     * value.
     */
    @Element(name = "Latitude", required = false)
    private double Latitude;
    @Element(name = "Longitude", required = false)
    private double Longitude;
    /**
     * Metres from the last fix; worked out on the phone, not in the XML.
     */
    private double Distance;

    public int getTimeMachineID() {
        return TimeMachineID;
    }

    public void setTimeMachineID(int TimeMachineID) {
        this.TimeMachineID = TimeMachineID;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String CardNumber) {
        this.CardNumber = CardNumber;
    }

    public String getTimeMachineName() {
        return TimeMachineName;
    }

    public void setTimeMachineName(String TimeMachineName) {
        this.TimeMachineName = TimeMachineName;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double Longitude) {
        this.Longitude = Longitude;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double Distance) {
        this.Distance = Distance;
    }
}
