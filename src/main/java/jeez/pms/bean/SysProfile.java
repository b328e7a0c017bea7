/*
 * Binds a SysProfile XML element to flags, type codes and limits with the Simple XML framework.
 * Fields are read straight from the annotated fields, so accessor names play no part in the
 * mapping. Several settings have two accessor forms, boxed and primitive or get and is, that read
 * and write the same field. CanAlterServiceComments and IsCanAlterServiceComments are two separate
 * elements, each with its own accessors. No accessor validates or converts a value beyond boxing.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Element names must match the XML exactly, including case. Java field names are free, so
 * isEditPersonalInfo holds the ReadOnly element.
 */
@Root(name = "SysProfile")
public class SysProfile {
  /**
   * The type codes are plain ints kept as received; each is 0 when its element is missing.
   */
  @Element(name = "ClearPeriod", required = false)
  private int ClearPeriod;
  @Element(name = "EType", required = false)
  private int EType;
  @Element(name = "AType", required = false)
  private int AType;
  @Element(name = "EIType", required = false)
  private int EIType;
  @Element(name = "CType", required = false)
  private int CType;
  @Element(name = "MType", required = false)
  private int MType;

  /**
   * Right stays as raw text and is null when the element is absent.
   */
  @Element(name = "Right", required = false)
  private String Right;

  @Element(name = "Flag", required = false)
  private int Flag;

  /**
   * UIRight is a nested element and is null when absent, so callers must check it before use.
   */
  @Element(name = "UIRight", required = false)
  private UIRight UIRight;

  @Element(name = "BackOpinion", required = false)
  private int BackOpinion;

  /**
   * The ReadOnly element lands here, and getIsEditPersonalInfo returns it unchanged; no inversion
   * happens in this class.
   */
  @Element(name = "ReadOnly", required = false)
  private int isEditPersonalInfo;
  /**
   * The intercom port and enabled flag are ints and are 0 when their elements are missing.
   */
  @Element(name = "IntercomDnsPort", required = false)
  private int intercomDnsPort;
  @Element(name = "IntercomIsEnabled", required = false)
  private int IntercomIsEnabled;

  @Element(name = "ImageUploadLimit", required = false)
  private int ImageUploadLimit;
  /**
   * The explicit 0.00 equals the double default, so a missing HoursDay reads as 0.0.
   */
  @Element(name = "HoursDay", required = false)
  private double HoursDay = 0.00D;
  @Element(name = "IsUseInterOrder", required = false)
  private int IsUseInterOrder;
  /**
   * Stored as a primitive, so an absent element gives false; both the Boolean and boolean accessor
   * pairs read and write this field.
   */
  @Element(name = "LateFeeSubmitMode", required = false)
  private boolean LateFeeSubmitMode;

  @Element(name = "LateFeeSummaryMode", required = false)
  private int LateFeeSummaryMode;

  @Element(name = "IsScanCheckNull", required = false)
  private boolean IsScanCheckNull;

  /**
   * IsCanAlterServiceComments and IsScanAllowJump default to true, so a profile without these
   * elements yields true. Other booleans here fall back to false.
   */
  @Element(name = "IsCanAlterServiceComments", required = false)
  private boolean IsCanAlterServiceComments = true;
  @Element(name = "IsScanAllowJump", required = false)
  private boolean IsScanAllowJump = true;
  @Element(name = "IsScanCheckData", required = false)
  private boolean IsScanCheckData;
  /**
   * This int element is separate from the boolean IsCanAlterServiceComments. Both can arrive with
   * different values, and nothing here reconciles them.
   */
  @Element(name = "CanAlterServiceComments", required = false)
  private int CanAlterServiceComments = 0;
  @Element(name = "VoiceLength", required = false)
  private int VoiceLength;
  @Element(name = "UseIssueReCheck", required = false)
  private int UseIssueReCheck;
  @Element(name = "UseMobileKaoQin", required = false)
  private int UseMobileKaoQin;
  @Element(name = "NeedScanTaskLocation", required = false)
  private int NeedScanTaskLocation;
  @Element(name = "UseOAMobilePermission", required = false)
  private int UseOAMobilePermission;
  @Element(name = "UseNewEquipmentType", required = false)
  private int UseNewEquipmentType;

  /**
   * ApiVersion is kept as a string, and nothing here parses or compares it.
   */
  @Element(name = "ApiVersion", required = false)
  private String ApiVersion;

  @Element(name = "NeedServiceEmployee", required = false)
  private int NeedServiceEmployee;

  @Element(name = "FitmentTakePhoto", required = false)
  private int FitmentTakePhoto;

  /**
   * These four material and damages flags are false when their elements are absent.
   */
  @Element(name = "IsMustInputMaterialUse", required = false)
  private boolean isMustInputMaterialUse;

  @Element(name = "IsFWPGMustInputMaterial", required = false)
  private boolean isFWPGMustInputMaterial;

  @Element(name = "IsCBXMMustInputMaterial", required = false)
  private boolean isCBXMMustInputMaterial;

  @Element(name = "IsWeiYueJinDamages", required = false)
  private boolean isWeiYueJinDamages;
  @Element(name = "ShowEmployeesByTree", required = false)
  private int ShowEmployeesByTree;

  @Element(name = "IsworkClassMendProgram", required = false)
  private boolean IsworkClassMendProgram;
  
  @Element(name = "IseosysInOutBillQtyControl", required = false)
  private boolean iseosysInOutBillQtyControl;

  /**
   * KaoqinDistance is 0 when the element is missing.
   */
  @Element(name = "KaoqinDistance", required = false)
  private int KaoqinDistance = 0;

  /**
   * Accessors do not affect XML binding, because the annotations sit on the fields.
   */
  public void setShowEmployeesByTree(int ShowEmployeesByTree) {
    this.ShowEmployeesByTree = ShowEmployeesByTree;
  }

  public int getShowEmployeesByTree() {
    return this.ShowEmployeesByTree;
  }

  public String getApiVersion() {
    return this.ApiVersion;
  }

  public void setApiVersion(String ApiVersion) {
    this.ApiVersion = ApiVersion;
  }

  public void setNeedServiceEmployee(int NeedServiceEmployee) {
    this.NeedServiceEmployee = NeedServiceEmployee;
  }

  public int getNeedServiceEmployee() {
    return NeedServiceEmployee;
  }

  public void setFitmentTakePhoto(int FitmentTakePhoto) {
    this.FitmentTakePhoto = FitmentTakePhoto;
  }

  public int getFitmentTakePhoto() {
    return FitmentTakePhoto;
  }

  public void setUseNewEquipmentType(int UseNewEquipmentType) {
    this.UseNewEquipmentType = UseNewEquipmentType;
  }

  public int getUseNewEquipmentType() {
    return UseNewEquipmentType;
  }

  public void setUseOAMobilePermission(int UseOAMobilePermission) {
    this.UseOAMobilePermission = UseOAMobilePermission;
  }

  public int getUseOAMobilePermission() {
    return UseOAMobilePermission;
  }

  public void setNeedScanTaskLocation(int NeedScanTaskLocation) {
    this.NeedScanTaskLocation = NeedScanTaskLocation;
  }

  public int getNeedScanTaskLocation() {
    return NeedScanTaskLocation;
  }

  public void setUseMobileKaoQin(int UseMobileKaoQin) {
    this.UseMobileKaoQin = UseMobileKaoQin;
  }

  public int getUseMobileKaoQin() {
    return UseMobileKaoQin;
  }

  public void setUseIssueReCheck(int UseIssueReCheck) {
    this.UseIssueReCheck = UseIssueReCheck;
  }

  public int getUseIssueReCheck() {
    return UseIssueReCheck;
  }

  public void setVoiceLength(int VoiceLength) {
    this.VoiceLength = VoiceLength;
  }

  public int getVoiceLength() {
    return this.VoiceLength;
  }

  public int getIsEditPersonalInfo() {
    return this.isEditPersonalInfo;
  }

  public void setIsEditPersonalInfo(int isEditPersonalInfo) {
    this.isEditPersonalInfo = isEditPersonalInfo;
  }

  public int getIntercomDnsPort() {
    return this.intercomDnsPort;
  }

  public void setIntercomDnsPort(int intercomDnsPort) {
    this.intercomDnsPort = intercomDnsPort;
  }

  public int getIntercomIsEnabled() {
    return this.IntercomIsEnabled;
  }

  public void setIntercomIsEnabled(int intercomIsEnabled) {
    this.IntercomIsEnabled = intercomIsEnabled;
  }

  public int getAType() {
    return this.AType;
  }

  public void setAType(int aType) {
    this.AType = aType;
  }

  public int getEIType() {
    return this.EIType;
  }

  public void setEIType(int eIType) {
    this.EIType = eIType;
  }

  public int getCType() {
    return this.CType;
  }

  public void setCType(int cType) {
    this.CType = cType;
  }

  public int getEType() {
    return this.EType;
  }

  public void setEType(int eType) {
    this.EType = eType;
  }

  public int getMType() {
    return this.MType;
  }

  public void setMType(int mType) {
    this.MType = mType;
  }

  public int getClearPeriod() {
    return this.ClearPeriod;
  }

  public void setClearPeriod(int clearPeriod) {
    this.ClearPeriod = clearPeriod;
  }

  public int getFlag() {
    return this.Flag;
  }

  public void setFlag(int flag) {
    this.Flag = flag;
  }

  public String getRight() {
    return this.Right;
  }

  public void setRight(String right) {
    this.Right = right;
  }

  public UIRight getUIRight() {
    return this.UIRight;
  }

  public void setUIRight(UIRight uIRight) {
    this.UIRight = uIRight;
  }

  public int getBackOpinion() {
    return this.BackOpinion;
  }

  public void setBackOpinion(int backOpinion) {
    this.BackOpinion = backOpinion;
  }

  public int getImageUploadLimit() {
    return this.ImageUploadLimit;
  }

  public void setImageUploadLimit(int imageUploadLimit) {
    this.ImageUploadLimit = imageUploadLimit;
  }

  public double getHoursDay() {
    return this.HoursDay;
  }

  public void setHoursDay(double hoursDay) {
    this.HoursDay = hoursDay;
  }

  public int getIsUseInterOrder() {
    return this.IsUseInterOrder;
  }

  public void setIsUseInterOrder(int IsUseInterOrder) {
    this.IsUseInterOrder = IsUseInterOrder;
  }

  public int getLateFeeSummaryMode() {
    return this.LateFeeSummaryMode;
  }

  public void setLateFeeSummaryMode(int LateFeeSummaryMode) {
    this.LateFeeSummaryMode = LateFeeSummaryMode;
  }

  /**
   * Wraps the primitive field, so the result is never null.
   */
  public Boolean getLateFeeSubmitMode() {
    return Boolean.valueOf(this.LateFeeSubmitMode);
  }

  /**
   * Unboxes its argument, so passing null throws NullPointerException and leaves the field
   * unchanged. A primitive boolean argument selects the boolean overload further down instead.
   */
  public void setLateFeeSubmitMode(Boolean LateFeeSubmitMode) {
    this.LateFeeSubmitMode = LateFeeSubmitMode.booleanValue();
  }

  /**
   * getIsScanCheckNull and isScanCheckNull read the same field, so either gives the same answer.
   */
  public boolean getIsScanCheckNull() {
    return this.IsScanCheckNull;
  }

  public void setIsScanCheckNull(boolean IsScanCheckNull) {
    this.IsScanCheckNull = IsScanCheckNull;
  }

  public boolean getIsCanAlterServiceComments() {
    return this.IsCanAlterServiceComments;
  }

  public void setIsCanAlterServiceComments(boolean IsCanAlterServiceComments) {
    this.IsCanAlterServiceComments = IsCanAlterServiceComments;
  }

  public boolean getIsScanAllowJump() {
    return this.IsScanAllowJump;
  }

  public void setIsScanAllowJump(boolean IsScanAllowJump) {
    this.IsScanAllowJump = IsScanAllowJump;
  }

  public boolean getIsScanCheckData() {
    return this.IsScanCheckData;
  }

  public void setIsScanCheckData(boolean IsScanCheckData) {
    this.IsScanCheckData = IsScanCheckData;
  }

  /**
   * Returns the int element. isCanAlterServiceComments returns the boolean element, so the similar
   * names read different data.
   */
  public int getCanAlterServiceComments() {
    return this.CanAlterServiceComments;
  }

  /**
   * Overloads are chosen by argument type. An int writes CanAlterServiceComments, and a boolean
   * writes IsCanAlterServiceComments; passing the other type updates the other field.
   */
  public void setCanAlterServiceComments(int CanAlterServiceComments) {
    this.CanAlterServiceComments = CanAlterServiceComments;
  }

  public int getKaoqinDistance() {
    return this.KaoqinDistance;
  }

  public void setKaoqinDistance(int KaoqinDistance) {
    this.KaoqinDistance = KaoqinDistance;
  }

  public boolean isWeiYueJinDamages() {
    return this.isWeiYueJinDamages;
  }

  public void setWeiYueJinDamages(boolean isWeiYueJinDamages) {
    this.isWeiYueJinDamages = isWeiYueJinDamages;
  }

  public boolean isMustInputMaterialUse() {
    return this.isMustInputMaterialUse;
  }

  public void setMustInputMaterialUse(boolean isMustInputMaterialUse) {
    this.isMustInputMaterialUse = isMustInputMaterialUse;
  }

  public boolean isFWPGMustInputMaterial() {
    return this.isFWPGMustInputMaterial;
  }

  public void setFWPGMustInputMaterial(boolean isFWPGMustInputMaterial) {
    this.isFWPGMustInputMaterial = isFWPGMustInputMaterial;
  }

  public boolean isCBXMMustInputMaterial() {
    return this.isCBXMMustInputMaterial;
  }

  public void setCBXMMustInputMaterial(boolean isCBXMMustInputMaterial) {
    this.isCBXMMustInputMaterial = isCBXMMustInputMaterial;
  }

  /**
   * The primitive counterpart of getLateFeeSubmitMode, reading the same field.
   */
  public boolean isLateFeeSubmitMode() {
    return this.LateFeeSubmitMode;
  }

  /**
   * Primitive overload; unlike the Boolean version it cannot receive null.
   */
  public void setLateFeeSubmitMode(boolean LateFeeSubmitMode) {
    this.LateFeeSubmitMode = LateFeeSubmitMode;
  }

  public boolean isScanCheckNull() {
    return this.IsScanCheckNull;
  }

  public void setScanCheckNull(boolean IsScanCheckNull) {
    this.IsScanCheckNull = IsScanCheckNull;
  }

  public boolean isCanAlterServiceComments() {
    return this.IsCanAlterServiceComments;
  }

  /**
   * Writes the boolean field only; the int CanAlterServiceComments keeps its value.
   */
  public void setCanAlterServiceComments(boolean IsCanAlterServiceComments) {
    this.IsCanAlterServiceComments = IsCanAlterServiceComments;
  }

  public boolean isScanAllowJump() {
    return this.IsScanAllowJump;
  }

  public void setScanAllowJump(boolean IsScanAllowJump) {
    this.IsScanAllowJump = IsScanAllowJump;
  }

  public boolean isScanCheckData() {
    return this.IsScanCheckData;
  }

  public void setScanCheckData(boolean IsScanCheckData) {
    this.IsScanCheckData = IsScanCheckData;
  }

  /**
   * Returns false when IseosysInOutBillQtyControl was absent from the XML.
   */
  public boolean isIseosysInOutBillQtyControl()
  {
    return iseosysInOutBillQtyControl;
  }

  public void setIseosysInOutBillQtyControl(boolean iseosysInOutBillQtyControl) {
    this.iseosysInOutBillQtyControl = iseosysInOutBillQtyControl;
  }

  public boolean isIsworkClassMendProgram() {
    return this.IsworkClassMendProgram;
  }

  public void setIsworkClassMendProgram(boolean IsworkClassMendProgram) {
    this.IsworkClassMendProgram = IsworkClassMendProgram;
  }

}
