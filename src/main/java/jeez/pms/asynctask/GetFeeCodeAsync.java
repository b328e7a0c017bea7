/*
 * Submits a scan payment through the SubmitWftScanPay service and reports the server's answer.
 * doInBackground sends the customer, bill numbers, remark, amount, auth code and a late-fee flag,
 * adding TollRecType only when it is not -1. onPostExecute unwraps the ResponseResult: success
 * sends its string form to OkListenerSource, while an unsuccessful answer sends its error message
 * and a parse exception its toString to FailedListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class GetFeeCodeAsync extends AsyncTask<Void, Void, SoapObject> {


	private Context mContext;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	//两个int类型
	private int customerID;
	
	private int TollRecType;
	
	//收费单号字符串，有分隔符
	private String BillNOs;
	
	//备注
	private String mRemark;
	//合计的钱
	private String AmountTotal;
	//二维码
	private String Code;
	
	/**
	 * Defaults to false, which the first constructor keeps, so the request then asks to leave out
	 * the late fee.
	 */
	private boolean isPayLiquidatedDamages = false;
	
	/**
	 * 获得交易流水号
	 * 
	 */
	public GetFeeCodeAsync(Context c,int customerID,int TollRecType,String BillNOs,String amountTotal,String Code,String mRemark) {
		mContext = c;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		this.customerID=customerID;
		this.TollRecType=TollRecType;
		this.BillNOs=BillNOs;
		this.mRemark=mRemark;
		this.AmountTotal=amountTotal;
		this.Code=Code;
	}
	
	/**
	 * Same as the first constructor except that the late-fee choice is passed in.
	 */
	public GetFeeCodeAsync(Context c ,int customerID,int TollRecType,String BillNOs,String amountTotal,String Code,String mRemark,boolean isPayLiquidatedDamages) {
		mContext = c;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		this.customerID=customerID;
		this.TollRecType=TollRecType;
		this.BillNOs=BillNOs;
		this.mRemark=mRemark;
		this.AmountTotal=amountTotal;
		this.Code=Code;
		this.isPayLiquidatedDamages = isPayLiquidatedDamages;
	}
	
	

	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject result = null;
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		properties.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		properties.put("CustomerID", customerID);
		// -1 means no toll record type; the key is then omitted from the request entirely.
		if (TollRecType != -1) {
			properties.put("TollRecType",TollRecType);
		}
		properties.put("BillNOs", BillNOs);
		properties.put("Remark", mRemark);
		properties.put("Amount", AmountTotal);
		properties.put("AuthCode", Code);
		// 是否不收滞纳金
		properties.put("IsNoIncludeLateFee", !isPayLiquidatedDamages);
		try {
			result = ServiceHelper.Invoke("SubmitWftScanPay", properties,
					mContext);
		} catch (Exception e) {
			// Called on the background thread; the null result then leaves xml empty in
			// onPostExecute, so nothing more is reported.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		try {
			
			// Starting from the empty string lets a null result fall through the isEmpty check
			// without touching the result.
			String xml = "";
			if (result != null){
				xml = result.getProperty(0).toString();// 有可能是anyType{}
			}
			if (!TextUtils.isEmpty(xml)) {
				Log.i("SubmitWftScanPay", xml);
				try {

					ResponseResult responseResult = XmlHelper
							.deResponseResultSerialize(xml);
					if (responseResult.isSuccess()) {

						OkListenerSource.notifyEvent(responseResult.toString());
					}else {
						FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
					}

				} catch (Exception e) {
					FailedListenerSource.notifyEvent(e.toString());
				}

			}
			
		} catch (Exception e) {
			FailedListenerSource.notifyEvent(e.toString());
		}

	}
}
