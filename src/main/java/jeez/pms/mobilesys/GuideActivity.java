/*
 * Shows a first-run guide of three full-screen images in a ViewPager and then hands off to login.
 * onCreate records in the "Config" preferences that the guide was shown, and initView builds one
 * image page and one indicator dot per image. Page scrolling moves a separate point view by the
 * measured dot spacing. Selecting the last page arms a tap that sets FirstLogin and opens
 * LoginActivity.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.GuidViewPagerAdapter;
import jeez.pms.bean.SelfInfo;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	private GuidViewPagerAdapter mGuidViewPagerAdapter;
	private List<View> views;
	private ViewPager vp;
	/**
	 * One page and one dot are built per entry, so this array sets the page count.
	 */
	private int[] images_guide = new int[] { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };

	/**
	 * Pixel distance between adjacent dots, measured after layout; zero until then.
	 */
	private int mSpace; // 当前点距

	private View mPoint; // 当前点

	private LinearLayout mPointContainer; // 所有点父容器

	/**
	 * Static, so the preferences opened in onCreate stay reachable through the class.
	 */
	public static SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		sp = getSharedPreferences("Config", MODE_PRIVATE);

		// commit writes before returning, so the flag is stored before the pages are built.
		sp.edit().putBoolean("isguide", true).commit();// 表示已经引导过一次了

		initView();
	}

	private void initView() {
		vp = (ViewPager) findViewById(R.id.vp);
		mPointContainer = (LinearLayout) findViewById(R.id.guide_point_container);
		mPoint = findViewById(R.id.guide_v_point);
		mPointContainer.setVisibility(View.GONE);
		mPoint.setVisibility(View.GONE);
		// 布局完成后计算圆点间距
		mPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			// 当获取view经过布局加载时候来获取
			@Override
			public void onGlobalLayout() {
				// Needs at least two dots; the gap between the first two left edges is the step
				// used for every page.
				mSpace = mPointContainer.getChildAt(1).getLeft() - mPointContainer.getChildAt(0).getLeft();
				// Removed after the first pass so later layouts do not remeasure.
				mPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		views = new ArrayList<View>();
		for (int i = 0; i < images_guide.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			if (i < images_guide.length) {
				iv.setBackgroundResource(images_guide[i]);
				views.add(iv);
			} else {
				iv.setBackgroundColor(getResources().getColor(R.color.light_yellow));
				views.add(iv);
			}

			// 添加分割子点
			View points = new View(this);
			points.setBackgroundResource(R.drawable.point_normal);
			// 10dp converted to pixels and rounded by adding 0.5 before truncating; at density
			// 2.75 this gives 27.5 + 0.5 = 28 pixels.
			int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()) + 0.5f);
			int py = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()) + 0.5f);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(px, py);
			// Only dots after the first get a left margin, keeping equal gaps between them.
			if (i != 0) {
				p.leftMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()) + 0.5f);
			}
			mPointContainer.addView(points, p);
		}
		mGuidViewPagerAdapter = new GuidViewPagerAdapter(views, this);
		vp.setAdapter(mGuidViewPagerAdapter);
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Point offset follows the drag: with mSpace 40, page 1 and offset 0.5, left is 40*0.5 +
		// 1*40 + 0.5 = 60.5, truncated to 60.
		int left = (int) (mSpace * positionOffset + position * mSpace + 0.5f);
		// The point must sit in a RelativeLayout, or this cast fails.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPoint.getLayoutParams();
		layoutParams.leftMargin = left;
		mPoint.setLayoutParams(layoutParams);
	}

	@Override
	public void onPageSelected(int position) {
		// Only the last page, index 2 for three images, gets the tap handler that leaves the
		// guide.
		if (position == views.size() - 1) {
			// 最后一个页面
			if (!SelfInfo.isAudit) {
				showBackDialog();
			}
			views.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// FirstLogin is committed before LoginActivity starts, and finish removes the
					// guide from the back stack.
					getSharedPreferences("Config", MODE_PRIVATE).edit().putBoolean("FirstLogin", true).commit();
					startActivity(new Intent(GuideActivity.this, LoginActivity.class));
					finish();
				}
			});
		}
	}

	protected void showBackDialog() {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
