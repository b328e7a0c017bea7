/*
 * Describes one material line, read by Simple XML from a Material element with strict=false, so
 * child elements the class does not declare are skipped instead of failing the parse. Annotated
 * fields map to named XML elements. The unannotated fields hold client-side state, such as the
 * selection and origin flags, which the XML never fills. Several fields have two accessor pairs
 * over the same storage, so a write through either pair is seen by both.
 */
package jeez.pms.bean.material;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Material", strict = false)
public class Material implements Serializable {
	@Element(name = "Number", required = false)
	private String Number;
	@Element(name = "Name", required = false)
	private String Name;
	/**
	 * The XML element is named ID, not MaterialID; when it is absent the primitive stays 0.
	 */
	@Element(name = "ID", required = false)
	private int MaterialID;
	@Element(name = "Model", required = false)
	private String Model;
	@Element(name = "AppQuantity", required = false)
	private float AppQuantity;
	@Element(name = "Amount", required = false)
	private float Amount;
	@Element(name = "Price", required = false)
	private float Price;
	/**
	 * Bound to the Quantity element even though the field and its getCount/setCount accessors use
	 * the name count.
	 */
	@Element(name = "Quantity", required = false)
	private float count;
	/**
	 * Boxed Float, unlike the primitive quantities. Stock and StockCount therefore stay null when
	 * their elements are absent instead of becoming 0, and unboxing a null into a float throws
	 * NullPointerException.
	 */
	@Element(name = "Stock", required = false)
	private Float stock;
	@Element(name = "StockCount", required = false)
	private Float stockCount;
	@Element(name = "PArea", required = false)
	private String PArea;
	@Element(name = "ServiceMaterialID", required = false)
	private int ServiceMaterialID;
	/**
	 * Read and written by both getIsBatch/setIsBatch and isIsbatch/setIsbatch.
	 */
	@Element(name = "IsBatch", required = false)
	private boolean isbatch;
	@Element(name = "BatchNO", required = false)
	private String batchNO;
	/**
	 * Holds the MaterialUseTypeID element as a String. The readable name in materialUseTypeName
	 * has no XML mapping and has to be set separately.
	 */
	@Element(name = "MaterialUseTypeID", required = false)
	private String materialUseType;
	private String materialUseTypeName;

	@Element(name = "MeasureUnitName", required = false)
	private String measureUnitName;
	/**
	 * Shared by getMeasureUnitID/setMeasureUnitID and getMeasure_unitid/setMeasure_unitid.
	 */
	@Element(name = "MeasureUnitID", required = false)
	private int measure_unitid;
	/**
	 * A String with no XML mapping, kept apart from the float count that is bound to Quantity.
	 */
	private String MaterialCount;

	@Element(name = "BarCode", required = false)
	private String BarCode;

	/**
	 * Starts as true and is never filled from XML; only setShowCount changes it.
	 */
	private boolean isShowCount = true;
	private boolean isSelected = false;// 本地使用，是否选中状态
	private boolean isFromMaterialBill = false;// 是否是从物资单里面选的
	private float couldUseQuantity;//表示一组的材料可用数量

	@Element(name="EquipWHBDetailID" ,required=false)
	private int equipWHBDetailID;//仓库详情ID
	@Element(name = "ShenYuQuantity", required = false)
	private float shenYuQuantity;//表示该批次材料的可用数量


	public boolean isShowCount() {
		return isShowCount;
	}

	public void setShowCount(boolean isShowCount) {
		this.isShowCount = isShowCount;
	}

	public float getAppQuantity() {
		return AppQuantity;
	}

	public void setAppQuantity(float appQuantity) {
		AppQuantity = appQuantity;
	}

	public float getAmount() {
		return Amount;
	}

	public void setAmount(float amount) {
		Amount = amount;
	}

	public float getCount() {
		return count;
	}

	public void setCount(float count) {
		this.count = count;
	}

	public String getPArea() {
		return PArea;
	}

	public void setPArea(String pArea) {
		PArea = pArea;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public int getMaterialID() {
		return MaterialID;
	}

	public void setMaterialID(int materialID) {
		MaterialID = materialID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public int getServiceMaterialID() {
		return ServiceMaterialID;
	}

	public void setServiceMaterialID(int serviceMaterialID) {
		ServiceMaterialID = serviceMaterialID;
	}

	public int getMeasureUnitID() {
		return measure_unitid;
	}

	public void setMeasureUnitID(int measure_unitid) {
		this.measure_unitid = measure_unitid;
	}

	/**
	 * Returns the same field as isIsbatch(), so the two getters always agree.
	 */
	public boolean getIsBatch() {
		return isbatch;
	}

	public void setIsBatch(boolean isbatch) {
		this.isbatch = isbatch;
	}

	public String getBatchNO() {
		return batchNO;
	}

	public void setBatchNO(String batchNO) {
		this.batchNO = batchNO;
	}

	public String getMeasureUnitName() {
		return measureUnitName;
	}

	public void setMeasureUnitName(String measureUnitName) {
		this.measureUnitName = measureUnitName;
	}

	public Float getStockCount() {
		return stockCount;
	}

	public void setStockCount(Float stockCount) {
		this.stockCount = stockCount;
	}

	public Float getStock() {
		return stock;
	}

	public void setStock(Float stock) {
		this.stock = stock;
	}

	/**
	 * Unrelated to getCount(); this returns the unmapped String, which is null until
	 * setMaterialCount is called.
	 */
	public String getMaterialCount() {
		return MaterialCount;
	}

	public void setMaterialCount(String materialCount) {
		MaterialCount = materialCount;
	}

	public String getBarCode() {
		return BarCode;
	}

	public void setBarCode(String barCode) {
		BarCode = barCode;
	}

	public String getMaterialUseType() {
		return materialUseType;
	}

	public void setMaterialUseType(String materialUseType) {
		this.materialUseType = materialUseType;
	}

	/**
	 * A second getter over isbatch; setIsbatch and setIsBatch both update what it returns.
	 */
	public boolean isIsbatch() {
		return isbatch;
	}

	public void setIsbatch(boolean isbatch) {
		this.isbatch = isbatch;
	}

	/**
	 * Same storage as getMeasureUnitID(), which is bound to the MeasureUnitID element.
	 */
	public int getMeasure_unitid() {
		return measure_unitid;
	}

	public void setMeasure_unitid(int measure_unitid) {
		this.measure_unitid = measure_unitid;
	}

	public String getMaterialUseTypeName() {
		return materialUseTypeName;
	}

	public void setMaterialUseTypeName(String materialUseTypeName) {
		this.materialUseTypeName = materialUseTypeName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isFromMaterialBill() {
		return isFromMaterialBill;
	}

	public void setFromMaterialBill(boolean isFromMaterialBill) {
		this.isFromMaterialBill = isFromMaterialBill;
	}

	public float getCouldUseQuantity() {
		return couldUseQuantity;
	}

	public void setCouldUseQuantity(float couldUseQuantity) {
		this.couldUseQuantity = couldUseQuantity;
	}

	public int getEquipWHBDetailID() {
		return equipWHBDetailID;
	}

	public void setEquipWHBDetailID(int equipWHBDetailID) {
		this.equipWHBDetailID = equipWHBDetailID;
	}

	public float getShenYuQuantity() {
		return shenYuQuantity;
	}

	public void setShenYuQuantity(float shenYuQuantity) {
		this.shenYuQuantity = shenYuQuantity;
	}
}
