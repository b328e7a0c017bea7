/*
 * Binds an OtherInfo XML element to a serializable object with the Simple XML framework. Service
 * times, toll and amount text, a result, two int flags and a nested Materials element are held as
 * received. Accessors only store and return fields.
 */
package jeez.pms.bean;

import java.io.Serializable;

import jeez.pms.bean.material.Materials;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "OtherInfo")
public class ServiceOtherInfo implements Serializable {
  /**
   * A fixed serialVersionUID keeps Java serialization working across builds while it stays the
   * same; changing it makes previously serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = 6468566471599040312L;
  /**
   * Every element is optional, so a missing element leaves its field at the Java default: null for
   * strings and materials, 0 for ints.
   */
  @Element(name = "StartTime", required = false)
  private String StartTime;
  @Element(name = "EndTime", required = false)
  private String EndTime;
  @Element(name = "IsTmpToll", required = false)
  private int IsTmpToll;
  /**
   * ServiceToll, ManMinute and OtherAmount stay as text; nothing here parses them, so their format
   * is whatever the XML carries.
   */
  @Element(name = "ServiceToll", required = false)
  private String ServiceToll;
  @Element(name = "ManMinute", required = false)
  private String ManMinute;
  @Element(name = "OtherAmount", required = false)
  private String OtherAmount;
  @Element(name = "Result", required = false)
  private String Result;
  /**
   * The element name is matched exactly as spelled, so changing it here stops this field from
   * binding.
   */
  @Element(name = "DoneServict", required = false)
  private String DoneServict;
  @Element(name = "IsPass", required = false)
  private int IsPass;
  /**
   * The nested Materials element maps to this object and is null when the element is absent.
   */
  @Element(name = "Materials", required = false)
  private Materials materials;

  public void setStartTime(String StartTime) {
    this.StartTime = StartTime;
  }

  public String getStartTime() {
    return this.StartTime;
  }

  public void setEndTime(String EndTime) {
    this.EndTime = EndTime;
  }

  public String getEndTime() {
    return this.EndTime;
  }

  public void setIsTmpToll(int IsTmpToll) {
    this.IsTmpToll = IsTmpToll;
  }

  public int getIsTmpToll() {
    return this.IsTmpToll;
  }

  public void setServiceToll(String ServiceToll) {
    this.ServiceToll = ServiceToll;
  }

  public String getServiceToll() {
    return this.ServiceToll;
  }

  public void setManMinute(String ManMinute) {
    this.ManMinute = ManMinute;
  }

  public String getManMinute() {
    return this.ManMinute;
  }

  public void setOtherAmount(String OtherAmount) {
    this.OtherAmount = OtherAmount;
  }

  public String getOtherAmount() {
    return this.OtherAmount;
  }

  public void setResult(String Result) {
    this.Result = Result;
  }

  public String getResult() {
    return this.Result;
  }

  public void setDoneServict(String DoneServict) {
    this.DoneServict = DoneServict;
  }

  public String getDoneServict() {
    return this.DoneServict;
  }

  public void setIsPass(int IsPass) {
    this.IsPass = IsPass;
  }

  public int getIsPass() {
    return this.IsPass;
  }

  public void setMaterials(Materials materials) {
    this.materials = materials;
  }

  public Materials getMaterials() {
    return this.materials;
  }
}
