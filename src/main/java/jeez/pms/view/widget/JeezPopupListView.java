/*
 * Builds a rounded bubble menu of text items laid out side by side, with a downward triangle
 * pointer under it, inside a PopupWindow placed relative to an anchor view. The Builder collects
 * the anchor, location type, item texts and click listener, and create takes its Context from the
 * anchor. The constructor must run initResources first, to set pixel sizes and drawables, and then
 * initView, which builds and measures the layout and creates the PopupWindow. show then works out
 * a screen position from the anchor. Tapping an item reports its index and dismisses the popup.
 */
package jeez.pms.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JeezPopupListView {
	
	/**
	 * CENTER and NORMAL take the same branch in show; TOP takes the other.
	 */
	public enum LocationType {
		TOP, CENTER, NORMAL
	}
	
	//仅供内部使用,用来设定气泡显示水平位置左中右的
	private static final int TYPE_LEFT = 0x00;
	private static final int TYPE_CENTER = 0x01;
	private static final int TYPE_RIGHT = 0x02;
	private static final int TYPE_ONLY = 0x03;
	
	//列表气泡的主要内容
	private List<String> content = new ArrayList<>();
	//列表气泡的背景颜色
	private int mainBg = 0xCC000000;
	//菜单选中时的颜色
	private int pressedTextColor = 0xFF000000;
	//菜单未选中时的字体颜色
	private int normalTextColor = 0xFFFFFFFF;
	//菜单字号
	private int textSize = 14;
	//设置窗口中菜单之间的分隔线颜色
	private int mDividerColor = 0x9AFFFFFF;
	
	
	public static class Builder {
		private View anchorView;
		/**
		 * CENTER is the default when setLocationType is never called.
		 */
		private LocationType type = LocationType.CENTER;
		private List<String> content;
		private PopupListListener listener;
		
		public Builder setAnchorView(View anchorView) {
			this.anchorView = anchorView;
			return this;
		}
		
		public Builder setLocationType(LocationType type) {
			this.type = type;
			return this;
		}
		
		public Builder setContent(String... content) {
			// Calling this with no arguments gives an empty list, which initView rejects with a
			// RuntimeException.
			this.content = Arrays.asList(content);
			return this;
		}
		
		public Builder setListener(PopupListListener listener) {
			this.listener = listener;
			return this;
		}
		
		/**
		 * setAnchorView must be called before create, because both the Context and the position
		 * come from the anchor.
		 */
		public JeezPopupListView create() {
			return new JeezPopupListView(
					anchorView.getContext(), anchorView, content, type, listener
			);
		}
		
	}
	
	public interface PopupListListener {
		void onClick(int position);
	}

	
	private Context context;
	private View anchorView;
	private LocationType type;
	private PopupWindow mPopupWindow;
	private PopupListListener listener;
	
	//以像素像素单位
	private int cornerRadius;
	private int triangleWidth;
	private int triangleHeight;
	private int textPaddingVertical;
	private int textPaddingHorizontal;
	private int dividerWidth;
	private int dividerHeight;
	
	private GradientDrawable mCornerBackground;
	private ColorStateList mTextColorStateList;
	private StateListDrawable mTextItemBackground;
	
	private int popupWindowWidth;
	private int popupWindowHeight;
	
	public JeezPopupListView(Context context, View anchorView, List<String> content, LocationType type, PopupListListener listener) {
		this.context = context;
		this.anchorView = anchorView;
		this.type = type;
		
		this.content = content;
		this.listener = listener;
		// The order matters: initView reads the dimensions and drawables that initResources sets.
		initResources();
		initView();
	}
	
	private void initResources() {
		// dp2px truncates, so at density 3 the 0.5dp divider is 1px (1.5 cut down), and 8dp is
		// 24px.
		cornerRadius = dp2px(8f);
		triangleWidth = dp2px(16f);
		triangleHeight = dp2px(8f);
		textPaddingVertical = dp2px(5f);
		textPaddingHorizontal = dp2px(10f);
		dividerWidth  = dp2px(0.5f);
		dividerHeight = dp2px(16f);
		
		mCornerBackground = new GradientDrawable();
		mCornerBackground.setColor(mainBg);
		mCornerBackground.setCornerRadius(cornerRadius);
		
		// The empty state set matches every state, so it must come after state_pressed, or the
		// pressed color would never be chosen.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_pressed},
				new int[]{}
		};
		int[] colors = new int[]{
				pressedTextColor, normalTextColor
		};
		mTextColorStateList = new ColorStateList(states, colors);
		
		GradientDrawable backgroundStage1 = new GradientDrawable();
		backgroundStage1.setColor(0xE7777777);
		GradientDrawable backgroundStage2 = new GradientDrawable();
		backgroundStage2.setColor(Color.TRANSPARENT);
		
		mTextItemBackground = new StateListDrawable();
		mTextItemBackground.addState(new int[]{android.R.attr.state_pressed}, backgroundStage1);
		mTextItemBackground.addState(new int[]{}, backgroundStage2);
		
	}
	
	private void initView() {
		// When the host Activity is finishing, this returns without creating mPopupWindow, and
		// show then does nothing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (content == null || content.size() == 0) {
			throw new RuntimeException("content不能为空");
		}
		
		// A vertical parent with the item row on top and the triangle below, so the triangle's tip
		// is the bottom edge of the popup.
		LinearLayout parentLayout = new LinearLayout(context);
		parentLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setBackground(mCornerBackground);
		parentLayout.addView(contentLayout);
		
		ImageView mTriangleIndicatorView = getTriangleIndicatorView();
		LinearLayout.LayoutParams triangleParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		triangleParams.gravity = Gravity.CENTER;
		mTriangleIndicatorView.setLayoutParams(triangleParams);
		parentLayout.addView(mTriangleIndicatorView);
		
		// 每个菜单项是一个 TextView，菜单项之间由一个空的 View 分开。
		for (int i = 0; i < content.size(); i++) {
			// A final copy of the loop counter, so each click listener reports its own position.
			final int index = i;
			
			TextView itemView = new TextView(context);
			itemView.setTextColor(mTextColorStateList);
			itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			itemView.setPadding(textPaddingHorizontal, textPaddingVertical,
					textPaddingHorizontal, textPaddingVertical);
			itemView.setClickable(true);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(index);
					}
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
				}
			});
			itemView.setText(content.get(i));
			
			// With three items, item 0 gets TYPE_LEFT, item 1 gets TYPE_CENTER and item 2 gets
			// TYPE_RIGHT. A single item gets TYPE_ONLY, with all four corners rounded.
			if (content.size() > 1 && i == 0) {
				itemView.setBackground(getItemBackground(TYPE_LEFT));
			} else if (content.size() > 1 && i == content.size() - 1) {
				itemView.setBackground(getItemBackground(TYPE_RIGHT));
			} else if (content.size() == 1) {
				itemView.setBackground(getItemBackground(TYPE_ONLY));
			} else {
				itemView.setBackground(getItemBackground(TYPE_CENTER));
			}
			
			contentLayout.addView(itemView);
			
			// A divider follows every item except the last, so n items get n - 1 dividers.
			if (content.size() > 1 && i != content.size() - 1) {
				//关键此处可以设置分割线
				View divider = new View(context);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						dividerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
				triangleParams.gravity = Gravity.CENTER;
				p.setMargins(0,8,0,8);
				divider.setLayoutParams(p);
				divider.setBackgroundColor(mDividerColor);
				contentLayout.addView(divider);
			}
		}
		
		// Measuring with UNSPECIFIED specs gives the layout's natural size, and the PopupWindow is
		// created with that fixed width and height.
		popupWindowWidth = getViewWidth(parentLayout);
		popupWindowHeight = getViewHeight(parentLayout);
		
		// The last argument makes the window focusable.
		mPopupWindow = new PopupWindow(parentLayout, popupWindowWidth, popupWindowHeight, true);
		
		mPopupWindow.setTouchable(true);

		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());


	}
	
	private int getViewWidth(View v) {
		// Each of these helpers measures the whole tree again, and then reads one dimension.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredWidth();
	}
	
	private int getViewHeight(View v) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredHeight();
	}
	
	/**
	 * 每个菜单项的背景颜色有两种状态，所以需要重写它们的背景。
	 * @param type 根据菜单项在弹窗中的不同位置也应该有不同的背景（四角上的圆角）
	 * @return 菜单项的背景
	 */
	private StateListDrawable getItemBackground(int type) {
		
		StateListDrawable sld = new StateListDrawable();
		GradientDrawable pressDG = new GradientDrawable();
		pressDG.setColor(0xE7777777);
		
		if (type == TYPE_LEFT) {
			pressDG.setCornerRadii(new float[]{
					cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius
			});
		} else if (type == TYPE_RIGHT) {
			pressDG.setCornerRadii(new float[]{
					0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0
			});
		} else if (type == TYPE_ONLY) {
			pressDG.setCornerRadius(cornerRadius);
		}
		//中间的菜单项不需要圆角
		
		GradientDrawable unpressDG = new GradientDrawable();
		unpressDG.setColor(Color.TRANSPARENT);
		
		sld.addState(new int[]{android.R.attr.state_pressed}, pressDG);
		sld.addState(new int[]{}, unpressDG);
		
		return sld;
	}

	/**
	 * 画出弹窗上的那个小三角。
	 * @return 三角形弹窗图标
	 */
	private ImageView getTriangleIndicatorView() {
		// The path runs from (0,0) to (triangleWidth,0) and then to the apex at (triangleWidth/2,
		// triangleHeight), so it points down. The intrinsic size makes the ImageView wrap to
		// triangleWidth by triangleHeight. setAlpha and setColorFilter are ignored.
		ImageView triangle = new ImageView(context);
		triangle.setImageDrawable(new Drawable() {
			@Override
			public void draw(@NonNull Canvas canvas) {
				Path p = new Path();
				Paint paint = new Paint();
				paint.setColor(mainBg);
				paint.setStyle(Paint.Style.FILL);
				p.moveTo(0, 0);
				p.lineTo(triangleWidth, 0);
				p.lineTo(triangleWidth/2, triangleHeight);
				p.close();
				canvas.drawPath(p, paint);
			}
			
			@Override
			public void setAlpha(int alpha) {}
			
			@Override
			public void setColorFilter(@Nullable ColorFilter colorFilter) {}
			
			@Override
			public int getOpacity() {return PixelFormat.TRANSLUCENT;}
			
			@Override
			public int getIntrinsicWidth() {return triangleWidth;}
			
			@Override
			public int getIntrinsicHeight() {return triangleHeight;}

		});
		return triangle;
	}
	
	public void show() {
		// 宿主已在结束时不会创建弹窗
		if (mPopupWindow == null) {
			return;
		}
		// getLocationOnScreen fills the anchor's left and top in screen pixels.
		int anchorLoc[] = new int[2];
		anchorView.getLocationOnScreen(anchorLoc);
		//根据 LocationType 决定弹窗处于绑定元素的上方还是中间
		int x = 0;
		int y = 0;
		if (type == LocationType.CENTER || type == LocationType.NORMAL) {
			// The popup is centered horizontally: for an anchor at x 100, width 200, and a popup
			// 120 wide, x = 100 + 100 - 60 = 140. With the anchor top at 500, height 80 and a
			// popup 60 high, y = 500 + 40 - 60 = 480, so the triangle tip lands on the anchor's
			// vertical middle.
			x = anchorLoc[0] + anchorView.getMeasuredWidth() / 2 - mPopupWindow.getWidth() / 2;
			y = anchorLoc[1] + anchorView.getMeasuredHeight() / 2 - mPopupWindow.getHeight();
		} else if(type == LocationType.TOP) {
			x = anchorLoc[0] + anchorView.getMeasuredWidth() / 2 - mPopupWindow.getWidth() / 2;
			// The popup's bottom edge sits on the anchor's top: with the same numbers, y = 500 -
			// 60 = 440.
			y = anchorLoc[1] - mPopupWindow.getHeight();
		}
		// Checking isShowing keeps a repeated show call from opening the window a second time.
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
		}
	}
	
	/**
	 * Converts using the display density of the context, and the int cast drops any fraction
	 * rather than rounding.
	 */
	private int dp2px(float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		                                       dpVal, context.getResources().getDisplayMetrics());
	}
	
	
}
