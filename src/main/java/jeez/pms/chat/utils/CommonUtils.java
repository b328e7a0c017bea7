/*
 * Holds small UI and number helpers, plus static feature switches that login code fills from
 * system parameters. Other code reads these switches directly. The helpers convert dp to pixels,
 * round to six decimals and check whether a substring repeats. They also show or hide the soft
 * keyboard and load a cached avatar as a circle.
 */
package jeez.pms.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.math.BigDecimal;

import jeez.pms.common.CommonHelper;
import jeez.pms.contacts.JeezPath;

/**
 * 通用工具及登录时由系统参数写入的功能开关
 */
public class CommonUtils {
	/** 头像缓存目录 */
	public static String savePath = JeezPath.headImageLocalPath;

	/** 系统参数开关（登录时写入） */
	public static int IsEditPersonalInfo = 0;// 1：不允许编辑个人资料
	public static int IsUseInterOrder = 0;// 1：派工联系人取当前用户
	public static boolean isWeiYueJinDamages = false;// 收费含违约金
	public static boolean iseosysInOutBillQtyControl = false;// 出入库数量控制
	public static boolean isFWPGMustInputMaterial = false;// 服务派工必须录入物料
	public static boolean isMustInputMaterialUse = false;// 领料必须录入用途
	public static boolean isCBXMMustInputMaterial = false;// 领料必须录入成本项目
	public static boolean isIsworkClassMendProgram = false;// 启用补打卡

	/**
	 * Rounds half up. For example, with density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, which becomes 5
	 * px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** 保留六位小数（四舍五入） */
	public static double getRemainSixDecimal(double value) {
		// new BigDecimal(double) starts from the exact binary value of the double. For example,
		// 1.23456789 becomes 1.234568.
		return new BigDecimal(value).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 字符串中 ch 是否出现了不止一次 */
	public static boolean containMultiCharAtString(String s, String ch) {
		// The two indexes differ only when ch occurs at least twice. When ch is absent, both are
		// -1 and the result is false. For example, "a.b.c" with "." gives 1 and 3, so true.
		return s.indexOf(ch) != s.lastIndexOf(ch);
	}

	public static void openInputSoft(final EditText et) {
		// The request runs on the view's UI thread after 200 ms, giving the view time to be
		// attached and focused first.
		et.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 200);
	}

	public static void hideInputSoft(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the window works, because only its window token is used.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 显示缓存的头像（圆形）；没有缓存时保留原图 */
	public static void setUserHeadImg(Context context, ImageView iv, String path) {
		if (new File(path).exists()) {
			// A 200×200 thumbnail with corner radius 100, half its side, comes out as a circle.
			Bitmap bitmap = CommonHelper.getImageThumbnail(path, 200, 200);
			if (bitmap != null) {
				iv.setImageBitmap(CommonHelper.getRoundedCornerBitmap(bitmap, 100));
			}
		}
	}
}
