/*
 * Pages through a fixed list of prepared views. Each page's key object is the view itself, so
 * isViewFromObject is an identity check, and instantiate and destroy just add or remove that view
 * in the container.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的适配器：每页一个 View
 */
public class GuidViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	/**
	 * The context is not kept.
	 */
	public GuidViewPagerAdapter(List<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
